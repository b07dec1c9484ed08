package com.pelbevo.projects.security.entities;

import java.io.Serializable;

/**
 * Not persisted: the account of the signed-in user.
 */
public class UserAccountEntity implements Serializable {

    private String userName = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
