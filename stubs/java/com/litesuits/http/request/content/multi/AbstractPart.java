/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request.content.multi;

import com.litesuits.http.request.content.HttpBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** One part of a multipart body: its headers, then its content. */
public abstract class AbstractPart {

	protected final String key;

	protected AbstractPart(String key) {
		this.key = key;
	}

	abstract String headers();

	abstract long contentLength();

	abstract long writeContent(OutputStream out, HttpBody.Progress progress, long written) throws IOException;

	byte[] headerBytes() {
		return headers().getBytes(StandardCharsets.UTF_8);
	}
}
