/*
 * Starts POST requests on background AsyncHttpSender tasks and holds the process-wide settings
 * those tasks read: timeouts, certificate asset names and password, the app Context, and cookie
 * and session state. sendRequest wraps the arguments in an InputHolder, starts a sender, then
 * records it in a map keyed by the caller object so cancelRequest can cancel it later. Senders
 * call getClient to build an HttpClient for each request. They report cookies back through
 * saveCookieStore or saveJsessionID, which refresh s_jsessionID.
 */
package net.renvonia.common.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AsyncHttpClient {

	private static final  Logger logger = LoggerFactory.getLogger();
	
    /**
     * Cookies from the last successful HttpClient request. Each client getClient builds afterwards
     * gets this store, so session cookies carry across requests even though every request uses a
     * new client.
     */
    private static CookieStore s_cookieStore;
    /**
     * Default timeouts in milliseconds (60000 = 60 s) used by the four-argument sendRequest; they
     * are read at call time, so a change affects only requests sent later.
     */
    public static int CONNECTION_TIMEOUT = 60000;
	public static int SOCKET_TIMEOUT = 60000;

	/**
	 * Used to open the certificate assets, so it must be set before any https request is sent
	 * while m_isHaveCer is true.
	 */
	public static Context s_context = null;
	
	/**
	 * Asset file names of the client key store, which is opened with s_cerPassword, and of the CA
	 * certificate used as the trust store.
	 */
	public static String s_certificalName;
    public static String s_cerPassword;
    public static String s_caCertificate;
    
    /**
     * When true, https URLs are sent by AsyncHttpSender.doHttps with an SSLContext built from the
     * assets above. When false, they go through getClient with the library's default SSL socket
     * factory.
     */
    public static boolean m_isHaveCer;

	/**
	 * Holds the latest task per caller object; cancelRequest matches keys by identity.
	 */
	private static ConcurrentHashMap<Object,AsyncHttpSender> tasks = new ConcurrentHashMap<Object, AsyncHttpSender>();
	

	/**
	 * Last JSESSIONID value seen; it stays an empty string until a response supplies one.
	 */
	public static String s_jsessionID = "";

	public static void sendRequest(Object currentObj,final String url,final HttpEntity httpEntity,AsyncResponseListener responseListener){
		sendRequest( currentObj,  url, httpEntity, responseListener, CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
	}
	public static void sendRequestEx(Object currentObj,final String url,final HttpEntity httpEntity,AsyncResponseListener responseListener,
			int connectTimeout, int socketTimeout){
		sendRequest( currentObj,  url, httpEntity, responseListener, connectTimeout, socketTimeout);
	}
	
	public static void sendRequest(Object currentObj,final String url,final HttpEntity httpEntity,AsyncResponseListener responseListener,
			int timeoutConnection, int timeoutSocket) {

		InputHolder input = new InputHolder(url, httpEntity, responseListener, timeoutConnection, timeoutSocket);
		
		AsyncHttpSender request = new AsyncHttpSender();
		// The task is started before it is registered, so the request is already under way when
		// the map is updated.
		request.execute(new InputHolder[] { input });
		
		// Finished tasks are pruned on each send so the map holds only pending or running ones.
		// Removing through the iterator is allowed on a ConcurrentHashMap key set.
		Iterator<Object> iter = tasks.keySet().iterator();
		while(iter.hasNext()){
			Object key = iter.next();
			AsyncTask<?, ?, ?> task = tasks.get(key);
			if(null != task && task.getStatus() == AsyncTask.Status.FINISHED)
				iter.remove();
		}
		
		// A second request from the same caller replaces the first entry without cancelling it, so
		// cancelRequest can then reach only the newest one.
		tasks.put(currentObj, request);
	}	
	
	/**
	 * Cancels the caller's task with cancel(true) if it has not finished, and drops its entry
	 * either way. Matching uses ==, so the exact object passed to sendRequest must be passed here;
	 * an equal but distinct object matches nothing.
	 */
	public static void cancelRequest(Object currentObj){
		if(null == tasks || 0 == tasks.size())
			return;
            
        Iterator<Object> iter  = tasks.keySet().iterator();  
        while(iter.hasNext()){         
        	Object key = iter.next();
            if(currentObj == key){
            	AsyncTask<?, ?, ?> task = tasks.get(key);
            	if(null != task.getStatus() && task.getStatus() != AsyncTask.Status.FINISHED){
            		logger.trace("AsyncTask of " +task+" cancelled.");
            		task.cancel(true);
            	}
            	tasks.remove(key);
            }
        } 	
	}		
	
	
	public synchronized static HttpClient getClient(InputHolder input) 
	{

		final BasicHttpParams params = new BasicHttpParams();
    	
		SchemeRegistry schemeRegistry = new SchemeRegistry(); 
		
		schemeRegistry.register(      
		           new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  

		 if (input.getUrl().indexOf("https://") != -1) {
			 SSLSocketFactory sslSocketFactory = null;
			 
			 // The key and trust stores are loaded from assets; any exception inside this try is
			 // printed and not rethrown.
			 if(m_isHaveCer){

			    	AssetManager assetManager = s_context.getAssets();
			    	
			    	InputStream cerInput = null;
			    	InputStream caInput = null;
			    	try{
			    		cerInput = assetManager.open(s_certificalName);
			    		caInput = assetManager.open(s_caCertificate);

						KeyStore ksKeyStore = net.renvonia.common.http.SSLContextFactory.getInstance().loadPKCS12KeyStore(cerInput, s_cerPassword);
				    	KeyStore trustKeyStore = net.renvonia.common.http.SSLContextFactory.getInstance().loadPEMTrustStore(caInput);
				    	
				    	sslSocketFactory = new SSLSocketFactoryEx(ksKeyStore, s_cerPassword, trustKeyStore);
			    	}
					catch (Exception e) {
						e.printStackTrace();
					}
			    	finally{

			            // Each stream is closed in its own try, so a failure while closing one
			            // still lets the other close.
			            try{
			              if(null != cerInput)
			            	  cerInput.close();
			            }catch(Exception e){}
			            
			            try{
			              if(null != caInput)
			            	  caInput.close();
			            }catch(Exception e){}

			    	}
				}
			 else {
					sslSocketFactory = SSLSocketFactory.getSocketFactory();
			 }

	    	schemeRegistry.register(      
			           new Scheme("https", sslSocketFactory, 443));  	
		}
		// Applies the request's own timeouts.
		HttpConnectionParams.setConnectionTimeout(params, input.getConnectTimeout());  
		HttpConnectionParams.setSoTimeout(params, input.getSocketTimeout());  		
		
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry); 
		
		DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);
    	// Setting the shared store means cookies this client receives are added to the same store
    	// that saveCookieStore keeps.
    	if (s_cookieStore != null)
    		httpClient.setCookieStore(s_cookieStore);
    	
    	return httpClient;
	}
		
	/**
	 * Keeps the store and derives s_jsessionID from it again, so a store without JSESSIONID resets
	 * the id to an empty string.
	 */
	public synchronized static void saveCookieStore(CookieStore cookieStore){
		s_cookieStore = cookieStore;
		s_jsessionID = getJsession();
	}
	
	public synchronized static CookieStore getCookieStore() {
		return s_cookieStore;
	}
	public synchronized static void saveJsessionID(String jsessionID){
		s_jsessionID = jsessionID;
	}
	/**
	 * Returns the value of the first cookie named exactly JSESSIONID (case-sensitive), or an empty
	 * string when there is no store or no such cookie.
	 */
	public static String getJsession()
    {
        String jsession = "";
        CookieStore cookie = getCookieStore();
        if ( cookie == null )
            return jsession;

        for ( Cookie coo : cookie.getCookies() )
        {
            if ( coo.getName().equals("JSESSIONID") )
            {
                jsession = coo.getValue();
                break;
            }
        }

        return jsession;
    }
}
