package com.autonavi.v2.protocol.model;

/**
 * The map service account the traffic SDK signs its requests with: the account id (sent as
 * "userid") and its password (sent as "userpwd").
 */
public class Account {
    private final String account;
    private final String password;

    public Account(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
