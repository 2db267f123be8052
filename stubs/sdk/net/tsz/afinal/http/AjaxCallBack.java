/*
 * Stand-in for the afinal library's download callback (not served by any registry). See README,
 * "Stand-ins".
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** count: the whole size in bytes (or -1 when unknown); current: bytes so far */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
