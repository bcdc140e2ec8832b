/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethods;

public abstract class AbstractRequest<T> {

	private final String url;
	private HttpMethods method = HttpMethods.Get;
	private HttpBody httpBody;
	private HttpListener<T> httpListener;

	protected AbstractRequest(String url) {
		this.url = url;
	}

	public AbstractRequest<T> setMethod(HttpMethods method) {
		this.method = method;
		return this;
	}

	public AbstractRequest<T> setHttpBody(HttpBody httpBody) {
		this.httpBody = httpBody;
		return this;
	}

	public AbstractRequest<T> setHttpListener(HttpListener<T> httpListener) {
		this.httpListener = httpListener;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public HttpMethods getMethod() {
		return method;
	}

	public HttpBody getHttpBody() {
		return httpBody;
	}

	public HttpListener<T> getHttpListener() {
		return httpListener;
	}

	/** Turns the response body into the request's result type. */
	public abstract T createResult(String body);
}
