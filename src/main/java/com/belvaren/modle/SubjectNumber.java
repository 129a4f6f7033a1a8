/*
 * Holds only the nid of one news item in a special topic.
 */
package com.belvaren.modle;

/**
 * 专题新闻
 */
public class SubjectNumber {
	private String nid;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}
}
