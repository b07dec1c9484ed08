package com.pelbevo.projects.security.bean;

import com.pelbevo.projects.security.entities.UserAccountEntity;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

/**
 * Names the signed-in user. Sign-in is the container's: the account carries the request's remote
 * user, and no credentials are handled here.
 */
@ManagedBean(name = "userManagerBean")
@SessionScoped
public class UserManagerBean implements Serializable {

    /** The account of the current request's signed-in user; its user name is "" when none is. */
    public UserAccountEntity getUserAccount() {
        UserAccountEntity account = new UserAccountEntity();
        FacesContext context = FacesContext.getCurrentInstance();
        String userName = (context == null) ? null : context.getExternalContext().getRemoteUser();
        account.setUserName((userName == null) ? "" : userName);
        return account;
    }
}
