package net.renvonia.common.http;

import org.apache.http.HttpEntity;

/**
 * One request handed to AsyncHttpSender: the url, the entity to POST (may be null), the
 * listener that gets the answer and the request's connect and socket timeouts.
 */
public class InputHolder {
	private String url;
	private HttpEntity entity;
	private AsyncResponseListener responseListener;
	private int connectTimeout;
	private int socketTimeout;

	public InputHolder(String url, HttpEntity entity, AsyncResponseListener responseListener,
			int connectTimeout, int socketTimeout) {
		this.url = url;
		this.entity = entity;
		this.responseListener = responseListener;
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
	}

	public String getUrl() {
		return url;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public AsyncResponseListener getResponseListener() {
		return responseListener;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
