/*
 * Runs keyword searches over stored shopping records and shows the matches in a list. Each input
 * change or search action goes through doSearch. doSearch increments mSearchGeneration and queries
 * ShoppingDao on a background thread. The records are then posted back to the main thread, and a
 * result is dropped if a newer search has started in the meantime. A click on a result goes to
 * ClickConverter, which opens either the coupon detail or the local goods detail.
 */
package com.miui.personalassistant.shopping.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.service.shopping.ui.ItemViewHolder;
import com.miui.personalassistant.base.ui.search.BaseListResultFragment;
import com.miui.personalassistant.base.widget.adapter.BaseRecyclerAdapter;
import com.miui.personalassistant.shopping.adapter.MyShoppingAdapter;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.request.ShoppingRequest;
import com.miui.personalassistant.shopping.util.ClickConverter;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.HashMap;
import java.util.List;

public class ShoppingSearchResultFragment extends BaseListResultFragment<ShoppingRecord, ItemViewHolder> {

    private String mSearchKey;
    private ShoppingDao mRecordDao;
    private ClickConverter mClickAdapter;
    /**
     * Counts searches; a background query publishes its result only if this value is unchanged
     * when it gets back to the main thread.
     */
    private int mSearchGeneration;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Built on attach so that the click converter and the DAO exist before any search or item
        // click.
        mClickAdapter = new ClickConverter(
                context, "search", 1, true,
                new ShoppingRequest(context));
        mRecordDao = new ShoppingDao(context);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(Context context) {
        MyShoppingAdapter adapter = new MyShoppingAdapter(context, null, null, 0, null, true);
        adapter.setOnItemClickListener(new MyShoppingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, ShoppingRecord data) {
                // Reads the record again from the adapter by position and ignores the click if
                // there is none at that position.
                ShoppingRecord record = getAdapter().getItem(pos);
                if (null == record) return;
                if (ShoppingUtil2.canCouponOpen(record.getCoupon())) {
                    mClickAdapter.openCouponDetail(record, pos);
                } else {
                    mClickAdapter.openLocalGoodsDetail(record, pos);
                }
            }
        });
        return adapter;
    }

    @Override
    public void onInputUpdate(CharSequence s, boolean isEnter) {
        doSearch(s);
    }

    @Override
    public void onActionSearch(CharSequence query) {
        doSearch(query);
    }

    private void doSearch(CharSequence s) {
        // Incremented even for empty input, so a query still running when the field is cleared
        // cannot fill the list again.
        mSearchGeneration++;
        if (s.length() > 0) {
            // Trimming happens after the length check, so input made only of spaces still runs a
            // search with the trimmed key.
            mSearchKey = s.toString().trim();
            updateUI();
            analysisSearch(mSearchKey);
            analysisSearchCount();
        } else {
            setResult(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getBooleanExtra("extra_key_update", false)) {
            // Runs the query again without changing the generation: the current key is reloaded,
            // and a newer keystroke still wins.
            updateUI();
        }
    }

    private void updateUI() {
        final int generation = mSearchGeneration;
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<ShoppingRecord> icons = mRecordDao.queryByKeyword(mSearchKey, null, Integer.MAX_VALUE);
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: typing "a" starts generation 1, then "ab" starts generation 2;
                        // if the "a" query returns last, it sees 1 != 2 and its result is dropped.
                        if (generation != mSearchGeneration) return;
                        setResult(icons);
                    }
                });
            }
        });
    }

    private void analysisSearchCount() {
        MiStatUtil.recordShoppingCountEvent("shopping_search_click");
    }
    /**
     * Sends the trimmed query text as query_key with each non-empty search; analysisSearchCount
     * logs a plain count alongside it.
     */
    private void analysisSearch(String queryKey) {
        HashMap<String, String> items = new HashMap<String, String>();
        items.put("query_key", queryKey);
        MiStatUtil.recordShoppingCountEvent("shopping_search_key", items);
    }
}
