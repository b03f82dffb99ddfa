/*
 * A Volley request that POSTs the given parts as a multipart/form-data body and hands the reply
 * text to a listener. The constructor draws a random 30-character boundary once; the same string
 * goes into the Content-Type header and separates the parts in the body, so both must come from
 * mBoundary. Volley calls getBody, then parseNetworkResponse, then deliverResponse with the parsed
 * text.
 */
package com.soldalix.flowershop.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.commons.httpclient.methods.multipart.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * 以 multipart/form-data 方式 POST 文本与文件，返回响应文本
 */
public class MultipartRequest extends Request<String> {

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Part[] mParts;
    private final Response.Listener<String> mListener;
    private final String mBoundary;

    public MultipartRequest(String url, Part[] parts, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParts = parts;
        mListener = listener;
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        mBoundary = sb.toString();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Commons HttpClient's sendParts writes each part between boundary lines and ends the
            // body with the closing boundary.
            Part.sendParts(out, mParts, mBoundary.getBytes("US-ASCII"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when none is given; an
            // unsupported charset name falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
