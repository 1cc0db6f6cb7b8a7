/*
 * Lists the tracking steps of one parcel in a RecyclerView. updateData builds DetailEntry rows
 * from the ExpressInfo details and state number, then marks the end of the list: for JDKD, Miguo
 * and MiMall the real final step is flagged last, while other parcels get an extra footer row that
 * ExpressDetailViewHolder draws as a more-details button. The ExpressInfo is kept so each bound
 * row can consult it.
 */
package com.miui.personalassistant.service.express.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.database.oldsettings.SettingLogHelper;
import com.miui.personalassistant.service.express.bean.DetailEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;

import java.util.List;

public class ExpressDetailAdapter extends RecyclerView.Adapter<ExpressDetailViewHolder> {
    private static final String TAG = "ExpressDetailAdapter";
    private List<DetailEntry> mDetailEntry;
    private ExpressInfo mExpressInfo;

    @Override
    public int getItemCount() {
        return mDetailEntry == null ? 0 : mDetailEntry.size();
    }

    public void updateData(ExpressInfo expressBean) {
        this.mExpressInfo = expressBean;
        // Replaces the previous entries on every call; expressBean must be non-null.
        mDetailEntry = DetailEntry.buildEntries(expressBean.getDetails(), expressBean.getStateNum());

        // An empty entry list gets neither a last flag nor a footer.
        if(mDetailEntry.size() > 0) {
            if ("JDKD".equals(expressBean.getCompanyCode()) || "Miguo".equals(expressBean.getProvider())
                    || "MiMall".equals(expressBean.getProvider())) {
                mDetailEntry.get(mDetailEntry.size() - 1).setLast(true);
            } else {
                /* 非京东快递，非 Miguo，非 MiMall 在尾部新增一条占位详情 */
                DetailEntry footer = new DetailEntry();
                // The footer copies the first entry's time so bindTimeText has a value to format,
                // even though the date block is hidden in the button layout.
                footer.setTime(mDetailEntry.get(0).getTime());
                footer.setLast(true);
                mDetailEntry.add(footer);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressDetailViewHolder holder, int position) {
        SettingLogHelper.logWithCount(position, "onBindViewHolder(), ", TAG);
        holder.bind(mDetailEntry.get(position), mExpressInfo);
    }

    @Override
    @NonNull
    public ExpressDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.pa_express_layout_detail_list_item, parent, false);
        return new ExpressDetailViewHolder(layout);
    }

}
