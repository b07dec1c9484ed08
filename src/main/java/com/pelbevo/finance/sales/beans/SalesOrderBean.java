package com.pelbevo.finance.sales.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * The session's current sales order, with lookups of stored orders.
 */
@ManagedBean(name = "salesOrderBean")
@SessionScoped
public class SalesOrderBean implements Serializable {

    private SalesOrderEntity salesOrder = new SalesOrderEntity();

    /**
     * The stored orders matching the criteria (query by example); empty when none match. A failed
     * lookup throws, so a caller's transaction can roll back.
     */
    public List<SalesOrderEntity> loadSalesOrderList(SalesOrderEntity criteria) throws SQLException {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        List<SalesOrderEntity> orderList = new ArrayList<SalesOrderEntity>();
        for (AbstractEntity entity : dataServer.findData(criteria))
            orderList.add((SalesOrderEntity) entity);
        return orderList;
    }

    /**
     * The first order stored with the number, which also becomes the current order; null when
     * none is stored or the lookup fails (the failure is printed), and the current order is then
     * kept.
     */
    public SalesOrderEntity searchSalesOrderByOrderNo(String orderNumber) {
        if (orderNumber == null)
            return null;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        SalesOrderEntity criteria = new SalesOrderEntity();
        criteria.setOrderNumber(orderNumber);
        try {
            for (AbstractEntity entity : dataServer.findData(criteria)) {
                SalesOrderEntity order = (SalesOrderEntity) entity;
                if (orderNumber.equals(order.getOrderNumber())) {
                    salesOrder = order;
                    return order;
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the current order (an update of its row). An order without a number was never loaded
     * and is not stored. A failure throws, so a caller's transaction can roll back.
     */
    public void saveSalesOrder() throws SQLException {
        if (salesOrder == null || salesOrder.getOrderNumber() == null || salesOrder.getOrderNumber().trim().isEmpty())
            return;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        dataServer.updateData(salesOrder);
    }

    public SalesOrderEntity getSalesOrder() {
        return salesOrder;
    }

}
