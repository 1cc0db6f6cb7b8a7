/*
 * Defines a binder interface for passing account data between apps, with a stub that decodes
 * incoming transactions and a proxy that encodes outgoing ones. The proxy sends only code 1,
 * one-way, with an optional AccountInfo and a string, and the stub hands these to exchange(). The
 * stub answers code 2 itself. It reads a caller package name and checks that the name belongs to
 * the calling UID. It then checks that the caller is the system account package or has this app's
 * signature hash, and replies with the stored account's name and tokens, or with an empty marker
 * when any check fails.
 */
package account.exchange;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.signature.SignatureHasher;
import com.xiaomi.account.service.AppAccountExchangeService;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.accountsdk.utils.SystemAccountUtils;
import com.xiaomi.passport.accountmanager.AccountStore;
import com.xiaomi.passport.accountmanager.PassportAccountManager;

import credential.PasswordCredential;

public interface AccountExchangeService extends IInterface {
    void exchange(AccountInfo accountInfo, String str) throws RemoteException;

    public static abstract class AccountExchangeStub extends Binder implements AccountExchangeService {
        public static final int PROTOCOL_VERSION = 0;

        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            AccountInfo info;
            AccountInfo accountInfo = null;
            // Codes 1 to 16777215 are the user call range (FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION), so only they must carry the descriptor token;
            // enforceInterface throws SecurityException when the token differs.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.xiaomi.account.passportsdk.account_lib.IAccountExchangeService");
            }
            // This is the platform's INTERFACE_TRANSACTION code, which asks only for the
            // descriptor, so it is answered before any argument is read.
            if (i == 1598968902) {
                parcel2.writeString("com.xiaomi.account.passportsdk.account_lib.IAccountExchangeService");
                return true;
            } else if (i == 1) {
                // A leading int says whether an AccountInfo follows: nonzero means present, 0
                // means null, matching what the proxy writes.
                if (parcel.readInt() != 0) {
                    info = AccountInfo.CREATOR.createFromParcel(parcel);
                } else {
                    info = null;
                }
                // The proxy sends code 1 one-way, so nothing is written to the reply here.
                exchange(info, parcel.readString());
                return true;
            } else if (i != 2) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                String readString = parcel.readString();
                // Code 2 assumes this stub is an ExchangeBinder, whose fields give the account
                // manager and the service context; any other subclass throws ClassCastException
                // here.
                AppAccountExchangeService.ExchangeBinder binder = (AppAccountExchangeService.ExchangeBinder) this;
                PassportAccountManager passportAccountManager = binder.accountManager;
                // Each failed check logs and leaves through this label with accountInfo still
                // null, so the caller gets a normal reply marked absent rather than an exception.
                checkCaller:
                if (passportAccountManager == null) {
                    AccountLogger.log("AppAccountExchangeService", "XiaomiAccountManager not setup, skip");
                } else if (TextUtils.isEmpty(readString)) {
                    AccountLogger.log("AppAccountExchangeService", "caller pkg name is empty");
                } else {
                    // The calling UID comes from the binder driver, not from the parcel, so it
                    // anchors the claimed package name.
                    int callingUid = Binder.getCallingUid();
                    AppAccountExchangeService appAccountExchangeService = binder.service;
                    String[] packagesForUid = appAccountExchangeService.getPackageManager().getPackagesForUid(callingUid);
                    // A UID can hold several packages, and the claimed name need only be one of
                    // them; when none matches, or the list is null or empty, the loop ends and the
                    // mismatch below is logged.
                    if (packagesForUid != null && packagesForUid.length > 0) {
                        for (String packageForUid : packagesForUid) {
                            if (TextUtils.equals(packageForUid, readString)) {
                                // Only the system account app or an app signed like this one may read the account.
                                String packageName = appAccountExchangeService.getPackageName();
                                boolean equals = TextUtils.equals(readString, SystemAccountUtils.getSystemAccountPackageName(appAccountExchangeService));
                                boolean sameSignature = SignatureHasher.getSignatureHash(appAccountExchangeService, packageName).equals(SignatureHasher.getSignatureHash(appAccountExchangeService, readString));
                                if (!equals && !sameSignature) {
                                    AccountLogger.log("AppAccountExchangeService", "not called from sys account and caller signature is not same with mine");
                                    break checkCaller;
                                }
                                AccountStore accountStore = passportAccountManager.accountStore;
                                Account account = accountStore.getAccount();
                                if (account == null) {
                                    AccountLogger.log("AppAccountExchangeService", "no account, skip");
                                    break checkCaller;
                                }
                                // An account with an empty stored password yields no reply data.
                                String password = accountStore.getPassword(account);
                                if (TextUtils.isEmpty(password)) {
                                    AccountLogger.log("AppAccountExchangeService", "password is empty, skip");
                                    break checkCaller;
                                }
                                AccountLogger.log("AppAccountExchangeService", "get account info success from " + readString);
                                // The stored password string is parsed into a credential whose
                                // passToken and secondaryToken go into the reply, with the account
                                // name as userId.
                                PasswordCredential credential = PasswordCredential.parse(password);
                                AccountInfo.Builder builder = new AccountInfo.Builder();
                                builder.userId = account.name;
                                builder.passToken = credential.passToken;
                                builder.secondaryToken = credential.secondaryToken;
                                accountInfo = new AccountInfo(builder);
                                // Success also leaves by the label, which skips the mismatch log
                                // after the loop.
                                break checkCaller;
                            }
                        }
                    }
                    AccountLogger.log("AppAccountExchangeService", "caller uid and pkg name mismatch");
                }
                // The reply is a no-exception header, then 1 followed by the AccountInfo, or just
                // 0 when any check failed.
                parcel2.writeNoException();
                if (accountInfo != null) {
                    parcel2.writeInt(1);
                    accountInfo.writeToParcel(parcel2, 1);
                    return true;
                }
                parcel2.writeInt(0);
                return true;
            }
        }

        public static final class AccountExchangeProxy implements AccountExchangeService {
            public IBinder remote;

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // account.exchange.AccountExchangeService
            public final void exchange(AccountInfo accountInfo, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.account.passportsdk.account_lib.IAccountExchangeService");
                    if (accountInfo != null) {
                        obtain.writeInt(1);
                        accountInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    // Flag 1 is FLAG_ONEWAY, so transact returns without waiting, no reply parcel
                    // is used, and remote exceptions are not seen here.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
