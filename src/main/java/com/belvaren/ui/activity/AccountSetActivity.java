/*
 * Lets a signed-in user view and edit profile fields (avatar, nickname, sex, birthday) and sign
 * out. onCreate binds the views, resolves the avatar image file, fills the views from the stored
 * user through init and sets up the sex picker. Edits go to the server through ChangeType or
 * uploadPhoto. A reply with code 200 replaces the stored user, and the views are refreshed either
 * by the handler's message 200, which re-runs init, or directly. An avatar change runs as a chain
 * of activity results: gallery or camera, then crop, then upload.
 */
package com.belvaren.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.ThirdLoginBean;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.event.ChangeNameEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.dialog.PickerScrollView;
import com.belvaren.ui.dialog.Pickers;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 账户设置
 */
public class AccountSetActivity extends MBaseActivity {
	/**
	 * When true, showDialog refuses to open the avatar chooser.
	 */
	private boolean isThirdpart = false;
	@ViewInject(R.id.iv_user_account_activity)
	private ImageView iv_user_account_activity;
	@ViewInject(R.id.tv_nickname_account_activity)
	private TextView tv_nickname_account_activity;
	@ViewInject(R.id.tv_sex_account_activity)
	private TextView tv_sex_account_activity;
	@ViewInject(R.id.tv_phone_account_activity)
	private TextView tv_phone_account_activity;
	@ViewInject(R.id.tv_brith_account_activity)
	private TextView tv_brith_account_activity;
	@ViewInject(R.id.ll_picker)
	private RelativeLayout ll_picker;
	@ViewInject(R.id.pickerScrolllView)
	private PickerScrollView pickerScrollView;
	/**
	 * Parallel arrays: id[i] is the value sent to the server for the label name[i].
	 */
	private AlertDialog.Builder mBindDialog, mDeleteDialog;
	// picker text
	private ArrayList<String> sex;
	private List<Pickers> pickersList;
	private String id[], name[];
	@ViewInject(R.id.title_layout_my)
	private TextView title_layout_my;
	@ViewInject(R.id.changpw_activity_account_set)
	private RelativeLayout changpw_activity_account_set;
	@ViewInject(R.id.nickname_activity_account_set)
	private RelativeLayout nickname_activity_account_set;
	@ViewInject(R.id.brith_activity_account_set)
	private RelativeLayout brith_activity_account_set;
	@ViewInject(R.id.phone_activity_account_set)
	private RelativeLayout phone_activity_account_set;
	@ViewInject(R.id.sex_activity_account_set)
	private RelativeLayout sex_activity_account_set;
	@ViewInject(R.id.phonto_activity_account_set)
	private RelativeLayout phonto_activity_account_set;

	/**
	 * Views must be injected before init and initPicker touch them. imgFile must be resolved
	 * before any camera or crop request uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_set);
		ViewUtils.inject(this);
		imgFile = getImgPath();
		init();
		initPicker();
		// Paired with the unregister in onDestroy so the EventBus does not keep delivering events
		// to a finished activity.
		EventBus.getDefault().register(this);
	}

	/**
	 * Copies the stored user into the views and is called again after each successful ChangeType.
	 * Null birthday or mobile leaves the old text in place. A sex value other than "1" or "2" also
	 * leaves that text unchanged.
	 */
	private void init() {
		title_layout_my.setText("账户设置");
		mImageLoader.displayImage(spu.getUser().getAvatar_path(),
				iv_user_account_activity,
				DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Circllogo));
		// 昵称
		tv_nickname_account_activity.setText(spu.getUser().getNickname());
		// 生日
		if (spu.getUser().getBirthday() != null)
			tv_brith_account_activity.setText(spu.getUser().getBirthday());
		// 手机号
		if (spu.getUser().getMobile() != null)
			tv_phone_account_activity.setText(spu.getUser().getMobile());
		// 性别
		if (spu.getUser().getSex() != null) {
			// The server encodes sex as "1" or "2", the same ids that initPicker gives to 男 and 女.
			if ("1".equals(spu.getUser().getSex()))
				tv_sex_account_activity.setText("男");
			else if ("2".equals(spu.getUser().getSex()))
				tv_sex_account_activity.setText("女");
		}
	}

	// 初始化选择器
	private void initPicker() {
		// sex always holds exactly one element: the id of the current picker choice. It starts as
		// "1" to match the picker's initial selection at index 0.
		sex = new ArrayList<String>();
		sex.add("1");
		pickersList = new ArrayList<Pickers>();
		id = new String[] { "1", "2" };
		name = new String[] { "男", "女" };
		for (int i = 0; i < name.length; i++) {
			pickersList.add(new Pickers(name[i], id[i]));
		}
		// Index 0 is {男, "1"}, so setSelected(0) agrees with the "1" seeded into sex above.
		pickerScrollView.setData(pickersList);
		pickerScrollView.setSelected(0);
		pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {
			@Override
			public void onSelect(Pickers pickers) {
				// Clearing before adding keeps the list at one element, so PickerIsShow can read
				// sex.get(0) safely.
				switch (pickers.getShowId()) {
				case "1":
					sex.clear();
					sex.add("1");
					LogUtils.e("sex----" + sex.size());
					break;
				case "2":
					sex.clear();
					sex.add("2");
					LogUtils.e("sex----" + sex.size());
					break;
				}
			}
		});
	}

	// 图片设置相关
	private String[] items = { "选择本地图片", "拍照" };

	/**
	 * These three codes let onActivityResult tell apart a gallery pick, a camera shot and a crop
	 * result.
	 */
	private static final int IMAGE_REQUEST_CODE = 450;
	private static final int CAMERA_REQUEST_CODE = 451;
	private static final int RESULT_REQUEST_CODE = 452;
	private final String IMAGE_FILE_NAME = "faceImage.jpg";
	private Calendar calendar;
	private File imgFile;

	/**
	 * The items are indexed by their position in items: 0 opens the gallery, 1 opens the camera.
	 */
	@OnClick(R.id.iv_user_account_activity)
	private void showDialog(View v) {
		if (isThirdpart) {
			TUtils.toast("来自第三方登录，不能修改头像");
			return;
		} else if (spu.getUser() == null) {
			TUtils.toast("请登录");
			return;
		}
		// 设置对话框
		new AlertDialog.Builder(activity).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 选择本地图片
							Intent intentFromGallery = new Intent();
							// ACTION_GET_CONTENT returns the chosen image's URI in the result
							// data. onActivityResult passes it straight to the crop step.
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							activity.startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							AAnim.ActivityStartAnimation(activity);
							break;
						case 1:
							// 打开相机拍照
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 保存照片
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(imgFile));
							// EXTRA_OUTPUT makes the camera write the photo into imgFile. The
							// result intent may then carry no data, so the CAMERA_REQUEST_CODE
							// branch checks only resultCode and crops from imgFile.
							activity.startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							AAnim.ActivityStartAnimation(activity);
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// 取消监听
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Reached through Activity.showDialog(1) in changeClick. Managed dialogs are created once and
	 * reused, so the date picker opens on the date taken when it was first built.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						// 被选中事件处理
						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int month, int day) {
							// DatePickerDialog months are zero-based, hence month + 1. Example: 5
							// March 2001 arrives as (2001, 2, 5) and becomes "2001-3-5", without
							// zero padding.
							tv_brith_account_activity.setText(year + "-"
									+ (month + 1) + "-" + day);
							String birth = year + "-"
									+ (month + 1) + "-" + day;
							ChangeType("birthday", birth);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dialog;
	}

	// 修改信息
	@OnClick({ R.id.changpw_activity_account_set,
			R.id.nickname_activity_account_set,
			R.id.brith_activity_account_set, R.id.phone_activity_account_set,
			R.id.ll_background})
	private void changeClick(View view) {
		// 判断是否登录
		if (spu.getUser() == null) {
			TUtils.toast("请登录");
			return;
		}
		// The ll_background case closes the sex picker when the area behind it is tapped,
		// re-enabling the rows that setSexClick disabled.
		switch (view.getId()) {
		case R.id.ll_background:
			ll_picker.setVisibility(View.INVISIBLE);
			SetClickable(true);
			break;
		case R.id.nickname_activity_account_set:
			ChangeNameOrSignDialog changeNameDialog = new ChangeNameOrSignDialog(
					activity, R.style.ChangeNamedialog, 0);
			changeNameDialog.show();
			break;
		case R.id.brith_activity_account_set:
			showDialog(1);
			break;
		case R.id.changpw_activity_account_set:
			// A login type of "2" blocks the password screen.
			if (spu.getUser() != null
					&& "2".equals(spu.getUser().getLogintype())) {
				TUtils.toast("第三方登录不能修改密码");
				return;
			}
			Intent intent_account = new Intent();
			intent_account.setClass(activity, ChangePwActivity.class);
			startActivity(intent_account);
			AAnim.ActivityStartAnimation(activity);
			break;
		}
	}

	// 性别修改
	@OnClick(R.id.sex_activity_account_set)
	private void setSexClick(View view) {
		// The rows are disabled while the overlay is visible so taps cannot open another editor
		// behind it.
		ll_picker.setVisibility(View.VISIBLE);
		SetClickable(false);
	}

	@OnClick({ R.id.cancel_picker_layout, R.id.ok_picker_layout })
	private void PickerIsShow(View view) {
		// Rows are re-enabled for both buttons. Only OK sends the chosen id, which is the single
		// element of sex.
		SetClickable(true);
		switch (view.getId()) {
		case R.id.cancel_picker_layout:
			ll_picker.setVisibility(View.INVISIBLE);
			break;
		case R.id.ok_picker_layout:
			ll_picker.setVisibility(View.INVISIBLE);
			ChangeType("sex", sex.get(0));
			break;
		}
	}

	// 退出登录
	@OnClick(R.id.exit_accont_activity_layout)
	public void unlogin(View v) {
		// Each platform that is still authorised has its authorisation removed, so the next
		// sign-in must authorise again.
		if (null != ShareSDK.getPlatformList()) {
			for (Platform pl : ShareSDK.getPlatformList()) {
				if (pl.isValid()) {
					pl.SSOSetting(true); // 如果要移除授权，那么就不能设置为只用客户端authorize
					pl.removeAccount();
				}
			}
		}
		spu.setUser(null);
		Intent intent = new Intent();
		// A null view selects the quit.login action instead of quit, letting receivers tell a
		// button sign-out from a sign-out called from code.
		if (v != null) {
			intent.setAction("com.belvaren.cms.quit");
		} else {
			intent.setAction("com.belvaren.cms.quit.login");
		}
		activity.sendBroadcast(intent);
		activity.finish();
	}

	// 修改用户昵称等 eventBus提示
	public void onEventMainThread(ChangeNameEvent event) {
		LogUtils.i("登录成功");
		event.isNameChange();
		tv_nickname_account_activity.setText(spu.getUser().getNickname());
	}

	// 结果处理
	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP"); // 剪切图片的Intent
		intent.setDataAndType(uri, "image/*"); // 设置数据及类型
		intent.putExtra("crop", "true"); // 可裁剪
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, RESULT_REQUEST_CODE);
		AAnim.ActivityStartAnimation(activity);
	}

	public void startPhotoZoom() {
		Uri uri = Uri.fromFile(imgFile);
		startPhotoZoom(uri);
	}

	/**
	 * Saves the bitmap as PNG into imgFile (PNG ignores the quality value), then posts it
	 * Base64-encoded as "avatar". If the file write fails, the error is only printed and the
	 * upload still proceeds.
	 */
	public void uploadPhoto(Bitmap photo) {
		try (FileOutputStream out = new FileOutputStream(imgFile)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("avatar", CipherUtils.base64Encode(photo));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://news.example/api/api.php?s=/User/cmsChangeUser", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						TUtils.toast("网络连接中断");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						// A reply that does not parse gives null and is ignored silently. A parsed
						// reply with a code other than 200 shows the server's msg.
						if (null != obj) {
							if (200 == obj
									.getIntValue("code")) {
								TUtils.toast("修改成功");
								UserBean user = FjsonUtil.parseObject(
										obj.getString("data"),
										UserBean.class);
								// The server's returned user replaces the stored one, so the
								// avatar is reloaded from its new path. The broadcast tells other
								// components that the user changed.
								spu.setUser(user);
								mImageLoader.displayImage(
										spu.getUser().getAvatar_path(),
										iv_user_account_activity,
										DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Circllogo));
								Intent intent = new Intent();
								intent.setAction("com.belvaren.cms.user");
								activity.sendBroadcast(intent);
							} else {
								TUtils.toast(obj.getString("msg"));
							}
						}
					}
				});
	}

	/**
	 * Drives the avatar chain: a gallery result is cropped from its URI, a camera result is
	 * cropped from imgFile, and a crop result is uploaded.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("requestCode-->" + requestCode + "  resultCode-->"
				+ resultCode);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK)
				startPhotoZoom();
			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					uploadPhoto(photo); // 提交修改
					LogUtils.i("setphoto");
					// This break skips the "extras null" log once the photo has been handed to
					// uploadPhoto.
					break;
				}
				LogUtils.i("extras null");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 创建文件夹及文件
	 */
	public File getImgPath() {
		File sdDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = activity.getApplicationContext().getCacheDir();
		}
		if (sdDir != null && !sdDir.exists()) {
			sdDir.mkdirs();
		}
		return App.getFile(sdDir.getAbsolutePath() + File.separator
				+ "cyol" + File.separator + IMAGE_FILE_NAME);
	}

	/**
	 * 处理第三方登录信息
	 * 
	 * @param tlb
	 */
	private void thirdLogin(final ThirdLoginBean tlb) {
		// Sends the third-party profile fields to the server. A reply with code 200 replaces the
		// stored user, syncs the bind flags and broadcasts the user change.
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("userid", tlb.getUserid());
		params.addBodyParameter("gender", tlb.getGender());
		params.addBodyParameter("nickname", tlb.getNickname());
		params.addBodyParameter("photo", tlb.getPhoto());
		params.addBodyParameter("third", tlb.getThird());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://news.example/api/api.php?s=/User/thirdLogin", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("result-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (null != obj) {
							if (200 == obj
									.getIntValue("code")) {
								UserBean user = FjsonUtil.parseObject(
										obj.getString("data"),
										UserBean.class);
								spu.setUser(user);
								InItSlidSwitch();
								Intent intent = new Intent();
								intent.setAction("com.belvaren.cms.user");
								activity.sendBroadcast(intent);
								LogUtils.i("status-->" + user.getStatus());
								// A status of "0" from the server is reported as an unbind; any
								// other status is reported as a bind.
								if ("0".equals(user.getStatus()))
									TUtils.toast("解绑成功");
								else
									TUtils.toast("绑定成功");
							} else {
								TUtils.toast(obj.getString("msg"));

							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						TUtils.toast("网络连接中断");
					}
				});
	}

	/**
	 * 初始化滑块
	 */
	private void InItSlidSwitch() {
		UserBean user = spu.getUser();
		if ("1".equals(user.getQqinfo().getIsbind())) {
			spu.setQQData(true);
		} else {
			spu.setQQData(false);
		}
		if ("1".equals(user.getWbinfo().getIsbind())) {
			spu.setSinaData(true);
		} else {
			spu.setSinaData(false);

		}
		if ("1".equals(user.getWxinfo().getIsbind())) {
			spu.setWechatData(true);
		} else {
			spu.setWechatData(false);

		}
	}

	// 返回操作
	@OnClick(R.id.back_activity_account)
	public void goback(View v) {
		// Any exception thrown while going back is printed rather than ending the activity
		// abruptly.
		try {
			activity.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改用户信息
	public void ChangeType(String type, String var) {
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter(type, var);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://news.example/api/api.php?s=/User/cmsChangeUser",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						TUtils.toast("网络连接中断");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (null != obj) {
							if (200 == obj
									.getIntValue("code")) {
								TUtils.toast("修改成功");
								UserBean user = FjsonUtil.parseObject(
										obj.getString("data"),
										UserBean.class);
								spu.setUser(user);
								Message msg = handler.obtainMessage();
								msg.what = 200;
								handler.sendMessage(msg);
							} else {
								TUtils.toast(obj.getString("msg"));
							}
						}
					}
				});
	}

	/**
	 * Message 113 falls through to 200, and both refresh the views through init. For message 888,
	 * msg.obj must be a Platform: its stored user data is turned into a ThirdLoginBean and sent by
	 * thirdLogin.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 113:// 取消成功
			case 200:// 更新数据
				init();
				break;
			case 888:
				// 取得用户名
				Platform plat = (Platform) msg.obj;
				PlatformDb platDB = plat.getDb();
				String gender = platDB.getUserGender();
				String usericon = platDB.getUserIcon();
				String userid = platDB.getUserId();
				String username = platDB
						.getUserName();
				String userplatform = platDB.getPlatformNname();
				LogUtils.i("gender:" + gender + " usericon:" + usericon + " userid:" + userid + " username:" + username + " userplatform:" + userplatform);
				ThirdLoginBean tlb = new ThirdLoginBean(userid, gender, username, usericon,userplatform);
				thirdLogin(tlb);
				break;
			case 889:
				TUtils.toast("未安装应用");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler messages are removed so init or thirdLogin cannot run after the activity
		// is destroyed.
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 控制按钮是否可点
	 * @param isClick
	 */
	private void SetClickable(boolean isClick){
		// Covers the six editable rows. setSexClick disables them, and PickerIsShow or a
		// background tap enables them again.
		sex_activity_account_set.setClickable(isClick);
		phonto_activity_account_set.setClickable(isClick);
		phone_activity_account_set.setClickable(isClick);
		nickname_activity_account_set.setClickable(isClick);
		brith_activity_account_set.setClickable(isClick);
		changpw_activity_account_set.setClickable(isClick);
	}

	/**
	 * Clears the stored user, broadcasts the quit action, stops ShareSDK and then finishes the
	 * activity.
	 */
	private void unlogin() {
		spu.setUser(null);
		Intent intent = new Intent();
		intent.setAction("com.belvaren.cms.quit");
		ShareSDK.stopSDK(activity);
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
