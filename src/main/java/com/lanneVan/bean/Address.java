/*
 * A service area with an id and a full name; the full name is what list adapters show.
 */
package com.lanneVan.bean;

/** 服务地区 */
public class Address {

	private String id;
	private String full_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	/** 列表中显示的文字 */
	@Override
	public String toString() {
		return full_name;
	}
}
