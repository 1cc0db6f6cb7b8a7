// Stand-in for the sign-in SDK's environment encryption helper com.xiaomi.passport.utils.PassportEnvEncryptUtils.
// Its code is not in the tree; the verification SDK's EnvEncryptUtils creates its key under this
// class's lock, which is all that is used of it.
package com.xiaomi.passport.utils;

public final class PassportEnvEncryptUtils {
    private PassportEnvEncryptUtils() {
    }
}
