/*
 * Full-screen dialog that shows one Photo from its original file path and lets the user toggle
 * whether it is selected. The constructor sets up the window, binds three views to this dialog as
 * their click handler, and sets the selection icon from the photo's current flag. Tapping the
 * selection icon passes the decision to OnSelectListener. The dialog never flips the flag itself,
 * and it redraws the icon only when the listener returns true. Tapping the back button or the
 * picture closes the dialog.
 */
package com.iflytek.kuyin.bizmvdiy.album.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.model.Photo;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseDialog;

/**
 * 描述：图片查看
 */

public class ZoomImageViewDialog extends BaseDialog implements View.OnClickListener {

	private View mBackIv;
	private ImageView mSelIv;
	private SimpleDraweeView mSdv;

	private OnSelectListener mListener;
	private Photo mPhoto;

	public ZoomImageViewDialog(Context context, Photo photo, OnSelectListener listener) {
		super(context, WindowManager.LayoutParams.MATCH_PARENT);
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		// A transparent decor view lets the layout draw its own background across the whole
		// window.
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams attrs = window.getAttributes();
		// Width and height are set to MATCH_PARENT after the super call so the window fills the
		// screen.
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attrs);

		// The content view must be set before the findViewById calls below, because they search
		// this layout.
		setContentView(R.layout.biz_mvdiy_zoom_img_dialog);
		mListener = listener;
		mPhoto = photo;
		mBackIv = findViewById(R.id.back_iv);
		mBackIv.setOnClickListener(this);

		mSelIv = (ImageView) findViewById(R.id.sel_iv);
		mSelIv.setOnClickListener(this);
		// The first icon shown matches the selected flag already held by the Photo.
		if (mPhoto.isSelected()) {
			mSelIv.setImageResource(R.mipmap.biz_mvdiy_scale_sel);
		} else {
			mSelIv.setImageResource(R.mipmap.biz_mvdiy_scale_nor);
		}

		mSdv = (SimpleDraweeView) findViewById(R.id.pic_sdv);
		mSdv.setOnClickListener(this);
		// Loads the full original file, not the display path that the grid and the selected list
		// use.
		FrescoHelper.loadFileImage(mSdv, mPhoto.getOriginalPath());
	}

	@Override
	public void onClick(View view) {
		if (view == mSelIv) {
			if (mListener != null) {
				// The listener decides on the change and applies it. True means the photo's flag
				// may have changed, so the icon is read again from the photo. False leaves the
				// icon as it is.
				if (mListener.onClickSelectPhoto(mPhoto)) {
					if (mPhoto.isSelected()) {
						mSelIv.setImageResource(R.mipmap.biz_mvdiy_scale_sel);
					} else {
						mSelIv.setImageResource(R.mipmap.biz_mvdiy_scale_nor);
					}
				}
			}
		} else if (view == mBackIv || view == mSdv) {
			// The back button and a tap on the picture both close the viewer. Touches outside the
			// window do not, as set in the constructor.
			dismiss();
		}
	}

	/**
	 * Called when the selection icon is tapped. The return value tells the dialog whether to
	 * redraw the icon.
	 */
	public interface OnSelectListener {
		boolean onClickSelectPhoto(Photo photo);
	}

}
