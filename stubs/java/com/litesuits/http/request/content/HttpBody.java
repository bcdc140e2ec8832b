/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

public abstract class HttpBody {

	/** Told how many bytes of the body are written so far. */
	public interface Progress {
		void written(long len);
	}

	public abstract String getContentType();

	public abstract long getContentLength();

	public abstract void writeTo(OutputStream out, Progress progress) throws IOException;
}
