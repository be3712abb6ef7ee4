/*
 * Shows a dialog of anchors with a grid fed by the caller's adapter, a caption, a close button,
 * and up to two ring buttons chosen by a style constant. creatDialog builds the view tree and a
 * MyDialog, and show runs it again after dismiss has released the dialog. Grid item taps, the ring
 * buttons and scrolling that needs more data (through AutoLoadListener) all report to one
 * onAnchorDialogItemClickListener. Dismissal of the underlying dialog is relayed to
 * OnAnchorDialogDismissListener. The caption text doubles as the argument passed to both ring
 * callbacks.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.helper.ClientVersion;

/**
 * 主播对话框
 */
public class AnchorDialog implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,
        View.OnClickListener, AutoLoadListener.AutoLoadCallback
{
    /**
     * Style one: both buttons with a divider between them; creatDialog also uses this layout for
     * any unknown style value.
     */
    public static final int STYLE_LISTEN = 0;

    /**
     * 样式二：听、预约彩铃
     */
    public static final int STYLE_ORDER_COLOR_RING = 1;

    /**
     * 样式三：听、主播振铃
     */
    public static final int STYLE_RINGRING = 2;

    private MyDialog mDialog;

    private Context mContext;

    private GridView mGridView = null;

    /**
     * Supplied by the caller and set on the grid each time the dialog is built; this class never
     * changes its data.
     */
    private BaseAdapter mAdapter;

    private onAnchorDialogItemClickListener mListener;

    private TextView mContentTv = null;

    private ImageView mOrderRing = null;

    private ImageView mSetPhoneRing = null;

    private ImageView mCloseImage;

    private TextView mTitleText;

    private RelativeLayout mOrderRingLayout = null;

    private RelativeLayout mSetPhoneRingLayout = null;

    private ImageView mDivider = null;

    private LayoutInflater mLayoutInf;

    /**
     * Shown in the caption, and passed unchanged as the anchorName argument of onOrderRing and
     * onDownloadAndSetRing.
     */
    private String mContent;

    /**
     * One of the STYLE_ constants; the constructor may rewrite it before the dialog is built.
     */
    private int mStyle;

    private OnAnchorDialogDismissListener mDismissListener = null;
    
    private int mTotal;//总共
    
    private int mCount;//已有

    /**
     * total and count are only stored here. The dialog is created at the end of the constructor,
     * so the style must be settled before creatDialog runs.
     */
    public AnchorDialog(Context context, String content, BaseAdapter adapter,int total,int count,
            int style)
    {
        mContext = context;
        mLayoutInf = LayoutInflater.from(mContext);
        mAdapter = adapter;
        mContent = content;
        mTotal = total;
        mCount = count;
        mStyle = style;
        // When the client cannot set a ringing ring, the listen style, which shows the set-ring
        // button, is downgraded to the order-only style: style 0 becomes 1 and the set-ring button
        // is hidden.
        if(!ClientVersion.getInstance().isSupportSetRingring() && mStyle == STYLE_LISTEN)
        {
            //兼容处理
            mStyle = STYLE_ORDER_COLOR_RING;
        }
        creatDialog();
    }

    /**
     * 设置主播对话框点击监听器
     * 
     * @param l
     */
    public void setListener(onAnchorDialogItemClickListener l)
    {
        this.mListener = l;
    }

    /**
     * 设置主播对话框取消监听器
     * 
     * @param l
     */
    public void setOnDismissListener(OnAnchorDialogDismissListener l)
    {
        mDismissListener = l;
    }

    public void show()
    {
        // After dismiss nulls mDialog, a fresh dialog with a new view tree is built, so show can
        // be called again after dismiss.
        if (null == mDialog)
        {
            creatDialog();
        }
        mDialog.show();
    }

    public void dismiss()
    {
        if (null != mDialog)
        {
            mDialog.dismiss();
            // Dropping the reference makes isShow report false and makes show rebuild. Closing
            // through the close button or the back key leaves mDialog set, so show then reuses the
            // same dialog.
            mDialog = null;
        }
    }

    public boolean isShow()
    {
        return (mDialog != null) ? mDialog.isShowing() : false;
    }

    public void update(int total, int count)
    {
        
    }

    // ========== OnItemClickListener ==========================================
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3)
    {
        IFlytekLog.e("dialoglog", "选中对话框单元格");
        if (null != mListener)
        {
            mListener.onGridViewItemClick(position);
        }
    }

    // ========== OnDismissListener ============================================
    @Override
    public void onDismiss(DialogInterface arg0)
    {
        if (null != mDismissListener)
        {
            mDismissListener.onDismiss();
        }
    }

    /**
     * 创建一个对话框
     */
    private void creatDialog()
    {
        // Cleared first so that no earlier dialog stays referenced if inflation below throws.
        mDialog = null;

        View view = mLayoutInf.inflate(R.layout.anchor_gridview, null);
        mCloseImage = (ImageView) view.findViewById(R.id.anchor_dialog_close);
        mCloseImage.setOnClickListener(this);
        mGridView = (GridView) view
                .findViewById(R.id.anchor_grid);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // AutoLoadListener calls execute when scrolling needs more data, and execute forwards that
        // as onGetMoreAnchor.
        mGridView.setOnScrollListener(new AutoLoadListener(this));
        mContentTv = (TextView) view.findViewById(R.id.anchor_text);
        mContentTv.setText(mContent);

        mOrderRing = (ImageView) view.findViewById(R.id.anchor_order_ring);
        mSetPhoneRing = (ImageView) view.findViewById(R.id.anchor_set_ring);

        mSetPhoneRing.setOnClickListener(this);
        mOrderRing.setOnClickListener(this);

        mSetPhoneRingLayout = (RelativeLayout) view
                .findViewById(R.id.anchor_set_ring_layout);
        mOrderRingLayout = (RelativeLayout) view
                .findViewById(R.id.anchor_order_ring_layout);
        mDivider = (ImageView) view.findViewById(R.id.anchor_btn_divider);
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        // The dialog is cancelable, so closing it with the back key also reaches onDismiss and
        // from there the dismiss listener.
        mDialog.setOnDismissListener(this);

        // 样式选择
        switch (mStyle)
        {
            case STYLE_ORDER_COLOR_RING:
                mOrderRing.setVisibility(View.VISIBLE);
                mOrderRingLayout.setVisibility(View.VISIBLE);
                mSetPhoneRing.setVisibility(View.GONE);
                mSetPhoneRingLayout.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
                break;

            case STYLE_RINGRING:
                mOrderRing.setVisibility(View.GONE);
                mOrderRingLayout.setVisibility(View.GONE);
                mSetPhoneRing.setVisibility(View.VISIBLE);
                mSetPhoneRingLayout.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.GONE);
                break;

            case STYLE_LISTEN:
            default:
                mOrderRing.setVisibility(View.VISIBLE);
                mOrderRingLayout.setVisibility(View.VISIBLE);
                mSetPhoneRing.setVisibility(View.VISIBLE);
                mSetPhoneRingLayout.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                break;
        }

    }

    // ========== onClick ======================================================
    @Override
    public void onClick(View v)
    {
        // Views are compared by identity with the fields set in creatDialog, so these branches
        // match only the current dialog's buttons.
        if (v == mOrderRing)
        {
            if (null != mListener)
            {
                mListener.onOrderRing(mContent);
            }
        }
        else if (v == mSetPhoneRing)
        {
            if (null != mListener)
            {
                mListener.onDownloadAndSetRing(mContent);
            }
        }
        else if (v == mCloseImage)
        {
            // Closes through MyDialog, which triggers onDismiss, but mDialog stays set.
            mDialog.dismiss();
        }
    }
    
    //========== AutoLoadCallback ================================================

    @Override
    public void execute(boolean isFirst)
    {
        if (null != mListener)
        {
            mListener.onGetMoreAnchor();
        }
    }

    // ========== Data Type ====================================================

    /**
     * 主播对话框回调接口
     */
    public interface onAnchorDialogItemClickListener
    {
        public void onGridViewItemClick(int position);

        public void onOrderRing(String anchorName);

        public void onDownloadAndSetRing(String anchorName);

        
        public void onGetMoreAnchor();
    }

    /**
     * 对话框隐藏的时候调用的接口
     */
    public interface OnAnchorDialogDismissListener
    {
        void onDismiss();
    }
}
