/*
 * Assigns each child of the root a preset of layout parameters, keyed by the child's id, from one
 * of two static tables chosen by the template's level. Just before the view tree is built,
 * onPreBuildViewTree looks up each child's preset through getLayoutParams. It then passes both the
 * child's own params and that preset to setGravity, setMargin and setPriority. onAddAuxiliaryViews
 * adds view_auxiliary and view_auxiliary2, whose ids have entries in both tables.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.R;

import miuix.flexible.view.HyperCellLayout;

public class NotificationTemplate extends AbstractMarkTemplate {
    /**
     * Presets used when getLevel() returns 1. They are filled once in the static block and shared
     * by every instance.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS;
    /**
     * Presets for every other level, with the same eight ids as NORMAL_PARAMS. The last
     * generateLayoutParams argument orders them differently: view_auxiliary takes 0 ahead of
     * area_head at 1, and area_content takes 5 ahead of area_comment at 6.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS;
    static {
        NORMAL_PARAMS = new SparseArray<>();
        HyperCellLayout.LayoutParams linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(1, 0f, 0f, Gravity.TOP, 0);
        linearLayoutParams.a(0, 0, 16);
        NORMAL_PARAMS.put(R.id.area_head, linearLayoutParams);
        // In both tables, view_auxiliary is the only entry with a third argument of 1f.
        NORMAL_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(2, 0f, 1f, Gravity.NO_GRAVITY, 1));
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3, 0f, 0f, Gravity.CENTER_VERTICAL, 2);
        linearLayoutParams.a(0, 0, 0);
        NORMAL_PARAMS.put(R.id.area_title, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3, 0f, 0f, Gravity.CENTER_VERTICAL, 3);
        linearLayoutParams.a(8, 0, 0);
        // In both tables, area_title_comment and area_comment are the only entries that set f to
        // 1.
        linearLayoutParams.f = 1;
        NORMAL_PARAMS.put(R.id.area_title_comment, linearLayoutParams);
        NORMAL_PARAMS.put(R.id.view_auxiliary2,
                AbstractMarkTemplate.generateLayoutParams(3, 1f, 0f, Gravity.NO_GRAVITY, 4));
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3, 0f, 0f, Gravity.CENTER_VERTICAL, 5);
        linearLayoutParams.a(8, 0, 0);
        linearLayoutParams.f = 1;
        NORMAL_PARAMS.put(R.id.area_comment, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(2, 0f, 0f, Gravity.NO_GRAVITY, 6);
        linearLayoutParams.a(0, 10, 0);
        NORMAL_PARAMS.put(R.id.area_content, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(1, 0f, 0f, Gravity.CENTER, 7);
        linearLayoutParams.a(10, 0, 0);
        NORMAL_PARAMS.put(R.id.area_end, linearLayoutParams);
        LARGE_PARAMS = new SparseArray<>();
        LARGE_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(2, 0f, 1f, Gravity.NO_GRAVITY, 0));
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3, 0f, 0f, Gravity.CENTER_VERTICAL, 1);
        linearLayoutParams.a(0, 0, 16);
        LARGE_PARAMS.put(R.id.area_head, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(3, 0f, 0f, Gravity.CENTER_VERTICAL, 2);
        linearLayoutParams.a(0, 0, 0);
        LARGE_PARAMS.put(R.id.area_title, linearLayoutParams);
        // At this level area_title_comment and area_comment take a first argument of 2 and a(0, 4,
        // 0), instead of 3 and a(8, 0, 0).
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(2, 0f, 0f, Gravity.CENTER_VERTICAL, 3);
        linearLayoutParams.a(0, 4, 0);
        linearLayoutParams.f = 1;
        LARGE_PARAMS.put(R.id.area_title_comment, linearLayoutParams);
        LARGE_PARAMS.put(R.id.view_auxiliary2,
                AbstractMarkTemplate.generateLayoutParams(2, 0f, 0f, Gravity.NO_GRAVITY, 4));
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(2, 0f, 0f, Gravity.NO_GRAVITY, 5);
        linearLayoutParams.a(0, 10, 0);
        LARGE_PARAMS.put(R.id.area_content, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(2, 0f, 0f, Gravity.NO_GRAVITY, 6);
        linearLayoutParams.a(0, 4, 0);
        linearLayoutParams.f = 1;
        LARGE_PARAMS.put(R.id.area_comment, linearLayoutParams);
        linearLayoutParams = AbstractMarkTemplate.generateLayoutParams(1, 0f, 0f, Gravity.CENTER, 7);
        linearLayoutParams.a(10, 0, 0);
        LARGE_PARAMS.put(R.id.area_end, linearLayoutParams);
    }

    /**
     * Returns the active table's preset for the child's h value, or the child's own params when no
     * preset exists. The preset is the shared static object, so changing it would change that
     * entry for every instance.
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
        // SparseArray.get yields null for a key matching none of the eight ids.
        if (layoutParams == null) {
            layoutParams = childParams;
        }
        return layoutParams;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup parent) {
        super.onAddAuxiliaryViews(parent);
        AbstractMarkTemplate.addAuxiliaryView(parent, mContext, R.id.view_auxiliary, -1, 0);
        AbstractMarkTemplate.addAuxiliaryView(parent, mContext, R.id.view_auxiliary2, -1, 0);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup root) {
        // childCount is read only after the base setup has run, so any children it adds are
        // covered by the loop.
        super.onPreBuildViewTree(root);
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = root.getChildAt(i);
            HyperCellLayout.LayoutParams flexParams = getChildViewLayoutParamsSafe(view);
            // When no preset exists, template is the same object as flexParams, so each setter
            // below receives one object twice.
            HyperCellLayout.LayoutParams template = getLayoutParams(view);
            setGravity(flexParams, template);
            setMargin(flexParams, template);
            setPriority(flexParams, template);
        }
    }
}
