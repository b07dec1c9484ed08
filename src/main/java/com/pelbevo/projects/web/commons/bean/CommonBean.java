package com.pelbevo.projects.web.commons.bean;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.util.List;

import javax.el.ELContext;
import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.event.FacesEvent;

/**
 * Helpers that reach the current JSF request: beans by EL expression, the row of a table event and
 * the context root.
 */
public class CommonBean {

    /** Evaluates the EL expression, such as "#{sessionScope.clientBean}", in the current request. */
    public static Object getBeanFromContext(String expression, Class<?> type) {
        FacesContext context = FacesContext.getCurrentInstance();
        ELContext elContext = context.getELContext();
        return context.getApplication().getExpressionFactory()
                .createValueExpression(elContext, expression, type).getValue(elContext);
    }

    /** Stores the value through the EL expression, such as "#{sessionScope.clientBean}". */
    public static void setBeanToContext(String expression, Class<?> type, Object value) {
        FacesContext context = FacesContext.getCurrentInstance();
        ELContext elContext = context.getELContext();
        context.getApplication().getExpressionFactory()
                .createValueExpression(elContext, expression, type).setValue(elContext, value);
    }

    /** The row index of the data table that holds the event's component, or -1. */
    public static int getComponentEventRowIndex(FacesEvent event) {
        for (UIComponent component = event.getComponent(); component != null; component = component.getParent()) {
            if (component instanceof UIData)
                return ((UIData) component).getRowIndex();
        }
        return -1;
    }

    /** Unselects every entity of the list other than item. */
    public static void deselectOtherItems(AbstractEntity item, List<? extends AbstractEntity> list) {
        for (AbstractEntity entity : list) {
            if (entity != item)
                entity.setSelected(false);
        }
    }

    /** The context path of the current request, such as "/app" ("" at the root). */
    public static String getContextRoot() {
        return FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath();
    }
}
