/*
 * Holds per-area layout params for a head, title, content and button template in two static
 * tables. One table is used when getLevel returns 1 and the other for every other level.
 * getLayoutParams looks up the child's areaId in the table for the current level and falls back to
 * the params the child was inflated with. onPreBuildViewTree walks the root's children and passes
 * each child's own params and the looked-up params to the inherited setGravity, setMargin and
 * setPriority.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.R;

import miuix.flexible.view.HyperCellLayout.LayoutParams;

/**
 * 含有小头像、小标题、文字或按钮的样式
 */
public class HeadButtonTemplate extends AbstractMarkTemplate {

    /**
     * Initialized at declaration, so it exists before the static block calls initMarginParams.
     * Both tables hold the same seven area ids, and their entries are shared by every instance.
     */
    private static final SparseArray<LayoutParams> NORMAL_PARAMS = new SparseArray<>();
    private static final SparseArray<LayoutParams> LARGE_PARAMS;

    static {
        initMarginParams();
        // area_end is added here rather than in initMarginParams, and it has the same values in
        // both tables.
        LayoutParams endParams = generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 6);
        endParams.setMargins(10, 0, 0);
        NORMAL_PARAMS.put(R.id.area_end, endParams);
        LARGE_PARAMS = new SparseArray<>();
        // change item
        LARGE_PARAMS.put(R.id.view_auxiliary,
                         generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        LayoutParams headParams = generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 1);
        headParams.setMargins(0, 0, 16);
        LARGE_PARAMS.put(R.id.area_head, headParams);
        LayoutParams titleParams = generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2);
        titleParams.setMargins(0, 0, 0);
        LARGE_PARAMS.put(R.id.area_title, titleParams);
        // Unlike the normal table, the title comment gets no gravity and margins of 0, 4, 0
        // instead of 8, 0, 0, while keeping priority 1.
        LayoutParams titleCommentParams = generateLayoutParams(2, 0, 0, 0, 3);
        titleCommentParams.setMargins(0, 4, 0);
        titleCommentParams.priority = 1;
        LARGE_PARAMS.put(R.id.area_title_comment, titleCommentParams);
        LayoutParams contentParams = generateLayoutParams(2, 0, 0, 0, 4);
        contentParams.setMargins(0, 10, 0);
        LARGE_PARAMS.put(R.id.area_content, contentParams);
        // The text button drops the END gravity it has in the normal table and takes a margin of
        // 0, 10, 0 instead.
        LayoutParams textButtonParams = generateLayoutParams(2, 0, 0, 0, 5);
        textButtonParams.setMargins(0, 10, 0);
        LARGE_PARAMS.put(R.id.area_text_button, textButtonParams);
        LayoutParams largeEndParams = generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 6);
        largeEndParams.setMargins(10, 0, 0);
        LARGE_PARAMS.put(R.id.area_end, largeEndParams);
    }

    /**
     * NORMAL_PARAMS 表示正常字体下 view 的位置
     */
    private static void initMarginParams() {
        // change the position of view
        LayoutParams headParams = generateLayoutParams(1, 0, 0, Gravity.CENTER_VERTICAL, 0);
        headParams.setMargins(0, 0, 16);
        NORMAL_PARAMS.put(R.id.area_head, headParams);
        NORMAL_PARAMS.put(R.id.view_auxiliary,
                          generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 1));
        LayoutParams titleParams = generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2);
        titleParams.setMargins(0, 0, 0);
        NORMAL_PARAMS.put(R.id.area_title, titleParams);
        LayoutParams titleCommentParams = generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 3);
        titleCommentParams.setMargins(8, 0, 0);
        titleCommentParams.priority = 1;
        NORMAL_PARAMS.put(R.id.area_title_comment, titleCommentParams);
        LayoutParams contentParams = generateLayoutParams(2, 0, 0, 0, 4);
        contentParams.setMargins(0, 10, 0);
        NORMAL_PARAMS.put(R.id.area_content, contentParams);
        LayoutParams textButtonParams = generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 5);
        textButtonParams.setMargins(10, 0, 0);
        NORMAL_PARAMS.put(R.id.area_text_button, textButtonParams);
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup root) {
        super.onAddAuxiliaryViews(root);
        // The id passed here matches the view_auxiliary keys present in both tables.
        addAuxiliaryView(root, mContext, R.id.view_auxiliary);
    }

    @Override
    public LayoutParams getLayoutParams(View view) {
        LayoutParams inflateParams = getChildViewLayoutParamsSafe(view);
        // Level 1 selects NORMAL_PARAMS and any other level selects LARGE_PARAMS. An area id
        // missing from the table makes SparseArray.get return null, so the inflated params are
        // used.
        LayoutParams finalParams = getLevel() == 1
            ? NORMAL_PARAMS.get(inflateParams.areaId)
            : LARGE_PARAMS.get(inflateParams.areaId);
        return finalParams != null ? finalParams : inflateParams;
    }

    @Override
    public void onPreBuildViewTree(ViewGroup root) {
        super.onPreBuildViewTree(root);
        int childCount = root.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = root.getChildAt(index);
            LayoutParams childParams = getChildViewLayoutParamsSafe(child);
            LayoutParams newParams = getLayoutParams(child);
            setGravity(childParams, newParams);
            setMargin(childParams, newParams);
            setPriority(childParams, newParams);
        }
    }
}
