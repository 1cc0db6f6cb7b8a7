// Stand-in for the vendor SDK's retention kind (com.norsabex.android.sdk.a.h_2) that the app's bundle builders take: how long a requested node is kept.
package com.norsabex.android.sdk.a;

public enum h_2 {
    RUNTIME
}
