package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the voice grid; an ImageStrecher fits pictures to the cell.
 */
public class GifView extends ImageView {

	public interface ImageStrecher {
		Bitmap strechImage(Bitmap image);
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
