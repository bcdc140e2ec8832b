/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code.
 * Requests run on worker threads with java.net.HttpURLConnection; listener callbacks reach the main thread in the
 * order onStart, onUploading, onSuccess or onFailure. */
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.content.HttpBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class LiteHttp {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpConfig config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private LiteHttp(HttpConfig config) {
		this.config = config;
	}

	/**
	 * In this stub the client runs every request on java.net.HttpURLConnection, unlike lite-http,
	 * whose Apache client sends requests through Apache HttpClient.
	 */
	public static LiteHttp newApacheHttpClient(HttpConfig config) {
		return new LiteHttp(config);
	}

	public <T> void executeAsync(AbstractRequest<T> request) {
		performAsync(request);
	}

	public <T> FutureTask<T> performAsync(final AbstractRequest<T> request) {
		FutureTask<T> task = new FutureTask<T>(() -> perform(request));
		executor.execute(task);
		return task;
	}

	private <T> T perform(final AbstractRequest<T> request) {
		final HttpListener<T> listener = request.getHttpListener();
		notify(listener, () -> listener.onStart(request));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setRequestMethod(request.getMethod().name().toUpperCase());
			HttpBody body = request.getHttpBody();
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", body.getContentType());
				final long total = body.getContentLength();
				conn.setFixedLengthStreamingMode(total);
				OutputStream out = conn.getOutputStream();
				body.writeTo(out, len -> {
					if (listener != null && listener.isUploadingNotify()) {
						notify(listener, () -> listener.onUploading(request, total, len));
					}
				});
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(bytes);
				in.close();
			}
			final T data = request.createResult(bytes.toString("UTF-8"));
			if (config.debugged) {
				Log.d("LiteHttp", request.getUrl() + " -> " + status);
			}
			if (status >= 400) {
				throw new IOException("HTTP " + status);
			}
			// In this stub, onSuccess and onFailure get a null Response, unlike lite-http, which
			// passes the request's Response object.
			notify(listener, () -> listener.onSuccess(data, null));
			return data;
		} catch (final IOException e) {
			notify(listener, () -> listener.onFailure(new HttpException(e), null));
			return null;
		}
	}

	private void notify(HttpListener<?> listener, Runnable callback) {
		if (listener == null) {
			return;
		}
		if (listener.isRunOnUiThread()) {
			mainHandler.post(callback);
		} else {
			callback.run();
		}
	}
}
