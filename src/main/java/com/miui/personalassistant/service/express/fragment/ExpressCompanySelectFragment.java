/*
 * Lists express companies from a bundled JSON asset in a RecyclerView, with an AlphabetIndexer
 * beside it, and hands the picked company back to ExpressActivity. onViewCreated sets the title,
 * binds the views and layout manager, then builds the adapter, which also serves as the indexer's
 * section indexer. onResume reloads the asset through AsyncTaskRunner each time and passes the
 * text to the adapter. A tap puts the company name and code into an Intent, sets it on the
 * activity view model's selection result, then navigates up.
 */
package com.miui.personalassistant.service.express.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.activity.ExpressActivity;
import com.miui.personalassistant.service.express.adapter.CompanyPickerAdapter;
import com.miui.personalassistant.service.express.bean.CompanyInfo;
import com.miui.personalassistant.utils.AsyncTaskRunner;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.RecyclerViewUtils;

import miuix.miuixbasewidget.widget.AlphabetIndexer;
import miuix.recyclerview.widget.RecyclerView;

public class ExpressCompanySelectFragment extends BasicExpressFragment implements
        CompanyPickerAdapter.CompanyItemOnClickListener {

    private static final String TAG = "ExpressCompanySelectFragment";

    private AlphabetIndexer mFastIndexer;
    private RecyclerView mRecyclerView;

    /**
     * Created in initAdapter only when a Context exists. updateData and onItemClick use it without
     * a null check, so they rely on initAdapter having run.
     */
    private CompanyPickerAdapter mAdapter;

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(R.string.pa_express_inqiury_select_logistics);
    }

    private void initAdapter() {
        if (getContext() == null) {
            return;
        }
        mAdapter = new CompanyPickerAdapter(getContext());
        mAdapter.setOnItemClickListener(this);
        // initViews must run before this, because mFastIndexer is only assigned there and this
        // call would fail on a null indexer.
        mFastIndexer.setSectionIndexer(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initViews(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.lv_express_company_list);
        mFastIndexer = rootView.findViewById(R.id.fast_indexer);
        RecyclerViewUtils.setGroupInsetsListener(rootView, mRecyclerView);
        RecyclerViewUtils.setWindowInsetsType(mFastIndexer.getPaddingBottom(), mFastIndexer);
        // This one manager instance is captured by the indexer callback below, so the positions
        // and scrolls it reports belong to the same layout the RecyclerView uses.
        final LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(manager);
        mFastIndexer.d(new AlphabetIndexer.c_2() {
            @Override
            public int getFirstVisibleItemPosition() {
                return manager.findFirstVisibleItemPosition();
            }

            public int getItemCount() {
                return manager.getItemCount();
            }

            @Override
            public int getListHeaderCount() {
                // No header rows come before the companies, so the callback reports zero header
                // rows ahead of the adapter positions.
                return 0;
            }

            @Override
            public void scrollToPosition(int position) {
                // Offset 0 lines the target row up with the top edge of the list instead of
                // scrolling only until it becomes visible.
                manager.scrollToPositionWithOffset(position, 0);
            }

            @Override
            public void stopScroll() {
                mRecyclerView.stopScroll();
            }
        });
        mRecyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll delta, including scrolls started programmatically through
                // the indexer callback above.
                mFastIndexer.n();
            }

            @Override
            public void onScrollStateChanged(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                // only checks that the indexer is set
                mFastIndexer.getClass();
            }
        });
    }

    private String readCompanyListJson() {
        Context context = getContext().getApplicationContext();
        return FileUtil.readAsset(context, "express_company_list.json");
    }

    private void updateData() {
        if (getContext() == null) return;
        // Only the application context is captured by the lambda, so the asset read does not hold
        // the fragment's context. The null check above guards getContext() first.
        final Context appContext = getContext().getApplicationContext();
        // The asset is read through AsyncTaskRunner and the resulting string goes straight to
        // mAdapter.updateData. Because onResume calls this, the list is reloaded each time the
        // fragment resumes.
        AsyncTaskRunner.create(() -> FileUtil.readAsset(appContext, "express_company_list.json"))
                .runInBackground(s -> mAdapter.updateData(s), null);
    }

    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pa_express_activity_company_select, container, false);
    }

    @Override
    public void onItemClick(int position) {
        CompanyInfo companyInfo = mAdapter.getItem(position);
        // A null item ends the click with no result and no navigation.
        if (companyInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("name", companyInfo.getName());
            intent.putExtra("code", companyInfo.getCode());
            // The result is delivered only when the host is ExpressActivity. In any other host the
            // click does nothing.
            if (getActivity() instanceof ExpressActivity) {
                ExpressActivity expressActivity = (ExpressActivity) getActivity();
                // The Intent carries the extras "name" and "code". It is set on the view model
                // before navigating up, so the value is already in place when the previous
                // destination returns.
                expressActivity.getViewModel().getCompanySelectResult().setValue(intent);
                if (getView() != null) {
                    Navigation.findNavController(getView()).navigateUp();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar();
        initViews(view);
        initAdapter();
    }
}
