/*
 * Fetches the splash ad list from the server, stores it in the disk cache under SPLASH_CACHE,
 * notifies the registered OnSplashLoader, and then brings the splash image folder in line with the
 * list. requestSplashInfo drives this flow. Every response or failure path calls onSplashLoad when
 * a listener is set, so a waiting caller is never left without a callback. downloadImgs fetches
 * images that are missing from disk, and deleteOverTimeImgs removes files that no listed ad still
 * names. The shared singleton holds the listener and the last successful result.
 */
package com.iflytek.ringdiyclient.splash;

import android.util.Log;

import com.iflytek.corebusiness.cache.DiskCacheMgr;
import com.iflytek.corebusiness.http.TimeSyncer;
import com.iflytek.corebusiness.inter.splash.OnSplashLoader;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.QueryAdsRequestProtobuf;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.ringdiyclient.splash.request.QueryAdsParams;
import com.iflytek.ringdiyclient.splash.request.QueryAdsResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 开屏广告协调类
 */
public class SplashHelper {

	private static SplashHelper instance;
	public static final String SPLASH_CACHE = "splash_cache";
	private OnSplashLoader mListener;

	private QueryAdsResult mSplashResult;

	private BaseRequest mQuerySplashReq;

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static SplashHelper getInstance() {
		if (instance == null) {
			instance = new SplashHelper();
		}
		return instance;
	}

	/* 请求启动页信息 */
	public void requestSplashInfo() {
		QueryAdsRequestProtobuf.QueryAdsRequest.Builder reqBuilder = QueryAdsRequestProtobuf.QueryAdsRequest.newBuilder();
		reqBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		reqBuilder.setTp(1);
		reqBuilder.setPx(0L);

		QueryAdsParams req = new QueryAdsParams(reqBuilder.build());

		mQuerySplashReq = KuYinRequestAPI.getInstance().request(req)
				.enqueue(new OnRequestListener<BaseResult>() {

					@Override
					public void onResponse(BaseResult resp) {
						if (resp != null) {
							if (resp.requestSuccess()) {
								// The cast relies on this request's success result being a
								// QueryAdsResult.
								mSplashResult = (QueryAdsResult) resp;
								// 有开屏图片
								if (!mSplashResult.data.isEmpty()) {
									// handle disk cache
									handleCache(mSplashResult.data);
									// The cache is rewritten before the callback, so a listener
									// that reads SPLASH_CACHE in onSplashLoad sees this response's
									// list. Downloading starts only after the callback.
									if (mListener != null) {
										mListener.onSplashLoad();
									}
									// handle download
									downloadImgs(mSplashResult.data);
								}
								// 没有图片
								else {
									handleCache(mSplashResult.data);
									if (mListener != null) {
										mListener.onSplashLoad();
									}
									// An empty list makes deleteOverTimeImgs clear the whole
									// splash folder.
									deleteOverTimeImgs(mSplashResult.data);
								}
							}
							// 没有图片
							else if (resp.noMore()) {
								// noMore is treated as no ads: the cache is dropped and all stored
								// images are deleted.
								handleCache(null);
								if (mListener != null) {
									mListener.onSplashLoad();
								}
								deleteOverTimeImgs(null);
							} else {
								// Other errors keep the existing cache and files but still release
								// the listener.
								if (mListener != null) {
									mListener.onSplashLoad();
								}
							}
						} else {
							if (mListener != null) {
								mListener.onSplashLoad();
							}
						}
					}

					@Override
					public void onRequestFailed(int errCode, String failInfo) {

						if (mListener != null) {
							mListener.onSplashLoad();
						}
					}
				}, null);

	}

	/**
	 * Mutates the caller's list: on return it holds only unexpired ads that have no usable local
	 * file.
	 */
	public void downloadImgs(List<Advertisement> ads) {

		// The copy keeps unexpired ads that are already on disk, so their files survive the
		// cleanup below.
		List<Advertisement> originalList = new ArrayList<Advertisement>();
		originalList.addAll(ads);

		long currentServerTime = TimeSyncer.getInstance().getRealTimeMillis();
		// Walking backwards keeps both lists index-aligned, because removals only shift entries
		// already visited. Example: [a0, a1 expired, a2 on disk] leaves ads=[a0] and
		// originalList=[a0, a2].
		for (int i = ads.size() - 1; i >= 0; --i) {
			// the image has beyond the effective time.
			if (ads.get(i).etime < currentServerTime) {
				ads.remove(i);
				originalList.remove(i);
			} else {
				boolean has = hasDesFiles(ads.get(i));
				if (has) {
					ads.remove(i);
				}
			}
		}
		// delete overtime imgs
		deleteOverTimeImgs(originalList);

		if (ads.size() > 0) {
			Advertisement[] adsInput = new Advertisement[ads.size()];
			ads.toArray(adsInput);
			// One download job is keyed by the first pending ad's id and carries all pending ads.
			// Errors are only logged.
			FileLoadAPI.getInstance().downLoad(ads.get(0).id,
					new OnDownloadListener() {

						@Override
						public void onDownloadProgress(String strItemKey,
								long totalSize, long downloadedSize,
								long newAddSize, IDownloadItem... params) {
						}

						@Override
						public void onDownloadError(String strItemKey,
								int type, IDownloadItem... params) {
							Log.e("llxu4", "download failed");
						}

						@Override
						public void onDownloadComplete(String strItemKey,
								IDownloadItem... params) {
						}
					}, adsInput);
		}

	}

	/**
	 * 判断是否有目标文件
	 */
	private boolean hasDesFiles(Advertisement ads) {
		// Matches on file name alone in the splash folder. A zero-length file counts as missing,
		// so it is downloaded again.
		String dir = FolderMgr.getInstance().getSplashDir();
		File dirFile = new File(dir);
		if (null == dirFile || dirFile.listFiles() == null
				|| dirFile.listFiles().length <= 0) {
			return false;
		}

		File[] files = dirFile.listFiles();
		for (File file : files) {
			if (file.getName().equals(ads.getDestFileSaveName())
					&& file.length() > 0) {
				return true;
			}
		}
		return false;
	}

	public void setSplashLoadListener(OnSplashLoader listener) {
		mListener = listener;
	}

	public void removeSplashLoadListener() {
		if (mListener != null) {
			mListener = null;
		}
	}

	/**
	 * 开屏数据进磁盘缓存
	 */
	public void handleCache(List<Advertisement> data) {
		// Removing first means a null or empty list leaves no cache entry at all.
		DiskCacheMgr.getInstance().remove(SPLASH_CACHE);
		if (data != null && !data.isEmpty()) {
			// data 可以为空，noMore获取只是删除缓存
			DiskCacheMgr.getInstance().put(SPLASH_CACHE, data, -1L);
		}
	}

	/**
	 * Keeps only files whose name matches some ad's destination name. A null or empty list deletes
	 * every file.
	 */
	private void deleteOverTimeImgs(List<Advertisement> currentURls) {
		String dir = FolderMgr.getInstance().getSplashDir();
		File dirFile = new File(dir);
		if (dirFile.listFiles() == null || dirFile.listFiles().length <= 0) {
			return;
		}
		// 如果开屏图片为0，则删除所有文件
		if (currentURls == null || currentURls.size() == 0) {
			File[] files = dirFile.listFiles();
			for (File file : files) {
				file.delete();
			}
		} else {
			File[] files = dirFile.listFiles();
			for (File file : files) {
				boolean need = false;
				for (Advertisement ad : currentURls) {
					// Only the name part is compared, so the ad's save path does not affect
					// matching.
					if (file.getName().equals(
							new File(ad.getDestFileSavePath(), ad
									.getDestFileSaveName()).getName())) {
						need = true;
						break;
					}
				}
				if (!need) {
					file.delete();
				}
			}
		}
	}

}
