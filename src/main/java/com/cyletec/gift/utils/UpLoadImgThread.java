/*
 * Background thread that uploads one file plus string fields as a multipart POST and reports back
 * through a Handler. On completion it sends what 12 with the reply in the bundle under "data",
 * which is the first reply line or "fail" for a non-200 status. Any exception sends the empty
 * message 13 instead. The upload method is static and blocking, so it can also run on another
 * worker thread.
 */
package com.cyletec.gift.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyletec.gift.WorkFun;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpLoadImgThread extends Thread {

    /**
     * This is the unrewritten request path passed through to the upload.
     */
    private String path = "";
	private Handler handler;
    private Context context;
	File file;
    private Map<String, String> params;
	public UpLoadImgThread(Context context,Handler mHandler, Map<String, String> params,File file,String path) {
		super();
        this.path = path;
        this.handler = mHandler;
        this.context = context;
		this.file = file;
        this.params = params;
	}
	
	@Override
	public void run() {
		try {
            String imaKey = uploadImagePOSTRequest(context, params, file, path);
			Log.i("------------", imaKey);
            handler.sendMessage(getMessageByContent(imaKey));
		} catch (Exception e) {
			// Code 13 signals any failure, including network and file errors.
			handler.sendEmptyMessage(13);
		}
	}

	protected Message getMessageByContent(String content) {
		Bundle bundle = new Bundle();
		bundle.putString("data", content);
		Message msg = new Message();
		msg.setData(bundle);
		// Code 12 marks a finished request, even when the content is "fail".
		msg.what = 12;
		return msg;
	}

	public static String uploadImagePOSTRequest(Context context, Map<String, String> params, File file,
			String path) throws Exception {
		MultipartEntity multipartEntity = new MultipartEntity();
		// The file always goes in the part named "avatar" as octet-stream.
		ContentBody contentBody = new FileBody(file,"application/octet-stream");
		multipartEntity.addPart("avatar", contentBody);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Extra fields are sent as UTF-8 text parts.
                multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
            }
		}
		HttpPost httpPost = new HttpPost(WorkFun.rewriteUrl(path));
		CommonUtil.log(path);
        // It uses the same User-Agent form as JsonObjectPostRequest.
        httpPost.addHeader("User-Agent", "GONGZUOQU_" + WorkFun.getVersionName(context));
		httpPost.setEntity(multipartEntity);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpPost);
		CommonUtil.log(httpResponse.toString());
		String result;
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first line of the reply body is read.
            result = br.readLine();
            br.close();
		} else {
			result = "fail";
		}
		// Each call makes its own client and shuts down its connections after reading.
		httpClient.getConnectionManager().shutdown();
		return result;
	}
}
