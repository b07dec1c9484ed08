/*
 * Session-scoped JSF bean that builds a menu of skill proficiency levels once per session and
 * publishes it to a shared value list bean. The constructor calls loadListOfItems, which fetches
 * the level entities through the finance persistence manager and turns each one into a SelectItem.
 * It then registers the finished list with the session's value list bean under a category entry.
 * findSkillProficiencyItem looks up items by numeric ID in that cached list.
 */
package com.pelbevo.hrms.commons.setup.beans;

import com.rsd.projects.menus.ValueListBean;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.hrms.cv.entities.SkillProficiencyLevelEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.web.commons.bean.CommonBean;

import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.model.SelectItem;

@SessionScoped
@ManagedBean(name="itemListBean")
public class ItemListBean {

	private List<SelectItem> skillProficiencyItemList;

	public ItemListBean() {
		loadListOfItems();
	}
	
	/**
	 * Reuses the session's value list and message beans, or creates them. It queries the store
	 * only when the cached list is null or empty, so later calls do little, and an empty result is
	 * retried on the next call.
	 */
	public void loadListOfItems() {
		
		ValueListBean valueListBean = (ValueListBean)CommonBean.getBeanFromContext
				("#{sessionScope.valueListBean}", ValueListBean.class);
		if(valueListBean == null) {
			valueListBean = new ValueListBean();
			CommonBean.setBeanToContext("#{sessionScope.valueListBean}", ValueListBean.class, valueListBean);
		}
		
		ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean)CommonBean.getBeanFromContext
				("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
		if(applicationMessageBean == null) {
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
		}
		// Blank text resets the shared message, so an error from an earlier load is not shown
		// again.
		applicationMessageBean.insertMessage("", "");
		
    	try {
    		
    		if(getSkillProficiencyItemList() == null || getSkillProficiencyItemList().size() == 0) {
    			
	    		skillProficiencyItemList = new ArrayList<SelectItem>();
	    		FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
	    		SkillProficiencyLevelEntity proLevelCriteria = new SkillProficiencyLevelEntity();
	    		List<AbstractEntity> baseItemList = dataServer.findData(proLevelCriteria);
	    		if(baseItemList != null) {
					for(AbstractEntity baseItem : baseItemList) {
						SkillProficiencyLevelEntity proLevel = (SkillProficiencyLevelEntity)baseItem;
						SelectItem item = new SelectItem();
						// The ID becomes the item's value and the level name its label;
						// findSkillProficiencyItem needs this value to parse as an int.
						item.setValue(proLevel.getProficiencyLevelID());
						item.setLabel(proLevel.getProficiencyLevel());
						getSkillProficiencyItemList().add(item);
					}
				}
	    		if(getSkillProficiencyItemList() != null && getSkillProficiencyItemList().size() > 0) {
	    			// Runs only when at least one level was found. The map key and the category
	    			// item's value are both the list's runtime class name, so the category entry
	    			// points back to this map entry.
	    			valueListBean.getValueListMap().put(getSkillProficiencyItemList().getClass().getName(), getSkillProficiencyItemList());
		    		SelectItem item = new SelectItem();
		    		item.setLabel("Skill Proficiency Menu");
		    		item.setValue(getSkillProficiencyItemList().getClass().getName());
		    		valueListBean.getValueCategoryTypeItemList().add(item);
	    		}
    		}
    	} catch(Exception ex) {
    		// Failures are logged and shown through the message bean rather than thrown, and the
    		// list keeps whatever items were added before the failure.
    		ex.printStackTrace();
    		applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
    	}
	}
	
	/**
	 * Scans the list in order, comparing each item's value as an int with itemID, and returns the
	 * first match or null if none matches. For example, itemID 3 finds the item whose value is 3.
	 */
	public SelectItem findSkillProficiencyItem(int itemID) {
		SelectItem item = null;
		for(SelectItem itm : getSkillProficiencyItemList()) {
			if(Integer.parseInt(itm.getValue().toString()) == itemID) {
				item = itm;
				break;
			}
		}
		return item;
	}

	/**
	 * @return the skillProficiencyItemList
	 */
	public List<SelectItem> getSkillProficiencyItemList() {
		return skillProficiencyItemList;
	}

	/**
	 * @param skillProficiencyItemList the skillProficiencyItemList to set
	 */
	public void setSkillProficiencyItemList(
			List<SelectItem> skillProficiencyItemList) {
		this.skillProficiencyItemList = skillProficiencyItemList;
	}
	
}
