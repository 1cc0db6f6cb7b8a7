/*
 * Lets the user pick a courier company from a list loaded from a bundled JSON asset, and returns
 * the choice to the caller. onCreate wires up the list and its adapter. Each onResume reads the
 * asset on an I/O thread and hands the raw JSON text to the adapter on the main thread, and onStop
 * clears any read still pending. Scrolling updates the alphabet fast indexer's thumb from the
 * middle visible row, and tapping a row finishes the activity with that company's name and code as
 * result extras.
 */
package com.miui.personalassistant.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miui.internal.R;
import com.miui.personalassistant.express.adapter.CompanyPickerAdapter;
import com.miui.personalassistant.service.express.bean.CompanyInfo;
import com.miui.personalassistant.express.view.CompanyPickerListItem;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miui.widget.AlphabetFastIndexer;

public class ExpressCompanySelectActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ListView mListView;
    /**
     * Last letter drawn on the fast indexer; onScroll compares against it so the thumb is redrawn
     * only when the letter changes.
     */
    protected String mPreviousThumb;
    private String mOrderNumber;
    private AlphabetFastIndexer mFastIndexer;
    private CompanyPickerAdapter mAdapter;
    /**
     * Created lazily in updateData; onStop uses clear() rather than dispose() so the same
     * container can accept new reads on the next onResume.
     */
    private CompositeDisposable mDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_express_activity_company_select);
        parseIntent();
        // initViews must run before initAdapter, because initAdapter sets the adapter on the list
        // view found there.
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDisposable != null) {
            mDisposable.clear();
        }
    }

    private void parseIntent() {
        final Intent intent = getIntent();
        mOrderNumber = intent.getStringExtra("order_number");
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_express_company_list);
        mFastIndexer = (AlphabetFastIndexer) (Object) findViewById(com.miui.personalassistant.R.id.fast_indexer);
        // The list's scroll listener is the one returned by the fast indexer's
        // decorateScrollListener, built around this activity.
        mListView.setOnScrollListener(mFastIndexer.decorateScrollListener(this));
    }

    private void initAdapter() {
        mAdapter = new CompanyPickerAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void updateData() {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        // The asset is read again on every onResume, and the adapter receives the unparsed JSON
        // string. The indexer is attached to the list only after data has arrived.
        final Disposable disposable = Observable.<String>create(emitter ->
                emitter.onNext(FileUtils.readFileFromAssets(this, "express_company_list.json")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commpanyList -> {
                    mAdapter.updateData(commpanyList);
                    mFastIndexer.attatch(mListView);
                });
        mDisposable.add(disposable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CompanyInfo companyInfo = mAdapter.getItem(position);
        final Intent intent = new Intent();
        intent.putExtra("name", companyInfo.getName());
        // ExpressMainActivity reads these same "name" and "code" keys from the result intent.
        intent.putExtra("code", companyInfo.getCode());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Samples the middle child, or the first when at most one is laid out; with 7 visible
        // rows, child 7 / 2 = 3 is checked.
        final View sectionView = view.getChildAt(view.getChildCount() > 1 ? view.getChildCount() / 2 : 0);
        if (sectionView instanceof CompanyPickerListItem) {
            final String section = ((CompanyPickerListItem) sectionView).getIndexLetter();
            // Rows without a letter are ignored, and repeating the current letter does not redraw
            // the thumb.
            if (section != null && !TextUtils.equals(section, mPreviousThumb)) {
                mFastIndexer.drawThumb(section);
                mPreviousThumb = section;
            }
        }
    }
}
