/*
 * Performs blocking HTTP calls through HttpURLConnection and offers synchronous, background-thread
 * and main-thread variants of them. Every call ends in execute(HttpRequest), which hands the
 * request to the interceptor chain. The chain's terminal interceptor runs performRequest.
 * performRequest opens the connection, applies timeouts, then client-wide and then per-request
 * headers, writes a POST body, follows 301/302/303 redirects itself and reads the body into an
 * HttpResponse. The async variants run the same call on a shared static cached thread pool and
 * report to a ResponseCallback, which MainThreadCallback can re-route to the main looper.
 */
package com.tallara.adtalos;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

final class HttpClient {


    private final static Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * Created when the class loads and bound to the main looper; MainThreadCallback posts results
     * through it.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());
	private final static byte[] emptyBytes = new byte[0];
	/**
	 * Static, so every HttpClient instance shares one cached pool, which reuses idle threads and
	 * creates new ones on demand.
	 */
	static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Client-wide headers set on every connection, including redirect hops, before the per-request
     * ones, so a per-request header with the same name overrides them.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Used as both the connect and the read timeout, in milliseconds, so 30000 allows 30 s for
     * each phase.
     */
    private int timeoutMs = 30000;
    /**
     * Applied only to HTTPS connections and only when non-null; otherwise the connection keeps its
     * defaults.
     */
    private HostnameVerifier hostnameVerifier = null;
    private SSLSocketFactory sslSocketFactory = null;

	/**
	 * Terminal step of the chain: this anonymous Interceptor goes straight to the network through
	 * performRequest.
	 */
	private final InterceptorChain chain = new InterceptorChain(new Interceptor() {
		@Override
		public HttpResponse intercept(final HttpRequest request) throws IOException {
			return performRequest(request);
		}
	});

    static Handler getMainHandler() {
		return mainHandler;
	}

	static {
		// Runs once when the class loads and sets the process-wide default socket factory for
		// every HttpsURLConnection, including ones opened outside this class.
		HttpsURLConnection.setDefaultSSLSocketFactory(new CustomSslSocketFactory());
	}

	/**
	 * Affects all later requests from this client; a repeated key replaces the earlier value.
	 */
	void putHeader(String key, String value) {
		this.headers.put(key, value);
	}

	/**
	 * Copies the stream into a byte array in 8 KiB chunks until end of stream; the caller is
	 * responsible for closing the stream.
	 */
	private byte[] readStream(final HttpURLConnection conn, final InputStream is) throws IOException {
		ByteArrayOutputStream baos;
		// A Content-Length of -1 means unknown; a known length presizes the buffer so a body of
		// that size fits without regrowing.
		if (conn.getContentLength() > -1) {
			baos = new ByteArrayOutputStream(conn.getContentLength());
		} else {
			baos = new ByteArrayOutputStream();
		}

		final byte[] buffer = new byte[8 * 1024];
		int count;
		while ((count = is.read(buffer)) != -1) {
			baos.write(buffer, 0, count);
		}
		return baos.toByteArray();
	}

	/**
	 * Runs one request over the network and follows redirects itself, so it can forward cookies
	 * and cap the number of hops. It returns the final response even for non-2xx statuses when a
	 * body or an error stream is available, and throws IOException otherwise.
	 */
	private HttpResponse performRequest(HttpRequest request) throws IOException {
		// Sets the JVM-wide keep-alive system property on every call, not just for this
		// connection.
		System.getProperties().put("http.keepAlive", "true");
		URL url = request.getUrl();
		boolean redirect;
		int redirectCount = 0;
		// Holds the Set-Cookie value of the latest redirect response; getHeaderField yields a
		// single value, so at most one cookie header is sent on the next hop.
		String cookies = null;

		HttpURLConnection conn = null;

		// Follows up to five redirects, carrying the returned cookie along.
		do {
			conn = (HttpURLConnection) url.openConnection();
			if (url.getProtocol().equalsIgnoreCase("https")) {
				HttpsURLConnection connection = (HttpsURLConnection) conn;
				if (hostnameVerifier != null) {
					connection.setHostnameVerifier(hostnameVerifier);
				}
				if (sslSocketFactory != null) {
					connection.setSSLSocketFactory(sslSocketFactory);
				}
			}

			redirect = false;
			// Automatic following is off so that the loop below controls redirects and cookie
			// forwarding.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(this.timeoutMs);
			conn.setReadTimeout(this.timeoutMs);
            if (cookies != null) {
                conn.setRequestProperty("Cookie", cookies);
            }
            // Set before both header maps, so an entry named Connection or Cookie in either map
            // replaces the value set here.
            conn.setRequestProperty("Connection", "keep-alive");
            if (headers != null) {
				for (final Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}

			Map<String, String> requestHeaders = request.getHeaders();
			if (requestHeaders != null) {
				for (final Map.Entry<String, String> header : requestHeaders.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			final String method = request.getMethod();
			conn.setRequestMethod(method);

			// Only POST sends a body, so other methods ignore the request body. A null body still
			// sends Content-Length 0 but opens no output stream.
			if (method.equalsIgnoreCase("POST")) {
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				byte[] body = request.getBody();
				final byte[] content = body == null ? emptyBytes : body;
				conn.setRequestProperty("Content-Length", Integer.toString(content.length));
				if (body != null) {
					OutputStream os = null;
					try {
						os = conn.getOutputStream();
						os.write(content);
						os.flush();
					} finally {
						if (os != null) {
							os.close();
						}
					}
				}
			}

			// Only 301, 302 and 303 loop again; any other non-200 code ends the loop and is
			// returned as the response.
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
						|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
					// Location is resolved against the current URL, so relative targets work. The
					// method and body are kept for the next hop, so a POST redirected with 303 is
					// sent again as a POST.
					url = new URL(url, conn.getHeaderField("Location"));
					cookies = conn.getHeaderField("Set-Cookie");
					conn.disconnect();
					// Trace: hops one to five see counts 0 to 4 and continue; the sixth redirect
					// sees 5 and throws, after its connection has already been disconnected.
					if (redirectCount++ >= 5) {
						throw new IOException("Circular redirection");
					}
					redirect = true;
				}
			}
		} while (redirect);

        final HttpResponse result = new HttpResponse();
        // The last connection from the loop is still open, so these reads come from the response
        // it has already received.
        result.setStatusCode(conn.getResponseCode());
        result.setStatusMessage(conn.getResponseMessage());
        result.setContentEncoding(conn.getContentEncoding());
        result.setContentType(conn.getContentType());
        result.setHeaders(conn.getHeaderFields());
        result.setExpiration(conn.getExpiration());
        result.setLastModified(conn.getLastModified());
        result.setDate(conn.getDate());

		// A declared length of 0 skips opening any stream, while -1 (unknown) still reads.
		if (conn.getContentLength() == 0) {
			result.setBody(emptyBytes);
		} else {
			InputStream is = null;
			try {
				is = conn.getInputStream();
				result.setBody(readStream(conn, is));
			} catch (IOException e) {
				// Error responses carry their body on the error stream.
				InputStream es = null;
				try {
					es = conn.getErrorStream();
					if (es != null) {
						result.setBody(readStream(conn, es));
					} else {
						// With no error stream, the original failure from getInputStream
						// propagates to the caller.
						throw e;
					}
				} finally {
					if (es != null) {
						es.close();
					}
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
		return result;
	}


	/**
	 * Registers a hook in the chain that execute runs; InterceptorChain decides where it sits
	 * relative to other hooks.
	 */
	void addInterceptor(HttpInterceptor interceptor) {
		chain.addInterceptor(interceptor);
	}


    /**
     * All other execute, post and get variants end here; getChain supplies the Interceptor that
     * starts processing.
     */
    HttpResponse execute(HttpRequest request) throws IOException {
        return chain.getChain().intercept(request);
    }

    HttpResponse execute(final String method, final URL url, byte[] body, final Map<String, String> headers) throws IOException {
        HttpRequest request = new HttpRequest(method, url, body, headers);
        return execute(request);
    }

    /**
     * body must be non-null; it is encoded as UTF-8 before sending.
     */
    HttpResponse execute(final String method, final URL url, String body, final Map<String, String> headers) throws IOException {
        return execute(method, url, body.getBytes(utf8Charset), headers);
    }

    /**
     * A malformed URL string fails here with MalformedURLException, an IOException, before any
     * connection is opened.
     */
    HttpResponse execute(final String method, final String url, final byte[] body, final Map<String, String> headers) throws IOException {
        return execute(method, new URL(url), body, headers);
    }

    HttpResponse execute(final String method, final String url, final String body, final Map<String, String> headers) throws IOException {
        return execute(method, new URL(url), body, headers);
    }

    /**
     * Runs on the shared pool and returns at once. The callback, if any, runs on the worker thread
     * with (response, null) or (null, exception), and any Exception, checked or unchecked, is
     * printed and then reported.
     */
    void executeAsync(final String method, final URL url, final byte[] body, final Map<String, String> headers, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = execute(method, url, body, headers);
                    if (callback != null) {
                        callback.onResponse(response, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null, e);
                    }
                }
            }
        });
    }

    /**
     * String-body variant; a null body throws inside the worker, and the callback receives that
     * exception.
     */
    void executeAsync(final String method, final String url, final String body, final Map<String, String> headers, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = execute(method, url, body, headers);
                    if (callback != null) {
                        callback.onResponse(response, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null, e);
                    }
                }
            }
        });
    }

    /**
     * A non-null callback is wrapped so delivery happens on the main thread; the network call
     * itself still runs on the pool.
     */
    void executeAsyncOnMainThread(final String method, final String url, final byte[] body, final Map<String, String> headers, final ResponseCallback callback) {
        final ResponseCallback newCallback = (callback == null ? null : new MainThreadCallback(this, callback));
        executeAsyncBytes(method, url, body, headers, newCallback);
    }

    void getOnMainThread(final String url, final Map<String, String> headers, final ResponseCallback callback) {
        executeAsyncOnMainThread("GET", url, (byte[]) null, headers, callback);
    }

    void getOnMainThread(final String url, final ResponseCallback callback) {
        getOnMainThread(url, null, callback);
    }

    void getAsync(final URL url, final Map<String, String> headers, final ResponseCallback callback) {
        executeAsync("GET", url, null, headers, callback);
    }

    void getAsync(final URL url, final ResponseCallback callback) {
        getAsync(url, null, callback);
    }

    /**
     * Blocks the calling thread until the whole response has been read.
     */
    HttpResponse post(final String url, final String body, final Map<String, String> headers) throws IOException {
        return execute("POST", url, body, headers);
    }

    HttpResponse post(final String url, final String body) throws IOException {
        return post(url, body, null);
    }

    void postAsync(final String url, final String body, final Map<String, String> headers, final ResponseCallback callback) {
        executeAsync("POST", url, body, headers, callback);
    }

    void postAsync(final String url, final String body, final ResponseCallback callback) {
        postAsync(url, body, null, callback);
    }

    /**
     * Same as executeAsync but for a String URL with a raw byte body; URL parsing also happens on
     * the worker, so a bad URL reaches the callback as an exception.
     */
    void executeAsyncBytes(final String method, final String url, final byte[] body, final Map<String, String> headers, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpResponse response = execute(method, url, body, headers);
                    if (callback != null) {
                        callback.onResponse(response, null);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null, e);
                    }
                }
            }
        });
    }

    void getAsync(final String url, final Map<String, String> headers, final ResponseCallback callback) {
        executeAsyncBytes("GET", url, null, headers, callback);
    }

    void getAsync(final String url, final ResponseCallback callback) {
        getAsync(url, null, callback);
    }

}
