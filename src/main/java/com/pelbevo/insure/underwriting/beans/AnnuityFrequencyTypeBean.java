/*
 * Session-scoped, serializable JSF bean that loads annuity frequency types once and keeps them in
 * two parallel lists, the entities for lookups and SelectItems for menus. The constructor calls
 * loadFrequencyTypeList, which fills both lists in the same order from the finance persistence
 * manager. The find methods then scan the entity list by ID or by case-insensitive name.
 */
package com.pelbevo.insure.underwriting.beans;

import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.insure.underwriting.dataobjects.AnnuityFrequencyType;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.web.commons.bean.CommonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.model.SelectItem;

@SessionScoped
@ManagedBean(name="annuityFrequencyTypeBean")
public class AnnuityFrequencyTypeBean implements Serializable {

	/**
	 * Holds the loaded entities; whether it is empty is the only thing that decides if
	 * loadFrequencyTypeList reloads.
	 */
	private List<AnnuityFrequencyType> frequencyTypeList;
	/**
	 * Menu entries built alongside frequencyTypeList, one per entity, each with the ID as value
	 * and the name as label.
	 */
	private List<SelectItem> frequencyTypeItemList;

	
	public AnnuityFrequencyTypeBean() {
		loadFrequencyTypeList();
	}
	
	/**
	 * Both lists are recreated together whenever the entity list is null or empty, which keeps
	 * them aligned item for item. Once the lists are filled, a call only clears the session
	 * message.
	 */
	public void loadFrequencyTypeList() {
		ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext
				("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
		if (applicationMessageBean == null) {
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", 
					ApplicationMessageBean.class, applicationMessageBean);
		}
		// A blank message clears any error left by a previous call.
		applicationMessageBean.insertMessage("", "");

		try {
			if (frequencyTypeList == null || frequencyTypeList.size() == 0) {
				
				frequencyTypeList = new ArrayList<AnnuityFrequencyType>();
				frequencyTypeItemList = new ArrayList<SelectItem>();
				
				FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
				AnnuityFrequencyType criteria = new AnnuityFrequencyType();
				List<AbstractEntity> entityList = dataServer.findData(criteria);
				for(AbstractEntity entity : entityList) {
					AnnuityFrequencyType freqType = (AnnuityFrequencyType)entity;
					SelectItem item = new SelectItem();
					item.setLabel(freqType.getFrequencyTypeName());
					item.setValue(freqType.getFrequencyTypeID());
					frequencyTypeItemList.add(item);
					frequencyTypeList.add(freqType);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Errors are reported through the session message bean instead of being rethrown, so a
			// failed query does not make the constructor throw.
			applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
		}
	}
	
	
	/**
	 * Returns the first entity whose ID equals freqTypeID, or null when none matches or the list
	 * is empty.
	 */
	public AnnuityFrequencyType findFrequencyTypeByID(int freqTypeID) {
		
		AnnuityFrequencyType frequencyType = null;
		
		for(AnnuityFrequencyType entity : frequencyTypeList) {
			if(entity.getFrequencyTypeID() == freqTypeID) {
				frequencyType = entity;
				break;
			}
		}
		
		return frequencyType;
	}
	
	public AnnuityFrequencyType findFrequencyTypeByName(String freqTypeName) {
		
		AnnuityFrequencyType frequencyType = null;
		
		for(AnnuityFrequencyType entity : frequencyTypeList) {
			// Matching ignores case, so "monthly" and "MONTHLY" find the same entry. A null name
			// matches nothing because equalsIgnoreCase returns false for null.
			if(entity.getFrequencyTypeName().equalsIgnoreCase(freqTypeName)) {
				frequencyType = entity;
				break;
			}
		}
		
		return frequencyType;
	}

	/**
	 * @return the frequencyTypeList
	 */
	public List<AnnuityFrequencyType> getFrequencyTypeList() {
		return frequencyTypeList;
	}

	/**
	 * @param frequencyTypeList the frequencyTypeList to set
	 */
	public void setFrequencyTypeList(
			List<AnnuityFrequencyType> frequencyTypeList) {
		this.frequencyTypeList = frequencyTypeList;
	}

	/**
	 * @return the frequencyTypeItemList
	 */
	public List<SelectItem> getFrequencyTypeItemList() {
		return frequencyTypeItemList;
	}

	/**
	 * @param frequencyTypeItemList the frequencyTypeItemList to set
	 */
	public void setFrequencyTypeItemList(List<SelectItem> frequencyTypeItemList) {
		this.frequencyTypeItemList = frequencyTypeItemList;
	}


	
}
