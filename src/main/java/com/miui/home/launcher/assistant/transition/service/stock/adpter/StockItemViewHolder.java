/*
 * Shows one stock row in the card list and handles its tap. bindItemView copies a StockPrice into
 * the text views, picks an exchange badge and formats the price. It colors the change badge and
 * the trend line by direction and by the red-grow setting. It also keeps the model so that onClick
 * can open that stock and send two click events. Until the first bind with a non-null model, taps
 * do nothing.
 */
package com.miui.home.launcher.assistant.transition.service.stock.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.service.stock.StockConstant;
import com.miui.home.launcher.assistant.transition.service.stock.StockTrackManager;
import com.miui.home.launcher.assistant.transition.service.stock.StockUtils;
import com.miui.home.launcher.assistant.transition.service.stock.model.StockPrice;
import com.miui.home.launcher.assistant.transition.service.stock.view.StockTrendView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.track.spm.BaseSpmBParams;

import java.text.DecimalFormat;

public class StockItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "StockItemViewHolder";

    private Context mContext;
    private TextView mName, mSymbol, mExchange, mPrice, mChangeRate;
    private StockTrendView mStockTrend;
    /**
     * The last bound model; while it is null, onClick does nothing.
     */
    private StockPrice mStockModel;

    private BaseSpmBParams mSpmParams;

    /**
     * The spm params are passed unchanged to TrackUtil on each click.
     */
    public StockItemViewHolder(Context context, @NonNull View itemView, BaseSpmBParams params) {
        super(itemView);
        mContext = context;
        mName = itemView.findViewById(R.id.name);
        mSymbol = itemView.findViewById(R.id.symbol);
        mExchange = itemView.findViewById(R.id.exchange);
        mPrice = itemView.findViewById(R.id.price);
        mChangeRate = itemView.findViewById(R.id.changeRate);
        mStockTrend = itemView.findViewById(R.id.trend);
        itemView.setOnClickListener(this);

        mSpmParams = params;
    }

    public void bindItemView(StockPrice stockModel, boolean isRedGrow) {
        // A null model leaves the views showing whatever was bound before, because a recycled
        // holder is not cleared.
        if (stockModel == null) {
            PALog.w(TAG, "bindItemView: empty.");
            return;
        } else {
            PALog.d(TAG, "bindItemView: " + stockModel.symbol);
        }

        mStockModel = stockModel;
        mName.setText(stockModel.name);
        mSymbol.setText(stockModel.symbol);
        mExchange.setText(stockModel.exchange);
        // Any exchange other than HK or US, including SH, SZ and null, gets the mainland badge.
        if (StockConstant.STOCK_EXCHANGE_HK.equals(stockModel.exchange)) {
            mExchange.setBackground(mContext.getResources().getDrawable(R.drawable.app_shape_stock_exchange_bg_hk));
        } else if (StockConstant.STOCK_EXCHANGE_US.equals(stockModel.exchange)){
            mExchange.setBackground(mContext.getResources().getDrawable(R.drawable.app_shape_stock_exchange_bg_us));
        } else {
            mExchange.setBackground(mContext.getResources().getDrawable(R.drawable.app_shape_stock_exchange_bg_cn));
        }

        mPrice.setText(formatPrice(stockModel.nowPrice));
        // Direction comes only from a leading minus: "-1.25%" is down, while "+0.80%", an empty
        // rate or a null rate counts as up.
        boolean isUp = !(!TextUtils.isEmpty(stockModel.changeRate) && stockModel.changeRate.startsWith("-"));
        if (StockConstant.STOCK_STATUS_DELISTED == stockModel.halted) {
            // 停牌股票，无走势图，返回无数据-
            mStockTrend.setVisibility(View.GONE);
            mChangeRate.setText("-");
            mChangeRate.setBackground(mContext.getResources().getDrawable(R.drawable.app_shape_stock_change_bg_gray));
        } else {
            mChangeRate.setText(stockModel.changeRate);
            mStockTrend.setVisibility(View.VISIBLE);
            final int changeColor, changeBgId;
            // With isRedGrow true, up uses red and down uses green. With false the colors swap, so
            // a falling stock is shown in red.
            if (isUp) {
                changeColor = isRedGrow
                        ? mContext.getResources().getColor(R.color.app_stock_change_bg_red)
                        : mContext.getResources().getColor(R.color.app_stock_change_bg_green);
                changeBgId = isRedGrow
                        ? R.drawable.app_shape_stock_change_bg_red
                        : R.drawable.app_shape_stock_change_bg_green;
            } else {
                changeColor = isRedGrow
                        ? mContext.getResources().getColor(R.color.app_stock_change_bg_green)
                        : mContext.getResources().getColor(R.color.app_stock_change_bg_red);
                changeBgId = isRedGrow
                        ? R.drawable.app_shape_stock_change_bg_green
                        : R.drawable.app_shape_stock_change_bg_red;
            }
            mChangeRate.setBackground(mContext.getResources().getDrawable(changeBgId));
            mStockTrend.setLineColor(changeColor);
            mStockTrend.setPrices(stockModel.total, stockModel.price);
        }
    }


    private String formatPrice(String nowPrice) {
        //根据股票价格来决定取价格的精度
        try {
            double nowPriceValue = Double.parseDouble(nowPrice);
            DecimalFormat decimalFormat;
            // Prices of 1 or more keep two decimals and smaller ones keep four: "12.3" becomes
            // "12.30" and "0.5" becomes "0.5000".
            if (nowPriceValue >= 1) {
                decimalFormat = new DecimalFormat("0.00");
            } else {
                decimalFormat = new DecimalFormat("0.0000");
            }
            return decimalFormat.format(nowPriceValue);
        } catch (Exception e) {
            PALog.e(TAG, "StockItemViewHolder.formatPrice: error, " + e.getMessage());
            return nowPrice;
        }
    }

    @Override
    public void onClick(View v) {
        if (mStockModel != null) {
            // The stock is opened before tracking, and the launch result is ignored.
            StockUtils.startTigerStock(mContext, mStockModel.symbol);
            // Two trackers fire for each tap. getAdapterPosition gives the row index, which
            // StockTrackManager shifts by two for its location id.
            TrackUtil.trackCardItemClick(mContext, mSpmParams, mStockModel.name, getAdapterPosition());
            StockTrackManager.INSTANCE.trackItemClick(mStockModel.symbol, mStockModel.name, getAdapterPosition());
        }
    }
}
