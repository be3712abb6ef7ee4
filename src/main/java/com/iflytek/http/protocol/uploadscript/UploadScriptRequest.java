/*
 * Uploads one block of a script file over HTTP POST and reports the parsed reply through
 * OnUploadScriptEventListener. upload stores the identifiers, builds the query URL with getUrl and
 * starts an HttpUploader that streams the input stream; the uploader then calls back
 * onHttpPostResult or onHttpPostError on this object. The input stream and content type must be
 * set before upload, and a listener must be set for any outcome to be reported.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.HttpUploader;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class UploadScriptRequest implements HttpPostRequestTest.HttpPostListener {
	/**
	 * 程序id
	 */
	private String mAppId;
	/**
	 * 用户id
	 */
	private String mUid;
	/**
	 * 上传路径
	 */
	private String mPath;
	/**
	 * 当前数据块序号
	 */
	private int mBlkIndex;
	/**
	 * 文件总块数
	 */
	private int mBlkCount;

	private HttpUploader mUploader;
	private InputStream mInputStream;
	private String mContentType;
	private OnUploadScriptEventListener mListener;

	public void setAppID(String value) {
		mAppId = value;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setUid(String value) {
		mUid = value;
	}

	public String getUid() {
		return mUid;
	}

	public void setPath(String value) {
		mPath = value;
	}

	public String getPath() {
		return mPath;
	}

	public void setBlkIndex(int value) {
		mBlkIndex = value;
	}

	public int getBlkIndex() {
		return mBlkIndex;
	}

	public void setBlkCount(int value) {
		mBlkCount = value;
	}

	public int getBlkCount() {
		return mBlkCount;
	}

	public void setInputStream(InputStream is) {
		mInputStream = is;
	}

	public void setContentType(String value) {
		mContentType = value;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setListener(OnUploadScriptEventListener listener) {
		mListener = listener;
	}

	/**
	 * Appends the fixed page name and the query values in order, adding no separator after url:
	 * base "base/" with t 1, appid a, uid u, path p, index 0 and count 3 gives
	 * base/uploadscript.aspx?t=1&appid=a&uid=u&path=p&blkindex=0&blkcount=3.
	 */
	private String getUrl(String url, String t) {
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("uploadscript.aspx?t=");
		sb.append(t);
		sb.append("&appid=");
		sb.append(mAppId);
		sb.append("&uid=");
		sb.append(mUid);
		sb.append("&path=");
		sb.append(mPath);
		sb.append("&blkindex=");
		sb.append(mBlkIndex);
		sb.append("&blkcount=");
		sb.append(mBlkCount);
		return sb.toString();
	}

	public void upload(String url, String t, String aid, String uid,
			String path, int blkIndex, int blkCount) throws IOException {
		setAppID(aid);
		setUid(uid);
		setPath(path);
		setBlkIndex(blkIndex);
		setBlkCount(blkCount);
		upload(url, t);
	}

	/**
	 * Creates a fresh uploader on each call; the request length comes from available() on the
	 * input stream, so a null stream throws before any connection is opened.
	 */
	public void upload(String url, String t) throws IOException {
		mUploader = new HttpUploader();
		mUploader.setHttpPostListener(this);
		mUploader.setRequestData(mInputStream, mInputStream.available());
		String request = this.getUrl(url, t);
		mUploader.open(request, mContentType);
		mUploader.start();
	}

	@Override
	public void onHttpPostError(int errerNo) {
		if (mListener != null) {
			mListener.onUploadError(errerNo);
		}
	}

	@Override
	public void onHttpPostResult(InputStream is) {
		// A null stream and an unparsable reply both surface as error code -1; with no listener
		// the reply is not parsed at all.
		if (is == null) {
			this.onHttpPostError(-1);
		} else {
			if (mListener != null) {
				UploadScriptResult res = null;
				try {
					UploadScriptParser parser = new UploadScriptParser();
					res = (UploadScriptResult) parser.parse(is);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (res == null) {
					this.onHttpPostError(-1);
				} else {
					mListener.onUploadResult(res);
				}
			}
		}
	}

	public interface OnUploadScriptEventListener {
		void onUploadResult(UploadScriptResult res);

		void onUploadError(int errerNo);
	}

}
