/*
 * Declares an empty Android binder interface that adds no methods to IInterface.
 */
package com.xiaomi.aicr;

import android.os.IInterface;

public interface IDownloadListener extends IInterface {
}
