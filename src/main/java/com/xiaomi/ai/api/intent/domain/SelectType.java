/*
 * Lists four selection modes with ids 1 to 4 and wire names equal to the constant names. find and
 * read return null for any unknown or null name, write returns the wire name, and the Jackson
 * default applies only when that feature is enabled.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum SelectType {
	@JsonEnumDefaultValue
	Once(1, "Once"),//选中一次
	Always(2, "Always"),//一直选中
	Index(3, "Index"),//选第几个
	All(4, "All"),//全选
	;
	private int id;
	private String name;

	private SelectType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }

	public static SelectType find(String name) {
		for(SelectType type : SelectType.values()) {
			if(type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}

	public static SelectType read(String name)  {
		return SelectType.find(name);
	}

	public static String write(SelectType type)  {
		return type.getName();
	}
}
