/*
 * Serializable content of one favourite, held in CollectionJsonBean.data and filled through its
 * setters. CollotionAdapter shows the title and takes the picture from imgs[0] when imgs is
 * non-empty, and from thumb otherwise.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * 收藏的内容（CollectionJsonBean.data）
 */
public class CollectionDataBean implements Serializable {
	private String id;
	private String contentid;
	private String rtype;
	private String title;
	private String url;
	private String comcount;
	private String copyfrom;
	private String tid;
	private String time;
	/**
	 * The array is stored and returned as is, so a change made through getImgs shows in this bean.
	 */
	private String[] imgs;
	private String json_url;
	/**
	 * Fallback picture: CollotionAdapter uses it only when imgs is null or empty, and passes null
	 * to the loader when both are missing.
	 */
	private String thumb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getComcount() {
		return comcount;
	}

	public void setComcount(String comcount) {
		this.comcount = comcount;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public String getJson_url() {
		return json_url;
	}

	public void setJson_url(String json_url) {
		this.json_url = json_url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
