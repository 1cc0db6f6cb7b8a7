/*
 * Turns the outcome of a password-login task into UI reactions on the main thread. A successful
 * AccountInfo goes to the password login UI; otherwise get() throws, and for an ExecutionException
 * its cause decides between opening a notification page, showing a captcha, showing a server
 * pass-through error dialog, or showing a localized error message in the fragment. Error UI work
 * runs only while the fragment is active, and it always dismisses the progress dialog first. The
 * LoginUi passed in is cast to PasswordLoginFragment.PasswordLoginUi everywhere, so any other
 * LoginUi fails with ClassCastException.
 */
package com.xiaomi.passport.uicontroller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.utils.StatusBarVisibilityUtils;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.ui.page.PasswordLoginFragment;

import java.util.concurrent.ExecutionException;

import device.info.ErrorMessages;
import loginui.LoginUi;
import passthrough.ErrorDialogs;

public final class PasswordLoginCallback extends CallbackFutureTask.ResultCallback<AccountInfo> {
    public final LoginUi callback;
    public final PhoneLoginController controller;
    /**
     * Only its serviceId is read, when the verification branch builds step-2 parameters.
     */
    public final PasswordLoginParams params;

    public PasswordLoginCallback(PhoneLoginController phoneLoginController, LoginUi loginUi,
                                 PasswordLoginParams passwordLoginParams) {
        this.controller = phoneLoginController;
        this.callback = loginUi;
        this.params = passwordLoginParams;
    }

    @Override
    public final void onResult(CallbackFutureTask<AccountInfo> callbackFutureTask) {
        PhoneLoginController.ErrorCode errorCode;
        LoginUi loginUi = this.callback;
        Context context = loginUi.context;
        // get() does not wait here, because onResult is only called from the task's done(), after
        // the task has completed.
        try {
            ((PasswordLoginFragment.PasswordLoginUi) loginUi).onLoginSuccess(callbackFutureTask.get());
        } catch (InterruptedException e) {
            AccountLog.logException("PhoneLoginController", "passwordLogin", e);
            errorCode = PhoneLoginController.ErrorCode.ERROR_UNKNOWN;
            e.getMessage();
            String message = ErrorMessages.getErrorMessage(context, errorCode);
            // this$0 is the fragment that encloses the UI object; error messages and dialogs are
            // shown through it.
            PasswordLoginFragment fragment = ((PasswordLoginFragment.PasswordLoginUi) loginUi).this$0;
            // If the fragment is no longer active, the error is logged but nothing is shown and
            // the progress dialog is left alone.
            if (fragment.isActive()) {
                StatusBarVisibilityUtils.setLogTag(message);
                fragment.progressDialog.dismiss();
                fragment.showErrorMessage(message);
            }
        } catch (ExecutionException e2) {
            AccountLog.logException("PhoneLoginController", "passwordLogin", e2);
            Throwable cause = e2.getCause();
            // The server asks the user to read a notification first, so the fragment opens the
            // intent that the account store builds from the notification URL.
            if (cause instanceof NeedNotificationException) {
                String notificationUrl = ((NeedNotificationException) cause).getNotificationUrl();
                PasswordLoginFragment.PasswordLoginUi passwordLoginUi = (PasswordLoginFragment.PasswordLoginUi) loginUi;
                PasswordLoginFragment fragment = passwordLoginUi.this$0;
                if (fragment.isActive()) {
                    StatusBarVisibilityUtils.setLogTag("NeedNotification");
                    fragment.progressDialog.dismiss();
                    fragment.startActivity(PassportAccountManager.getInstance(passwordLoginUi.context).accountStore
                            .getNotificationIntent("passportapi", notificationUrl, null, null));
                }
            } else if (cause instanceof NeedVerificationException) {
                NeedVerificationException verificationException = (NeedVerificationException) cause;
                Step2LoginParams.Builder builder = new Step2LoginParams.Builder();
                builder.userId = verificationException.getUserId();
                builder.metaLoginData = verificationException.getMetaLoginData();
                builder.serviceId = this.params.serviceId;
                builder.step1Token = verificationException.getStep1Token();
                new Step2LoginParams(builder);
                // Password login here is not expected to need a second verification step.
                throw new IllegalStateException("should never happens");
            } else if (cause instanceof NeedCaptchaException) {
                ((PasswordLoginFragment.PasswordLoginUi) loginUi).showCaptcha(((NeedCaptchaException) cause).getCaptchaUrl());
            } else if (cause instanceof InvalidCredentialException) {
                InvalidCredentialException invalidCredentialException = (InvalidCredentialException) cause;
                // A wrong password that also comes with a captcha URL shows the captcha. Without
                // one, the user gets the ERROR_PASSWORD message.
                if (!TextUtils.isEmpty(invalidCredentialException.getCaptchaUrl())) {
                    ((PasswordLoginFragment.PasswordLoginUi) loginUi).showCaptcha(invalidCredentialException.getCaptchaUrl());
                } else {
                    e2.getMessage();
                    String message = ErrorMessages.getErrorMessage(context, PhoneLoginController.ErrorCode.ERROR_PASSWORD);
                    PasswordLoginFragment fragment = ((PasswordLoginFragment.PasswordLoginUi) loginUi).this$0;
                    if (fragment.isActive()) {
                        StatusBarVisibilityUtils.setLogTag(message);
                        fragment.progressDialog.dismiss();
                        fragment.showErrorMessage(message);
                    }
                }
            } else if (cause instanceof InvalidResponseException) {
                // This cause is logged a second time, under "invalid response", and its error code
                // comes from PhoneLoginController.getErrorCode.
                AccountLog.logException("PhoneLoginController", "invalid response", e2);
                errorCode = PhoneLoginController.getErrorCode(cause);
                PassThroughErrorInfo serverError = ((InvalidResponseException) cause).getServerError();
                // When the server sent pass-through error info, its own dialog is preferred over
                // the local message, but only if the UI context is an Activity that can host it.
                if (serverError != null) {
                    PasswordLoginFragment.PasswordLoginUi passwordLoginUi = (PasswordLoginFragment.PasswordLoginUi) loginUi;
                    PasswordLoginFragment fragment = passwordLoginUi.this$0;
                    if (fragment.isActive()) {
                        Context uiContext = passwordLoginUi.context;
                        String message = ErrorMessages.getErrorMessage(uiContext, errorCode);
                        // Both the server's message and the localized message are tagged together
                        // as one array.
                        StatusBarVisibilityUtils.setLogTag(new String[]{serverError.message, message});
                        fragment.progressDialog.dismiss();
                        if (uiContext instanceof Activity) {
                            ErrorDialogs.show((Activity) uiContext, serverError, null);
                        } else {
                            String fallbackMessage = ErrorMessages.getErrorMessage(uiContext, errorCode);
                            if (fragment.isActive()) {
                                StatusBarVisibilityUtils.setLogTag(fallbackMessage);
                                fragment.progressDialog.dismiss();
                                fragment.showErrorMessage(fallbackMessage);
                            }
                        }
                    }
                } else {
                    e2.getMessage();
                    String message = ErrorMessages.getErrorMessage(context, errorCode);
                    PasswordLoginFragment fragment = ((PasswordLoginFragment.PasswordLoginUi) loginUi).this$0;
                    if (fragment.isActive()) {
                        StatusBarVisibilityUtils.setLogTag(message);
                        fragment.progressDialog.dismiss();
                        fragment.showErrorMessage(message);
                    }
                }
            } else {
                // For any other cause, the controller also gets the raw cause through handleError
                // before the localized message is shown.
                errorCode = PhoneLoginController.getErrorCode(cause);
                PhoneLoginController.handleError(this.controller, cause);
                e2.getMessage();
                String message = ErrorMessages.getErrorMessage(context, errorCode);
                PasswordLoginFragment fragment = ((PasswordLoginFragment.PasswordLoginUi) loginUi).this$0;
                if (fragment.isActive()) {
                    StatusBarVisibilityUtils.setLogTag(message);
                    fragment.progressDialog.dismiss();
                    fragment.showErrorMessage(message);
                }
            }
        }
    }
}
