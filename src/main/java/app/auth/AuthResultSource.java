/*
 * Yields a typed result or fails with cancellation, I/O or authentication errors.
 */
package app.auth;

import android.accounts.OperationCanceledException;

import com.xiaomi.account.openauth.XMAuthericationException;

import java.io.IOException;

public interface AuthResultSource<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
