/*
 * Shows a sign-in prompt as soon as its blank view is created and navigates up once an account
 * exists. The prompt's listener calls AccountManager.addAccount, and CallBack then launches the
 * returned login intent, closes when an account is present, or prompts again. The login activity's
 * outcome returns through onActivityResult with the same choices. mRequireFinish records a pending
 * close so onStart can retry it, and onDestroyView cancels an unfinished addAccount request.
 */
package com.miui.personalassistant.service.express.fragment;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.base.BasicBusinessFragment;
import com.miui.personalassistant.utils.UserIdUtils;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;

/**
 * 登陆小米账户
 */
public class ExpressMiAccountFragment extends BasicBusinessFragment {
    private final static String TAG = "ExpressMiAccountFragment";

    private static final int REQUEST_CODE_XIAOMI_LOGIN = 1001;
    /**
     * Set once sign-in is confirmed; once set, each later onStart navigates up.
     */
    private boolean mRequireFinish;
    /**
     * The pending addAccount request, kept so onDestroyView can cancel it.
     */
    private AccountManagerFuture<?> mLoginFuture;

    /**
     * Weak reference so a slow account request does not keep the fragment alive; the callback does
     * nothing if the fragment or its activity is gone or going away.
     */
    public static class CallBack implements AccountManagerCallback<Bundle> {
        private final WeakReference<ExpressMiAccountFragment> mFragmentRef;

        public CallBack(ExpressMiAccountFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            ExpressMiAccountFragment fragment = mFragmentRef.get();
            if (fragment == null || fragment.isRemoving() || fragment.isDetached()) {
                Log.i(TAG, "login callback: fragment is detached");
                return;
            }

            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Log.i(TAG, "login callback: activity is going dead");
                return;
            }

            try {
                // getResult throws if the request was cancelled or failed; any exception leads
                // back to the prompt.
                Bundle result = future.getResult();
                Intent intent = result.getParcelable(AccountManager.KEY_INTENT);

                // A KEY_INTENT means the account flow needs its own screen; it is started for a
                // result so the outcome arrives in onActivityResult under
                // REQUEST_CODE_XIAOMI_LOGIN.
                if (intent != null) {
                    Log.i(TAG, "login callback: got KEY_INTENT, starting login UI");
                    fragment.startActivityForResult(intent, REQUEST_CODE_XIAOMI_LOGIN);
                } else if (UserIdUtils.hasXiaomiAccount(activity)) {
                    //登陆成功之后
                    //finish it
                    markRequireFinish(fragment);
                    // The flag is set first so that if navigating up cannot happen now because the
                    // view is gone, onStart retries it.
                    finishFragment(fragment);
                } else {
                    // No intent and still no account: the prompt is shown again.
                    showLoginDialogFor(fragment);
                }
            } catch (Exception e) {
                Log.e(TAG, "login callback: exception", e);
                showLoginDialogFor(fragment);
            }
        }
    }

    private void showLoginDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.a_2 builder = new AlertDialog.a_2(activity, R.style.AlertDialog_Theme_DayNight);

        builder.y(R.string.pa_login_before_use);
        // This listener calls addAccount for type com.xiaomi with auth token type assistant and a
        // null activity, so any login screen comes back as a KEY_INTENT in CallBack instead of
        // being launched by the system.
        builder.u(R.string.pa_login_ok, (dialog, which) -> {
            CallBack callback = new CallBack(ExpressMiAccountFragment.this);
            //最终执行开启登陆
            mLoginFuture = AccountManager.get(activity.getApplicationContext())
                    .addAccount("com.xiaomi", "assistant",
                            null, null, null, callback, null);
        });

        // This listener finishes the whole activity, but only while the fragment still has a view.
        builder.q(dialog -> {
            if (getView() == null) {
                return;
            }

            activity.finish();
        });

        builder.C();
    }

    /**
     * Pops this destination off the navigation stack; does nothing without a view.
     */
    private void tryFinish() {
        if (getView() != null) {
            NavController navController = Navigation.findNavController(getView());
            navController.navigateUp();
        }
    }

    public static void showLoginDialogFor(ExpressMiAccountFragment fragment) {
        fragment.showLoginDialog();
    }

    public static void finishFragment(ExpressMiAccountFragment fragment) {
        fragment.tryFinish();
    }

    public static void markRequireFinish(ExpressMiAccountFragment fragment) {
        fragment.mRequireFinish = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The prompt is shown each time the view is created, including after recreation.
        showLoginDialog();
    }

    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A blank view, since the only visible UI is the dialog.
        return new View(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mRequireFinish) {
            tryFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login screen's result is handled here.
        if (requestCode != REQUEST_CODE_XIAOMI_LOGIN) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.i(TAG, "onActivityResult: activity is going dead");
            return;
        }

        // Success needs both RESULT_OK and an account actually present; anything else, such as a
        // cancelled login, shows the prompt again.
        if (resultCode == Activity.RESULT_OK && UserIdUtils.hasXiaomiAccount(activity)) {
            markRequireFinish(this);
            tryFinish();
        } else {
            Log.i(TAG, "onActivityResult: login not completed, resultCode=" + resultCode);
            showLoginDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An unfinished request is cancelled when the view goes away, and the reference is dropped
        // in either case.
        if (mLoginFuture != null && !mLoginFuture.isDone()) {
            mLoginFuture.cancel(true);
        }
        mLoginFuture = null;
    }

}
