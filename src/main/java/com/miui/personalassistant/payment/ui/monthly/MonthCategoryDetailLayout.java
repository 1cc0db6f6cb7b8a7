/*
 * Monthly category breakdown panel that switches between an empty view and a detail view holding a
 * pie chart, its label list and a bar list. setMonthCategoryDetailData decides which one shows.
 * The detail view sits in a ViewStub that is inflated on the first non-empty month and reused
 * afterwards. Both lists use one base adapter that keeps the month total and category list and
 * leaves row layout and binding to subclasses. Tapping a bar row opens the record list for that
 * month and category, using the row position to index the same category list the adapters show.
 */
package com.miui.personalassistant.payment.ui.monthly;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.data.TransactionTotal.CategoryTotal;
import com.miui.personalassistant.payment.ui.view.PieChartView;
import com.miui.personalassistant.payment.ui.view.PieChartView.PieChartData;
import com.miui.personalassistant.payment.utils.ActivityUtils;
import com.miui.personalassistant.payment.utils.CategoryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonthCategoryDetailLayout extends LinearLayout {

    /**
     * Both are looked up in onFinishInflate, so the layout must be inflated from XML with these
     * children before data is set.
     */
    private View mEmptyView;
    private ViewStub mCategoryDetailViewStub;

    /**
     * Null until the stub is inflated; the chart, list and adapter fields below are filled at the
     * same moment and stay null while only empty months have been shown.
     */
    private View mCategoryDetailView;
    private PieChartView mPieChartView;
    private ListView mPieChartLabelListView;
    private ListView mBarChartListView;
    private PieChartLabelAdapter mPieChartLabelAdapter;
    private BarChartAdapter mBarChartAdapter;

    private TransactionTotal mMonthTotal;

    public MonthCategoryDetailLayout(Context context) {
        super(context);
    }

    public MonthCategoryDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthCategoryDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mEmptyView = findViewById(R.id.month_empty_view);
        mCategoryDetailViewStub = (ViewStub) findViewById(R.id.category_detail_view_stub);
    }

    private void initCategoryDetailViewStub() {
        // ViewStub.inflate works only once because the stub removes itself from its parent, so
        // later calls reuse the views found the first time.
        if (mCategoryDetailView != null) {
            return;
        }

        mCategoryDetailView = mCategoryDetailViewStub.inflate();
        mPieChartView = (PieChartView) mCategoryDetailView.findViewById(R.id.pie_chart);
        mPieChartLabelListView = (ListView) mCategoryDetailView.findViewById(R.id.pie_chart_label_list);
        mBarChartListView = (ListView) mCategoryDetailView.findViewById(R.id.bar_chart_list);

        Context context = getContext();
        mPieChartLabelAdapter = new PieChartLabelAdapter(context);
        mPieChartLabelListView.setAdapter(mPieChartLabelAdapter);
        mBarChartAdapter = new BarChartAdapter(context);
        mBarChartListView.setAdapter(mBarChartAdapter);

        mBarChartListView.setOnItemClickListener(mBarChartListItemClickListener);
    }

    public void setMonthCategoryDetailData(TransactionTotal transactionTotal) {
        mMonthTotal = transactionTotal;

        // Null, zero or negative totals show the empty view.
        if (mMonthTotal == null || Double.compare(mMonthTotal.getAmountCNYTotal(), 0) <= 0) {
            showEmptyView();
        } else {
            showCategoryDetailView();
        }
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        // The detail view may not exist yet if only empty months have been shown, so it is hidden
        // only once inflated.
        if (mCategoryDetailView != null) {
            mCategoryDetailView.setVisibility(View.GONE);
        }
    }

    private void showCategoryDetailView() {
        mEmptyView.setVisibility(View.GONE);
        // Inflating here, before the setup calls below, ensures the chart and adapters exist when
        // they are used.
        initCategoryDetailViewStub();
        mCategoryDetailView.setVisibility(View.VISIBLE);

        double amountTotal = mMonthTotal.getAmountCNYTotal();
        List<CategoryTotal> categoryTotalList = mMonthTotal.getCategoryTotalList();

        setupPieChartView(amountTotal, categoryTotalList);
        setupDetailList(amountTotal, categoryTotalList);
    }

    private void setupPieChartView(double amountTotal, List<CategoryTotal> categoryTotalList) {
        // A missing or empty category list clears the chart and labels. The bar list still
        // receives the list and shows no rows for null.
        if (categoryTotalList == null || categoryTotalList.isEmpty()) {
            mPieChartView.setData(Collections.EMPTY_LIST);
            mPieChartLabelAdapter.setCategoryDetailData(0, Collections.EMPTY_LIST);
        } else {
            Context context = getContext();
            int size = categoryTotalList.size();
            List<PieChartData> pieChartDataList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                CategoryTotal categoryTotal = categoryTotalList.get(i);
                PieChartData pieChartData = new PieChartData();
                // Each slice takes its value from the category's amount, with the formatted amount
                // as its label and the category colour, in list order.
                pieChartData.setValue(categoryTotal.getAmountCNYTotal());
                pieChartData.setLabel(categoryTotal.getFormattedAmountTotal());
                pieChartData.setColor(CategoryHelper.getCategoryColor(context, categoryTotal.getCategory()));
                pieChartDataList.add(pieChartData);
            }
            mPieChartView.setData(pieChartDataList);
            mPieChartLabelAdapter.setCategoryDetailData(amountTotal, categoryTotalList);
        }
    }

    private void setupDetailList(double amountTotal, List<CategoryTotal> categoryTotalList) {
        mBarChartAdapter.setCategoryDetailData(amountTotal, categoryTotalList);
    }

    /**
     * Reads mMonthTotal's category list directly. The position lines up because the bar adapter
     * was given that same list.
     */
    private AdapterView.OnItemClickListener mBarChartListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item click to category record list page
            if (mMonthTotal == null) {
                return;
            }

            int category = mMonthTotal.getCategoryTotalList().get(position).getCategory();
            Intent intent = new Intent(getContext(), MonthRecordListActivity.class);
            // The extras carry the month's date and the tapped category to the record list screen.
            intent.putExtra("date", mMonthTotal.getDate());
            intent.putExtra("category", category);
            ActivityUtils.startActivity(getContext(), intent);
        }
    };

    /**
     * Holds the month total and category list shared by the bar and pie-label lists;
     * setCategoryDetailData replaces both and redraws. A row view is created only when none is
     * recycled and is rebound on every getView call through the two abstract hooks.
     */
    private static abstract class CategoryDetailListAdapter extends BaseAdapter {

        private List<CategoryTotal> mCategoryTotalList;

        private double mAmountTotal;

        LayoutInflater mLayoutInflater;

        public CategoryDetailListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setCategoryDetailData(double amountTotal, List<CategoryTotal> categoryTotalList) {
            mAmountTotal = amountTotal;
            mCategoryTotalList = categoryTotalList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows.
            return mCategoryTotalList == null ? 0 : mCategoryTotalList.size();
        }

        @Override
        public CategoryTotal getItem(int position) {
            return mCategoryTotalList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused as is, so bindCategoryItem must set every field it
                // shows.
                convertView = createCategoryItemView(mLayoutInflater, parent);
            }

            CategoryTotal item = getItem(position);
            bindCategoryItem(convertView, mAmountTotal, item);

            return convertView;
        }

        protected abstract View createCategoryItemView(LayoutInflater layoutInflater, ViewGroup parent);

        protected abstract void bindCategoryItem(View view, double amountTotal, CategoryTotal item);
    }

    private static class BarChartAdapter extends CategoryDetailListAdapter {

        private Context mContext;

        /**
         * Smallest share drawn for a category with a positive amount, so a tiny share still shows
         * a visible bar.
         */
        private static final float MIN_WEIGHT = 0.01f;

        public BarChartAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected View createCategoryItemView(LayoutInflater layoutInflater, ViewGroup parent) {
            return layoutInflater.inflate(R.layout.payment_monthly_report_bar_chart_item, parent, false);
        }

        @Override
        protected void bindCategoryItem(View view, double amountTotal, CategoryTotal item) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.bar_chart_progress_bar);
            ImageView iconImg = (ImageView) view.findViewById(R.id.monthly_bar_chart_item_icon);
            TextView labelText = (TextView) view.findViewById(R.id.monthly_bar_chart_item_label);
            TextView valueText = (TextView) view.findViewById(R.id.monthly_bar_chart_item_value);

            int category = item.getCategory();
            double categoryAmountTotal = item.getAmountCNYTotal();

            iconImg.setImageResource(CategoryHelper.getCategoryIconResId(category));
            labelText.setText(CategoryHelper.getCategoryString(mContext, category));
            valueText.setText(item.getFormattedAmountTotal());

            LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            // The progress layer is replaced with a rounded bar in the category colour on every
            // bind, because a recycled row can belong to a different category.
            progressDrawable.setDrawableByLayerId(android.R.id.progress, newProgressDrawable(CategoryHelper.getCategoryColor(mContext, category)));
            // A zero total would divide by zero, so the bar is set only when the total is nonzero.
            if (Double.compare(amountTotal, 0.0) != 0) {
                double weight = categoryAmountTotal / amountTotal;
                // Shares between 0 and 0.01 are raised to 0.01. With a total of 1000 and a
                // category of 5, the share is 0.005 and is drawn as 0.01, which is 1 on a bar
                // whose max is 100. Zero or negative shares are kept as they are.
                weight = weight > 0 && weight < MIN_WEIGHT ? MIN_WEIGHT : weight;
                progressBar.setProgress((int) (progressBar.getMax() * weight));
                forceToRefreshProgressBar(progressBar);
            }
        }

        private Drawable newProgressDrawable(int color) {
            GradientDrawable backDrawable = new GradientDrawable();
            backDrawable.setShape(GradientDrawable.RECTANGLE);
            backDrawable.setColor(color);
            backDrawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.monthly_bar_chart_bar_radius));

            // Clipped horizontally from the start edge, so the drawable level that ProgressBar
            // sets from progress over max reveals that fraction of the bar.
            return new ClipDrawable(backDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        }

        /**
         * Moves max and progress to 1 and back, so the bar applies its level again to the newly
         * set progress drawable. Setting the same progress value alone may not be applied again.
         */
        private void forceToRefreshProgressBar(ProgressBar progressBar) {
            int progress, max;
            max = progressBar.getMax();
            progress = progressBar.getProgress();
            progressBar.setMax(1);
            progressBar.setProgress(1);
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }

    private static class PieChartLabelAdapter extends CategoryDetailListAdapter {

        private Context mContext;

        public PieChartLabelAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected View createCategoryItemView(LayoutInflater layoutInflater, ViewGroup parent) {
            return layoutInflater.inflate(R.layout.payment_monthly_report_pie_chart_list_item, parent, false);
        }

        @Override
        protected void bindCategoryItem(View view, double amountTotal, CategoryTotal item) {
            int category = item.getCategory();
            double categoryAmountTotal = item.getAmountCNYTotal();

            // Share of the month total, left at 0 unless the total is positive, then scaled to a
            // percentage for the label. A total of 200 and a category of 50 gives 0.25, passed as
            // 25.0.
            double progress = 0.0f;

            if (Double.compare(amountTotal, 0) > 0) {
                progress = categoryAmountTotal / amountTotal;
            }

            TextView pieChartLabel = (TextView) view.findViewById(R.id.pie_chart_label);
            pieChartLabel.setText(CategoryHelper.getPieChartLabel(mContext, category, 100.0 * progress));
            pieChartLabel.setCompoundDrawables(getCategoryDrawable(category), null, null, null);
        }

        private Drawable getCategoryDrawable(int category) {
            int color = CategoryHelper.getCategoryColor(mContext, category);
            GradientDrawable backDrawable = new GradientDrawable();
            backDrawable.setShape(GradientDrawable.OVAL);
            backDrawable.setColor(color);
            backDrawable.setSize(mContext.getResources().getDimensionPixelSize(R.dimen.monthly_pie_chart_label_img_width),
                    mContext.getResources().getDimensionPixelSize(R.dimen.monthly_pie_chart_label_img_width));
            // Bounds are set to the intrinsic size, a square of the label image width, because
            // setCompoundDrawables draws with the drawable's own bounds and does not size it.
            backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(), backDrawable.getIntrinsicHeight());

            return backDrawable;
        }
    }
}
