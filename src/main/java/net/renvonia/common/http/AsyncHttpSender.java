/*
 * Runs one POST request on a background thread and hands the result to the caller's listener when
 * it completes. doInBackground picks one of three paths from the URL and
 * AsyncHttpClient.m_isHaveCer. Plain http and certificate-less https use an HttpClient from
 * AsyncHttpClient.getClient, while certificate https uses HttpURLConnection with an SSLContext
 * built from asset files. Each path returns an OutputHolder carrying a response entity or an
 * exception, or null once cancelled, and onPostExecute dispatches it. Cookies live in
 * AsyncHttpClient's store on the HttpClient paths and in the static s_CookieManager on the
 * connection path, and both update the shared session id.
 */
package net.renvonia.common.http;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

public class AsyncHttpSender extends AsyncTask<InputHolder, Void, OutputHolder> {

	private static final Logger logger = LoggerFactory.getLogger();  
	private static final String COOKIES_KEY = "Set-Cookie";

	/**
	 * Cookie store used only by the doHttps path and shared by all senders. Entries are added with
	 * a null URI, and every stored cookie is sent on each later doHttps request.
	 */
	public static CookieManager s_CookieManager = new CookieManager();

	@Override
	protected OutputHolder doInBackground(InputHolder... params) {

		// Only the first InputHolder is used; AsyncHttpClient.sendRequest always passes exactly
		// one.
		InputHolder input = params[0];

		if (input.getUrl().indexOf("https://") != -1) {
			if(!AsyncHttpClient.m_isHaveCer){
				return doHttpsNotHaveCer(input);
			}
			else {
				return doHttps(input);
			}
		} else {
			return doHttp(input);
		}
	}

	/**
	 * Same flow as doHttp. Because m_isHaveCer is false here, getClient registers the https scheme
	 * with the default SSL factory.
	 */
	protected OutputHolder doHttpsNotHaveCer(InputHolder input) {
		HttpEntity responseEntity = null;
		HttpClient httpclient = null;
		try {
			HttpPost httpPost = new HttpPost(input.getUrl());
			if (input.getEntity() != null)
				httpPost.setEntity(input.getEntity());

			httpclient = AsyncHttpClient.getClient(input);
			HttpResponse response = httpclient.execute(httpPost);
			StatusLine status = response.getStatusLine();
			// Checked once the response arrives; a cancelled task yields null instead of a holder.
			if (this.isCancelled()) {
				return null;
			}
			// Any status of 300 or above, e.g. 404 Not Found, becomes an HttpResponseException
			// carrying the code and reason phrase. In that case the body is not read and cookies
			// are not saved.
			if (status.getStatusCode() >= 300) {
				return new OutputHolder(new HttpResponseException(
						status.getStatusCode(), status.getReasonPhrase()), input.getResponseListener());
			}
			responseEntity = response.getEntity();
			if (responseEntity != null) {
				// Read the content
				try {
					// Copies the body into memory so it stays readable after the connection is
					// released; if the copy fails, the original streaming entity is passed on.
					responseEntity = new BufferedHttpEntity(
							responseEntity);
				} catch (Exception ex) {
					String msg = ex.getMessage() + ex;
					logger.debug(msg);
				}
			}
			// The cast holds because getClient returns a DefaultHttpClient. Saving the store also
			// refreshes AsyncHttpClient.s_jsessionID.
			AsyncHttpClient.saveCookieStore(((AbstractHttpClient)httpclient).getCookieStore());
		} catch (IllegalArgumentException e) {
			String msg = e.getMessage() + e;
			logger.debug(msg);
			return !this.isCancelled() ? new OutputHolder(e, input.getResponseListener()) : null;
		} catch (ClientProtocolException e) {
			String msg = e.getMessage() + e;
			logger.debug(msg);
			return !this.isCancelled() ? new OutputHolder(e, input.getResponseListener()) : null;
		} catch (IOException e) {
			String msg = e.getMessage() + e;
			logger.debug(msg);
			return !this.isCancelled() ? new OutputHolder(e, input.getResponseListener()) : null;
		}
		return new OutputHolder(responseEntity,
				input.getResponseListener());
	}

	/**
	 * For https, installs a socket factory from an SSLContext made from the certificate assets. If
	 * building the context fails, the connection keeps its default factory.
	 */
	protected OutputHolder doHttps(InputHolder input) {
		OutputHolder result = null;
		HttpURLConnection httpConnection = null;
		HttpEntity responseEntity = null;
		try {
			URL url = new URL(input.getUrl());
			httpConnection = (HttpURLConnection) url.openConnection();

			if (httpConnection instanceof HttpsURLConnection) {

				SSLContext sslContext = null;

				AssetManager assetManager = AsyncHttpClient.s_context.getAssets();
				InputStream cerInput = null;
				InputStream caInput = null;

				try {
					cerInput = assetManager
							.open(AsyncHttpClient.s_certificalName);
					caInput = assetManager
							.open(AsyncHttpClient.s_caCertificate);

					sslContext = SSLContextFactory.getInstance().makeContext(
							cerInput, AsyncHttpClient.s_cerPassword, caInput);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					try {
						if (null != cerInput)
							cerInput.close();
					} catch (Exception e) {
					}

					try {
						if (null != caInput)
							caInput.close();
					} catch (Exception e) {
					}

				}

				if (null != sslContext)
					((HttpsURLConnection) httpConnection).setSSLSocketFactory(sslContext.getSocketFactory());
			}
			// The request is always a POST; output is enabled only when there is a body to send.
			httpConnection.setRequestMethod("POST");
			httpConnection.setDoOutput(input.getEntity() != null);
			httpConnection.setConnectTimeout(input.getConnectTimeout());  
			httpConnection.setReadTimeout(input.getSocketTimeout());  
			
			// Sends every stored cookie in one Cookie header as name=value followed by a
			// semicolon; e.g. cookies a=1 and b=2 give "a=1;b=2;".
			if (s_CookieManager.getCookieStore().getCookies().size() > 0) {
				List<HttpCookie> cookies = s_CookieManager.getCookieStore().getCookies();

				StringBuilder builder = new StringBuilder();
				for (HttpCookie cookie : cookies) {
					String key = cookie.getName();
					String val = cookie.getValue();

					builder.append(key);
					builder.append("=");
					builder.append(val);
					builder.append(";");
				}
				httpConnection.setRequestProperty("Cookie", builder.toString());
			}
			httpConnection.connect();		
			// The body is written after connect(); EntityUtils first reads the whole entity into a
			// byte array, so its content must still be readable.
			if (input.getEntity() != null){

				DataOutputStream ds = new DataOutputStream(httpConnection.getOutputStream());
				byte[] data;
				data = EntityUtils.toByteArray(input.getEntity());
				
				int nReaded = data.length;
	            		ds.write(data,0,nReaded);
				ds.flush();
				ds.close();
			}

			// A response code below 300 counts as success.
			int nRspCode = httpConnection.getResponseCode();		
			if(nRspCode < 300){
				
				Map<String, List<String>> headerFields = httpConnection.getHeaderFields();

				List<String> cookiesHeader = headerFields.get(COOKIES_KEY);

				if (cookiesHeader != null) {
					// Only the first cookie parsed from each Set-Cookie value is stored. It has no
					// URI, so cookies from every host land in one list.
					for (String cookie : cookiesHeader) {
						s_CookieManager.getCookieStore().add(
								null,
								HttpCookie.parse(cookie).get(0));
					}
				}
				
	            // Takes the session id from s_CookieManager, so it becomes an empty string when no
	            // JSESSIONID cookie has been stored.
	            AsyncHttpClient.saveJsessionID(getJsession());
				
				InputStream is = httpConnection.getInputStream();
	            // The whole body is read into a string and wrapped as a UTF-8 StringEntity for the
	            // listener.
	            String ret = SSLContextFactory.readFully(is);	
	            
				responseEntity = new StringEntity(ret, "UTF-8");
				result = new OutputHolder(responseEntity,
						input.getResponseListener());
			}
			else{
				// The error uses the fixed text "code >= 300" in place of the server's reason
				// phrase.
				result = new OutputHolder(new HttpResponseException(
						nRspCode, "code >= 300"), input.getResponseListener());
			}
		} catch (Exception e) {
			// Any failure, including certificate, connection and read errors, becomes an error
			// result, unless the task was cancelled, in which case null is returned.
			result = !this.isCancelled() ? new OutputHolder(e,
					input.getResponseListener()) : null;
		}
		return result;
	}

	/**
	 * Builds a POST with the optional entity and executes it on a new client from getClient. A
	 * successful body is buffered, and the client's cookie store is saved back to AsyncHttpClient.
	 */
	protected OutputHolder doHttp(InputHolder input) {
		HttpEntity responseEntity = null;
		HttpClient httpclient = null;
		try {
			HttpPost httpPost = new HttpPost(input.getUrl());
			if (input.getEntity() != null)
				httpPost.setEntity(input.getEntity());

			httpclient = AsyncHttpClient.getClient(input);
			HttpResponse response = httpclient.execute(httpPost);
			StatusLine status = response.getStatusLine();
			if (this.isCancelled()) {
				return null;
			}
			if (status.getStatusCode() >= 300) {
				return new OutputHolder(new HttpResponseException(
						status.getStatusCode(), status.getReasonPhrase()), input.getResponseListener());
			}
			responseEntity = response.getEntity();
			if (responseEntity != null) {
				// Read the content
				try {
					responseEntity = new BufferedHttpEntity(
							responseEntity);
				} catch (Exception ex) {
					String msg = ex.getMessage() + ex;
					logger.debug(msg);
				}
			}
			AsyncHttpClient.saveCookieStore(((AbstractHttpClient)httpclient).getCookieStore());
		} catch (IllegalArgumentException e) {
			String msg = e.getMessage() + e;
			logger.debug(msg);
			return !this.isCancelled() ? new OutputHolder(e, input.getResponseListener()) : null;
		} catch (ClientProtocolException e) {
			String msg = e.getMessage() + e;
			logger.debug(msg);
			return !this.isCancelled() ? new OutputHolder(e, input.getResponseListener()) : null;
		} catch (IOException e) {
			String msg = e.getMessage() + e;
			logger.debug(msg);
			return !this.isCancelled() ? new OutputHolder(e, input.getResponseListener()) : null;
		}
		return new OutputHolder(responseEntity,
				input.getResponseListener());
	}
	 
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(OutputHolder result) {
		super.onPostExecute(result);
		// Tested before result is used, because the background methods return null after
		// cancellation.
		if (this.isCancelled()) {
			logger.debug("AsyncHttpSender.onPostExecute(): isCancelled() is true");
			return;
		}
		AsyncResponseListener resListener = result.getResponseListener();
		HttpEntity response = result.getResponse();
		Throwable ex = result.getException();
		// A holder with an entity goes to the entity overload; otherwise its exception goes to the
		// Throwable overload. Nothing is called when no listener was given.
		if (resListener != null) {
			if (response != null)
				resListener.onResponseReceived(response);
			else
				resListener.onResponseReceived(ex);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	/**
	 * Reads s_CookieManager's store: returns the value of the first cookie named JSESSIONID, or an
	 * empty string when there is none.
	 */
	public static String getJsession()
    {
        String jsession = "";
        List<HttpCookie> cookies = s_CookieManager.getCookieStore().getCookies();

        for ( HttpCookie coo : cookies )
        {
			if (coo.getName().equals("JSESSIONID")) {
				jsession = coo.getValue();
				break;
			}
        }

        return jsession;
    }	
}
