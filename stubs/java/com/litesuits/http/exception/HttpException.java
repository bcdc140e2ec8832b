/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
