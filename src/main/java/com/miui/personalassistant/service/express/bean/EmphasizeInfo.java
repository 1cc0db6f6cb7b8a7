/*
 * Plain holder that pairs a state number with its description text, with no logic beyond getters
 * and setters.
 */
package com.miui.personalassistant.service.express.bean;

public class EmphasizeInfo {
    private String stateDesc;
    private int stateNum;

    public EmphasizeInfo() {
    }

    public String getStateDesc() {
        return this.stateDesc;
    }

    public int getStateNum() {
        return this.stateNum;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setStateNum(int stateNum) {
        this.stateNum = stateNum;
    }
}
