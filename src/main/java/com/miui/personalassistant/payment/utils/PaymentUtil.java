package com.miui.personalassistant.payment.utils;

import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.payment.data.source.TransactionRepository;
import com.miui.personalassistant.payment.ui.home.HomeActivity;

public class PaymentUtil {
    /**
     * start payment main activity
     *
     * @param context context
     */
    public static void startPaymentMainActivity(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * judge data exist already or not
     *
     * @return true-exist, false-not exist
     */
    public static boolean isDataExistSync() {
        // Runs the repository query on the calling thread. Data counts as existing when a newest
        // transaction item is returned.
        return TransactionRepository.getInstance().queryNewestTransactionItem() != null;
    }
}
