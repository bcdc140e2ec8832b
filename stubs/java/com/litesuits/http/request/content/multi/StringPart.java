/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request.content.multi;

import com.litesuits.http.request.content.HttpBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A text part in UTF-8; a null value is sent as "". */
public class StringPart extends AbstractPart {

	private final byte[] value;

	public StringPart(String key, String value) {
		super(key);
		this.value = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	String headers() {
		return "Content-Disposition: form-data; name=\"" + key + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n";
	}

	@Override
	long contentLength() {
		return value.length;
	}

	@Override
	long writeContent(OutputStream out, HttpBody.Progress progress, long written) throws IOException {
		out.write(value);
		written += value.length;
		progress.written(written);
		return written;
	}
}
