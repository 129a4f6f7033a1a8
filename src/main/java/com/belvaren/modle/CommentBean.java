/*
 * A comment, with its replies as nested CommentBeans in child. CommentAdapter shows the nickname,
 * avatar, dateline and content, and lists each child under it as "nickname：content". As a
 * Serializable it can be passed along with its child list, provided that list is serializable too.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 评论，child 为其回复
 */
public class CommentBean implements Serializable {
	private String cid;
	private String uid;
	private String nickname;
	private String avatar_path;
	private String dateline;
	private String content;
	/**
	 * May be null, which CommentAdapter treats as no replies. CommentAdapter does not show the
	 * child lists of the replies themselves.
	 */
	private List<CommentBean> child;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar_path() {
		return avatar_path;
	}

	public void setAvatar_path(String avatar_path) {
		this.avatar_path = avatar_path;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<CommentBean> getChild() {
		return child;
	}

	public void setChild(List<CommentBean> child) {
		this.child = child;
	}
}
