/*
 * One favourite entry, with its content in data. The client sets show, and it decides whether
 * CollotionAdapter displays the row's check box.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * 一条收藏；show 为编辑模式的选择框是否显示（仅客户端）
 */
public class CollectionJsonBean implements Serializable {
	private String id;
	private String type;
	private CollectionDataBean data;
	/**
	 * Defaults to false, so a newly filled entry hides its check box until edit mode sets it.
	 */
	private boolean show;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CollectionDataBean getData() {
		return data;
	}

	public void setData(CollectionDataBean data) {
		this.data = data;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
