/*
 * Shows a grid of template categories passed in through the intent, downloads each category's
 * picture and drops it into the matching item as it arrives, and opens the edit screen when a
 * category is tapped. onCreate reads the QueryCategoryResult extra, binds the adapter and starts
 * the ImageLoader. Scrolling reaches execute through AutoLoadListener, which asks for the next
 * page of categories starting at the count already held. Both kinds of request report to one
 * KaixinRequestListener, which moves onto the UI thread and dispatches by request type id.
 * Template results are kept per category id in the static mResListMap, so a second tap on the same
 * category opens the edit screen without a request.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.AutoLoadListener.AutoLoadCallback;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.ImageLoader.OnImageLoaderListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateRequest;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.CustomBaseActivity;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.data.KaixinTemplateCache;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开心模板选择界面
 */
public class KaixinTemplateActivity extends CustomBaseActivity implements OnItemClickListener,
        OnImageLoaderListener, AutoLoadCallback
{
    public static final String TAG = "KaixinTemplateActivity";
    public static final String INTENT_KEY_KAIXINTEMPLATE_RESULT = "kaixin_template_result";

    private GridView mKxTemplateGv;
    // 模板列表
    private List<CategoryItem> mCategoryList;
    private KaixinTemplateAdapter mAdapter;
    private QueryCategoryResult mResult;

    private ImageLoader mImageLoader;
    // 加载监听器
    private AutoLoadListener mAutoLoadListener = new AutoLoadListener(this);
    /**
     * Set before a category-page request and cleared on the UI thread, when a type-81 response or
     * error arrives or the wait dialog is cancelled. This keeps scrolling from sending overlapping
     * page requests.
     */
    private boolean mRequesting = false;
    private KaixinRequestListener mKaixinRequestListener;
    /**
     * Last tapped category; requestResList, onRequestResResult and gotoKxEditActivity all read its
     * id or name, so it must be set before a template request goes out.
     */
    private CategoryItem mCurItem;
    // 模板id=templateres map
    public static Map<String, QueryKxTemplateResult> mResListMap = new HashMap<String, QueryKxTemplateResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 初始化网络消息处理器
        mKaixinRequestListener = new KaixinRequestListener();
        setCenterView(R.layout.kaixintemplate);
        setMenuActTitle("开心模板");

        // 分类回包
        mResult = (QueryCategoryResult) getIntent().getSerializableExtra(INTENT_KEY_KAIXINTEMPLATE_RESULT);
        // Without the extra there is nothing to show, so the activity closes before any view or
        // loader is set up.
        if (mResult == null)
        {
            IFlytekLog.e("devtag", "逻辑错误");
            finish();
            return;
        }
        // 分类列表
        mCategoryList = mResult.getCategoryList();

        mKxTemplateGv = (GridView) findViewById(R.id.kaixin_gridview);
        mAdapter = new KaixinTemplateAdapter(this, mCategoryList);
        mKxTemplateGv.setAdapter(mAdapter);
        mKxTemplateGv.setOnItemClickListener(this);
        mKxTemplateGv.setOnScrollListener(mAutoLoadListener);

        // 开始下载图片
        startLoadImage();

    }

    /**
     * The loader is cancelled while the activity is hidden and resumed by onResume.
     */
    protected void onPause()
    {
        super.onPause();
        pauseImageLoader();
    }

    protected void onResume()
    {
        super.onResume();
        resumeImageLoader();
    }

    /**
     * Clearing the loader and dropping the reference makes later page results skip queuing
     * pictures, because they check for null.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        recycleImageLoader();
    }

    @Override
    protected void onWaitDlgCancel()
    {
        super.onWaitDlgCancel();
        // The cancelled request reports nothing, so the next scroll may ask again.
        mRequesting = false;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id)
    {
        if (mResult != null)
        {
            // The tapped position is looked up in mResult rather than in the adapter.
            CategoryItem item = mResult.getItem(position);
            if (item != null)
            {
                // The map is public and static, so it is rebuilt here if it has been set to null.
                if (mResListMap == null)
                {
                    mResListMap = new HashMap<String, QueryKxTemplateResult>();
                }
                String id_key = item.getId();
                if (id_key != null)
                {
                    QueryKxTemplateResult templateResult = mResListMap.get(id_key);
                    // Set before either branch, because both the edit screen and the later
                    // response handler take the id and name from it.
                    mCurItem = item;

                    // 没有模板资源，需要先请求资源
                    if (templateResult == null)
                    {
                        requestResList(item);
                    }
                    else
                    {
                        gotoKxEditActivity(templateResult);
                    }
                }

            }
        }
    }

    /**
     * 请求模板资源
     * 
     * @param item
     *            模板分类
     */
    private void requestResList(CategoryItem item)
    {
        // The category id comes from mCurItem, which onItemClick has just set to this same item;
        // only page "0" is asked for.
        QueryKxTemplateRequest request = new QueryKxTemplateRequest();
        request.setCategoryId(mCurItem.getId());
        request.setPage("0");

        // The reply arrives at mKaixinRequestListener with type QUERY_KAIXIN_TEMPLATE; the wait
        // dialog stays up until that reply or an error.
        mRequestHandler = HttpRequestInvoker.execute(request, mKaixinRequestListener, request.getPostContent(), this);
        showWaitDlg();
    }

    /**
     * 进入开心模板采集界面
     */
    private void gotoKxEditActivity(QueryKxTemplateResult templateResult)
    {
        // Hands over the whole template result together with the current category's name and id.
        Intent intent = new Intent(KaixinTemplateActivity.this, KaixinEditActivity.class);
        intent.putExtra("kaixin_template", templateResult);
        intent.putExtra("kaixin_title", mCurItem.getName());
        intent.putExtra("kaixin_id", mCurItem.getId());
        startActivity(intent);
    }

    /**
     * 开始加载图片
     */
    private void startLoadImage()
    {
        // 先停止并且清楚原有下载任务
        if (mImageLoader != null)
        {
            // Stops and drops any tasks of an earlier loader before it is replaced.
            mImageLoader.clear();
        }

        VoiceShowImageStrechHelper mImageProcessor = new VoiceShowImageStrechHelper(this,
                R.drawable.kaixin_template_default);
        mImageLoader = new ImageLoader(this);
        mImageLoader.setImageProcessor(mImageProcessor);
        mImageLoader.addOnImageLoaderListener(this);

        // 添加所有项目
        FolderMgr folderMgr = FolderMgr.getInstance();
        for (int i = 0; i < mCategoryList.size(); i++)
        {
            CategoryItem item = mCategoryList.get(i);
            // The cache file name is built from the picture url, the "kaixin_template" folder tag
            // and the category id, so each category has its own image file.
            String filename = folderMgr.getImageName(item.mPicUrl, "kaixin_template",
                    item.mId);
            mImageLoader.addUrl(item.mPicUrl, item.mId, filename);
        }
        // 开始下载
        mImageLoader.load();
    }

    /**
     * 恢复图片加载
     */
    private void resumeImageLoader()
    {
        if (mImageLoader != null)
            mImageLoader.resume();
    }

    /**
     * 暂停图片加载
     */
    private void pauseImageLoader()
    {
        if (mImageLoader != null)
            mImageLoader.cancel();
    }

    private void recycleImageLoader()
    {
        if (mImageLoader != null)
        {
            mImageLoader.clear();
            mImageLoader = null;
        }
    }

    @Override
    public void onItemComplete(ImageLoader loader, String id, Bitmap bmp)
    {
        // A missing id or a failed bitmap leaves the item's picture as it is.
        if (id == null || bmp == null)
        {
            return;
        }

        // Linear search for the first item whose id matches ignoring case, e.g. "AB12" matches
        // "ab12"; the whole grid is then refreshed.
        for (int i = 0; i < mCategoryList.size(); i++)
        {
            CategoryItem item = mCategoryList.get(i);
            if (id.equalsIgnoreCase(item.getId()))
            {
                item.setBitmap(bmp);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * Cancel, overall completion and errors need no action here; only per-item completion updates
     * the grid.
     */
    @Override
    public void onCancel(ImageLoader loader)
    {
    }

    @Override
    public void onComplete(ImageLoader loader)
    {
    }

    @Override
    public void onError(ImageLoader loader, String imgUrl, int errCode)
    {
    }

    /**
     * 自动加载监听,可用于自动加载更多
     */
    @Override
    public void execute(boolean isFirst)
    {

        // Loads more only while the server total is larger than the number held; isFirst is not
        // used.
        if (mResult != null)
        {
            int total = mResult.getTotal();

            int start = -1;
            // Example: total 30 and 20 items held, so getMore(-1) asks for the page starting at
            // 20; with 30 held nothing is sent.
            if (total > mResult.getCategorySize())
            {
                getMore(start);
            }
        }
    }

    /**
     * 请求下一页
     * 
     * @param start
     *            起始位置，小于0时从当前已有分类数开始
     */
    private void getMore(int start)
    {
        // A negative start means continue after the items already held, or from 0 when none are
        // held.
        if (start < 0)
        {
            if (mResult != null && mResult.getCategorySize() > 0)
            {
                start = mResult.getCategorySize();
            }
            else
            {
                start = 0;
            }
        }

        // 如果未在请求中，则继续请求
        if (!mRequesting)
        {
            // Set before the request is sent; the listener clears it on the UI thread for any
            // category response or error.
            mRequesting = true;

            QueryCategoryRequest req = new QueryCategoryRequest();
            req.setStart(start);
            // Pages are always asked for under this fixed category id.
            req.setCatgoryId("DiyPattenCategoryId");

            IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
            mRequestHandler = invoker.execute(req, mKaixinRequestListener, req.getPostContent(), this);
            mRequesting = true;
            showWaitDlg();
        }
    }

    /**
     * 响应模板资源请求
     * 
     * @param result
     *            结果
     */
    private void onRequestResResult(QueryKxTemplateResult result)
    {
        // The dialog is dismissed again here because this method also runs outside the listener.
        dismissWaitDlg();

        if (result == null)
        {
            IFlytekLog.e(TAG, "资源接口错误");
        }
        else
        {
            // Only a successful result with at least one text module is cached and opened;
            // otherwise the server's description is shown and nothing is stored, so the next tap
            // asks again.
            if (result.requestSuccess() && result.getTextModListSize() > 0)
            {
                mResListMap.put(mCurItem.getId(), result);
                gotoKxEditActivity(result);
            }
            else
            {
                Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onRequestMoreResult(QueryCategoryResult result)
    {
        if (result == null)
        {
            IFlytekLog.e(TAG, "资源接口错误");
        }
        else
        {
            if (result.requestSuccess())
            {
                // A successful page with no items changes nothing; the busy flag is already
                // cleared, so a later scroll can ask again.
                int size = result.getCategorySize();
                if (size > 0)
                {
                    // The loader is paused while the new urls are queued and resumed afterwards.
                    pauseImageLoader();
                    // 结果添加好分类
                    List<CategoryItem> categoryList = result.getCategoryList();
                    mResult.addCategoryList(categoryList);
                    mResult.setTotal(result.getTotal());

                    // 缓存一把
                    QueryCategoryResult tempResult = KaixinTemplateCache.load();
                    // Each new item is added to the cached result as a new CategoryItem built from
                    // it, and the cached total is set to the server's total.
                    for (CategoryItem item : categoryList)
                    {
                        CategoryItem tempItem = new CategoryItem(item);
                        tempResult.addItem(tempItem);
                    }
                    tempResult.setTotal(result.getTotal());

                    // 加入分类图片
                    if (mImageLoader != null)
                    {
                        FolderMgr folderMgr = FolderMgr.getInstance();
                        for (int i = 0; i < size; i++)
                        {
                            CategoryItem item = categoryList.get(i);
                            String filename = folderMgr.getImageName(item.getPicUrl(), "kaixin_template",
                                    item.getId());
                            mImageLoader.addUrl(item.getPicUrl(), item.getId(), filename);
                        }
                    }
                    resumeImageLoader();

                    // 刷新适配器
                    mAdapter.notifyDataSetChanged();
                }

            }
            else
            {
                Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class KaixinRequestListener implements HttpRequestListener
    {

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
        {
            // The reply may arrive off the UI thread, and dialogs, toasts and the adapter must be
            // touched on it.
            KaixinTemplateActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDlg();

                    switch (requestTypeId)
                    {
                        // 模板资源请求
                        case RequestTypeId.QUERY_KAIXIN_TEMPLATE:
                            onRequestResResult((QueryKxTemplateResult) result);
                            break;
                        // 分类请求
                        case RequestTypeId.QUERY_VOICESHOW_CATEGORY_REQUEST_ID:
                            // Cleared before the result is handled, so a failed or empty page
                            // still lets the next scroll ask again.
                            mRequesting = false;
                            onRequestMoreResult((QueryCategoryResult) result);
                            break;
                        // Other request types are ignored apart from closing the wait dialog.
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onHttpRequestError(int arg0, final int requestTypeId, String arg1)
        {
            // Only category-page errors clear the busy flag; a failed template request just closes
            // the dialog and shows the retry message.
            KaixinTemplateActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // 分类请求
                    if (requestTypeId == RequestTypeId.QUERY_VOICESHOW_CATEGORY_REQUEST_ID)
                    {
                        mRequesting = false;
                    }
                    dismissWaitDlg();

                    Toast.makeText(KaixinTemplateActivity.this, getString(R.string.network_exception_retry_later),
                            Toast.LENGTH_SHORT).show();
                }

            });
        };
    }
}
