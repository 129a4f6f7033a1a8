/*
 * A column inside a special topic: its cid and display name, as plain strings with accessors.
 */
package com.belvaren.modle;

/**
 * 专题栏目
 */
public class SubjectItemColumnsBean {
	private String cid;
	private String name;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
