/*
 * Serializable news list item filled through setters. NewsItemListViewAdapter shows its title,
 * update_time and only the first entry of imgs, and hides the picture when imgs is null or empty.
 * ZhuantiDetailListAdapter tells news rows from column headers by checking for this type. Every
 * field is a String or String array, and no accessor converts or checks a value.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * 新闻列表项；imgs[0] 为图片
 */
public class NewsBean implements Serializable {
	private String nid;
	private String rtype;
	private String sid;
	private String title;
	private String newsurl;
	/**
	 * Kept as text; callers that need a number parse it themselves.
	 */
	private String comcount;
	private String type;
	private String copyfrom;
	private String tid;
	private String update_time;
	/**
	 * The same array is stored and returned, not a copy, so a caller that changes getImgs()[0]
	 * changes the picture the list loads on its next bind.
	 */
	private String[] imgs;
	private String comflag;
	private String json_url;
	private String voteflag;
	private String vid;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewsurl() {
		return newsurl;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}

	public String getComcount() {
		return comcount;
	}

	public void setComcount(String comcount) {
		this.comcount = comcount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public String getComflag() {
		return comflag;
	}

	public void setComflag(String comflag) {
		this.comflag = comflag;
	}

	public String getJson_url() {
		return json_url;
	}

	public void setJson_url(String json_url) {
		this.json_url = json_url;
	}

	public String getVoteflag() {
		return voteflag;
	}

	public void setVoteflag(String voteflag) {
		this.voteflag = voteflag;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
