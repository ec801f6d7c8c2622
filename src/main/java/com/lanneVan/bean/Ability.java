/*
 * An area of expertise with an id and a text; the text is what list adapters show.
 */
package com.lanneVan.bean;

/** 擅长领域 */
public class Ability {

	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 列表中显示的文字 */
	@Override
	public String toString() {
		return text;
	}
}
