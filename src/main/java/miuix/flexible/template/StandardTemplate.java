/*
 * Applies the same id-keyed lookup with a smaller preset set of six ids per table and a single
 * auxiliary view. getLayoutParams picks NORMAL_PARAMS at level 1 and LARGE_PARAMS otherwise,
 * falling back to the child's own params. onPreBuildViewTree passes each child's params and its
 * preset to setGravity, setMargin and setPriority after the base setup.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.R;

import miuix.flexible.view.HyperCellLayout;

public class StandardTemplate extends AbstractMarkTemplate {
    /**
     * Level-1 presets, built once and shared by all instances. The last argument runs 0 to 5 in
     * the order head, auxiliary, title, title comment, content, end.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS;
    /**
     * Presets for all other levels. view_auxiliary and area_head swap positions 0 and 1, and the
     * other four ids keep theirs.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS;
    static {
        NORMAL_PARAMS = new SparseArray<>();
        HyperCellLayout.LayoutParams linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(1,
                0f,
                0f,
                Gravity.CENTER_VERTICAL, 0);
        linearLayoutParams.a(0, 0, 16);
        NORMAL_PARAMS.put(R.id.area_head, linearLayoutParams);
        // view_auxiliary is the only entry with a third argument of 1f, and it gets no call to a
        // in either table.
        NORMAL_PARAMS.put(R.id.view_auxiliary,
                AbstractMarkTemplate.generateLayoutParams(2,
                        0f,
                        1f,
                        Gravity.CENTER_VERTICAL, 1));
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3,
                0f,
                0f,
                Gravity.CENTER_VERTICAL, 2);
        linearLayoutParams.a(0, 0, 0);
        NORMAL_PARAMS.put(R.id.area_title, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3,
                0f,
                0f,
                Gravity.CENTER_VERTICAL, 3);
        linearLayoutParams.a(8, 0, 0);
        linearLayoutParams.f = 1;
        NORMAL_PARAMS.put(R.id.area_title_comment, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(2,
                0f,
                0f,
                Gravity.NO_GRAVITY, 4);
        linearLayoutParams.a(0, 10, 0);
        NORMAL_PARAMS.put(R.id.area_content, linearLayoutParams);
        // area_end has identical arguments and a(10, 0, 0) in both tables, so it is set up alike
        // at every level.
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(1,
                0f,
                0f,
                Gravity.END | Gravity.CENTER_VERTICAL, 5);
        linearLayoutParams.a(10, 0, 0);
        NORMAL_PARAMS.put(R.id.area_end, linearLayoutParams);
        LARGE_PARAMS = new SparseArray<>();
        LARGE_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(2, 0f, 1f, Gravity.CENTER_VERTICAL, 0));
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3, 0f, 0f, Gravity.CENTER_VERTICAL, 1);
        linearLayoutParams.a(0, 0, 16);
        LARGE_PARAMS.put(R.id.area_head, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3, 0f, 0f, Gravity.CENTER_VERTICAL, 2);
        linearLayoutParams.a(0, 0, 0);
        LARGE_PARAMS.put(R.id.area_title, linearLayoutParams);
        // At this level area_title_comment moves from first argument 3, vertical centering and
        // a(8, 0, 0) to 2, NO_GRAVITY and a(0, 4, 0).
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(2, 0f, 0f, Gravity.NO_GRAVITY, 3);
        linearLayoutParams.a(0, 4, 0);
        linearLayoutParams.f = 1;
        LARGE_PARAMS.put(R.id.area_title_comment, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(2, 0f, 0f, Gravity.NO_GRAVITY, 4);
        linearLayoutParams.a(0, 10, 0);
        LARGE_PARAMS.put(R.id.area_content, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(1,
                0f,
                0f,
                Gravity.END | Gravity.CENTER_VERTICAL, 5);
        linearLayoutParams.a(10, 0, 0);
        LARGE_PARAMS.put(R.id.area_end, linearLayoutParams);
    }

    /**
     * For example, at level 2 a child whose h equals R.id.area_title gets the shared LARGE_PARAMS
     * entry. An id found in neither table returns the child's own params.
     */
    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View view) {
        HyperCellLayout.LayoutParams childParams = getChildViewLayoutParamsSafe(view);
        int areaIndex = childParams.h;
        HyperCellLayout.LayoutParams layoutParams;
        if (getLevel() == 1) {
            layoutParams = NORMAL_PARAMS.get(areaIndex);
        } else {
            layoutParams = LARGE_PARAMS.get(areaIndex);
        }
        if (layoutParams == null) {
            layoutParams = childParams;
        }
        return layoutParams;
    }

    @Override
    public void onPreBuildViewTree(ViewGroup root) {
        // childCount is read after the base setup, so children added there are included in the
        // loop.
        super.onPreBuildViewTree(root);
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = root.getChildAt(i);
            HyperCellLayout.LayoutParams flexParams = getChildViewLayoutParamsSafe(view);
            // With no preset this is flexParams itself, so the setters receive the same object as
            // both arguments.
            HyperCellLayout.LayoutParams template = getLayoutParams(view);
            setGravity(flexParams, template);
            setMargin(flexParams, template);
            setPriority(flexParams, template);
        }
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup parent) {
        super.onAddAuxiliaryViews(parent);
        // Only one auxiliary view is added, through the shorter addAuxiliaryView overload.
        AbstractMarkTemplate.addAuxiliaryView(parent, mContext, R.id.view_auxiliary);
    }
}
