/*
 * Flattens a NewsBean into one cache row tagged with a column cid, and turns such a row back into
 * a NewsBean. The two-argument constructor copies each field and joins the image array into one
 * string; getNewsBean reverses this. The empty constructor lets the table mapper create rows when
 * reading.
 */
package com.belvaren.modle.db;

import android.text.TextUtils;

import com.belvaren.modle.NewsBean;

/**
 * 专题栏目新闻的本地缓存（DbUtils 表）；cid 为栏目，imgs 以 "," 连接保存
 */
public class NewsBeanDB {
	private int id;
	private String cid;
	private String nid;
	private String rtype;
	private String title;
	private String newsurl;
	private String comcount;
	private String type;
	private String tid;
	private String update_time;
	private String comflag;
	private String json_url;
	private String copyfrom;
	private String vid;
	private String imgs;

	public NewsBeanDB() {
	}

	public NewsBeanDB(String cid, NewsBean nb) {
		this.cid = cid;
		nid = nb.getNid();
		rtype = nb.getRtype();
		title = nb.getTitle();
		newsurl = nb.getNewsurl();
		comcount = nb.getComcount();
		type = nb.getType();
		tid = nb.getTid();
		update_time = nb.getUpdate_time();
		comflag = nb.getComflag();
		json_url = nb.getJson_url();
		copyfrom = nb.getCopyfrom();
		vid = nb.getVid();
		// A null or empty image array leaves imgs null, so no images are stored for that row. For
		// example, ["a","b"] is stored as "a,b".
		if (nb.getImgs() != null && nb.getImgs().length > 0) {
			imgs = TextUtils.join(",", nb.getImgs());
		}
	}

	public String getNid() {
		return nid;
	}

	public NewsBean getNewsBean() {
		NewsBean nb = new NewsBean();
		nb.setNid(nid);
		nb.setRtype(rtype);
		nb.setTitle(title);
		nb.setNewsurl(newsurl);
		nb.setComcount(comcount);
		nb.setType(type);
		nb.setTid(tid);
		nb.setUpdate_time(update_time);
		nb.setComflag(comflag);
		nb.setJson_url(json_url);
		nb.setCopyfrom(copyfrom);
		nb.setVid(vid);
		// Splitting on "," rebuilds the array, so "a,b" gives ["a","b"]. When imgs is null, the
		// returned bean's imgs is left unset and the cid is not carried over.
		if (imgs != null) {
			nb.setImgs(imgs.split(","));
		}
		return nb;
	}
}
