/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.data;

public class NameValuePair {

	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
