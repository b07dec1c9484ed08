package com.pelbevo.dynamo.common.setup.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Looks up the stored banks. A failed lookup is printed and gives null, as does no match.
 */
@ManagedBean(name = "bankManagerBean")
@SessionScoped
public class BankManagerBean implements Serializable {

    /** The first bank stored with the code, or null. */
    public BankEntity findBankByBankCode(String bankCode) {
        if (bankCode == null)
            return null;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        BankEntity criteria = new BankEntity();
        criteria.setBankCode(bankCode);
        try {
            List<AbstractEntity> entityList = dataServer.findData(criteria);
            for (AbstractEntity entity : entityList) {
                BankEntity bank = (BankEntity) entity;
                if (bankCode.equals(bank.getBankCode()))
                    return bank;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /** The bank stored with the id, or null. */
    public BankEntity findBankByBankID(int bankID) {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        BankEntity criteria = new BankEntity();
        criteria.setBankID(bankID);
        try {
            List<AbstractEntity> entityList = dataServer.findData(criteria);
            for (AbstractEntity entity : entityList) {
                BankEntity bank = (BankEntity) entity;
                if (bank.getBankID() == bankID)
                    return bank;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /** Every stored bank, for the pages' menus (empty when the lookup fails; the failure is printed). */
    public List<AbstractEntity> getBankList() {
        try {
            return FinanceServiceLocator.locateFinancePersistenceManager().findData(new BankEntity());
        } catch (SQLException ex) {
            ex.printStackTrace();
            return new ArrayList<AbstractEntity>();
        }
    }
}
