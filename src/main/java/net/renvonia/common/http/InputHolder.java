package net.renvonia.common.http;

import org.apache.http.HttpEntity;

/**
 * One request handed to AsyncHttpSender: the url, the entity to POST (may be null) and the
 * listener that gets the answer.
 */
public class InputHolder {
	private String url;
	private HttpEntity entity;
	private AsyncResponseListener responseListener;

	public InputHolder(String url, HttpEntity entity, AsyncResponseListener responseListener) {
		this.url = url;
		this.entity = entity;
		this.responseListener = responseListener;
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
}
