/*
 * Shows the list of express companies beside an alphabet indexer and returns the one the user taps
 * to the calling activity. onCreate finds the RecyclerView and indexer and wires their scrolling
 * before it builds the adapter. onResume loads the company JSON through an Observable and hands it
 * to the adapter on AndroidSchedulers.mainThread, and onStop clears mDisposable. A tap ends the
 * screen with RESULT_OK and the company's name and code as extras.
 */
package com.miui.personalassistant.service.express.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import b.b.a.K;

import c.l.g.ma;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.adapter.CompanyPickerAdapter;
import com.miui.personalassistant.service.express.bean.CompanyInfo;
import com.miui.personalassistant.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import miuix.appcompat.app.AppCompatActivity;
import miuix.miuixbasewidget.widget.AlphabetIndexer;
import miuix.recyclerview.widget.RecyclerView;

/**
 * 选择快递公司的Activity
 */
public class ExpressCompanySelectActivity extends AppCompatActivity
        implements CompanyPickerAdapter.CompanyItemOnClickListener {

    public static final String TAG = "ExpressCompanySelectActivity";

    /**
     * Created in initAdapter; it is also the section source for mFastIndexer and the lookup for
     * clicked positions.
     */
    public CompanyPickerAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public AlphabetIndexer mFastIndexer;
    /**
     * Created on the first updateData call and reused after each clear in onStop.
     */
    public CompositeDisposable mDisposable;

    /**
     * Must run after initViews, which assigns the mRecyclerView and mFastIndexer used here.
     */
    private void initAdapter() {
        mAdapter = new CompanyPickerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        // The adapter doubles as the indexer's section source, so the sections follow whatever
        // data the adapter currently holds.
        mFastIndexer.setSectionIndexer(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.lv_express_company_list);
        mFastIndexer = findViewById(R.id.fast_indexer);
        // Vertical and not reversed, so the first company is at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置快速索引框
        mFastIndexer.a(new AlphabetIndexer.a_2() {
            // 返回可视的第一个Item position
            @Override
            public int getFirstVisibleItemPosition() {
                return layoutManager.H();
            }

            @Override
            public int getItemCount() {
                return layoutManager.k();
            }

            // 将lv滚动到指定位置
            @Override
            public void scrollToPosition(int position) {
                layoutManager.f(position, 0);
            }

            @Override
            public void stopScroll() {
                mRecyclerView.E();
            }

            @Override
            public int getListHeaderCount() {
                // 无header 不需要
                return 0;
            }
        });
        // Each scroll state change and each scroll delta is forwarded to mFastIndexer so it can
        // follow the list.
        mRecyclerView.a(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
                    int newState) {
                mFastIndexer.b(newState);
            }

            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
                    int dx, int dy) {
                mFastIndexer.a(dx, dy);
            }
        });
    }

    private void updateData() {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        // The lambda runs on subscription; it logs the whole JSON string and emits it as a single
        // item.
        ObservableOnSubscribe<String> source = emitter -> {
            String expressCompanyListJson = K.e(ExpressCompanySelectActivity.this,
                    "express_company_list.json");
            Logger.info(TAG, "updateData, s: " + expressCompanyListJson);
            emitter.onNext(expressCompanyListJson);
        };
        ObjectHelper.requireNonNull(source, "source is null");
        Observable<String> observable = ma.a(new ObservableCreate<>(source));
        Scheduler ioScheduler = Schedulers.a;
        // When ma.l is null, ioScheduler is used as it is; otherwise both are passed to ma.b and
        // the result is cast to Scheduler.
        Function ioHandler = ma.l;
        Disposable disposable = observable
                // 在子线程中订阅
                .b(ioHandler != null ? (Scheduler) ma.b(ioHandler, ioScheduler) : ioScheduler)
                // 在主线程中显现
                .a(AndroidSchedulers.mainThread())
                .a(jsonStr -> {
                    // The adapter gets the raw JSON string; errors are only logged, so the list
                    // keeps whatever it showed before.
                    mAdapter.updateData(jsonStr);
                }, e -> {
                    Logger.logException(TAG, "updateData", e);
                });
        mDisposable.c(disposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_express_activity_company_select);
        // initViews must come first because initAdapter uses the views it finds.
        initViews();
        initAdapter();
    }

    @Override
    public void onItemClick(int position) {
        // If there is no item for the position, the click does nothing and the screen stays open.
        CompanyInfo companyInfo = mAdapter.getItem(position);
        if (companyInfo == null) {
            return;
        }
        Intent intent = new Intent();
        // Callers read the choice from the "name" and "code" extras of the result intent.
        intent.putExtra("name", companyInfo.getName());
        intent.putExtra("code", companyInfo.getCode());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, not only on first creation, so the list is rebuilt
        // each time the screen comes back.
        updateData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDisposable != null) {
            // clear, unlike dispose, leaves mDisposable usable, so the next onResume can add to it
            // again.
            mDisposable.clear();
        }
    }
}
