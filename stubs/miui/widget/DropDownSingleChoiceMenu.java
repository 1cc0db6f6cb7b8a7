// Stand-in for miui.widget.DropDownSingleChoiceMenu: a drop-down list under an anchor with one item selected.
package miui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DropDownSingleChoiceMenu {
    public interface OnMenuListener {
        void onShow();

        void onDismiss();

        void onItemSelected(DropDownSingleChoiceMenu menu, int index);
    }

    private final Context mContext;
    private View mAnchor;
    private List<String> mItems = new ArrayList<>();
    private int mSelected = -1;
    private OnMenuListener mListener;
    private ListPopupWindow mPopup;

    public DropDownSingleChoiceMenu(Context context) {
        mContext = context;
    }

    public void setAnchorView(View anchor) {
        mAnchor = anchor;
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
    }

    public void setSelectedItem(int index) {
        mSelected = index;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }

    public void show() {
        mPopup = new ListPopupWindow(mContext);
        mPopup.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, mItems));
        mPopup.setAnchorView(mAnchor);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            mSelected = position;
            if (mListener != null) {
                mListener.onItemSelected(this, position);
            }
            mPopup.dismiss();
        });
        mPopup.setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
        mPopup.show();
        ListView list = mPopup.getListView();
        if (list != null) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (mSelected >= 0) {
                list.setItemChecked(mSelected, true);
            }
        }
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }
}
