package com.rsd.projects.menus;

import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Remembers the page that sent the user elsewhere, so a "back" action can return to it.
 */
public class FinultimateCommons {

    private static final String REQUESTING_RESOURCE_KEY = FinultimateCommons.class.getName() + ".requestingResource";

    /** Stores the current view id (such as "/underwriting/processcollections.xhtml") in the session. */
    public static void captureRequestingResource() {
        FacesContext context = FacesContext.getCurrentInstance();
        if (context == null || context.getViewRoot() == null)
            return;
        context.getExternalContext().getSessionMap().put(REQUESTING_RESOURCE_KEY, context.getViewRoot().getViewId());
    }

    /** The view id stored by captureRequestingResource, as a navigation outcome; "" when none is stored. */
    public static String retrieveLastRequestingResource() {
        FacesContext context = FacesContext.getCurrentInstance();
        if (context == null)
            return "";
        Map<String, Object> sessionMap = context.getExternalContext().getSessionMap();
        Object resource = sessionMap.get(REQUESTING_RESOURCE_KEY);
        return (resource == null) ? "" : resource.toString();
    }
}
