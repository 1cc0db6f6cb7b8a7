package com.autonavi.v2.protocol.model;

/**
 * The map service account the traffic SDK signs its requests with: the account id (sent as
 * "userid") and its display name.
 */
public class Account {
    private final String account;
    private final String name;

    public Account(String account, String name) {
        this.account = account;
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }
}
