/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request.content.multi;

import com.litesuits.http.request.content.FileBody;
import com.litesuits.http.request.content.HttpBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** A file part, sent under its own file name with the given mime type. */
public class FilePart extends AbstractPart {

	private final File file;
	private final String mimeType;

	public FilePart(String key, File file, String mimeType) {
		super(key);
		this.file = file;
		this.mimeType = mimeType;
	}

	@Override
	String headers() {
		return "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: " + mimeType + "\r\n\r\n";
	}

	@Override
	long contentLength() {
		return file.length();
	}

	@Override
	long writeContent(OutputStream out, HttpBody.Progress progress, long written) throws IOException {
		return FileBody.copy(file, out, progress, written);
	}
}
