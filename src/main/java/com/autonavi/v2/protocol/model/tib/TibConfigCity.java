/*
 * Holds one city's configuration read from JSON: an adcode, a name, and the TibConfigItem entries
 * built from its "items" array. The setters are public, so a caller can change any field after
 * parsing.
 */
package com.autonavi.v2.protocol.model.tib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * TIB配置信息之城市
 */
public class TibConfigCity{

	private String mAdcode;
	private String mName;
	
	private List<TibConfigItem> mItems = new ArrayList<TibConfigItem>();
	
	public String getAdcode() {
		return mAdcode;
	}
	public void setAdcode(String adcode) {
		this.mAdcode = adcode;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public List<TibConfigItem> getItems() {
		return mItems;
	}
	public void setItems(List<TibConfigItem> items) {
		this.mItems = items;
	}

	public static TibConfigCity parser(JSONObject jData){
		TibConfigCity result = new TibConfigCity();
		result.setAdcode(jData.optString("adcode"));
		result.setName(jData.optString("name"));
		// Without an "items" array the item list keeps its initial empty ArrayList instead of
		// becoming null.
		if(jData.optJSONArray("items")!=null){
			result.setItems(TibConfigItem.parser(jData.optJSONArray("items")));
		}
		return result;
	}
	
	@Override
	public String toString() {
		// Each item appears through the list's toString, which calls the item's own multi-line
		// toString.
		StringBuffer sb = new StringBuffer();
		sb.append("[TibConfigCity:\n adcode:"+getAdcode()+"\n name:"+getName()+
				"\n     itmes: "+getItems()+" ]");
		return sb.toString();
	}

}
