package net.renvonia.common.http;

import org.apache.http.HttpEntity;

/**
 * Called on the main thread when a request sent through AsyncHttpClient ends: with the response
 * entity on success, with the exception otherwise.
 */
public interface AsyncResponseListener {
	public void onResponseReceived(HttpEntity response);

	public void onResponseReceived(Throwable response);
}
