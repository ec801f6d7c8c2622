/*
 * Holds the logged-in lawyer, parsed from JSON into AppContext.user; the tests read it back after
 * screens send changes.
 */
package com.lanneVan.bean;

/** 律师 */
public class User {

	private String id;
	private String mobile;
	/**
	 * In the tests, state is 1 once a licence is sent for audit and 5 once an approved audit is
	 * confirmed.
	 */
	private int state;
	/**
	 * Changed by the work screens' submit button: the tests expect 0 after WorkActivity and 2
	 * after WorkAfterActivity.
	 */
	private int status;
	private String real_name;
	private String sex;
	private String birthday;
	/**
	 * The licence test reads the chosen expertise text back from dictname and the chosen area name
	 * from fullName.
	 */
	private String dictname;
	private String fullName;
	private String license_no;
	private String office_address;
	/**
	 * photo_path and license_img_path are appended to URLs.PHOTO_URL when the tests fetch the
	 * stored images.
	 */
	private String photo_path;
	private String license_img_path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDictname() {
		return dictname;
	}

	public void setDictname(String dictname) {
		this.dictname = dictname;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLicense_no() {
		return license_no;
	}

	public void setLicense_no(String license_no) {
		this.license_no = license_no;
	}

	public String getOffice_address() {
		return office_address;
	}

	public void setOffice_address(String office_address) {
		this.office_address = office_address;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public String getLicense_img_path() {
		return license_img_path;
	}

	public void setLicense_img_path(String license_img_path) {
		this.license_img_path = license_img_path;
	}
}
