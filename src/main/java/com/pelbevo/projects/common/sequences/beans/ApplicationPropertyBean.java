package com.pelbevo.projects.common.sequences.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.entities.ApplicationPropertyEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Reads application properties (a stored key and value) and runs the numeric sequences kept in
 * them. The saves go through the shared persistence manager, so inside a begun transaction a
 * sequence step commits or rolls back with the rest of that transaction.
 */
@ManagedBean(name = "applicationPropertyBean")
@SessionScoped
public class ApplicationPropertyBean implements Serializable {

    /**
     * The stored value of the property key, or defaultValue when none is stored. With increment
     * true the value read is returned and its successor is stored: from default "1" the calls
     * return "1", "2", "3" ... A stored value that is not a whole number makes the increment
     * throw NumberFormatException, and nothing is stored.
     */
    public String getValue(String key, String defaultValue, boolean increment) throws SQLException {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        ApplicationPropertyEntity criteria = new ApplicationPropertyEntity();
        criteria.setPropertyKey(key);
        ApplicationPropertyEntity property = null;
        List<AbstractEntity> entityList = dataServer.findData(criteria);
        for (AbstractEntity entity : entityList) {
            if (key.equals(((ApplicationPropertyEntity) entity).getPropertyKey())) {
                property = (ApplicationPropertyEntity) entity;
                break;
            }
        }
        String value = (property == null) ? defaultValue : property.getPropertyValue();
        if (increment) {
            String next = String.valueOf(Long.parseLong(value.trim()) + 1);
            if (property == null) {
                property = new ApplicationPropertyEntity();
                property.setPropertyKey(key);
                property.setPropertyValue(next);
                dataServer.saveData(property);
            } else {
                property.setPropertyValue(next);
                dataServer.updateData(property);
            }
        }
        return value;
    }
}
