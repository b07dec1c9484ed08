package com.pelbevo.projects.binding;

import com.quametro.projects.eao.FinultimatePersistenceManager;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 * Hands out the persistence manager. Every call on one thread gets the same manager, so a
 * transaction begun in one method spans the saves of the beans that method calls. As a request
 * listener it drops the manager when the request ends, rolling back a transaction left open.
 */
public class FinanceServiceLocator implements ServletRequestListener {

    private static final ThreadLocal<FinultimatePersistenceRemote> MANAGER = new ThreadLocal<FinultimatePersistenceRemote>() {
        @Override
        protected FinultimatePersistenceRemote initialValue() {
            return new FinultimatePersistenceManager();
        }
    };

    public static FinultimatePersistenceRemote locateFinancePersistenceManager() {
        return MANAGER.get();
    }

    public void requestInitialized(ServletRequestEvent event) {
    }

    public void requestDestroyed(ServletRequestEvent event) {
        MANAGER.get().rollbackTransaction();
        MANAGER.remove();
    }
}
