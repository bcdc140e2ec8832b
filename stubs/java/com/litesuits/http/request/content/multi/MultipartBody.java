/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request.content.multi;

import com.litesuits.http.request.content.HttpBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** multipart/form-data with the parts in the order they were added. */
public class MultipartBody extends HttpBody {

	private final String boundary = "----litehttp" + UUID.randomUUID().toString().replace("-", "");
	private final List<AbstractPart> parts = new ArrayList<AbstractPart>();

	public MultipartBody addPart(AbstractPart part) {
		parts.add(part);
		return this;
	}

	private byte[] separator() {
		return ("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8);
	}

	private byte[] end() {
		return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public long getContentLength() {
		long length = end().length;
		for (AbstractPart part : parts) {
			length += separator().length + part.headerBytes().length + part.contentLength() + 2;
		}
		return length;
	}

	@Override
	public void writeTo(OutputStream out, Progress progress) throws IOException {
		long written = 0;
		for (AbstractPart part : parts) {
			byte[] head = part.headerBytes();
			out.write(separator());
			out.write(head);
			written += separator().length + head.length;
			written = part.writeContent(out, progress, written);
			out.write('\r');
			out.write('\n');
			written += 2;
		}
		out.write(end());
		progress.written(written + end().length);
	}
}
