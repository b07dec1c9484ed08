package com.pelbevo.crm.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Holds the session's current client record and looks clients up by code.
 */
@ManagedBean(name = "clientBean")
@SessionScoped
public class ClientBean implements Serializable {

    /** Starts as an empty record (blank bank code), so no default bank is taken from it. */
    private ClientRecordEntity clientRecord = new ClientRecordEntity();

    /**
     * The first client stored with the code, or null (also when the lookup fails; the failure is
     * printed). The current client record is not changed.
     */
    public ClientRecordEntity loadClientRecordByClientCode(String clientCode) {
        if (clientCode == null)
            return null;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        ClientRecordEntity criteria = new ClientRecordEntity();
        criteria.setClientCode(clientCode);
        try {
            List<AbstractEntity> entityList = dataServer.findData(criteria);
            for (AbstractEntity entity : entityList) {
                ClientRecordEntity client = (ClientRecordEntity) entity;
                if (clientCode.equals(client.getClientCode()))
                    return client;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public ClientRecordEntity getClientRecord() {
        return clientRecord;
    }

    public void setClientRecord(ClientRecordEntity clientRecord) {
        this.clientRecord = clientRecord;
    }
}
