package com.weltaria.api.gif;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Fetches a response body as raw bytes and keeps its Content-Type and file name for later reading.
 */
public class GifImageRequest extends Request<byte[]> {

    private Response.Listener<byte[]> mListener;
    private String mFileName;
    private String mContentType;

	/**
	 * Creates a new request.
	 *
	 * @param method The HTTP method to use
	 * @param url URL to fetch the data at
	 * @param listener Listener to receive the byte response
	 * @param errorListener Error listener, or null to ignore errors
	 */
    public GifImageRequest(int method, String url, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
	 * Creates a new GET request.
	 *
	 * @param url URL to fetch the data at
	 * @param listener Listener to receive the byte response
	 * @param errorListener Error listener, or null to ignore errors
	 */
    public GifImageRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }
    
    public String getContentType() {
    	return mContentType;
    }

    public String getFileName() {
		return mFileName;
	}


	/**
	 * Runs before deliverResponse, so getContentType and getFileName return null until a response
	 * has been parsed.
	 */
	@Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		byte[] outputData = response.data;
		//获取Content-Type的值
		Map<String, String> responseHeaders = response.headers;
		mContentType = responseHeaders.get("Content-Type");
		//获取文件名filename的值
		String disposition = responseHeaders.get("Content-Disposition");
		// Drops a fixed 22-character prefix and the last character: "attachment;
		// filename=\"a.gif\"" gives "a.gif". A missing header or one shorter than 23 characters
		// leaves the name null.
		if(disposition != null && disposition.length() >= 23)
		{
			mFileName = responseHeaders.get("Content-Disposition").substring(22);
			mFileName = mFileName.substring(0, mFileName.length() - 1);
		}
		else
		{
			mFileName = null;
		}
		
        return Response.success(outputData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
