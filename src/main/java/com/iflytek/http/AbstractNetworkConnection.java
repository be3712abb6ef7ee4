/*
 * Opens an HTTP connection with fixed 30-second timeouts and headers, lets a subclass add its own
 * request properties for a start/end index pair, then connects. closeConnection disconnects the
 * connection and clears it.
 */
package com.iflytek.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 基础的Network Connection
 * */
public abstract class AbstractNetworkConnection {
    // URL connection
    protected HttpURLConnection mUrlConnection;
    // URL
    protected static URL mUrl;

    public void initNetworkConnection(String strUrl, long startIndex, long endIndex)
            throws MalformedURLException, IOException {
        URL url = new URL(strUrl);
        // mUrl is static, so it holds the URL from whichever instance was initialized last.
        mUrl = url;
        mUrlConnection = (HttpURLConnection) url.openConnection();

        // setting time out for connection.
        mUrlConnection.setConnectTimeout(30000);
        mUrlConnection.setReadTimeout(30000);

        // seting header for encoding and keeping alive.
        mUrlConnection.setRequestProperty("Accept-Encoding", "identity");
        // Asks for an uncompressed body so the bytes read match the server's resource bytes.
        mUrlConnection.setRequestProperty("Connection", "Keep-Alive");

        // The hook runs before connect because request properties can no longer be set once the
        // connection is open.
        setOwnConnectionProperties(startIndex, endIndex);

        mUrlConnection.connect();
    }

    public void closeConnection() {
        if (mUrlConnection != null) {
            mUrlConnection.disconnect();
            // The field is cleared so a second call does nothing.
            mUrlConnection = null;
        }
    }

    public abstract void setOwnConnectionProperties(long startIndex, long endIndex);

}
