package com.pelbevo.dynamo.messages;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Holds the one message that the pages show, with the style class that colours it.
 */
@ManagedBean(name = "applicationMessageBean")
@SessionScoped
public class ApplicationMessageBean implements Serializable {

    private String message = "";
    private String styleClass = "";

    /** Replaces the message; an empty text blanks it. */
    public void insertMessage(String message, String styleClass) {
        this.message = (message == null) ? "" : message;
        this.styleClass = (styleClass == null) ? "" : styleClass;
    }

    public String getMessage() {
        return message;
    }

    public String getStyleClass() {
        return styleClass;
    }
}
