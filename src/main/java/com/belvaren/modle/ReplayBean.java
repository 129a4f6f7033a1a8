/*
 * Bundles the identifiers that a comment reply needs: user, news, tid, type and the target comment
 * cid. The constructor fixes all of them except cid, which setCid can later replace. The bean is
 * Serializable so it can be passed whole between screens.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * 回复评论所需的参数；cid 为被回复的评论
 */
public class ReplayBean implements Serializable {
	private String uid;
	private String nid;
	private String tid;
	private String type;
	private String cid;

	public ReplayBean(String uid, String nid, String tid, String type, String cid) {
		this.uid = uid;
		this.nid = nid;
		this.tid = tid;
		this.type = type;
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public String getNid() {
		return nid;
	}

	public String getTid() {
		return tid;
	}

	public String getType() {
		return type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
