/*
 * Lets the user pick an image from the camera or the gallery, enter a description, and upload
 * both, then returns the server's reply to the caller. Each pick goes through
 * startActivityForResult, and onActivityResult decodes the result into uploadBitmap, sometimes
 * after a crop step. commitUploadJL passes the JPEG bytes to ImageUtils.saveImage under a key
 * built from an MD5 of the time, then starts UpLoadImgThread on the ".png" file with that key in
 * the same "attch" directory. The thread replies through mHandler, and dealUploadPicSuccess turns
 * the JSON into an AwardData result. uploadBitmap and btn_commit's clickable flag are the state
 * these steps share.
 */
package com.cyletec.gift.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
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
import com.cyletec.gift.R;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.utils.CommonUtil;
import org.apache.commons.codec.digest.DigestUtils;
import com.cyletec.gift.utils.ImageUtils;
import com.cyletec.gift.utils.UpLoadImgThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateJLActivity extends BaseActivity implements View.OnClickListener {

	public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	public static final String IMAGE_URI = "iamge_uri";

	public static final int REQ_CODE_LOCALE_BG = 202;

	boolean rankListLoaded = false;

	/**
	 * The camera writes its full image to this file at the root of external storage, and the
	 * camera branch of onActivityResult reads the same name back, so both must use this one
	 * constant.
	 */
	private static final String tempName = "temp_icon.jpg";

	/**
	 * Request codes 202 (gallery), 1006 (camera) and 1008 (crop) must all differ so that
	 * onActivityResult can route each result.
	 */
	private final int ACTIVITY_RESULT_CAMARA_WITH_DATA = 1006;
	private final int ONE_K = 1024;
	private final int ONE_M = 1024 * ONE_K;
	/**
	 * 4 × 1024 × 1024 = 4,194,304 bytes, the largest size datasException accepts.
	 */
	private final int MAX_AVATAR_SIZE = 4 * ONE_M;

	private final int CROP_RESULT = 1008;

	/**
	 * The msg.what values mHandler acts on; the handler ignores any other value.
	 */
	public static final int UPLOAD_SUCCESS = 12;
	public static final int UPLOAD_FAILED = 13;

	/**
	 * Overwritten on each commit with the key of the saved image.
	 */
	String randomKey = "";

	EditText edit_jl_des;

	ImageView jl_icon;
	ImageButton btn_back;
	RelativeLayout btn_commit;
	ImageView tab3_pic_icon;
	/**
	 * Image to upload. It is null until a pick succeeds and is reset when a new pick starts, so a
	 * cancelled pick makes commit refuse with a toast.
	 */
	Bitmap uploadBitmap;

	ImageLoader imageLoader;
	DisplayImageOptions myOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_create_jl);
		initImageLoader(this);
		initView();
	}

	/**
	 * ImageLoader is a process-wide singleton, so it is set up only while the field is still null.
	 * The options show the default square icon as the stub, empty and failure image, cache in
	 * memory and on disk, and use a corner radius of 0.
	 */
	private void initImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		if (myOptions == null) {
			myOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_square_icon)
					.showImageForEmptyUri(R.drawable.default_square_icon).showImageOnFail(R.drawable.default_square_icon)
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
		}

	}

	/**
	 * The title bar's buttons and text are looked up inside the R.id.title layout rather than the
	 * whole window.
	 */
	private void initView() {
		RelativeLayout titleView = (RelativeLayout) findViewById(R.id.title);
		btn_back = (ImageButton) titleView.findViewById(R.id.btn_back);
		btn_commit = (RelativeLayout) titleView.findViewById(R.id.rel_commit);
		TextView textView = (TextView) titleView.findViewById(R.id.text_title);
		textView.setText(getString(R.string.title_upload_jl));

		jl_icon = (ImageView) findViewById(R.id.jl_icon);
		edit_jl_des = (EditText) findViewById(R.id.edit_jl_des);

		jl_icon.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jl_icon:
			selectPic();
			break;
		case R.id.rel_commit:
			// Guards against a quick second tap, which would start a second upload.
			if (!CommonUtil.isFastDoubleClick()) {
				// The button stays disabled while the upload runs. The handler turns it back on
				// only for failure replies, and commitUploadJL when a check fails.
				btn_commit.setClickable(false);
				commitUploadJL();
			}
			break;
		case R.id.btn_back:
			goBack();
			break;
		}
	}

	private void goBack() {
		CreateJLActivity.this.finish();
	}

	/**
	 * Dialog index 0 opens the camera and 1 the file picker, so R.array.select_pic_item must list
	 * its items in that order; other indices do nothing.
	 */
	protected void selectPic() {
		String[] items = getResources().getStringArray(R.array.select_pic_item);

		new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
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
	 * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK if launching throws. A second
	 * failure is swallowed, so the user sees nothing happen. The aspect and return-data extras ask
	 * for a square bitmap in the "data" extra, which onActivityResult checks first.
	 */
	private void selectImaByFile() {
		try {
			// Clears the old image before picking. jl_icon still shows the previous picture until
			// a new one arrives.
			resetPhoto();
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
			innerIntent.setType("image/*");
			innerIntent.putExtra("aspectX", 1);
			innerIntent.putExtra("aspectY", 1);
			innerIntent.putExtra("return-data", true);
			startActivityForResult(innerIntent, REQ_CODE_LOCALE_BG);
		} catch (Exception e) {
			try {
				Intent localIntent = new Intent();
				localIntent.setType("image/*");
				localIntent.setAction(Intent.ACTION_PICK);
				startActivityForResult(localIntent,
						REQ_CODE_LOCALE_BG);
			} catch (Exception e1) {
			}
		}
	}

	private void resetPhoto() {
		if (uploadBitmap != null) {
			uploadBitmap = null;
		}
	}

	/**
	 * EXTRA_OUTPUT makes the camera save the full-size photo to tempName instead of returning a
	 * thumbnail. The result comes back under code 1006.
	 */
	private void selectImaByCamera() {
		try {
			resetPhoto();
			Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraintent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
							tempName)));
			startActivityForResult(cameraintent, ACTIVITY_RESULT_CAMARA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a crop result. It takes the bitmap from the "data" extra, or shows an error toast
	 * when there is none. Nothing happens when the intent has no extras.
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
				jl_icon.setImageBitmap(photo);
				uploadBitmap = photo;
			}
		}
	}

	/**
	 * Checks run in order: first a description that is non-empty after trimming, then a picked
	 * image. Either failure re-enables btn_commit. For an 800×600 bitmap the form gets width "800"
	 * and height "600" along with the token and description.
	 */
	private void commitUploadJL() {
		try {
			String desContent = edit_jl_des.getText().toString().trim();
			if (CommonUtil.isEmpty(desContent)) {
				showSoft(edit_jl_des);
				setShakeAnimation(edit_jl_des);
				CommonUtil.showToast(mContext, R.string.err_jiangli_des);
				btn_commit.setClickable(true);
				return;
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Data.getUserData().getC_token());
			params.put("description", desContent);

			if (uploadBitmap != null) {
				params.put("width", "" + uploadBitmap.getWidth());
				params.put("height", "" + uploadBitmap.getHeight());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compressed as JPEG at quality 75 before saving.
				uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				try {
					byte[] datas = baos.toByteArray();

					// The key is the 32-character MD5 hex of the current time in milliseconds, so
					// two commits in the same millisecond get the same key.
					randomKey = DigestUtils.md5Hex(String.valueOf(System.currentTimeMillis()));
					ImageUtils.saveImage(datas, "attch", randomKey);
					baos.flush();
					baos.close();
					uploadUicon(randomKey, params);

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				CommonUtil.showToast(mContext, getString(R.string.err_f_upload_pic));
				btn_commit.setClickable(true);
			}

		} catch (Exception e) {
			uploadException();
		}
	}

	private void uploadException() {
		CommonUtil.showToast(mContext, getString(R.string.exception_server));

	}

	/**
	 * Returns true for null, empty, or more than 4,194,304 bytes; for example 5,000,000 bytes
	 * gives true.
	 */
	private boolean datasException(byte[] datas) {
		return datas == null || datas.length <= 0 || datas.length > MAX_AVATAR_SIZE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bitmap returnBitmap = null;
			switch (requestCode) {

			case REQ_CODE_LOCALE_BG:
				try {

					ContentResolver resolver = getContentResolver();
					// Uses the inline "data" bitmap if the picker returned one. Otherwise it
					// decodes the returned URI. If decoding gives null, it queries the file path
					// and sends the image through the crop step.
					returnBitmap = data.getParcelableExtra("data");
					if (returnBitmap == null) {
						Uri originalUri = data.getData(); // 获得图片的uri
						if (originalUri != null) {
							returnBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri); // 显得到bitmap图片
							if (returnBitmap != null) {
								uploadBitmap = returnBitmap;
								jl_icon.setImageBitmap(returnBitmap);
							} else {
								String[] proj = { MediaStore.Images.Media.DATA };
								// Any exception here, including a null cursor, is caught below and
								// only printed.
								Cursor cursor = managedQuery(originalUri, proj, null, null, null);
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								cursor.getString(column_index);
								startPhotoZoom1(originalUri);
							}

						}
					} else {
						uploadBitmap = returnBitmap;
						jl_icon.setImageBitmap(returnBitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case ACTIVITY_RESULT_CAMARA_WITH_DATA:
				if (resultCode == RESULT_OK) {
					try {
						// Reads back the file the camera intent was told to write.
						File temp = new File(Environment.getExternalStorageDirectory() + "/" + tempName);
						Uri originalUri = Uri.fromFile(temp);
						ContentResolver resolver = getContentResolver();
						if (originalUri != null) {
							returnBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri); // 显得到bitmap图片
							if (returnBitmap != null) {
								uploadBitmap = returnBitmap;
								jl_icon.setImageBitmap(returnBitmap);
							} else {
								startPhotoZoom(Uri.fromFile(temp));
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			// The crop activity returns its bitmap in the intent, and setPicToView takes it from
			// there.
			case CROP_RESULT:
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		CommonUtil.log("------startPhotoZoom--------------" + uri);

		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_RESULT);
	}

	/**
	 * Resolves the content URI to a file path and crops only local files. Otherwise nothing
	 * happens and uploadBitmap stays null.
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

	private void uploadUicon(String randomKey, Map<String, String> params) {
		String dir = ImageUtils.getImagePath("attch");
		File file = new File(dir, randomKey + ".png");
		if (file != null) {
			// The thread posts its reply to mHandler, which hides the progress dialog shown below
			// on both success and failure.
			UpLoadImgThread imgThread = new UpLoadImgThread(this, mHandler, params, file,
					"https://api.gift-shop.example/shop/add/");
			imgThread.start();
			showDialog();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from the upload
	 * thread are handled on the UI thread. The reply text is read from the "data" key of the
	 * message bundle.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				dealUploadPicSuccess(msg);
				break;
			case UPLOAD_FAILED:
				String info = msg.getData().getString("data");
				try {
					JSONObject object = new JSONObject(info);
					// The server's "info" text is shown when that field exists. Any reply, even
					// one that does not parse, re-enables the button.
					if (object.has("info")) {
						CommonUtil.showToast(mContext, object.getString("info"));
					}
					btn_commit.setClickable(true);
				} catch (Exception e) {
					btn_commit.setClickable(true);
				}
				hideDialog();
				break;
			}
			return false;
		}
	});

	/**
	 * The literal "fail" means the upload thread failed. Otherwise the JSON's "data" object is
	 * copied field by field into AwardData, but only the keys present. For example
	 * {"data":{"sid":"5"}} yields an AwardData with only sid set. That object is returned as the
	 * "data" extra with RESULT_OK. A missing "data" object or a parse error re-enables the button
	 * instead.
	 */
	private void dealUploadPicSuccess(Message msg) {
		AwardData basicInfo = new AwardData();
		Intent intent = new Intent();
		String info = msg.getData().getString("data");
		if ("fail".equals(info)) {
			btn_commit.setClickable(true);
			CommonUtil.showToast(this, R.string.upload_img_exception);
			hideDialog();
		} else {

			try {
				JSONObject object = new JSONObject(info);
				if (object.has("data")) {
					JSONObject obj = object.getJSONObject("data");
					if (obj.has("cover")) {
						String uIcon = obj.getString("cover");
						basicInfo.setCover(uIcon);
						if (imageLoader != null) {
							// Shows the server's cover URL in jl_icon just before the activity
							// finishes.
							imageLoader.displayImage(uIcon, jl_icon, myOptions);
						}
					}
					if (obj.has("sid")) {
						String sid = obj.getString("sid");
						basicInfo.setSid(sid);
					}
					if (obj.has("mid")) {
						String mid = obj.getString("mid");
						basicInfo.setMid(mid);
					}
					if (obj.has("description")) {
						String desc = obj.getString("description");
						basicInfo.setDescription(desc);
					}
					if (obj.has("create_time")) {
						String createTime = obj.getString("create_time");
						basicInfo.setCreate_time(createTime);
					}
					if (obj.has("cover_width")) {
						String width = obj.getString("cover_width");
						basicInfo.setCover_width(width);
					}
					if (obj.has("cover_height")) {
						String height = obj.getString("cover_height");
						basicInfo.setCover_height(height);
					}

					intent.putExtra("data", basicInfo);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					btn_commit.setClickable(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				btn_commit.setClickable(true);
			}
			// Runs on both the success and failure paths, even after finish() has been called.
			hideDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent's resume and pause calls are paired so it can time each visit to
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
