/*
 * Makes a GET with the request's headers and streams the body either to the ResultListener or into
 * a UTF-8 string returned as the response. A 206 reply means the server resumed at getOffset(); a
 * 200 is accepted only when the offset is 0. Before the body, the listener's onStart sees the
 * total length, type, location, disposition and first header values, and its return code decides
 * whether to go on, cancel or fail. Any IOException becomes a VolleyError with code -1, and the
 * connection is always disconnected.
 */
package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import android.net.Uri;

import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A GET whose body is streamed to the result listener, from getOffset() on when resuming. The
 * content length told is the whole file's: the offset plus what is still to come.
 */
public class BinaryRequest extends Request<String> {

    public BinaryRequest(String url, SuccessListener<String> successListener, ErrorListener errorListener) {
        super(url, successListener, errorListener);
    }

    /**
     * Bytes already held, asked for no more.
     */
    public long getOffset() {
        // Zero here, so a plain BinaryRequest always asks for the whole file.
        return 0;
    }

    @Override
    protected String perform() throws VolleyError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            for (Map.Entry<String, String> h : getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            int code = conn.getResponseCode();
            long offset = getOffset();
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            // Any status other than 200 or 206 fails, with the HTTP status as the error code; for
            // example, a 404 gives code 404.
            if (code != HttpURLConnection.HTTP_OK && !resumed) {
                throw new VolleyError(code, "HTTP " + code + " " + conn.getResponseMessage());
            }
            // A 200 reply to a resume sends the whole file from byte 0, which would not match the
            // bytes already held, so it fails instead.
            if (offset > 0 && !resumed) {
                throw new VolleyError(code, "the server does not resume from byte " + offset);
            }
            // Only the bytes still to come, or -1 when the server gives no length.
            long length = conn.getContentLengthLong();
            ResultListener listener = getResultListener();
            if (listener != null) {
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    // The null key (the status line) and empty value lists are skipped, and only
                    // the first value of a repeated header is kept.
                    if (h.getKey() != null && !h.getValue().isEmpty()) {
                        headers.put(h.getKey(), h.getValue().get(0));
                    }
                }
                String location = conn.getHeaderField("Content-Location");
                // Reports the whole file's length: with 1000 bytes held and 4000 to come, onStart
                // gets 5000; an unknown length stays -1.
                int start = listener.onStart(length < 0 ? -1 : offset + length, conn.getContentType(), getUrl(), location,
                        conn.getHeaderField("Content-Disposition"), location == null ? null : Uri.decode(location), headers);
                // -2 marks the request cancelled, so Request.run calls neither the success
                // listener nor the error listener.
                if (start == -2) {
                    cancel();
                    return null;
                }
                // Any other non-zero value ends the request, with that value as the error code.
                if (start != 0) {
                    throw new VolleyError(start, "transfer could not start");
                }
            }
            boolean toListener = listener != null && listener.isAllowDataToBackBusiness();
            // The body is buffered only when the listener does not take it, so a streamed download
            // returns null.
            ByteArrayOutputStream body = toListener ? null : new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            // Stops at end of stream or on cancel; a cancelled request returns what it read, but
            // Request.run does not report it.
            while (!isCanceled() && (n = in.read(buf)) > 0) {
                if (toListener) {
                    listener.onData(buf, n);
                } else {
                    body.write(buf, 0, n);
                }
            }
            in.close();
            return body == null ? null : body.toString("UTF-8");
        } catch (IOException e) {
            // Network and I/O failures, including the response code read, all share error code -1,
            // with the exception text as the message.
            throw new VolleyError(-1, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
