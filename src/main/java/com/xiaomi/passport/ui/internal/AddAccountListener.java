/*
 * Declares a listener interface with no methods, usable only as a type.
 */
package com.xiaomi.passport.ui.internal;

public interface AddAccountListener {
}
