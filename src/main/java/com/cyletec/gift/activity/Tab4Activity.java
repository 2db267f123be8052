/*
 * Shows the signed-in user's profile tab and lets them replace their avatar. onClick sends taps to
 * other screens, to a WX share request or to the avatar chooser. The chosen source returns through
 * onActivityResult, which either uploads a returned bitmap at once or hands a file URI to the
 * system crop activity, whose result comes back as CROP_RESULT. uploadImage compresses the bitmap,
 * saves it under randomKey and starts UpLoadImgThread, which answers through mHandler. On success
 * the new avatar URL is shown, stored in Data's user model and saved to preferences.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.utils.CommonUtil;
import org.apache.commons.codec.digest.DigestUtils;
import com.cyletec.gift.utils.ImageUtils;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.utils.UpLoadImgThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tab4Activity extends BaseActivity implements View.OnClickListener {

	RelativeLayout tab4_rel_2, tab4_rel_3, tab4_rel_4, rel_share_wx;
	TextView text_uname, text_phone;
	ImageView image_uicon, tab3_pic_icon;
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;

	/**
	 * Values of Message.what that mHandler handles; a message with any other value is ignored.
	 */
	public static final int UPLOAD_SUCCESS = 12;
	public static final int UPLOAD_FAILED = 13;

	/**
	 * Request codes for startActivityForResult; they must all differ so onActivityResult can tell
	 * the camera, gallery and crop results apart.
	 */
	private final int ACTIVITY_RESULT_CAMARA_WITH_DATA = 1006;
	private final int ONE_K = 1024;
	private final int ONE_M = ONE_K * ONE_K;
	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes, the largest compressed avatar that datasException
	 * accepts.
	 */
	private final int MAX_AVATAR_SIZE = 4 * ONE_M;
	public static final int REQ_CODE_LOCALE_BG = 202;
	/**
	 * Bitmap returned by the gallery picker; resetPhoto clears it before each new pick so an image
	 * from an earlier result is not uploaded again.
	 */
	private Bitmap photo = null;
	private final int CROP_RESULT = 1008;
	public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";
	public static final String IMAGE_URI = "iamge_uri";
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	/**
	 * Name of the file in the external storage root that the camera writes to; onActivityResult
	 * rebuilds the same path to crop it, so both places must agree.
	 */
	private static final String tempName = "temp_icon.jpg";

	/**
	 * Name of the last saved avatar file; each upload sets it from the MD5 of the current time,
	 * and it is reset to empty after a successful upload.
	 */
	String randomKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab4);
		initImageLoader();
		initView();
		initData();
	}

	/**
	 * Reuses the process-wide ImageLoader singleton and builds the display options only once per
	 * instance; radius 180 makes the avatar round, and the default icon is shown while loading,
	 * for an empty URI and on failure.
	 */
	private void initImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}

		if (myOptions == null) {
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}
	}

	private void initData() {
		// With no user model the views keep their layout defaults.
		ModelUser userModel = Data.getUserData();
		if (userModel != null) {
			text_uname.setText(userModel.getRealname());
			text_phone.setText(getString(R.string.tab4_phone_pre) + userModel.getPhone());
			imageLoader.displayImage(userModel.getAvatarBig(), image_uicon, myOptions);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		RelativeLayout title_view = (RelativeLayout) this
				.findViewById(R.id.title);
		ImageButton back = (ImageButton) title_view
				.findViewById(R.id.btn_back);
		back.setVisibility(View.GONE);

		ImageButton setting = (ImageButton) title_view
				.findViewById(R.id.btn_commit);
		setting.setBackground(this.getResources().getDrawable(
				R.drawable.tab4_setting_icon));
		setting.setVisibility(View.VISIBLE);
		setting.setOnClickListener(this);
		TextView title = (TextView) title_view.findViewById(R.id.text_title);
		title.setText(getString(R.string.tab_5_name));

		image_uicon = (ImageView) findViewById(R.id.image_uicon);
		text_uname = (TextView) findViewById(R.id.text_uname);
		text_phone = (TextView) findViewById(R.id.text_phone);

		tab4_rel_2 = (RelativeLayout) findViewById(R.id.tab4_rel_2);
		tab4_rel_3 = (RelativeLayout) findViewById(R.id.tab4_rel_3);
		tab4_rel_4 = (RelativeLayout) findViewById(R.id.tab4_rel_4);
		rel_share_wx = (RelativeLayout) findViewById(R.id.rel_share_wx);

		tab4_rel_2.setOnClickListener(this);
		tab4_rel_3.setOnClickListener(this);
		tab4_rel_4.setOnClickListener(this);
		rel_share_wx.setOnClickListener(this);
		image_uicon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_uicon:// 上传头像
			selectPic();
			break;
		case R.id.tab4_rel_2: {
			Intent myUploadTask = new Intent(mContext, ListMyTaskActivity.class);
			startActivity(myUploadTask);
			break;
		}
		case R.id.tab4_rel_3:// 我接的任务
		{
			Intent myUpload = new Intent(mContext, ListMyAwardActivity.class);
			startActivity(myUpload);
			break;
		}
		case R.id.tab4_rel_4:// 意见反馈
			commitFeedBack();
			break;
		case R.id.rel_share_wx:// 邀请微信好友
			shareWx();
			break;
		case R.id.btn_commit:// 设置
			openSettingActivity();
			break;
		default:
			break;
		}

	}

	// 意见反馈
	private void commitFeedBack() {
		// The feedback screen is not opened when CommonUtil.isFastDoubleClick returns true, so
		// rapid repeated taps start it only once.
		if (!CommonUtil.isFastDoubleClick()) {
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
		}
	}

	// 进入设置界面
	private void openSettingActivity() {
		Intent intent = new Intent(mContext, SettingActivity.class);
		// Started with request code 1, which has no case in this class's onActivityResult switch,
		// so its result is not acted on here.
		startActivityForResult(intent, 1);
	}

	// 邀请微信好友
	protected void shareWx() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.app-site.example/";
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.description = getString(R.string.inveted_text1);
		msg.title = getString(R.string.wx_share);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction only identifies the request; the current time in milliseconds makes it
		// differ from one share to the next.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = SendMessageToWX.Req.WXSceneSession;
		req.message = msg;
		WorkFun.getWXAPI().sendReq(req);
	}

	protected void selectPic() {
		// The dialog lists select_pic_item in order: index 0 opens the camera and index 1 the file
		// picker, so the array order must match the switch; any other index does nothing.
		String[] items = getResources()
				.getStringArray(R.array.select_pic_item);
		new AlertDialog.Builder(mContext).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							selectImaByCamera();
							break;
						case 1:
							selectImaByFile();
							break;
						}
					}
				}).show();
	}

	/**
	 * 从文件选择照片
	 */
	private void selectImaByFile() {
		// The first attempt asks the picker to crop to a square 256 x 256 image and return it as a
		// bitmap in the data extra. If starting it throws, a plain ACTION_PICK without cropping is
		// tried, and if that throws too a toast is shown. Both use REQ_CODE_LOCALE_BG.
		try {
			resetPhoto();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQ_CODE_LOCALE_BG);
		} catch (Exception e) {
			// fall back to a plain picker
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, REQ_CODE_LOCALE_BG);
			} catch (Exception e1) {
				CommonUtil.showToast(mContext, R.string.upload_img_exception);
			}
		}
	}

	private void resetPhoto() {
		if (photo != null) {
			photo = null;
		}
	}

	/**
	 * 从相机拍摄照片
	 */
	private void selectImaByCamera() {
		// The camera is told to write its image to tempName in external storage rather than return
		// it in the intent; an exception here is only printed, so the user sees nothing.
		try {
			resetPhoto();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), tempName)));
			startActivityForResult(intent, ACTIVITY_RESULT_CAMARA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the bitmap the crop activity returns under data; when it is absent only an error toast
	 * appears, and with no extras at all nothing happens.
	 */
	private void setPicToView(Intent picdata) {// 有些手机无法返回BitMap，只能返回文件地址
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				String filePath = extras.getString("filePath");
				CommonUtil.isEmpty(filePath);
				CommonUtil.showToast(this,
						getString(R.string.err_upload_pic));
			} else {
				uploadImage(photo);
			}
		}
	}

	/**
	 * Compresses to JPEG at quality 75 and recycles the bitmap straight after, so callers must not
	 * use it again. The bytes are saved under a fresh randomKey in the attch image directory, and
	 * uploadUicon then sends the file from there.
	 */
	private void uploadImage(Bitmap photo) {// 上传照片
		try {
			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				photo.recycle();

				byte[] datas = null;
				try {
					datas = baos.toByteArray();

					// md5Hex of the current millisecond time yields a 32-character hex name that
					// differs per upload unless two uploads fall in the same millisecond.
					randomKey = DigestUtils.md5Hex(String.valueOf(System.currentTimeMillis()));
					ImageUtils.saveImage(datas, "attch", randomKey);
					baos.flush();
					baos.close();
					uploadUicon(randomKey);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (datasException(datas)) {
					return;
				}
			}
		} catch (Exception e) {
			CommonUtil.showToast(mContext, R.string.upload_img_exception);
		}

	}

	/**
	 * True for null, empty or oversized data; e.g. 5,000,000 bytes exceeds 4,194,304 and returns
	 * true, while exactly 4,194,304 bytes returns false.
	 */
	private boolean datasException(byte[] datas) {
		if (datas == null || datas.length <= 0 || datas.length > MAX_AVATAR_SIZE) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_LOCALE_BG:// 从相册读取图片
				try {
					photo = data.getParcelableExtra("data");
					if (photo == null) {
						Uri originalUri = data.getData();
						if (originalUri != null) {
							startPhotoZoom1(originalUri);
						}
					}
					if (photo != null) {
						uploadImage(photo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ACTIVITY_RESULT_CAMARA_WITH_DATA:// 通过相机拍摄
				if (resultCode == RESULT_OK) {
					try {
						File temp = new File(
								Environment.getExternalStorageDirectory()
										+ "/" + tempName);
						startPhotoZoom(Uri.fromFile(temp));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case CROP_RESULT:// 截取图像
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
	}

	/**
	 * Uses the camera crop action to request a square 256 x 256 bitmap back in the data extra; the
	 * result arrives as CROP_RESULT, and a null uri starts nothing.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_RESULT);

		}
	}

	/**
	 * Turns a content URI into a path with ImageUtils.getPath and crops only when the path is
	 * non-null and ImageUtils.isLocal accepts it; otherwise the pick is dropped without a message.
	 */
	public void startPhotoZoom1(Uri uri) {
		try {
			String path = ImageUtils.getPath(this, uri);
			if (path != null && ImageUtils.isLocal(path)) {
				File file = new File(path);
				startPhotoZoom(Uri.fromFile(file));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the file randomKey + .png from the attch directory, with the user's token as the only
	 * form field. The thread reports through mHandler, and the progress dialog shown here is
	 * hidden by the handler on both success and failure.
	 */
	private void uploadUicon(String randomKey) {
		String dir = ImageUtils.getImagePath("attch");
		File file = new File(dir, randomKey + ".png");
		if (file != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Data.getUserData().getC_token());
			UpLoadImgThread th = new UpLoadImgThread(this, mHandler, params, file,
					"https://api.app-site.example/account/uploadAvatar");
			th.start();
			showDialog();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each MobclickAgent.onResume is paired with onPause below so the analytics page session
		// opens and closes with the activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Built with the Callback constructor on the thread that creates the activity, the main
	 * thread, so handleMessage may update views directly.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				dealUploadPicSuccess(msg);
				break;
			case UPLOAD_FAILED:
				// On failure the data string is parsed as JSON and its info field is toasted; text
				// that will not parse or has no info shows nothing, but the dialog is still
				// hidden.
				String info = msg.getData().getString("data");
				try {
					JSONObject object = new JSONObject(info);
					if (object.has("info")) {
						CommonUtil.showToast(mContext, object.getString("info"));
					}
				} catch (Exception e) {
				}

				hideDialog();
				break;
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	private void dealUploadPicSuccess(Message msg) {
		// The text fail marks an upload with no usable reply. Any other text is parsed as JSON and
		// the URL is read from data.avatar_url; if that path is missing the avatar stays
		// unchanged, but the dialog is still hidden.
		String info = msg.getData().getString("data");
		if ("fail".equals(info)) {
			CommonUtil.showToast(this, R.string.upload_img_exception);
			hideDialog();
		} else {
			try {
				JSONObject object = new JSONObject(info);
				if (object.has("data")) {
					JSONObject obj = object.getJSONObject("data");
					if (obj.has("avatar_url")) {
						String uIcon = obj.getString("avatar_url");
						CommonUtil.log(uIcon);
						if (imageLoader != null) {
							imageLoader.displayImage(uIcon, image_uicon, myOptions);
						}
						randomKey = "";
						changeUicon(uIcon);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			hideDialog();
		}
	}
	
	/**
	 * Updates both the in-memory user model and the avatar_url preference, so code reading either
	 * one sees the new URL.
	 */
	private void changeUicon(String uicon) {
		Data.getUserData().setAvatarBig(uicon);
		PreferenceUitl.setSharedPre(this, "avatar_url", uicon);
	}
}
