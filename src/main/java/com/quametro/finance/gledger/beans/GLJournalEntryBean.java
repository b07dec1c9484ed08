package com.quametro.finance.gledger.beans;

import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.quametro.finance.gledger.entities.GLJournalEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Queues GL journals of a business action and stores them together.
 */
@ManagedBean(name = "glJournalEntryBean")
@SessionScoped
public class GLJournalEntryBean implements Serializable {

    private List<GLJournalEntity> journalList = new ArrayList<GLJournalEntity>();

    public void clearJournalList() {
        journalList = new ArrayList<GLJournalEntity>();
    }

    public void addJournal(GLJournalEntity journal) {
        journalList.add(journal);
    }

    /**
     * Stores every queued journal as unposted, each with an id from the "journal_id" sequence,
     * then empties the queue. Inside a begun transaction the journals commit or roll back with it;
     * a failure throws (the queue is then kept) so the caller can roll back.
     */
    public void saveBizJournal() throws SQLException {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
        if (appPropBean == null) {
            appPropBean = new ApplicationPropertyBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
        }
        for (GLJournalEntity journal : journalList) {
            journal.setJournalID(Long.parseLong(appPropBean.getValue("journal_id", "1", true)));
            journal.setPostedDesc(BooleanSwitchType.FALSE);
            dataServer.saveData(journal);
        }
        clearJournalList();
    }
}
