/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the app only names this type. */
package com.litesuits.http.response;

public interface Response<T> {
}
