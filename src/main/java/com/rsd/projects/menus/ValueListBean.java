package com.rsd.projects.menus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.model.SelectItem;

/**
 * The session's shared menus. Beans register a menu's items in the value list map under a key and
 * add a category item whose value is that key, so a chosen category finds its menu in the map.
 */
@ManagedBean(name = "valueListBean")
@SessionScoped
public class ValueListBean implements Serializable {

    private Map<String, List<SelectItem>> valueListMap = new HashMap<String, List<SelectItem>>();
    private List<SelectItem> valueCategoryTypeItemList = new ArrayList<SelectItem>();

    public Map<String, List<SelectItem>> getValueListMap() {
        return valueListMap;
    }

    public List<SelectItem> getValueCategoryTypeItemList() {
        return valueCategoryTypeItemList;
    }
}
