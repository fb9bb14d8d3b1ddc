/*
 * Starts a local HTTP server on a free port with three paths, one echoing the request body, one
 * answering 500 and one answering after three seconds, and sends requests to it through
 * AsyncHttpClient. Before starts a new server for each test and After stops it. The listener
 * stores whatever it is given, HttpEntity or Throwable, in the shared answer field. Each test
 * polls until that field is set before checking it, and the echo handler also records the request
 * method.
 */
package net.renvonia.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normera.openness.android.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/** SendRequest posts to a server and hands the answer (or the failure) to the listener. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

    private HttpServer http;
    /**
     * Written by the echo handler on the server's thread and read by the test only after waitFor
     * has returned.
     */
    private String method;
    /**
     * Either the response entity or the failure, and null until the listener has been called,
     * which is the condition waitFor polls on.
     */
    private Object answer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which send and the timeout test read back from
        // getAddress.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/echo", exchange -> {
            method = exchange.getRequestMethod();
            byte[] body = ("got:" + read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.createContext("/fail", exchange -> {
            // A length of -1 means the 500 answer has no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        http.createContext("/slow", exchange -> {
            // Three seconds is far beyond the 300 ms socket timeout the last test sets, so the
            // client's read gives up first.
            TestSupport.sleep(3000);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read gives -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void send(String path) throws Exception {
        String url = "http://localhost:" + http.getAddress().getPort() + path;
        AsyncHttpClient.sendRequest(this, url, new StringEntity("hello", "UTF-8"), listener());
        // The answer arrives on another thread, so the test waits on the shared field instead of
        // checking at once.
        TestSupport.waitFor(() -> answer != null);
    }

    private AsyncResponseListener listener() {
        return new AsyncResponseListener() {
            @Override
            public void onResponseReceived(HttpEntity response) {
                answer = response;
            }

            @Override
            public void onResponseReceived(Throwable response) {
                answer = response;
            }
        };
    }

    @Test
    public void postedBodyIsAnsweredToTheListener() throws Exception {
        send("/echo");
        assertEquals("POST", method);
        // The echo handler puts got: in front of the body, so this shows that the StringEntity
        // "hello" went out as the POST body.
        assertEquals("got:hello", EntityUtils.toString((HttpEntity) answer));
    }

    @Test
    public void errorStatusReachesTheListenerAsFailure() throws Exception {
        send("/fail");
        assertTrue(answer instanceof HttpResponseException);
        // The status code travels on the exception handed to the failure callback, not as an
        // entity.
        assertEquals(500, ((HttpResponseException) answer).getStatusCode());
    }

    @Test
    public void aRequestsOwnSocketTimeoutEndsASlowAnswer() throws Exception {
        String url = "http://localhost:" + http.getAddress().getPort() + "/slow";
        // No entity is sent; the connection timeout stays at the class default and only the socket
        // (read) timeout is cut to 300 ms.
        AsyncHttpClient.sendRequestEx(this, url, null, listener(), AsyncHttpClient.CONNECTION_TIMEOUT, 300);
        TestSupport.waitFor(() -> answer != null);
        assertTrue(answer instanceof SocketTimeoutException);
    }
}
