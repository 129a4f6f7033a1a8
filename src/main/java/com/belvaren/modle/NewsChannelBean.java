/*
 * Holds one news channel row: a numeric id, the tid that NewsFragment sends when it asks for that
 * channel's news, a display name, a category, a sort order kept as text, and the choice flag. The
 * getters and setters do no checks, so any field that is never set stays null.
 */
package com.belvaren.modle;

/**
 * 新闻频道（DbUtils 表）；choice "1" 已选, "0" 未选
 */
public class NewsChannelBean {
	private int id;
	private String tid;
	private String name;
	private String category;
	private String sort_order;
	private String choice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}

	public String getChoice() {
		return choice;
	}

	public void setChoice(String choice) {
		this.choice = choice;
	}
}
