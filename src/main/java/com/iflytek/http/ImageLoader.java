package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads a queue of images one after another on a worker thread: from the given file when it is
 * there, else from the URL, saving the bytes to the file. Each image is reported by the id given
 * with its URL, as a Bitmap (passed through the image processor) or, in Data mode, as its bytes.
 * Listeners are called on the main thread. cancel() stops after the current image; resume() or
 * load() goes on with the rest.
 */
public class ImageLoader {

	public interface OnImageLoaderListener {
		void onItemComplete(ImageLoader loader, String id, Bitmap bmp);

		void onError(ImageLoader loader, String id, int errCode);

		void onCancel(ImageLoader loader);

		void onComplete(ImageLoader loader);
	}

	public interface OnImageDataListener {
		void onItemComplete(ImageLoader loader, String id, byte[] data);
	}

	public interface ImageProcessor {
		Bitmap processImage(Bitmap bmp);
	}

	public enum ImageLoaderMode {
		Bitmap, Data
	}

	private static class Item {
		String mUrl;
		String mId;
		String mFile;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<Item> mQueue = new LinkedList<Item>();
	private final List<OnImageLoaderListener> mListeners = new ArrayList<OnImageLoaderListener>();
	private OnImageDataListener mDataListener;
	private ImageProcessor mProcessor;
	private ImageLoaderMode mMode = ImageLoaderMode.Bitmap;
	private Thread mThread;
	private volatile boolean mCancel = false;

	public ImageLoader(Context context) {
	}

	public void addOnImageLoaderListener(OnImageLoaderListener listener) {
		mListeners.add(listener);
	}

	public void setOnImageLoaderDataListener(OnImageDataListener listener) {
		mDataListener = listener;
	}

	public void setImageProcessor(ImageProcessor processor) {
		mProcessor = processor;
	}

	public void setImageLoaderMode(ImageLoaderMode mode) {
		mMode = mode;
	}

	/** Queues an image; fileName is where it is kept (may be null). */
	public synchronized void addUrl(String url, String id, String fileName) {
		Item item = new Item();
		item.mUrl = url;
		item.mId = id;
		item.mFile = fileName;
		mQueue.add(item);
	}

	public synchronized void load() {
		mCancel = false;
		if (mThread == null) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					loadQueue();
				}
			});
			mThread.start();
		}
	}

	public void resume() {
		load();
	}

	public void cancel() {
		mCancel = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnImageLoaderListener l : mListeners) {
					l.onCancel(ImageLoader.this);
				}
			}
		});
	}

	/** Drops the images not loaded yet and stops. */
	public void clear() {
		synchronized (this) {
			mQueue.clear();
		}
		cancel();
	}

	private void loadQueue() {
		while (true) {
			Item item;
			synchronized (this) {
				if (mCancel || mQueue.isEmpty()) {
					mThread = null;
					if (!mCancel) {
						post(null, null, 0, true);
					}
					return;
				}
				item = mQueue.removeFirst();
			}
			try {
				byte[] data = fetch(item);
				if (mCancel) {
					synchronized (this) {
						mQueue.addFirst(item);
					}
					continue;
				}
				if (mMode == ImageLoaderMode.Data) {
					postData(item.mId, data);
				} else {
					Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bmp != null && mProcessor != null) {
						bmp = mProcessor.processImage(bmp);
					}
					post(item.mId, bmp, -1, false);
				}
			} catch (IOException e) {
				post(item.mId, null, HttpDownload.ERROR_NETWORK, false);
			}
		}
	}

	private byte[] fetch(Item item) throws IOException {
		File file = item.mFile != null ? new File(item.mFile) : null;
		if (file != null && file.length() > 0) {
			return readAll(new FileInputStream(file));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(item.mUrl).openConnection();
		byte[] data;
		try {
			data = readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
		if (file != null) {
			FileOutputStream os = new FileOutputStream(file);
			try {
				os.write(data);
			} finally {
				os.close();
			}
		}
		return data;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			return os.toByteArray();
		} finally {
			is.close();
		}
	}

	/** An image (bmp), a failure (bmp null: errCode) or, with complete, the end of the queue. */
	private void post(final String id, final Bitmap bmp, final int errCode, final boolean complete) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnImageLoaderListener l : mListeners) {
					if (complete) {
						l.onComplete(ImageLoader.this);
					} else if (bmp != null) {
						l.onItemComplete(ImageLoader.this, id, bmp);
					} else {
						l.onError(ImageLoader.this, id, errCode);
					}
				}
			}
		});
	}

	private void postData(final String id, final byte[] data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDataListener != null) {
					mDataListener.onItemComplete(ImageLoader.this, id, data);
				}
			}
		});
	}
}
