/*
 * Shows the user's saved favorites in a pull-to-refresh list, 15 rows per page. With no user in
 * spu, rows come from a local collection table; otherwise they come from a server favorites
 * endpoint. A load starts from the delayed first refresh, from a pull-down (page 1, replace) or
 * from a pull-up (next page, append). The local loader posts its page to the handler as message 1,
 * while the HTTP callback updates the adapter and mlist itself. An edit mode collects picked ids
 * for the delete button, and after a delete DELETE_SUCCESS leaves edit mode and reloads page 1.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.editcolumn.CollotionAdapter;
import com.belvaren.modle.CollectionDataBean;
import com.belvaren.modle.CollectionJsonBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsItemBeanForCollection;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CollotionActivity extends MBaseActivity {
	/**
	 * Rows per page. It is sent as the request's PageSize, used as the local query's limit, and is
	 * the size a page must reach for pull-up loading to stay on.
	 */
	private static final int PageSize = 15;

	/**
	 * Holds the adapter's rows in the same order, because click and delete code index it with
	 * position - 1. A refresh must replace it and a load-more must append to it, just as the
	 * adapter does.
	 */
	private List<CollectionJsonBean> mlist;
	private CollotionAdapter adapter;
	@ViewInject(R.id.ptrlistview_activity_collotion)
	private PullToRefreshListView ptrlistview;
	@ViewInject(R.id.delete_activity_collotion)
	private Button delete_activity_collotion;
	@ViewInject(R.id.edit_title_layout_my)
	private Button edit_title_layout_my;
	@ViewInject(R.id.tv_empty_collotion_activity)
	private TextView tv_empty_collotion_activity;

	@ViewInject(R.id.title_layout_my)
	private TextView title_layout_my;
	/**
	 * Handler message codes. Code 1 carries a local page; any other code, such as 500, reaches the
	 * default case, which only ends the refresh.
	 */
	private static final int DELETE_SUCCESS = 400;
	private static final int DELETE_COUNT = 401;
	// page从1开始
	private int Page = 1;
	// 标志--表明是否为下拉刷新
	private boolean mFlagRefresh = true;
	private ArrayList<String> ischecklist;//ischecklist记录选中的收藏
	/**
	 * Set and cleared together with isshow; item taps toggle checkboxes only while it is true.
	 */
	private boolean ischeck;
	private boolean isshow;//isshow标志是否状态编辑状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collotion);
		// Must run before init, which uses the injected views.
		ViewUtils.inject(this);
		title_layout_my.setText("我的收藏");
		init();
	}

	/**
	 * Toggles edit mode. Entering clears earlier picks, relabels the title button, shows the
	 * delete button and sets every bean's show flag; leaving reverses this and hides the delete
	 * button. The adapter is notified after each flag so the rows redraw.
	 */
	@OnClick(R.id.edit_title_layout_my)
	public void edit(View view) {
		LogUtils.e("" + mlist.size());
		if (!isshow) {
			isshow = true;
			ischecklist.clear();
			edit_title_layout_my.setText("完成");
			edit_title_layout_my.setTextColor(getResources().getColor(
					R.color.chinalco_red));
			delete_activity_collotion.setText("删除");
			delete_activity_collotion.setVisibility(View.VISIBLE);
			Log.e("111111", "" + mlist.size());
			for (int i = 0; i < mlist.size(); i++) {
				mlist.get(i).setShow(true);
				adapter.notifyDataSetChanged();
			}
			ischeck = true;
			Log.e("1111111", "" + ischeck);
		} else {
			edit_title_layout_my.setText("编辑");
			edit_title_layout_my.setTextColor(getResources().getColor(
					R.color.blue_night_form_list_txt_bg));
			ischecklist.clear();
			isshow = false;
			ischeck = false;
			delete_activity_collotion.setVisibility(View.INVISIBLE);
			for (int i = 0; i < mlist.size(); i++) {
				mlist.get(i).setShow(false);
				adapter.notifyDataSetChanged();
			}
			Log.e("1111111", "" + ischeck);
		}
	}

	private void init() {
		// Both lists are created before any load can run, since the handler and the callbacks add
		// to mlist.
		ischecklist = new ArrayList<String>();
		mlist = new ArrayList<CollectionJsonBean>();

		ptrlistview.setEmptyView(tv_empty_collotion_activity);
		// Only pull-down is allowed until a load returns a full page, which switches the mode to
		// BOTH.
		ptrlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new CollotionAdapter(activity);
		ptrlistview.setAdapter(adapter);
		// 列表项目监听
		ptrlistview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// In edit mode a tap toggles the row's checkbox instead of opening the
						// row. The checked state goes into the adapter's static isSelected map
						// keyed by the raw position, while the id added to ischecklist comes from
						// mlist at position - 1.
						if (ischeck) {
							CollotionAdapter.ViewHolder vHolder = (CollotionAdapter.ViewHolder) view
									.getTag();
							vHolder.checkBox.toggle();
							CollotionAdapter.isSelected.put(position,
									vHolder.checkBox.isChecked());
							if (vHolder.checkBox.isChecked()) {
								ischecklist.add(mlist.get(position - 1).getId());
								Log.e("CollotionActivity",mlist.get(position - 1).getId()+"----"+(position - 1));
								
							} else {
								// Unchecking removes the row's id from ischecklist by matching
								// ids, not by index.
								removeNoCheck(position - 1);
								Log.e("CollotionActivity",mlist.get(position - 1).getId()+"----"+(position - 1));
								}
							// The count goes through the handler, which relabels the delete
							// button; for example, two picks show "删除(2)".
							Message msg = handler.obtainMessage();
							msg.what = DELETE_COUNT;
							msg.obj = ischecklist.size();
							handler.sendMessage(msg);
						} else {
							mycollectionItemclick(parent, view, position, id);
						}

					}
				});
		ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ptrlistview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				// Pull-down restarts at page 1 and marks the load as a refresh, so the result
				// replaces the list.
				Page = 1;
				mFlagRefresh = true;
				getCollectionInfoFromServer();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ptrlistview.getLoadingLayoutProxy().setPullLabel("");
				// Pull-up asks for the next page and appends it; a failed server load steps Page
				// back.
				Page++;
				mFlagRefresh = false;
				getCollectionInfoFromServer();
			}
		});

		// The first load starts 500 ms after setup with the refresh indicator shown. The list
		// does not call its listener on setRefreshing, so the loader is called here.
		ptrlistview.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrlistview.setRefreshing(true);
				getCollectionInfoFromServer();
			}
		}, 500);
	}

	// 处理编辑事件
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message ends the refresh indicator, including delete messages and the 500 that
			// the local loader sends on failure.
			ptrlistview.onRefreshComplete();
			switch (msg.what) {
			case 1:
				ArrayList<CollectionJsonBean> list = (ArrayList<CollectionJsonBean>) msg.obj;
				// appendData gets mFlagRefresh before it is cleared below, so a refresh replaces
				// the adapter's rows and a load-more adds to them.
				adapter.appendData(list, mFlagRefresh);
				if (mFlagRefresh) {
					mlist = new ArrayList<CollectionJsonBean>();
				}
				mlist.addAll(list);
				adapter.notifyDataSetChanged();
				// A full page of 15 means more rows may follow, so pull-up is turned on; a shorter
				// page is taken as the last one.
				if (list.size() >= PageSize) {
					ptrlistview.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					ptrlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;
			case DELETE_SUCCESS:
				edit_title_layout_my.setText("编辑");
				edit_title_layout_my.setTextColor(getResources().getColor(
						R.color.blue_night_form_list_txt_bg));
				delete_activity_collotion.setVisibility(View.INVISIBLE);
				isshow = false;
				ischeck = false;
				// Waits 500 ms, then reloads from page 1 with the refresh indicator shown and
				// closes the dialog opened in deleteChecked.
				ptrlistview.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ptrlistview.setRefreshing(true);
						Page = 1;
						mFlagRefresh = true;
						getCollectionInfoFromServer();
						disMissDialog();
						
					}
				}, 500);
				adapter.notifyDataSetChanged();
				break;
			case DELETE_COUNT:
				delete_activity_collotion.setText("删除" + "(" + msg.obj + ")");
				break;
			
			default:
				break;
			}
			// Cleared after every message, so the next load appends unless a pull-down or the
			// delete reload sets the flag again.
			mFlagRefresh = false;
		}
	};

	/**
	 * Loads the page numbered Page. With no user it reads the local table on a background thread
	 * and posts the rows as message 1. With a user it posts Page, PageSize and siteid to the
	 * server and handles the reply in the callback.
	 */
	private void getCollectionInfoFromServer() {
		if (spu.getUser() == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The offset skips earlier pages; for example, page 3 uses offset 30 and
						// reads at most 15 rows from there.
						List<NewsItemBeanForCollection> list = dbHelper
								.getCollectionDBUitls()
								.findAll(Selector
										.from(NewsItemBeanForCollection.class)
										.where("id", "!=", null)
										.orderBy("id", true)
										.limit(PageSize)
										.offset((Page - 1) * PageSize));
						if (list != null) {
							LogUtils.i("list.size-->" + list.size());
							// This local list shadows the field; the handler adds it to the field
							// after the rows that the list already shows.
							ArrayList<CollectionJsonBean> mlist = new ArrayList<CollectionJsonBean>();
							for (NewsItemBeanForCollection nifc : list) {
								mlist.add(nifc.getCollectionJsonBean());
							}

							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = mlist;
							handler.sendMessage(msg);
						} else {
							// 500 matches no case, so the handler only stops the refresh and
							// clears mFlagRefresh.
							handler.sendEmptyMessage(500);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(500);
					}
				}
			}).start();
		} else {
			LogUtils.i("uid-->" + spu.getUser().getUid());
			RequestParams params = RequestParamsUtils.getParams();
			params.addBodyParameter("Page", "" + Page);
			params.addBodyParameter("PageSize", "" + PageSize);
			params.addBodyParameter("siteid", "1");// 站点id
			LogUtils.e("uid---" + spu.getUser().getUid());
			// onSuccess ends the refresh itself; these callbacks update the views directly,
			// without the handler.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.example/app/api.php?s=/Favorite/getFavoriteList", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ptrlistview.onRefreshComplete();

							LogUtils.e("collection--list-->"
									+ responseInfo.result);

							JSONObject obj = FjsonUtil
									.parseObject(responseInfo.result);
							// An unparsable body stops pull-up loading and leaves Page and
							// mFlagRefresh as they were.
							if (null == obj) {
								ptrlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								if (200 == obj.getIntValue("code")) {
									JSONObject dataobj = FjsonUtil
											.parseObject(obj.getString("data"));

									// This page alone; the field gets it below, after the rows
									// that the list already shows.
									List<CollectionJsonBean> mlist = FjsonUtil.parseArray(
											dataobj.getString("list"),
											CollectionJsonBean.class);
									// A missing list hides the edit button and returns before
									// mFlagRefresh is cleared.
									if (mlist == null) {
										edit_title_layout_my
												.setVisibility(View.INVISIBLE);
										return;
									}
									edit_title_layout_my
											.setVisibility(View.VISIBLE);
									LogUtils.i("listsize-->" + mlist.size());
									adapter.appendData(mlist, mFlagRefresh);
									if (mFlagRefresh) {
										// The field is reached through CollotionActivity.this
										// because the local mlist hides it.
										CollotionActivity.this.mlist = new ArrayList<CollectionJsonBean>();
									}
									CollotionActivity.this.mlist.addAll(mlist);
									adapter.notifyDataSetChanged();
									if (mlist.size() < PageSize) {
										ptrlistview
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										ptrlistview.setMode(PullToRefreshBase.Mode.BOTH);
									}
								} else if (209 == obj.getIntValue("code")) {
									TUtils.toast(obj.getString("msg"));
									adapter.clear();
									adapter.removeOld();
									mlist = new ArrayList<CollectionJsonBean>();
									adapter.notifyDataSetChanged();
								} else {
									TUtils.toast("" + obj.getString("msg"));
									// A failed load-more steps Page back so that the next pull-up
									// asks for the same page; for example, Page 3 becomes 2 again.
									if (!mFlagRefresh) {
										Page--;
									}
								}

								mFlagRefresh = false;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ptrlistview.onRefreshComplete();
							// The same rollback applies on a network failure; a refresh keeps Page
							// at 1.
							if (!mFlagRefresh) {
								Page--;
							}
							mFlagRefresh = false;
							TUtils.toast("无法连接到服务器");

						}
					});
		}
	}

	// 删除
	@OnClick(R.id.delete_activity_collotion)
	public void delete(View view) {
		// Joins the picked ids with a comma after each one, so ids a and b give "a,b,". The picks
		// are then cleared before the string is sent on.
		StringBuilder  sb=new StringBuilder();
		for(int i=0;i<ischecklist.size();i++){
			Log.e("Collotion", ischecklist.get(0).toString());
			sb.append(ischecklist.get(i));
			sb.append(",");
			
		}
		ischecklist.clear();
		adapter.notifyDataSetChanged();
		LogUtils.e("sb"+sb.toString());
		deleteChecked(sb.toString());
	}

	// 发送网络请求：删除选中的收藏
	public void deleteChecked(String id) {
		// The dialog is closed by every outcome: at once on an error or on a rejected reply, and
		// after the delayed reload in the DELETE_SUCCESS case.
		showDialog();
		if (spu.getUser() == null) {
			// No signed-in user: the picked rows are the local table's, deleted here by their ids.
			try {
				DbUtils db = dbHelper.getCollectionDBUitls();
				// String.split drops trailing empty strings, so "a,b," yields only a and b; ids
				// with no matching row are skipped.
				for (String fid : id.split(",")) {
					NewsItemBeanForCollection row = db.findFirst(Selector.from(NewsItemBeanForCollection.class).where("id", "=", fid));
					if (row != null) {
						db.delete(row);
					}
				}
				TUtils.toast("删除成功");
				handler.sendEmptyMessage(DELETE_SUCCESS);
			} catch (DbException e) {
				e.printStackTrace();
				disMissDialog();
			}
			return;
		}
		// With a user, the whole comma list goes to the server as fid, together with uid.
		RequestParams pa = RequestParamsUtils.getParams();
		pa.addBodyParameter("uid", spu.getUser().getUid());
		LogUtils.e("CollotionActivity" + spu.getUser().getUid());
		pa.addBodyParameter("fid", id);// 收藏id
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/app/api.php?s=/Favorite/setFavoriteDel", pa,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						TUtils.toast("无法连接到服务器");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("delete reply-->" + responseInfo.result);
						JSONObject obj;
						// An unparsable reply only closes the dialog, with no toast.
						try {
							obj = JSONObject.parseObject(responseInfo.result);
						} catch (Exception e) {
							disMissDialog();
							return;
						}
						if (200 == obj.getIntValue("code")) {
							TUtils.toast("删除成功");
							Message msg = handler.obtainMessage();
							msg.what = DELETE_SUCCESS;
							handler.sendMessage(msg);
						} else {
							disMissDialog();
							TUtils.toast(obj.getString("msg"));
						}
					}
				});

	}

	@OnClick(R.id.iv_title_layout_my)
	public void goback(View v) {
		try {
			// Any exception from onBackPressed is caught and ignored.
			activity.onBackPressed();
		} catch (Exception e) {
		}
	}

	// 我的收藏
	private void mycollectionItemclick(AdapterView<?> parent, View view,
			int position, long id) {
		// position is one past the adapter index, as with the edit-mode taps.
		CollectionJsonBean cb = adapter.getItem(position - 1);
		CollectionDataBean cdb = cb.getData();
		Intent intent = new Intent();
		intent.putExtra("from", "collection");
		boolean flag = false;
		LogUtils.e("type-->" + cb.getType());
		// Types 1 and 3 fill a NewsBean from the favorite's data for the detail page.
		if ("1".equals(cb.getType()) || "3".equals(cb.getType())) {
			intent.setClass(this, XF_NewsHtmlDetailActivity.class);
			NewsBean nb = new NewsBean();
			// 多个参数
			nb.setNid(cdb.getContentid());
			nb.setRtype(cdb.getRtype());
			nb.setSid("0");
			nb.setTitle(cdb.getTitle());
			nb.setNewsurl(cdb.getUrl());
			nb.setComcount(cdb.getComcount());
			nb.setType(cb.getType());
			nb.setCopyfrom(cdb.getCopyfrom());
			nb.setTid(cdb.getTid());
			nb.setUpdate_time(cdb.getTime());
			if (cdb.getImgs() != null && cdb.getImgs().length > 0) {
				// Only the first of the three image slots is filled, with the favorite's first
				// image.
				String[] imgs = new String[3];
				imgs[0] = cdb.getImgs()[0];
				nb.setImgs(imgs);
			}
			// A video opens the video page, which reads its vid; the data's id is its nid.
			if ("3".equals(cb.getType())) {
				intent.setClass(this, XF_VideoActivity.class);
				nb.setNid(cdb.getId());
				nb.setVid(cdb.getContentid());
			}
			intent.putExtra("newbean", nb);
			// For types "1" and "3" this replaces the "collection" value put above.
			intent.putExtra("from", "newsitem");
			intent.putExtra("tid", cb.getData().getTid());
			flag = true;
		} else if ("2".equals(cb.getType())) {
			intent.setClass(this, NewsAlbumActivity.class);
			intent.putExtra("pid", cb.getId());
			intent.putExtra("json_url", cb.getData().getJson_url());

			flag = true;

		} else if ("4".equals(cb.getType())) {
			intent.setClass(this, HtmlActivity.class);
			NewsBean nb = new NewsBean();
			nb.setNid(cdb.getId());
			nb.setSid("0");
			nb.setComflag("0");
			nb.setTitle(cb.getData().getTitle());
			nb.setJson_url(cb.getData().getJson_url());
			nb.setType(cb.getType());
			nb.setTid(cb.getData().getTid());
			nb.setUpdate_time(cb.getData().getTime());
			String[] imgs = new String[3];
			imgs[0] = cb.getData().getThumb();
			nb.setImgs(imgs);
			intent.putExtra("newbean", nb);
			flag = true;
		}
		// Any other type leaves flag false, so the tap does nothing.
		if (flag) {
			startActivity(intent);
			AAnim.ActivityStartAnimation(activity);
		}

	}

	@Override
	protected void onDestroy() {
		// Drops pending handler messages so that no queued page, count or delete result touches
		// the views after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	   /**
	    * Removes from ischecklist the entries equal to the id of the mlist row at position.
	    */
	   public void removeNoCheck (int position){
		   for(int i=0;i<ischecklist.size();i++){
			   if(TextUtils.equals(mlist.get(position).getId(), ischecklist.get(i))){
				   ischecklist.remove(i);
			   }
		   }
	   }
	
}
