/*
 * Collects pending script operation records and collect or uncollect changes from two local
 * managers and sends them to the server in one batch at a time. Each change made through this
 * class calls sync, which merges the pending items of both managers into a single ScriptOptRequest
 * unless a request is already out or the collect list is refreshing. Responses and errors are
 * posted to mUIHandler, where setCommitStatus writes a status back to every item of the sent
 * batch. The busy flag is then cleared and sync runs again, so another batch is tried as soon as
 * one ends. mRequest links the sent batch to that status write-back.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;
import android.os.Handler;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.opt.ScriptOptResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.opt.ScriptOptList;
import com.iflytek.voiceshow.opt.ScriptOptRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 剧本操作请求管理
 *
 */
public class ScriptOptSyncManager implements HttpRequestListener {
    /**
     * Sync ids callers pass to notifyScriptListSync.
     */
    public static final int SYNC_ID_NEW = 0;
    public static final int SYNC_ID_UPDATE = -1;
    public static final int SYNC_ID_COLLECT = 1;
    public static final int SYNC_ID_CATEGORY_SCRIPTLIST = 2;
    public static final int SYNC_ID_MYWORK = 3;

    /**
     * Created lazily by getInstance; unInit clears it, so the next getInstance builds a fresh
     * instance with the context passed at that time.
     */
    private static ScriptOptSyncManager mInstance = null;
    private Context mContext;
    private List<OnScriptListSyncListener> mListenerList = new ArrayList<OnScriptListSyncListener>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * all posted callbacks run on that one thread.
     */
    private Handler mUIHandler = new Handler();
    private ScriptOptList mOptManager;
    private ScriptCollectManager mColManager;
    private BaseRequestHandler mReqHandler = null;
    /**
     * The batch in flight; setCommitStatus reads its items and nulls it, so a second status write
     * for the same batch does nothing.
     */
    private ScriptOptRequest mRequest = null;
    /**
     * Set from sending a batch until its response or error is handled; while set, sync starts no
     * new request.
     */
    private boolean mIsRequesting = false;
    /**
     * While true, sync returns at once; clearing it through setIsRefreshingCollect runs a sync.
     */
    private boolean mIsRefreshingCollect = false;

    /**
     * 同步剧本监听器,，表示已经收到服务器返回的剧本列表
     * 
     */
    public interface OnScriptListSyncListener {
        void onScriptListSync(List<ScriptInfo> list, Context context);
    }

    private ScriptOptSyncManager() {
    }

    /**
     * 获取单一实例
     */
    public static ScriptOptSyncManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ScriptOptSyncManager();
            // Only the first caller's context is stored; the context given on later calls is
            // ignored.
            mInstance.init(context);
        }

        return mInstance;
    }

    public void unInit() {
        mInstance = null;
    }

    private void init(Context context) {
        mContext = context;
        mOptManager = ScriptOptList.getInstance(context);
        mColManager = ScriptCollectManager.getInstance(context);
    }

    /**
     * 获取需要同步的请求个数
     */
    public int getNeedCommitCount() {
        return mOptManager.getNeedCommitCount() + mColManager.getNeedCommitCount();
    }

    /**
     * 添加剧本同步监听器
     */
    public void addListener(OnScriptListSyncListener listener) {
        // indexOf uses equals, so adding the same listener twice keeps a single entry.
        if (mListenerList.indexOf(listener) < 0) {
            mListenerList.add(listener);
        }
    }

    /**
     * 移除剧本同步监听器
     */
    public void removeListener(OnScriptListSyncListener listener) {
        mListenerList.remove(listener);
    }

    /**
     * 服务器返回剧本列表后，将已提交的操作标记为同步完成
     * 
     * @param list 剧本数据
     */
    public void notifyScriptListSync(final List<ScriptInfo> list, final int id, final Context context) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                // A null or empty list leaves every status unchanged; the id argument plays no
                // part here.
                if (list != null && list.size() > 0) {
                    // 更新服务器已同步内容
                    setCommitStatus(2);
                }
            }
        });
    }

    public void addRecord(ScriptOptRecord record) {
        // Each change is stored in its manager first, so the sync that follows can pick it up.
        mOptManager.addRecord(record);
        sync();
    }

    public void addCollectItem(ScriptInfo item) {
        mColManager.addItem(item);
        sync();
    }

    public void removeCollectItem(ScriptInfo item) {
        mColManager.removeItem(item);
        sync();
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // With no handler this does nothing; otherwise the call is cancelled and the handler
        // dropped.
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * 将待保存的操作列表保存到文件
     */
    public void save(Context context) {
        // Errors are printed and swallowed; if the operation list save throws, the collect save is
        // not attempted.
        try {
            mOptManager.save(context);
            mColManager.save(context);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setIsRefreshingCollect(boolean bRefreshing) {
        mIsRefreshingCollect = bRefreshing;

        // Ending a refresh sends the changes that were held back while sync was blocked.
        if (!bRefreshing) {
            sync();
        }
    }

    /**
     * 同步剧本
     */
    private void sync() {
        // 如果正在刷新收藏列表，则暂时不刷新
        if (mIsRefreshingCollect) {
            return;
        }

        // Only one request runs at a time; a change made meanwhile waits for the sync run when the
        // current response is handled.
        if (!mIsRequesting) {
            commitReqeust();
        } else {
            IFlytekLog.e("sync", "正在同步，请耐心等待");
        }
    }

    private void commitReqeust() {
        // Both managers append their pending items to this one list, so one request carries
        // operation records and collect changes together.
        List<ScriptOptRequest.ScriptOptItem> list = new ArrayList<ScriptOptRequest.ScriptOptItem>();
        mOptManager.setCommitItems(list);
        mColManager.setCommitItems(list);
        // With nothing pending, mIsRequesting stays false, so the next change can start a request.
        if (list.size() <= 0) {
            IFlytekLog.e("sync", "列表为空，不需要进行同步");
            return;
        }

        IFlytekLog.e("sync", "开始同步了: 同步个数为" + list.size());

        // Set before execute so any sync started meanwhile treats the request as busy.
        mIsRequesting = true;
        mRequest = new ScriptOptRequest();
        ConfigInfo config = App.getInstance().getConfig();
        mRequest.setCaller(config.getCaller());
        mRequest.setOptList(list);

        // The result comes back through this object's onHttpRequestCompleted or
        // onHttpRequestError.
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mReqHandler = invoker.execute(mRequest, this, mRequest.getPostContent(), mContext);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                // Success with a non-empty script list marks the items 2; success with an empty
                // list leaves them unchanged; a null or failed result marks them 0.
                if (result != null && result.requestSuccess()) {
                    ScriptOptResult r = (ScriptOptResult) result;
                    List<ScriptInfo> list = r.getScriptList();
                    if (list != null && list.size() > 0) {
                        // 更新服务器已同步内容
                        setCommitStatus(2);
                    }
                } else {
                    setCommitStatus(0);
                }

                // Cleared before sync so that items added while this request was out can go in the
                // next batch.
                mIsRequesting = false;
                IFlytekLog.e("sync", "同步完成，进行下一次同步");
                sync();
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                setCommitStatus(0);
                mIsRequesting = false;
                IFlytekLog.e("sync", "同步完成，进行下一次同步");
                sync();
            }
        });
    }

    private void setCommitStatus(int status) {
        // With no batch held, nothing happens; mRequest is nulled before the loop so the same
        // batch is never written twice.
        if (mRequest != null) {
            List<ScriptOptRequest.ScriptOptItem> list = mRequest.getOptList();
            mRequest = null;
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                ScriptOptRequest.ScriptOptItem optItem = list.get(i);
                // Op codes 3 and 4 go to the collect manager, 1 and 2 to the operation list, and
                // others are skipped; e.g. items (op 1, id a) and (op 4, id b) with status 2
                // become mOptManager.setCommitStatus(a, 2) and mColManager.setCommitStatus(b, 2).
                switch (optItem.mOpt) {
                case 3:
                case 4: {
                    mColManager.setCommitStatus(optItem.mId, status);
                }

                    break;
                case 1:
                case 2: {
                    mOptManager.setCommitStatus(optItem.mId, status);
                }
                    break;
                }
            }
        }
    }

}
