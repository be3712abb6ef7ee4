/*
 * Singleton for the sung-TTS melody list. The first getInstance call reads the list serialized in
 * the app's files directory; setMelodyResult replaces it in memory, and save serializes it back to
 * the same file. Read and write failures are only logged, which leaves the list null or the file
 * unwritten.
 */
package com.iflytek.voiceshow.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;

import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
import com.iflytek.utility.IFlytekLog;

/**
 * The melody list of sung TTS, kept in memory and in a file of the app.
 */
public class SingTTSMelodyCache {

	private static final String FILE_NAME = "singtts_melody.dat";

	private static SingTTSMelodyCache mInstance = null;

	private QuerySingTTSTemplateListResult mResult = null;

	private SingTTSMelodyCache(Context context) {
		File f = new File(context.getFilesDir(), FILE_NAME);
		// With no file yet, the list stays null. A file that cannot be read or deserialized has
		// the same result, because the exception is caught.
		if (!f.exists()) {
			return;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			in = new ObjectInputStream(fis);
			mResult = (QuerySingTTSTemplateListResult) in.readObject();
		} catch (Exception e) {
			IFlytekLog.e("SingTTSMelodyCache", "读取旋律列表失败：" + e);
		} finally {
			close(in);
			close(fis);
		}
	}

	public static synchronized SingTTSMelodyCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SingTTSMelodyCache(context);
		}
		return mInstance;
	}

	public QuerySingTTSTemplateListResult getMelodyResult() {
		return mResult;
	}

	public void setMelodyResult(QuerySingTTSTemplateListResult result) {
		mResult = result;
	}

	public void save(Context context) {
		// Nothing is written while the list is null, so save never replaces an existing file with
		// nothing.
		if (mResult == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)));
			out.writeObject(mResult);
		} catch (Exception e) {
			IFlytekLog.e("SingTTSMelodyCache", "保存旋律列表失败：" + e);
		} finally {
			close(out);
		}
	}

	public void unInit() {
		mResult = null;
		// Clearing the instance makes the next getInstance read the file again.
		mInstance = null;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
