package com.miui.personalassistant.picker.repository.base;

import android.content.Context;

/**
 * A request that carries a page index and whether the load was triggered by the user.
 */
public class BasicPagingRequest<Params, Service, Response> extends BasicRequest<Params, Service, Response> {
    /**
     * Set before each enqueue. The same request object is reused for every page.
     */
    protected int mPageIndex;

    protected boolean mManualTrig = false;

    public BasicPagingRequest(Context context) {
        super(context);
    }

    /**
     * Returns this, so that PagingSource can chain the setters before enqueueing.
     */
    public BasicPagingRequest setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
        return this;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * @param isManual true when the load was started by the user
     */
    public BasicPagingRequest setManualTrig(boolean isManual) {
        this.mManualTrig = isManual;
        return this;
    }

    /**
     * Both defaults return null, so a subclass that does not override them fails in execute() with
     * code -1 and "Call is null".
     */
    @Override
    public Params onCreateParams() {
        return null;
    }

    @Override
    public retrofit2.Call<Response> onCreateRequest(Params params) {
        return null;
    }

}
