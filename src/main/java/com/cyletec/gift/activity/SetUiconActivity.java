/*
 * Final step of a sign-up flow: it takes the phone, code, username and password from the launching
 * intent and lets the user take or pick a photo. The photo is cropped to a 256x256 square,
 * compressed to JPEG and saved locally under a key. It is then posted with the sign-up fields on a
 * background thread. Outcomes come back as messages to mHandler. On success the returned account
 * data is stored, MainActivity is opened and this activity is finished. randomKey links a saved
 * image to its upload, so committing without one reopens the picker.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.MainActivity;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.ModelUserInfo;
import com.cyletec.gift.utils.AppManager;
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

public class SetUiconActivity extends BaseActivity implements View.OnClickListener {
	TextView text_title;
	ImageLoader imageLoader;
	/**
	 * Sign-up fields copied from the intent extras in initData and sent as upload parameters; an
	 * extra that is missing leaves the field null.
	 */
	String phoneString = "", vcodeString = "", nikeString = "",
			passString = "";
	private ImageView img_u_icon;
	private RelativeLayout rel_commit;
	private ImageButton btn_back;

	DisplayImageOptions myOptions;

	public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";

	/**
	 * Request codes that onActivityResult uses to tell camera, crop and gallery results apart.
	 */
	private final int ACTIVITY_RESULT_CAMARA_WITH_DATA = 1006;
	public static final String IMAGE_URI = "iamge_uri";
	public static final int REQ_CODE_LOCALE_BG = 202;
	public static final String CROP_IMAGE_URI = "crop_image_uri";

	private final int ONE_K = 1024;
	private final int ONE_M = ONE_K * ONE_K;
	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes, the upper bound checked by datasException.
	 */
	private final int MAX_AVATAR_SIZE = 4 * ONE_M;

	private Bitmap photo = null;
	private final int CROP_RESULT = 1008;
	private final static String tempName = "temp_icon.jpg";
	/**
	 * Name of the locally saved image: empty until uploadImage sets it, and cleared again once the
	 * server returns an avatar URL.
	 */
	String randomKey = "";
	public final static int UPLOAD_SUCCESS = 12;
	public final static int UPLOAD_FAILED = 13;
	/**
	 * Created during construction, so it handles messages on the main thread; both cases read the
	 * reply string from the "data" entry of the message bundle.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case UPLOAD_SUCCESS:
				dealUploadPicSuccess(msg);
				break;
			case UPLOAD_FAILED:
				// A failure reply that is not JSON or has no "info" gives no toast, but the
				// progress dialog is still closed.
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
			return false;
		}
	});
	boolean isChangedIcon = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_set_uicon);
		ininView();

		initData();
		initImageLoader(this);
	}

	/**
	 * Builds rounded avatar options only once, with the default icon shown while loading, for an
	 * empty URI and on failure.
	 */
	private void initImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if (myOptions == null) {
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon).showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras the activity closes, because the upload needs these sign-up fields.
		if (bundle != null) {
			phoneString = bundle.getString("phone");
			vcodeString = bundle.getString("code");
			nikeString = bundle.getString("username");
			passString = bundle.getString("password");
		} else {
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void ininView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getString(R.string.tite_set_uicon));
		RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
		btn_back = (ImageButton) title.findViewById(R.id.btn_back);
		img_u_icon = (ImageView) findViewById(R.id.img_u_icon);
		rel_commit = (RelativeLayout) findViewById(R.id.commit_next_step);
		rel_commit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		img_u_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_next_step:
			commitUicon();
			break;
		case R.id.img_u_icon:
			selectPic();

			break;
		case R.id.btn_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		finish();
	}
	
	/**
	 * An empty key means no image has been saved yet, so the picker opens; otherwise the saved
	 * image is sent again, as when retrying after a failed upload.
	 */
	private void commitUicon() {
		if (CommonUtil.isEmpty(randomKey)) {
			selectPic();
		} else {
			uploadUicon(randomKey);
		}
	}

	/**
	 * Moves a view 10 pixels horizontally, swinging back and forth counts times over one second
	 * through CycleInterpolator.
	 */
	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	/**
	 * Item 0 of select_pic_item starts the camera and item 1 the gallery; any other index does
	 * nothing.
	 */
	protected void selectPic() {
		String[] items = getResources().getStringArray(
				R.array.select_pic_item);
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					selectImaByCamera();
					break;
				case 1:
					selectImaByFile();

					break;
				default:
					break;
				}
			}
		}).show();
	}

	/**
	 * Asks a content picker for a square 256x256 crop returned inline as "data". If starting it
	 * throws, the code falls back to a plain ACTION_PICK, whose Uri-only result is cropped later
	 * through startPhotoZoom1.
	 */
	private void selectImaByFile() {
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
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, REQ_CODE_LOCALE_BG);
			} catch (Exception e1) {

			}
		}
	}

	private void resetPhoto() {
		if (photo != null)
			photo = null;
	}

	/**
	 * The camera writes the full image to tempName on external storage, and onActivityResult
	 * reopens that same path for cropping, so both places must use the same name.
	 */
	private void selectImaByCamera() {
		try {
			resetPhoto();
			Intent camIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			camIntent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), tempName)));
			startActivityForResult(camIntent,
					ACTIVITY_RESULT_CAMARA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the crop result: an inline "data" bitmap is uploaded, and when it is absent only an
	 * error toast is shown.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				String filePath = extras.getString("filePath");
				CommonUtil.isEmpty(filePath);
				CommonUtil.showToast(this, getString(R.string.err_upload_pic));
			} else {
				uploadImage(photo);
			}
		}
	}

	/**
	 * Compresses at JPEG quality 75 and recycles the bitmap, so callers must not use it
	 * afterwards. The bytes are saved under a new key and the upload starts at once.
	 */
	private void uploadImage(Bitmap photo) {
		try {
			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				photo.recycle();
				byte[] datas = null;
				try {
					datas = baos.toByteArray();
					// The key is the MD5 hex of the current time in milliseconds, so two images
					// saved in the same millisecond would share a key.
					randomKey = DigestUtils.md5Hex(String.valueOf(System
							.currentTimeMillis()));
					ImageUtils.saveImage(datas, "attch", randomKey);
					baos.flush();
					baos.close();
					uploadUicon(randomKey);
				} catch (IOException e) {
					e.printStackTrace();
					CommonUtil.showToast(mContext, R.string.upload_img_exception);
				}
				if (datasException(datas)) {
				}
				baos = null;
				datas = null;
			}
		} catch (Exception e) {
			CommonUtil.showToast(mContext, R.string.upload_img_exception);
		}
	}

	/**
	 * True for null, empty, or more than 4,194,304 bytes; for example, a 5,000,000-byte JPEG
	 * counts.
	 */
	private boolean datasException(byte[] datas) {
		return datas == null || (datas.length <= 0)
				|| (datas.length > MAX_AVATAR_SIZE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored and leave randomKey as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_RESULT_CAMARA_WITH_DATA:
				if (resultCode == RESULT_OK) {
					try {
						File temp = new File(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ tempName);
						startPhotoZoom(Uri.fromFile(temp));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CROP_RESULT:
				if (data != null)
					setPicToView(data);
				break;
			case REQ_CODE_LOCALE_BG:
				try {
					// A gallery result carries either a cropped bitmap, which is uploaded
					// directly, or only a Uri. The Uri goes through the crop step, whose bitmap
					// arrives later as CROP_RESULT. A null intent throws here, and the throw is
					// caught.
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
			default:
				break;
			}
		}
	}

	/**
	 * Sends the file Uri to the camera crop action with the same 1:1 ratio and 256x256 inline-data
	 * settings; a null Uri does nothing.
	 */
	public void startPhotoZoom(Uri uri) {
		CommonUtil.log("------startPhotoZoom--------------"
				+ uri);
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 256);// 输出图片大小
			intent.putExtra("outputY", 256);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, CROP_RESULT);
		}
	}

	/**
	 * Only paths that ImageUtils reports as local are cropped; any other Uri is dropped without
	 * feedback.
	 */
	public void startPhotoZoom1(Uri _uri) {
		try {
			String path = ImageUtils.getPath(this, _uri);
			if (path != null && ImageUtils.isLocal(path)) {
				File file = new File(path); // 创建文件路径
				startPhotoZoom(Uri.fromFile(file));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file is found by key in the "attch" image directory. The sign-up fields, device type and
	 * stored device id go to the registration endpoint on a new UpLoadImgThread, and the progress
	 * dialog opened here is closed by the handler.
	 */
	private void uploadUicon(String randomKey) {
		String str = ImageUtils.getImagePath("attch");
		File file = new File(str, randomKey + ".png");
		if (file != null) {
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", nikeString);
			params.put("phone", phoneString);
			params.put("password", passString);
			params.put("code", vcodeString);
			
			params.put("device_type","android");
			
			params.put("device_udid", Data.getUserData().getUserDevice());
			
			String fileUrl = "https://api.gift-app.example/account/reg/";
			UpLoadImgThread imgThread = new UpLoadImgThread(this, this.mHandler, params, file, fileUrl);
			imgThread.start();
			showDialog();
		}
	}

	/**
	 * A "fail" reply shows a toast and keeps this screen open. Any other reply is parsed, and each
	 * field present under "data" updates a ModelUser, created if none is stored. Parse errors are
	 * swallowed. Even after a parse error the user is saved, the guide flag is set, MainActivity
	 * opens and this activity finishes.
	 */
	private void dealUploadPicSuccess(Message msg) {
		ModelUser basicInfo = Data.getUserData();
		Intent homeIntent = new Intent();
		isChangedIcon = true;
		String info = msg.getData().getString("data");
		if ("fail".equals(info)) {
			CommonUtil.showToast(this, R.string.upload_img_exception);
		} else {
			try {
				JSONObject object = new JSONObject(info);
				if (basicInfo == null) {
					basicInfo = new ModelUser();
				}
				if (object.has("data")) {
					JSONObject obj = object.getJSONObject("data");
					if (obj.has("avatar_url")) {
						String uIcon = obj.getString("avatar_url");
						CommonUtil.log(uIcon);
						if (imageLoader != null) {
							imageLoader.displayImage(uIcon, img_u_icon, myOptions);
						}
						// With the key cleared, a later commit opens the picker instead of
						// uploading again.
						randomKey = "";
						changeUicon(uIcon);
					}
					
					if (obj.has("username")) {
						String nickName = obj.getString("username");
						basicInfo.setRealname(nickName);
					}
					
					if(obj.has("avatar_url")){
						String avatarUrl = obj.getString("avatar_url");
						basicInfo.setAvatarBig(avatarUrl);
					}
					
					if(obj.has("access_token")){
						String tValue = obj.getString("access_token");
						basicInfo.setC_token(tValue);
					}
					
					if (obj.has("mid")) {
						int mid = obj.getInt("mid");
						basicInfo.setMid(mid);
					}

					if (obj.has("phone")) {
						String phone = obj.getString("phone");
						basicInfo.setPhone(phone);
					}
					
					String cTime;
					if (obj.has("time")) {
						cTime = obj.getString("time");
					} else {
						// Without a server time, the current date is stored as mylist_time.
						cTime = CommonUtil.getFillDateWithYear();
					}
					PreferenceUitl.setSharedPre(mContext,
							"mylist_time", cTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			PreferenceUitl.setSharedPreBoolean(this,"isshowguide",true);
			
			ModelUserInfo.savePreferentceUser(mContext, basicInfo);
			homeIntent.setClass(this, MainActivity.class);
			startActivity(homeIntent);
			showOpenAcAnimation();
			AppManager.getAppManager().finishActivity(this);
		}
		hideDialog();
	}

	/**
	 * Updates both the in-memory user and the avatar_url preference; this requires
	 * Data.getUserData() to be non-null.
	 */
	private void changeUicon(String uicon) {
		Data.getUserData().setAvatarBig(uicon);
		PreferenceUitl.setSharedPre(this, "avatar_url", uicon);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls are paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
