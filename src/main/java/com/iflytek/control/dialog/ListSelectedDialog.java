/*
 * Shows a titled, cancelable list in a MyDialog and reports which row the user tapped. The
 * constructor stores the title and items and builds the views at once. If dismiss has cleared the
 * dialog, show rebuilds views, adapter and dialog from the stored title and items, so one instance
 * can be shown again. A tap with a listener set closes the dialog before the listener gets the row
 * position, and setTitle acts on the views of the current build.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

import java.util.List;

public class ListSelectedDialog implements AdapterView.OnItemClickListener{
    /** dialog对象 */
    private MyDialog mDialog;
    /** 对话框标题 */
    private String mTitle;
    /** 填充器 */
    private LayoutInflater        mLayoutInf;
    
    /** 上下文环境 */
    private Context               mContext;
   
    /** 列表控件 */
    private ListView              mContentList;
    
    /** 分割条 */
    private ImageView             mDivider;
    
    /** 标题控件 */
    private TextView              mTitleText;
    
    /** 列表数据 */
    private List<? extends BaseSelectedItem>    mDataList;
    
    /**
     * Rebuilt on every dialog build from mDataList; onItemClick checks tap positions against its
     * count.
     */
    private BaseAdapter              mAdapter;
    
    private OnSelectedItemListener   mListener;
    
    /***
     * 设置标题
     * 
     * @param title
     */
    public void setTitle(String title)
    {
        // A null title hides both the title text and the divider under it. mTitle is kept, so a
        // later rebuild in show makes the same choice.
        mTitle = title;
        if (mTitle != null)
        {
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
    
    public ListSelectedDialog(Context context, String title, List<? extends BaseSelectedItem> data)
    {
        mContext = context;
        mLayoutInf = LayoutInflater.from(mContext);
        mTitle = title;
        mDataList = data;
        creatDialog();
    }
    
    public void setListener(OnSelectedItemListener listener)
    {
        mListener = listener;
    }
    
    /** 显示dialog */
    public void show()
    {
        // Only after dismiss has dropped the dialog does this path rebuild everything from the
        // stored title and items.
        if (mDialog == null)
        {
            creatDialog();
        }
        mDialog.show();
    }
    
    /** 取消dialog */
    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            // Clearing the reference makes isShow report false and lets show build a fresh dialog.
            mDialog = null;
        }
    }
    
    /** 判断dialog状态 */
    public boolean isShow()
    {
        return null != mDialog ? mDialog.isShowing() : false;
    }

    /**
     * Items of the list must extend this so each can supply a title string.
     */
    public static abstract class BaseSelectedItem
    {
        public abstract String getTitle();
    }
    
    public interface OnSelectedItemListener
    {
        public void onItemSelected(int position);
    }

    /** {@inheritDoc} */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps with no listener, or at a position past the adapter's count, are ignored and leave
        // the dialog open. The dialog is closed before the callback runs, so isShow already
        // returns false inside onItemSelected.
        if (null != mListener && position < mAdapter.getCount())
        {
            dismiss();
            mListener.onItemSelected(position);
        }
    }
    
    /** 创建对话框 */
    private void creatDialog()
    {
        mDialog = null;
        
        View v = mLayoutInf.inflate(R.layout.listselectdialog, null);
        
        mTitleText = (TextView) v.findViewById(R.id.dialog_title);
        mTitleText.setVisibility(mTitle != null ? View.VISIBLE : View.GONE);
        mTitleText.setText(mTitle);
        mDivider = (ImageView) v.findViewById(R.id.listdlg_title_divider);
        // The divider copies the title's visibility, so both appear or vanish together.
        mDivider.setVisibility(mTitleText.getVisibility());
        
        mContentList = (ListView) v.findViewById(R.id.listdlg_content);
        
        mAdapter    = new ListSelectedDialogAdapter(mContext, mDataList);
        mContentList.setAdapter(mAdapter);
        mContentList.setOnItemClickListener(this);

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(v);
        // Cancelable, so back can close it without any selection reaching the listener.
        mDialog.setCancelable(true);
    }
}
