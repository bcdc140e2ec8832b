/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request.content;

import com.litesuits.http.data.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A form body in UTF-8; a null value is sent as "". */
public class UrlEncodedFormBody extends HttpBody {

	private final byte[] content;

	public UrlEncodedFormBody(List<NameValuePair> list) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : list) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
		}
		content = sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String encode(String s) {
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	@Override
	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	public long getContentLength() {
		return content.length;
	}

	@Override
	public void writeTo(OutputStream out, Progress progress) throws IOException {
		out.write(content);
		progress.written(content.length);
	}
}
