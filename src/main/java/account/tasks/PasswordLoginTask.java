/*
 * Wraps a password login as a Callable, so the stored parameters reach XMPassport.i only when an
 * executor runs call.
 */
package account.tasks;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;

import java.util.concurrent.Callable;

public final class PasswordLoginTask implements Callable {
    // **密码登陆的服务**/ ///
    public final PasswordLoginParams params;

    public PasswordLoginTask(PasswordLoginParams params) {
        this.params = params;
    }

    @Override
    public final Object call() throws Exception {
        return XMPassport.i(this.params);
    }
}
