/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The raw bytes of a file. */
public class FileBody extends HttpBody {

	private final File file;

	public FileBody(File file) {
		this.file = file;
	}

	@Override
	public String getContentType() {
		return "application/octet-stream";
	}

	@Override
	public long getContentLength() {
		return file.length();
	}

	@Override
	public void writeTo(OutputStream out, Progress progress) throws IOException {
		copy(file, out, progress, 0);
	}

	public static long copy(File file, OutputStream out, Progress progress, long written) throws IOException {
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(file)) {
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				written += n;
				progress.written(written);
			}
		}
		return written;
	}
}
