// Stand-in for the payment UI SDK's com.alipay.android.app.flybird.ui.show.IDispose: a part of a
// payment window that is disposed of with it.
package com.alipay.android.app.flybird.ui.show;

public interface IDispose {
    void dispose();
}
