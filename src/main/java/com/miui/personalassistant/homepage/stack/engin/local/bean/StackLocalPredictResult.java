/*
 * Plain holder pairing a stack's id with a list of predicted strings.
 */
package com.miui.personalassistant.homepage.stack.engin.local.bean;

import java.util.List;

public class StackLocalPredictResult {
    public List<String> predictResult;
    public int stackId;
}
