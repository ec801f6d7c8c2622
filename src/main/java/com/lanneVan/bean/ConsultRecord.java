/*
 * One consult record with its type, creation time and rating, shown in the record list as a single
 * line.
 */
package com.lanneVan.bean;

/** 咨询记录 */
public class ConsultRecord {

	private String id;
	private String type;
	private String create_time;
	private String appraise;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAppraise() {
		return appraise;
	}

	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}

	/** 列表中显示的文字 */
	@Override
	public String toString() {
		// Fields are joined with two spaces, e.g. "A  B  C". A null field prints as "null" under
		// string concatenation.
		return type + "  " + create_time + "  " + appraise;
	}
}
