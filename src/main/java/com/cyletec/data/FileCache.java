/*
 * Maps download URLs and names to files under a cache directory and writes byte or streamed data
 * there. The one-argument constructor sets cacheDir, which getFile(url) and clear read; the
 * two-argument one sets fileDir, which getPdfFile, saveFileData and downAudioFile read. Each
 * instance sets only one of the two, so use an instance only with the methods that read its field.
 * Both constructors use external storage when it is mounted and otherwise fall back to the app's
 * internal cache directory.
 */
package com.cyletec.data;

import android.content.Context;
import android.os.Environment;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片与文件的缓存管理
 */
public class FileCache {
	// 图片缓存子目录名
	public static final String ATTCH_IMAGE_CACHE_DIR = "imgattch";
	private File cacheDir;
	private File fileDir;

	public FileCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String cacheDirStr = sdCardDir.getPath()
					+ "/Android/data/"
					+ "zhixun/gift/cache/";
			// With storage mounted, the directory is the external root plus
			// /Android/data/zhixun/gift/cache/imgattch.
			cacheDir = new File(new File(cacheDirStr), ATTCH_IMAGE_CACHE_DIR);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			// The mkdirs result is ignored, so if creation fails, later writes into the directory
			// fail instead.
			cacheDir.mkdirs();
		}
	}
	
	public FileCache(Context context, String cacheDirStr) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileDir = new File(cacheDirStr);
		} else {
			// Without mounted storage, the cacheDirStr argument is ignored.
			fileDir = context.getCacheDir();
		}
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}
	
	/**
	 * 根据url 获取用进入的缓存文件,文件名为url的md5
	 * 
	 * @param url
	 * @return 缓存文件
	 */
	public File getFile(String url) {
		// md5Hex always yields 32 lowercase hex characters, so any URL, however long or full of
		// slashes, becomes one flat file name, and the same URL always maps to the same file.
		String filename = DigestUtils.md5Hex(url);
		return new File(cacheDir, filename);
	}

	/**
	 * 根据url 获取用进入的缓存文件,文件名不做md5
	 * 
	 * @param url
	 * @return 缓存文件
	 */
	public File getPdfFile(String url) {
		// The name is used unhashed, so a value containing '/' resolves to a subpath.
		return new File(fileDir, url);
	}
	
	/**
	 * 清理文件
	 */
	public void clear() {
		// listFiles returns null when the directory is missing. Delete returns false for a
		// non-empty subdirectory, so only plain files and empty folders are removed.
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

	/**
	 * 保存imageData
	 * @param imgData
	 * @param file 保存目录
	 * @param fileName
	 * @return 是否保存成功
	 */
	public boolean saveImageData(byte[] imgData, File file, String fileName) {
		// Writing happens only while external storage is mounted, whatever directory is passed;
		// otherwise false is returned without touching the disk.
		boolean saveSucess = false;
		// 说明手机上有SD
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			FileOutputStream out = null;
			try {
				if (!file.exists() && !file.mkdirs()) {
					return saveSucess;
				}
				File imageFile = new File(file, fileName);
				out = new FileOutputStream(imageFile);
				out.write(imgData);
				// The stream is closed here and again in finally; a second close on a
				// FileOutputStream has no effect.
				out.close();
				saveSucess = true;
				return saveSucess;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return saveSucess;
	}
	
	public boolean saveFileData(InputStream in, String fileName) {
		boolean saveSucess = false;
		File file = fileDir;
		FileOutputStream out = null;
		try {
			if (!file.exists() && !file.mkdirs()) {
				return saveSucess;
			}
			File imageFile = new File(file, fileName);
			out = new FileOutputStream(imageFile);
			// Copies in 8 KB chunks until read returns -1. Both streams, including the caller's
			// input, are closed in finally whether or not the copy succeeds.
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			saveSucess = true;
			return saveSucess;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return saveSucess;
	}
	
	public boolean downAudioFile(InputStream in, String audioName) {

		FileOutputStream output = null;
		File file = fileDir;
		// 说明手机上有SD
		try {
			File imageFile = null;
			byte buffer[] = new byte[8 * 1024];
			int temp = 0;
			output = null;
			try {
				if (!file.exists() && !file.mkdirs()) {
					return false;
				}
				
				imageFile = new File(file, audioName);
				imageFile.createNewFile();
				output = new FileOutputStream(imageFile);
				while ((temp = in.read(buffer)) != -1) {
					output.write(buffer, 0, temp);
				}
			} catch (Exception e) {
				// On failure the partially written file is deleted and false is returned; the
				// input stream is closed in finally either way.
				e.printStackTrace();
				imageFile.delete();
				return false;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在指定目录下递归查找文件
	 * 
	 * @param fileAbsolutePath
	 * @param fileName
	 * @return 是否找到
	 */
	public boolean getFile(String fileAbsolutePath, String fileName) {
		boolean existFile = false;
		File fileSource = new File(fileAbsolutePath);
		File[] files = fileSource.listFiles();// 列出所有文件
		if (files != null) {
			int count = files.length;// 文件个数
			for (int i = 0; i < count; i++) {
				// 文件夹则递归查找
				if (files[i].isDirectory()) {
					// Depth-first: a subdirectory is searched fully before later entries, and the
					// first match anywhere stops the loop. Only file names are compared, exactly
					// and case-sensitively, never directory names.
					if (getFile(files[i].getAbsolutePath(), fileName)) {
						existFile = true;
						break;
					}
				} else {
					String strFileName = files[i].getName();
					if (fileName.equals(strFileName)){
						existFile = true;
						break;
					}
				}
			}
		}
		return existFile;
	}
}
