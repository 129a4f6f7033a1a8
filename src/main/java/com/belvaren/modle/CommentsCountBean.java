/*
 * Pairs a news id, nid, with its comment count c_num, both kept as strings.
 */
package com.belvaren.modle;

/**
 * 评论数
 */
public class CommentsCountBean {
	private String nid;
	private String c_num;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getC_num() {
		return c_num;
	}

	public void setC_num(String c_num) {
		this.c_num = c_num;
	}
}
