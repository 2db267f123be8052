/*
 * Lets the signed-in user search for people by name, send friend requests, invite contacts by
 * WeChat or SMS and replace their avatar. Name searches, invite-link lookups and friend requests
 * are Volley POSTs that show a progress dialog when queued; their listeners parse the JSON
 * response, check that "status" is 200 and then fill the list, share the link or show a toast. An
 * avatar change starts at a camera-or-gallery dialog and passes through a crop activity and a JPEG
 * save on disk. It ends with a background upload thread that reports back through mHandler with
 * message codes 12 and 13. A broadcast receiver, registered in onCreateView and unregistered in
 * onDestroy, shows the new-friend badge when the friend broadcast carries a positive apply count.
 */
package com.cyletec.gift.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.activity.FriendsListActivity;
import com.cyletec.gift.adapter.AddFriendsAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.listener.AddFriendsListner;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.ImageUtils;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.utils.UpLoadImgThread;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class UCenterFragment1 extends BaseFragment implements OnClickListener,AddFriendsListner {

	/**
	 * Views found in onCreateView; they stay null until the fragment's view has been inflated.
	 */
	RelativeLayout rel_userlist,layout,rel_invate_weichat,rel_invate_sms;
	ListView f_listview;
	EditText edit_name;
	ImageButton imageButton;
	TextView text_uname;
	public static final int REQ_CODE_LOCALE_BG = 202;
	public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";
	public static final String IMAGE_URI = "iamge_uri";
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	private final int ACTIVITY_RESULT_CAMARA_WITH_DATA = 1006;
	DisplayImageOptions myOptions;
	ImageLoader imageLoader;
	public AddFriendsAdapter aAdapter;
	/**
	 * Backing list shared with each AddFriendsAdapter; searches clear and refill it in place
	 * rather than replacing it.
	 */
	public ArrayList<ModelUser> listUsers = new ArrayList<ModelUser>();
	/**
	 * Name of the compressed avatar file saved on disk, an MD5 hex of the current time; it is set
	 * in uploadImage and cleared once the server returns an avatar URL.
	 */
	String randomKey = "";
	public static final int UPLOAD_FAILED = 13;
	public static final int UPLOAD_SUCCESS = 12;
	/**
	 * Built when the fragment is constructed, so it is bound to that thread's looper; the upload
	 * thread posts its result here and the handling runs on that thread, where touching views is
	 * allowed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case UPLOAD_SUCCESS:
					dealUploadPicSuccess(msg);
					break;
				case UPLOAD_FAILED:
					dealFailUploadPic(msg);
					break;
			}
			// Returning false leaves the message for the Handler's own handleMessage as well.
			return false;
		}
	});
	/**
	 * Failure path of the avatar upload: reads the "data" string from the message bundle and, if
	 * it parses as JSON with an "info" field, shows that text; parse errors are ignored, and the
	 * progress dialog is hidden either way.
	 */
	private void dealFailUploadPic(Message msg) {
		Bundle b = msg.getData();
		String info = b.getString("data");
		try {
			JSONObject object = new JSONObject(info);
			if (object.has("info")) {
				CommonUtil.showToast(mContext, object.getString("info"));
			}
		} catch (Exception e) {

		}
		hideDialog();
	}

	ImageView image_uicon, image_newf;
	ImageView user_search;


	Main1 main;
	ResideMenu1 resideMenu;
	/**
	 * Called from onCreate, which runs before onCreateView, so imageLoader and myOptions are ready
	 * when initView displays the avatar; the null checks keep a second onCreate from
	 * re-initialising them.
	 */
	private void initImageLoader(Context context) {
		if(imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if(myOptions == null) {
			// Missing, empty or failed images all fall back to default_icon, and the 180 px corner
			// radius draws avatars as rounded images.
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180))
					.build();
		}
	}

	public UCenterFragment1() {
	}

	/**
	 * The menu and the host are used later: resideMenu is opened from the toggle button and main
	 * is told about a new avatar URL.
	 */
	public UCenterFragment1(ResideMenu1 resideMenu,Main1 main) {
		this.main = main;
		this.resideMenu = resideMenu;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ucenter, container,
				false);

		rel_userlist = (RelativeLayout) rootView.findViewById(R.id.rel_userlist);
		layout = (RelativeLayout) rootView.findViewById(R.id.ucenter_layout);
		rel_invate_weichat = (RelativeLayout) rootView.findViewById(R.id.rel_invate_weichat);
		rel_invate_sms = (RelativeLayout) rootView.findViewById(R.id.rel_invate_sms);
		text_uname = (TextView) rootView.findViewById(R.id.text_uname);

		// The intro overlay is shown until the user taps it, which sets this flag to true.
		Boolean hasF = PreferenceUitl.getSharedPreBoolean(mContext, "s_2_1", false);
		if (!hasF) {
			showPre();
		}

		image_uicon = (ImageView) rootView.findViewById(R.id.image_uicon);
		image_newf = (ImageView) rootView.findViewById(R.id.image_newf);
		user_search = (ImageView) rootView.findViewById(R.id.user_search);
		f_listview = (ListView) rootView.findViewById(R.id.f_listview);
		edit_name = (EditText) rootView.findViewById(R.id.edit_name);

		RelativeLayout actionSwitch = (RelativeLayout) rootView.findViewById(R.id.switch_actiontoogle);
		imageButton = (ImageButton) actionSwitch.findViewById(R.id.switch_actiontoogle_itn);
		rel_userlist.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		image_uicon.setOnClickListener(this);
		user_search.setOnClickListener(this);
		rel_invate_weichat.setOnClickListener(this);
		rel_invate_sms.setOnClickListener(this);

		// Searches on every change once the text has at least 2 characters, so typing "ab" then
		// "abc" sends two requests; shorter text empties the list but only after an adapter
		// exists.
		edit_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 2) { // 当搜索字数大于两个字的时候，进行搜索数据
					searchUser(edit_name.getText().toString());
				}else {
					if (aAdapter!=null) {
						listUsers.clear();
						aAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		initView();
		initReciver();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader(getActivity());
	}

	/**
	 * Fills the header from the cached user, if one is logged in.
	 */
	private void initView(){
		ModelUser modelUser = Data.getUserData();
		if (modelUser!=null) {
			text_uname.setText(modelUser.getRealname());
			imageLoader.displayImage(modelUser.getAvatarBig(), image_uicon, myOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_uicon:
				changeUserIcon(); // 更改头像
				break;
			case R.id.switch_actiontoogle_itn:
				// Clears the search box and results before the side menu opens.
				clearSearchUser();
				resideMenu.openMenu(0);
				break;
			case R.id.user_search:
				searchUser(edit_name.getText().toString());
				break;
			case R.id.rel_userlist:
				openFriendsList();
				break;
			case R.id.rel_invate_weichat:
				// Tag 1 shares the invite through WeChat and tag 0 through SMS; shareContent
				// branches on tag > 0.
				getShareUrl(1);
				break;
			case R.id.rel_invate_sms:
				getShareUrl(0);
				break;
		}
	}

	private void getShareUrl(int tag){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",Data.getUserData().getC_token());
		params.put("device","android");
		getShareUrlRequest(params,tag);
	}
	/**
	 * Both the SMS and the WeChat link are read from the response's "data" object, and either one
	 * defaults to an empty string when absent. The dialog is hidden only when the response has a
	 * "status" field or parsing throws.
	 */
	private void getShareUrlRequest(Map<String, String> params,final int tag) {
		String PATH = "https://api.gift-service.example/invite/getInviteUrl";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status")!= 200) {
									dealFailRequest(response);
								}else {
									if (response.has("data")) {
										JSONObject object = response.getJSONObject("data");
										String smsString = "";
										String wxString = "";
										if (object.has("sms")) {
											smsString = object.getString("sms");
										}
										if (object.has("wechat")) {
											wxString = object.getString("wechat");
										}
										shareContent(tag,smsString,wxString);
									}
								}
								hideDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideDialog();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}

	/**
	 * Builds the invite text: for a sender named "Ann" it becomes the inveted_text format filled
	 * with "Ann", a comma, then inveted_text1 and a space; with an empty name only inveted_text1
	 * and the space remain.
	 */
	private void shareContent(int tag,String smsUrl,String wxUrl){
		String content = getString(R.string.inveted_text1)+" ";
		String senderName = Data.getUserData().getRealname();
		if (!(CommonUtil.isEmpty(senderName))) {
			String title = String.format(mContext.getString(R.string.inveted_text),senderName);
			content = title+","+content;
		}
		if (tag > 0) {
			// WeChat path: sends a web-page message to a chat session, using the same text as
			// title and description and the current time in milliseconds as the transaction id.
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = wxUrl;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpageObject;
			msg.description = content;
			msg.title = content;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.scene = SendMessageToWX.Req.WXSceneSession;
			req.message = msg;
			WorkFun.getWXAPI().sendReq(req);
		}else {
			// SMS path: opens a composer with no recipient and the link appended straight after
			// the text.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:"));
			intent.putExtra("sms_body", content+smsUrl);
			startActivity(intent);
		}
	}

	private void clearSearchUser(){
		if (aAdapter!=null) {
			// Only clears when results have been shown, because aAdapter is first created by a
			// search response.
			edit_name.setText("");
			listUsers.clear();
			aAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Enforces the same 2-character minimum as the text watcher, but also shows a toast, since
	 * this path comes from the search button.
	 */
	private void searchUser(String sName){
		if (CommonUtil.isEmpty(sName)|| sName.length() < 2) {
			CommonUtil.showToast(mContext, getString(R.string.err_search_f_null));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("name",sName);
		params.put("token",Data.getUserData().getC_token());
		searchUserRequest(params);
	}
	private void searchUserRequest(Map<String, String> params) {
		String PATH = "https://api.gift-service.example/friend/search";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status")!= 200) {
									dealFailRequest(response);
								}else {
									if (response.has("data")) {
										// The old results are dropped only after a successful
										// response with "data"; parseIfArraysWithoutFriends
										// converts the payload into users, and an empty result
										// still leaves an empty list plus a toast.
										listUsers.clear();
										Object object = response.get("data");
										ArrayList<ModelUser> users = ModelUser.parseIfArraysWithoutFriends(object);
										if (users.size()==0) {
											CommonUtil.showToast(mContext, getString(R.string.search_result_null));
										}
										listUsers.addAll(users);
									}
								}
								hideDialog();
							}
							// A new adapter over listUsers is attached after every response that
							// parses without throwing, including non-200 ones; this fragment is
							// passed in as the add-friend callback.
							aAdapter = new AddFriendsAdapter(getActivity(), listUsers, myOptions, UCenterFragment1.this);
							f_listview.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}

	/**
	 * Spreads a new avatar URL to the cached user, the saved preference "avatar_url" and the host,
	 * if one was given.
	 */
	private void changeUicon(String uicon){

		Data.getUserData().setAvatarBig(uicon);
		PreferenceUitl.setSharedPre(getActivity(), "avatar_url", uicon);
		if (main!=null) {
			main.update(uicon);
		}
	}
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the friend broadcast is handled; the badge is shown when "friend_apply" is
			// above 0 (missing defaults to 0), and only openFriendsList hides it again.
			if (intent.getAction().equals("com.cyletec.gift.action.friends")) {
				int applyListCount = intent.getIntExtra("friend_apply", 0);
				if (applyListCount > 0) {
					showView(image_newf);
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mRefreshBroadcastReceiver != null){
			mContext.unregisterReceiver(mRefreshBroadcastReceiver);
		}
	}

	/**
	 * Opening the friends list counts as having seen new requests, so the badge is hidden.
	 */
	private void openFriendsList(){
		Intent intent = new Intent(getActivity(),FriendsListActivity.class);
		getActivity().startActivity(intent);
		hideView(image_newf);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed activities return no result code of RESULT_OK and are ignored for
		// all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQ_CODE_LOCALE_BG:
					try {
						// The gallery picker may return a cropped bitmap in "data"; if not, the
						// chosen Uri is sent to the crop step, whose result comes back under
						// CROP_RESULT.
						photo = data.getParcelableExtra("data");
						if (photo == null) {
							Uri originalUri = data.getData();
							if (originalUri != null) {
								startPhotoZoom1(originalUri);
							}
						}
						if (photo!=null) {
							uploadImage(photo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case ACTIVITY_RESULT_CAMARA_WITH_DATA:
					if (resultCode == Activity.RESULT_OK) {
						try {
							// The camera wrote its picture to tempName in external storage root
							// (see selectImaByCamera), so that file is what gets cropped.
							File temp = new File(Environment.getExternalStorageDirectory() + "/" + tempName);
							startPhotoZoom(Uri.fromFile(temp));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case CROP_RESULT:
					if (data!= null) {
						setPicToView(data);
					}
					break;
			}

		}
	}

	/**
	 * Compresses the bitmap to JPEG at quality 75, recycles it, saves the bytes under the "attch"
	 * image folder named by a fresh MD5 key, and then starts the upload with that key. The bitmap
	 * cannot be used after this call.
	 */
	private void uploadImage(Bitmap bm){
		try {
			if (bm != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				bm.recycle();
				byte[] datas = null ;
				try {
					datas = baos.toByteArray();
					randomKey = DigestUtils.md5Hex(String.valueOf(System
							.currentTimeMillis()));
					ImageUtils.saveImage(datas, "attch",
							randomKey);
					// 将输出流关闭
					baos.flush();
					baos.close();
					uploadUicon(randomKey);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (datasException(datas)) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the token and the file key as form fields with the file to the change-avatar path on a
	 * new thread; the thread's result arrives in mHandler.
	 */
	private void uploadUicon(String randomKey){
		String dir = ImageUtils.getImagePath("attch");
		File file = new File(dir, randomKey + ".png");
		if (file != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Data.getUserData().getC_token());
			params.put("avatar",randomKey);
			UpLoadImgThread imgThread = new UpLoadImgThread(getActivity(),mHandler, params, file, com.cyletec.gift.data.DIConstServer.PATH_CHANGE_UICON);
			imgThread.start();
			showDialog();
		}
	}

	private void changeUserIcon() {

		// Index 0 of the list is the camera, 1 the gallery; the camera needs mounted external
		// storage because the photo is written there.
		final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
							selectImaByCamera();
						}
						break;
					case 1:
						selectImaByFile();
						break;
				}
			}
		};
		// 自定义对话框内容
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_select_pic, null);

		// The list items and the custom view's two buttons lead to the same two routes; the custom
		// view replaces the list once it is set after show.
		String[] choices = {
				getActivity().getString(R.string.d_select_pict),
				getActivity().getString(R.string.d_select_picsd)};
		// 创建对话框
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.confirm_select)
				.setItems(choices, clickListener).create();
		TextView open_sd_pic = (TextView) customView.findViewById(R.id.open_sd_pic);
		open_sd_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImaByFile();
				dialog.dismiss();
			}
		});

		TextView open_camre_pic = (TextView)customView.findViewById(R.id.open_camre_pic);
		open_camre_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without mounted storage this button does nothing and the dialog stays open.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					selectImaByCamera();
					dialog.dismiss();
				}
			}
		});

		dialog.show();
		// 在dialog.show()之后这个方法执行才有效
		dialog.setContentView(customView);
	}
	/**
	 * True for a missing or empty array or one over MAX_AVATAR_SIZE, which is 2 × 1024 × 1024 =
	 * 2,097,152 bytes.
	 */
	private boolean datasException(byte[] datas) {

		return (datas == null || datas.length <= 0|| datas.length > MAX_AVATAR_SIZE);
	}
	private final int ONE_K = 1024;
	private final int ONE_M = ONE_K * ONE_K;
	private final int MAX_AVATAR_SIZE = ONE_M * 2;
	/**
	 * Bitmap received from the gallery picker in onActivityResult; cleared before each new pick.
	 */
	private Bitmap photo = null;
	private void resetPhoto() {
		if (photo != null) {
			photo = null;
		}
	}
	/**
	 * Asks the camera app to write a full-size photo to the fixed temp file instead of returning a
	 * thumbnail; the result code 1006 routes it to the crop step.
	 */
	private void selectImaByCamera() {
		try {
			resetPhoto();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), tempName)));
			startActivityForResult(intent, ACTIVITY_RESULT_CAMARA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static final String tempName = "temp_icon.jpg";
	private final int CROP_RESULT = 1008;

	/**
	 * Handles the crop result: a bitmap in "data" is uploaded, otherwise the user only gets an
	 * upload-error toast.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if(photo == null){
				String filePath = extras.getString("filePath");
				if(CommonUtil.isEmpty(filePath)){
				}
				CommonUtil.showToast(getActivity(),getString(R.string.err_upload_pic));
			}else{
				uploadImage(photo);
			}

		}
	}
	/**
	 * First tries a content picker that crops to 1:1 at 128 × 128 and returns the bitmap; if
	 * starting it throws, it falls back to a plain image pick, whose Uri is then cropped by
	 * startPhotoZoom1.
	 */
	private void selectImaByFile() {
		try {
			resetPhoto();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 128);
			intent.putExtra("outputY", 128);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQ_CODE_LOCALE_BG);
		} catch (Exception e) {
			try{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, REQ_CODE_LOCALE_BG);
			}catch(Exception e1){

			}
		}
	}
	/**
	 * Turns a content Uri into a file path through ImageUtils and crops only when the path is
	 * local; other Uris are dropped.
	 */
	public void startPhotoZoom1(Uri uri) {
		try {

			String path = ImageUtils.getPath(getActivity(),uri);
			if(path != null && ImageUtils.isLocal(path)){
				File file = new File(path);
				startPhotoZoom(Uri.fromFile(file));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests a square 150 × 150 crop returned as a bitmap in the result's "data" extra.
	 */
	public void startPhotoZoom(Uri uri) {
		CommonUtil.log("------startPhotoZoom--------------"+uri);
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_RESULT);// 剪切图片返回
		}
	}
	boolean isChangedIcon = false;
	/**
	 * Success path of the upload: the literal string "fail" means the server call failed;
	 * otherwise the new URL at data.avatar_url is shown and passed to changeUicon. isChangedIcon
	 * is set even on "fail".
	 */
	private void dealUploadPicSuccess(Message msg) {
		isChangedIcon = true;
			hideDialog();
			Bundle b = msg.getData();
			String info = b.getString("data");
			if ("fail".equals(info)) {
				CommonUtil.showToast(getActivity(), R.string.upload_img_exception);
			} else {
				try {
					JSONObject object = new JSONObject(info);
					if (object.has("data")) {
						JSONObject obj = object.getJSONObject("data");
						if (obj.has("avatar_url")) {
							String uIcon = obj.getString("avatar_url");
							CommonUtil.log(uIcon);
							if (imageLoader!=null) {
								imageLoader.displayImage(uIcon,image_uicon,myOptions);
							}
						randomKey = "";
						changeUicon(uIcon);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	/**
	 * Called by AddFriendsAdapter for a row; sends the row user's mid with the token as a friend
	 * request.
	 */
	@Override
	public void addFriendListner(int position,ModelUser appUser) {

		if (appUser!=null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mid", appUser.getMid()+"");
			params.put("token", Data.getUserData().getC_token());
			applyFriendRequest(params,position);
		}
	}
	/**
	 * A 200 status shows a request-sent toast; other statuses go to dealFailRequest.
	 */
	private void applyFriendRequest(Map<String, String> params,final int position) {
		String PATH = "https://api.gift-service.example/friend/applyAdd";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status")!= 200) {
									dealFailRequest(response);
								}else {
									CommonUtil.showToast(mContext, getString(R.string.apply_friends_sended));
								}
								hideDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	/**
	 * The action registered here must match the one checked in onReceive.
	 */
	private void initReciver(){
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.cyletec.gift.action.friends");
			mContext.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays the intro image over the main layout; tapping it removes the overlay and stores the
	 * flag so it is not shown again.
	 */
	private void showPre (){
		// 自定义对话框内容
		final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.pre_image_ucenter, null);

		ImageView pre_image = (ImageView)customView.findViewById(R.id.pre_image);
		pre_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.removeView(customView);
				PreferenceUitl.setSharedPreBoolean(mContext, "s_2_1", true);
			}
		});
		layout.addView(customView);
	}
}
