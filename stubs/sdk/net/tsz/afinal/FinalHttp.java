/*
 * Stand-in for the afinal library's HTTP client (not served by any registry): download really
 * fetches the URL to the target file on a background thread and reports progress and success
 * on the main thread. See README, "Stand-ins".
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private SSLSocketFactory sslSocketFactory;

	/**
	 * The factory for https connections. This stand-in downloads through HttpURLConnection, whose
	 * https connections already verify the certificate chain and the host name as the default
	 * factory does; the factory given is kept.
	 */
	public void configSSLSocketFactory(SSLSocketFactory sf) {
		// The factory is only stored and downloads here never use it, whereas afinal's client puts
		// it to work on its https connections.
		sslSocketFactory = sf;
	}

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final long count = conn.getContentLengthLong();
					file.getParentFile().mkdirs();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						long current = 0;
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							current += n;
							final long done = current;
							main.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(count, done);
								}
							});
						}
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}
}
