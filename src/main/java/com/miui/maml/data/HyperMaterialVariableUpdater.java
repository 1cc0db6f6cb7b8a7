/*
 * Copies the effect settings carried by a HyperMaterialModel notification into eight named
 * variables in the root context's variable store, then asks the root to refresh so expressions
 * reading those variables see the new values. The constructor binds each variable once, and
 * onNotify only writes to them.
 */
package com.miui.maml.data;

import android.content.Context;
import android.content.Intent;

import com.miui.maml.NotifierManager;
import com.miui.maml.util.HyperMaterialModel;

public class HyperMaterialVariableUpdater extends NotifierVariableUpdater{
    public static final String USE_TAG = "HyperMaterial";

    private IndexedVariable mEnableHyperMaterial;
    private IndexedVariable mHyperMaterialViewType;
    private IndexedVariable mHyperMaterialBlurEnable;
    private IndexedVariable mHyperMaterialBlendEnable;
    private IndexedVariable mHyperMaterialBloomStrokeEnable;
    private IndexedVariable mHyperMaterialShadowEnable;
    private IndexedVariable mHyperMaterialGlassEnable;
    private IndexedVariable mHyperMaterialGlassBloomStrokeEnable;

    /**
     * Registers for NotifierManager.TYPE_HYPER_MATERIAL through the superclass and creates each
     * variable against the root context's mVariables, so the names here are the ones layout
     * expressions must use.
     */
    public HyperMaterialVariableUpdater(VariableUpdaterManager variableUpdater) {
        super(variableUpdater, NotifierManager.TYPE_HYPER_MATERIAL);
        mEnableHyperMaterial =
                new IndexedVariable("enable_hyper_material", getRoot().getContext().mVariables, true);
        mHyperMaterialViewType =
                new IndexedVariable("hyper_material_view_type", getRoot().getContext().mVariables, true);
        mHyperMaterialBlurEnable =
                new IndexedVariable("hyper_material_blur_enable", getRoot().getContext().mVariables, true);
        mHyperMaterialBlendEnable =
                new IndexedVariable("hyper_material_blend_enable", getRoot().getContext().mVariables, true);
        mHyperMaterialBloomStrokeEnable =
                new IndexedVariable("hyper_material_bloom_stroke_enable", getRoot().getContext().mVariables, true);
        mHyperMaterialShadowEnable =
                new IndexedVariable("hyper_material_shadow_enable", getRoot().getContext().mVariables, true);
        mHyperMaterialGlassEnable =
                new IndexedVariable("hyper_material_glass_enable", getRoot().getContext().mVariables, true);
        mHyperMaterialGlassBloomStrokeEnable =
                new IndexedVariable("hyper_material_glass_bloom_stroke_enable", getRoot().getContext().mVariables, true);
    }

    @Override
    public void onNotify(Context context, Intent intent, Object obj) {
        // Payloads of any other type are ignored, leaving the variables and the display unchanged.
        if (obj instanceof HyperMaterialModel) {
            HyperMaterialModel data = (HyperMaterialModel) obj;
            mEnableHyperMaterial.set(data.getEnableHyperMaterial());
            mHyperMaterialViewType.set(data.getHyperMaterialViewType());
            mHyperMaterialBlurEnable.set(data.isHyperMaterialBlurEnable());
            mHyperMaterialBlendEnable.set(data.isHyperMaterialBlendEnable());
            mHyperMaterialBloomStrokeEnable.set(data.isHyperMaterialBloomStrokeEnable());
            mHyperMaterialShadowEnable.set(data.isHyperMaterialShadowEnable());
            // The two glass flags come from getters with an isEnable… prefix rather than the
            // is…Enable form used above.
            mHyperMaterialGlassEnable.set(data.isEnableHyperMaterialGlass());
            mHyperMaterialGlassBloomStrokeEnable.set(data.isEnableHyperMaterialGlassBloomStroke());
            // The refresh is requested once after all eight writes, so a redraw does not see a
            // partly updated set.
            getRoot().requestUpdate();
        }
    }
}
