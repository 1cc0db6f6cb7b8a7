// Stand-in for the flight SDK's code-sentry bean Proto (outside code bundled with the app, not served by a
// registry): written from the callers that build it from a scanned method's parameter and return types.
package com.norsabex.check.bean;

import java.util.Arrays;

/** A method's prototype: parameter types and return type. */
public class Proto implements Comparable<Proto> {
    private final String[] params;
    private final String returnType;

    public Proto(String[] params, String returnType) {
        this.params = params;
        this.returnType = returnType;
    }

    public String[] getParams() {
        return params;
    }

    public String getReturnType() {
        return returnType;
    }

    /** Orders by the parameter list, then the return type (nulls first). */
    @Override
    public int compareTo(Proto other) {
        int byParams = compare(params == null ? null : Arrays.toString(params),
                other.params == null ? null : Arrays.toString(other.params));
        return byParams != 0 ? byParams : compare(returnType, other.returnType);
    }

    static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
