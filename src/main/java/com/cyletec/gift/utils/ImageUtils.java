package com.cyletec.gift.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyletec.gift.WorkFun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片：保存目录、保存文件和从 Uri 取路径
 */
public class ImageUtils {

	/** 应用文件目录下的 dir 目录，不存在时创建 */
	public static String getImagePath(String dir) {
		WorkFun app = WorkFun.getInstance();
		File base = app.getExternalFilesDir(null);
		File folder = new File(base != null ? base : app.getFilesDir(), dir);
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/** 保存为 dir/name.png */
	public static void saveImage(byte[] datas, String dir, String name) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(getImagePath(dir), name + ".png"));
		try {
			out.write(datas);
		} finally {
			out.close();
		}
	}

	/** file:// 直接取路径，content:// 从媒体库查 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 本地文件（不是网络地址）且存在 */
	public static boolean isLocal(String path) {
		return !path.startsWith("http://") && !path.startsWith("https://") && new File(path).exists();
	}
}
