/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request;

public class StringRequest extends AbstractRequest<String> {

	public StringRequest(String url) {
		super(url);
	}

	@Override
	public String createResult(String body) {
		return body;
	}
}
