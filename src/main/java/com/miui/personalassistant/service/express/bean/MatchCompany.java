/*
 * Pairs a company code with its name, a lighter form of CompanyInfo without icon, phone or order.
 * It does not override equals, so instances compare by identity.
 */
package com.miui.personalassistant.service.express.bean;

public class MatchCompany {
    private String cpCode;
    private String name;

    public MatchCompany() {
    }

    public String getCpCode() {
        return this.cpCode;
    }

    public String getName() {
        return this.name;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override // java.lang.Object
    public String toString() {
        return new StringBuilder("MatchCompany{cpCode='").append(this.cpCode).append("', name='")
                .append(this.name).append("'}").toString();
    }
}
