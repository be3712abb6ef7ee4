/*
 * Shows a cancelable dialog with two tappable text views, one for taking a photo and one for
 * picking from the album. The constructor inflates the layout, routes both views' clicks to this
 * object, and wraps them in a MyDialog. A tap closes the dialog first and then calls the matching
 * listener method, so the caller only reacts to the choice.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * @Description: 拍照，选择图片对话框 <br>
 */
public class CamaraAlbumSelectDialog implements View.OnClickListener
{
    private Context           mContext;
    private MyDialog        mDialog;
    private LayoutInflater    mLayoutInflater;
    /**
     * onClick calls this without a null check, so the constructor must be given a non-null
     * listener.
     */
    private OnCamaraAlbumSelectListener     mListener;      // 拍照选择对话框监听
    private TextView        mSelectCamaraBtn;               // 从拍照选
    private TextView        mSelectAlbumBtn;               // 从相册选择

    public CamaraAlbumSelectDialog(Context context, OnCamaraAlbumSelectListener listener)
    {
        mContext = context;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);
        createDialog();
    }

    private void createDialog()
    {
        View root = mLayoutInflater.inflate(R.layout.camaraalbumselectdialog, null);
        // 控件
        mSelectCamaraBtn = (TextView) root.findViewById(R.id.select_camara);
        mSelectAlbumBtn = (TextView) root.findViewById(R.id.select_album);
        mSelectCamaraBtn.setOnClickListener(this);
        mSelectAlbumBtn.setOnClickListener(this);
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(root);
        mDialog.setCancelable(true);
    }

    /** 显示对话框 */
    public void show()
    {
        // mDialog is created in the constructor and dismiss does not clear it, so the same dialog
        // can be shown again after being dismissed.
        if (null != mDialog)
        {
            mDialog.show();
        }
    }

    /** 隐藏对话框 */
    public void dismiss()
    {
        if (null != mDialog)
        {
            mDialog.dismiss();
        }
    }

    /** 对话框是否显示 */
    public boolean isShowing()
    {
        return (null != mDialog) ? mDialog.isShowing() : false;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are told apart by comparing view identity with the two stored views; clicks from
        // any other view are ignored.
        if (v == mSelectCamaraBtn)
        {
            // The dialog is dismissed before the callback, so the listener can start the camera or
            // album screen with this dialog already closed.
            dismiss();
            mListener.onSelectCamara();
        }
        else if (v == mSelectAlbumBtn)
        {
            dismiss();
            mListener.onSelectAlbum();
        }
    }

    /** 拍照选择对话框监听 */
    public interface OnCamaraAlbumSelectListener
    {
        /** 从相册选择 */
        public void onSelectAlbum();

        /** 照相 */
        public void onSelectCamara();
    }

}
