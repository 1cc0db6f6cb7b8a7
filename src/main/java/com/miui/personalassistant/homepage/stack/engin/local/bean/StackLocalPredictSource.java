/*
 * Holder pairing a stack id with the StackOrderRecord list used as prediction input; the
 * no-argument constructor leaves both fields unset.
 */
package com.miui.personalassistant.homepage.stack.engin.local.bean;

import java.util.List;

public class StackLocalPredictSource {
    public List<StackOrderRecord> predictSource;
    public int stackId;

    public StackLocalPredictSource(int stackId, List<StackOrderRecord> predictSource) {
        this.stackId = stackId;
        this.predictSource = predictSource;
    }

    public StackLocalPredictSource() {
    }
}
