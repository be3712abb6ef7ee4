/*
 * Shows a caller's adapter in a dialog with an optional title and a paging footer. The footer is a
 * "more" button while fewer than the total items are loaded. Tapping it calls onGetMoreClick. The
 * caller is then expected to call setGetMoreButtonStyle(BUTTON_STYLE_REQUESTING), which swaps in a
 * progress footer and starts a 15 s timer. When data arrives, the caller calls update with the new
 * count and setGetMoreButtonStyle(BUTTON_STYLE_NORMAL), which stops the timer. If the timer runs
 * out first while the dialog is shown, onGetMoreTimeOut fires. Every callback carries mId so the
 * caller knows which list it concerns.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * @Description: 列表对话框 <br>
 */
public class ListDialog implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,
        View.OnClickListener
{
    /**
     * Milliseconds to wait for a more-data response before reporting a timeout.
     */
    private static final int MAXTIME = 15000;
    public static final int BUTTON_STYLE_NORMAL = 0;
    public static final int BUTTON_STYLE_REQUESTING = 1;
    private boolean mOperating = false;
    private BaseAdapter mAdapter;
    private LayoutInflater mLayoutInf;
    private MyDialog mDialog;
    private TextView mTitleText;
    private Context mContext;
    private ListView mContentList;
    private String mTitle;
    private String mId;
    /**
     * mTotal is the number of items available in all; mCount is how many are loaded. The footer
     * button is offered only while mCount < mTotal.
     */
    private int mTotal;
    private int mCount;
    private Button mGetMoreBtn;
    private LinearLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private OnListDialogClickListener mListener;
    private ImageView mDivider;
    private OnMyDismissListener mDismissListener = null;

    public ListDialog(Context context, String title, BaseAdapter adapter, String id, int total,
            int count)
    {
        mContext = context;
        mLayoutInf = LayoutInflater.from(mContext);
        mAdapter = adapter;
        mTitle = title;
        mId = id;
        mTotal = total;
        mCount = count;
        creatDialog();
    }

    /**
     * @Description 设置title
     * @param title
     */
    public void setTitle(String title)
    {
        mTitle = title;
        if (mTitle != null)
        {
            // Title and divider are shown or hidden together. A null title removes both from the
            // layout.
            mTitleText.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mTitleText.setText(mTitle);
        }
        else
        {
            mTitleText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }

    public ListDialog(Context context, BaseAdapter adapter, String id, int total, int count)
    {
        this(context, null, adapter, id, total, count);
    }

    public void setListener(OnListDialogClickListener listener)
    {
        mListener = listener;
    }

    public void setOnDismissListener(OnMyDismissListener listener)
    {
        mDismissListener = listener;
    }

    /** 显示窗口 */
    public void show()
    {
        // dismiss discards the dialog, so showing again rebuilds it. The rebuild creates fresh
        // views, reattaches the adapter and re-adds the more button if items remain.
        if (mDialog == null)
        {
            creatDialog();
        }
        mDialog.show();
    }

    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public boolean isShow()
    {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    /**
     * @Description 更新
     * @param count 已加载的数量
     */
    public void update(int count, int prevCnt)
    {
        // A count of zero or less leaves mCount unchanged, but the adapter is still told to
        // refresh.
        if (count > 0)
        {
            // 已加载数量
            mCount = count;
            // Once everything is loaded, the footer button is removed for good. For example, total
            // 30 and count 30 removes it.
            if (mCount >= mTotal && mGetMoreBtn != null && mContentList != null)
            {
                mContentList.removeFooterView(mGetMoreBtn);
                mGetMoreBtn = null;
            }
        }
        mAdapter.notifyDataSetChanged();
        // 此时，定位到后面内容

        if (count > 0 && prevCnt > 0)
        {
            // Jumps to the first newly loaded row. If 10 rows existed before and 10 more were
            // added, prevCnt 10 selects index 10, the first new row. This works because the list
            // has no header views to offset positions.
            mContentList.setSelection(prevCnt);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id)
    {
        if (mListener != null)
        {
            // Positions at or past the adapter count belong to the footer, so only real rows reach
            // onListDialogitemClick.
            if (arg2 < mAdapter.getCount())
            {
                mListener.onListDialogitemClick(arg2, mId);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface arg0)
    {
        if (null != mDismissListener)
        {
            mDismissListener.onDismiss(mId);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the more button is registered with this handler, so every click here is a request
        // for more data.
        if (mListener != null)
        {
            mListener.onGetMoreClick(this, mId);
        }
    }

    public interface OnMyDismissListener
    {
        public void onDismiss(String id);
    }

    public interface OnListDialogClickListener
    {
        public void onListDialogitemClick(int position, String id);

        public void onGetMoreClick(ListDialog dialog, String id);
        public void onGetMoreTimeOut(ListDialog dialog, String id);
    }

    /**
     * @Description 设置获取更多button的样式
     * @param style BUTTON_STYLE_NORMAL : 正常的显示更多的方式
     *              BUTTON_STYLE_REQUESTING : 取代显示更多的地方，显示一个progressbar
     *              表示正在请求数据
     */
    public void setGetMoreButtonStyle(int style)
    {
        // The button is disabled first so it cannot be tapped again while the footer is being
        // swapped.
        disableBtn();
        if (!mOperating)
        {
            mOperating = true;
            if (style == BUTTON_STYLE_REQUESTING)
            {
                // Requesting state: the button footer is replaced by a progress footer, and adding
                // that footer also schedules the timeout.
                removeGetMoreBtn();
                addGetMorePb();
                mOperating = false;
            }
            else
            {
                // Normal state: removing the progress footer also cancels the pending timeout. A
                // new button is added only if items still remain, judged by mCount as last set
                // through update.
                removeGetMorePb();
                if (mTotal > mCount)
                {
                    addGetMoreBtn();
                }
                mOperating = false;
            }
        }
    }

    /** 创建对话框 */
    private void creatDialog()
    {
        mDialog = null;
        View dialogView = mLayoutInf.inflate(R.layout.listdialog, null);
        mTitleText = (TextView) dialogView.findViewById(R.id.listdlg_title);
        mDivider = (ImageView) dialogView.findViewById(R.id.listdlg_title_divider);
        if (mTitle != null)
        {
            mTitleText.setText(mTitle);
        }
        else
        {
            mTitleText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);

        }

        mContentList = (ListView) dialogView.findViewById(R.id.listdlg_content);
        // The footer goes in before setAdapter, so the list wraps the adapter with footer support
        // from the start.
        if (mCount < mTotal)
        {
            addGetMoreBtn();
        }

        mContentList.setAdapter(mAdapter);
        mContentList.setOnItemClickListener(this);

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);
        // Every dismissal is reported to the dismiss listener with mId through onDismiss.
        mDialog.setOnDismissListener(this);
    }

    /** 添加获取更多按钮 */
    private void addGetMoreBtn()
    {
        if (mTotal > mCount && mContentList != null)
        {
            mGetMoreBtn = new Button(mContext);
            // Sets the button background fully transparent so only the label shows at the list's
            // end.
            mGetMoreBtn.getBackground().setAlpha(0);
            mGetMoreBtn.setText(mContext.getString(R.string.more));
            mGetMoreBtn.setTextAppearance(mContext, R.style.ExampleTextStyle);
            mGetMoreBtn.setEnabled(true);
            mGetMoreBtn.setOnClickListener(this);
            mContentList.addFooterView(mGetMoreBtn);
        }
    }
    
    
    /**
     * The Handler binds to the looper of the thread that constructs this dialog, so timeouts run
     * on that thread. Message code 0 means the more-data request timed out.
     */
    private Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what) {
                case 0:
                    onTimeout();
                    break;
            }
        }
    };
    
    private void onTimeout() {
        // A timeout that fires after the dialog is gone, or when no listener is set, is dropped.
        if(mListener != null && isShow()) {
            mListener.onGetMoreTimeOut(this, mId);
        }
    }

    /** 移除获取更多按钮 */
    private void removeGetMoreBtn()
    {
        if (mGetMoreBtn != null)
        {
            mContentList.removeFooterView(mGetMoreBtn);
            mGetMoreBtn = null;
        }
    }

    /** 添加获取更多按钮进度条 */
    private void addGetMorePb()
    {
        mProgressLayout = (LinearLayout) mLayoutInf.inflate(R.layout.getmore_progressbar, null);
        mContentList.addFooterView(mProgressLayout);
        // The timeout message is posted 15 s ahead. removeGetMorePb cancels it if the response
        // comes sooner.
        mTimeoutHandler.sendEmptyMessageDelayed(0, MAXTIME);
    }

    /** 移除获取更多按钮进度条 */
    private void removeGetMorePb()
    {
        if (mProgressLayout != null)
        {
            mTimeoutHandler.removeMessages(0);
            mContentList.removeFooterView(mProgressLayout);
            mProgressLayout = null;
            mProgressBar = null;
        }
    }

    /** 禁用按钮 */
    private void disableBtn()
    {
        if (mGetMoreBtn != null)
        {
            // The disabled button is never re-enabled. The normal style replaces it with a new,
            // enabled one.
            mGetMoreBtn.setEnabled(false);
        }
    }
}
