/*
 * Downloads a URL to a local file on a background thread and reports the outcome through
 * OnShareDownloadListener. start skips the network when savePath already holds a non-empty file;
 * otherwise it starts a thread that streams the body in 1024-byte chunks. cancel sets a flag,
 * checked before connecting, before opening the file and on each chunk, and clears the listener,
 * so a cancelled request reports nothing. When the file was opened but the copy did not complete,
 * the partial file is deleted.
 */
package com.iflytek.lib.share;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareDownloadRequest {
	/**
	 * Nothing resets this flag, so after cancel a later start on the same object returns without
	 * downloading or reporting.
	 */
	private boolean mCancel;
	private OnShareDownloadListener mListener;
	
	public void start(final String url, final String savePath, OnShareDownloadListener listener) {
		// A null or blank URL returns silently without calling the listener.
		if (null == url || "".equals(url.trim())) {
			return;
		}
		
		// an existing non-empty file counts as already downloaded
		if (fileValid(savePath)) {
			if (null != listener) {
				listener.onShareDownloadSuccess();
			}
		} else {
			mListener = listener;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					InputStream is = null;
					FileOutputStream fos = null;
					boolean complete = false;
					try {
						URL u = new URL(url);
						if (mCancel) {
							return;
						}
						HttpURLConnection connection = (HttpURLConnection) u.openConnection();
						if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
							downloadFailed();
							return;
						}
						is = connection.getInputStream();
						
						if (!mCancel) {
							fos = new FileOutputStream(new File(savePath));
							byte[] buffer = new byte[1024];
							int read;
							while ((read = is.read(buffer)) != -1) {
								if (mCancel) {
									break;
								}
								
								fos.write(buffer, 0, read);
								fos.flush();
							}
							// A loop that broke on cancel leaves complete false, so finally
							// deletes the partial file, and downloadSuccess stays silent through
							// its own mCancel check.
							complete = !mCancel;
							downloadSuccess();
						}
					} catch (MalformedURLException e) {
						downloadFailed();
					} catch (IOException e) {
						downloadFailed();
					} finally {
						try {
							if (null != is) {
								is.close();
							}
							if (null != fos) {
								fos.close();
							}
						} catch (IOException e) {
						}
						// fos is null when the request failed before the file was opened, so an
						// existing file at savePath is then left alone.
						if (!complete && null != fos) {
							new File(savePath).delete();
						}
					}
				}
			};
			new Thread(runnable).start();
		}
	}
	
	private boolean fileValid(String savePath) {
		boolean fileValid = false;
		
		if (!TextUtils.isEmpty(savePath)) {
			File file = new File(savePath);
			if (file.exists() && file.length() > 0) {
				fileValid = true;
			}
		}
		
		return fileValid;
	}
	
	public void cancel() {
		mCancel = true;
		mListener = null;
	}
	
	private void downloadSuccess() {
		if (null != mListener && !mCancel) {
			mListener.onShareDownloadSuccess();
		}
	}
	
	private void downloadFailed() {
		if (null != mListener && !mCancel) {
			mListener.onShareDownloadFailed();
		}
	}
	
	public interface OnShareDownloadListener {
		void onShareDownloadSuccess();

		void onShareDownloadFailed();
	}
}
