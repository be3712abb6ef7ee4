/*
 * Shows two help images from the app's assets as swipeable full-screen pages. onCreate decodes
 * both bitmaps before building the pager. If either load throws or runs out of memory, it recycles
 * whatever was decoded and finishes the activity; onDestroy recycles the bitmaps in the same way
 * through releaseBitmap.
 */
package com.iflytek.voiceshow;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreateRecordHelpActivity extends CustomBaseActivity {

	private ImageView mHelp01IV = null;
	private ImageView mHelp02IV = null;
	private Bitmap mHelp01Bitmap = null;
	private Bitmap mHelp02Bitmap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.record_help);
		setMenuActTitle(R.string.help);
		
		AssetManager mgr = getAssets(); 
		// Both images share one stream variable. Each stream is closed right after decoding, and
		// the finally block closes the last one opened, including a stream left open when decoding
		// threw.
		InputStream is = null;
		try {
			is = mgr.open("drawable/record_help1.png");
			mHelp01Bitmap = BitmapFactory.decodeStream(is);
			is.close();
			is = mgr.open("drawable/record_help2.png");
			mHelp02Bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			releaseBitmap();
			finish();
			return;
		} catch (OutOfMemoryError e) {
			releaseBitmap();
			finish();
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		ViewPager pager = (ViewPager) findViewById(R.id.record_help_layout);
		List<View> pageViews = new ArrayList<View>();

		mHelp01IV = new ImageView(this);
		mHelp01IV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mHelp01IV.setImageBitmap(mHelp01Bitmap);
		// FIT_XY stretches each image to fill the page without keeping its aspect ratio.
		mHelp01IV.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mHelp02IV = new ImageView(this);
		mHelp02IV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mHelp02IV.setImageBitmap(mHelp02Bitmap);
		mHelp02IV.setScaleType(ImageView.ScaleType.FIT_XY);
		
		pageViews.add(mHelp01IV);
		pageViews.add(mHelp02IV);

		MyPagerAdapter adapter = new MyPagerAdapter(pageViews);
		pager.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseBitmap();
	}
	
	private void releaseBitmap() {
		if (mHelp01Bitmap != null) {
			mHelp01Bitmap.recycle();
			mHelp01Bitmap = null;
		}
		if (mHelp02Bitmap != null) {
			mHelp02Bitmap.recycle();
			mHelp02Bitmap = null;
		}
	}
}
