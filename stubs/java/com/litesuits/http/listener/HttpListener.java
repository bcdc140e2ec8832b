/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {

	private final boolean runOnUiThread;
	private final boolean uploadingNotify;

	public HttpListener() {
		this(true, false, false);
	}

	/**
	 * readingNotify is ignored in this stub, unlike lite-http, which uses it to turn on
	 * download-progress callbacks.
	 */
	public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
		this.runOnUiThread = runOnUiThread;
		this.uploadingNotify = uploadingNotify;
	}

	public boolean isRunOnUiThread() {
		return runOnUiThread;
	}

	public boolean isUploadingNotify() {
		return uploadingNotify;
	}

	public void onStart(AbstractRequest<T> request) {
	}

	public void onSuccess(T data, Response<T> response) {
	}

	public void onFailure(HttpException e, Response<T> response) {
	}

	public void onUploading(AbstractRequest<T> request, long total, long len) {
	}
}
