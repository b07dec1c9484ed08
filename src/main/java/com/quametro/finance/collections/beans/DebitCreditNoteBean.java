/*
 * Session-scoped JSF bean that runs a debit/credit note search and holds its results for a console
 * page. The page binds criteria into the entity, then calls searchForDebitNotes, which passes
 * those criteria to the finance persistence service and copies each match into the list the page
 * reads. Errors go to a session message bean.
 */
package com.quametro.finance.collections.beans;

import com.quametro.finance.collections.entities.DebitCreditNoteEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.web.commons.bean.CommonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean(name = "debitCreditNoteBean")
@SessionScoped
public class DebitCreditNoteBean implements Serializable{
	
	/**
	 * Search criteria, passed unchanged to findData; session scope keeps them across requests.
	 */
	private DebitCreditNoteEntity debitCreditNote = new DebitCreditNoteEntity();
	private List<DebitCreditNoteEntity> debitCreditNoteList = new ArrayList<DebitCreditNoteEntity>();
	
	
	public String searchForDebitNotes(){
		FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
		ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
		if (applicationMessageBean == null) {
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
		}
		applicationMessageBean.insertMessage("", "");
		try {
			// The list is replaced before each search, so a failure leaves only entities added
			// before the exception.
			debitCreditNoteList = new ArrayList<DebitCreditNoteEntity>();
			List<AbstractEntity> entityList = dataServer.findData(debitCreditNote);
			for (AbstractEntity entity : entityList) {
				// A result of another type throws ClassCastException, which is caught below like
				// any service error.
				DebitCreditNoteEntity dcnEntity = (DebitCreditNoteEntity) entity;
				debitCreditNoteList.add(dcnEntity);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
		}
		
		// The same page is returned whether the search succeeds or fails.
		return "debitnoteconsole.xhtml";
	}

	public DebitCreditNoteEntity getDebitCreditNote() {
		return debitCreditNote;
	}

	public void setDebitCreditNote(DebitCreditNoteEntity debitCreditNote) {
		this.debitCreditNote = debitCreditNote;
	}

	public List<DebitCreditNoteEntity> getDebitCreditNoteList() {
		return debitCreditNoteList;
	}

	public void setDebitCreditNoteList(
			List<DebitCreditNoteEntity> debitCreditNoteList) {
		this.debitCreditNoteList = debitCreditNoteList;
	}
 
}
