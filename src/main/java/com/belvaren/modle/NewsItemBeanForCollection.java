/*
 * Stores one locally saved favourite as flat string columns and rebuilds the nested collection
 * form from it when asked.
 */
package com.belvaren.modle;

/**
 * 未登录时的本地收藏（DbUtils 表）；colldataid 为内容的 id
 */
public class NewsItemBeanForCollection {
	private int id;
	private String colldataid;
	private String type;
	private String contentid;
	private String rtype;
	private String title;
	private String url;
	private String json_url;
	private String thumb;
	private String tid;
	private String time;
	private String comcount;
	private String copyfrom;

	/**
	 * Builds a new CollectionDataBean from the columns, using colldataid as the inner id. It wraps
	 * that in a CollectionJsonBean whose id is this row's int id as text, so each call returns new
	 * objects.
	 */
	public CollectionJsonBean getCollectionJsonBean() {
		CollectionDataBean data = new CollectionDataBean();
		data.setId(colldataid);
		data.setContentid(contentid);
		data.setRtype(rtype);
		data.setTitle(title);
		data.setUrl(url);
		data.setJson_url(json_url);
		data.setThumb(thumb);
		data.setTid(tid);
		data.setTime(time);
		data.setComcount(comcount);
		data.setCopyfrom(copyfrom);
		// The single thumb becomes a one-element image array, for example "a.jpg" gives ["a.jpg"].
		// With no thumb, imgs is left unset.
		if (thumb != null) {
			data.setImgs(new String[]{thumb});
		}
		CollectionJsonBean cb = new CollectionJsonBean();
		cb.setId(String.valueOf(id));
		cb.setType(type);
		cb.setData(data);
		return cb;
	}
}
