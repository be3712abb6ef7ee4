package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iflytek.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;

/**
 * 自定义点控件
 * 
 * @internal
 */
public class PointView extends View {

	/**
	 * Index 0 is the normal dot and index 1 the selected dot. Fewer than two skips drawing.
	 */
	private Bitmap mPointBigmap[] = null;
	/**
	 * 当前选中点的位置
	 */
	private int mPointSelect = 0;

	/**
	 * 水平的点数
	 */
	private int mPointNum = 5;

	/**
	 * 水平中区坐标
	 */
	private int mHorCenterCoordinates;

	/**
	 * 点的水平间隔
	 */
	private int mPointHorSpacing;

	/**
	 * 垂直方向的坐标
	 */
	private int mPointVerCoordinates = 0;

	private Paint mPaint = new Paint();

	private int mWindowWidth; 

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Read once here. Later changes to the window width are not seen.
		mWindowWidth = display.getWidth();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mHorCenterCoordinates = getWidth() / 2;
		
		//计算点间隔显示
		mPointHorSpacing = getWidth()/(mPointNum+1);

		// 至少需要一组图片，否则不会显示点
		if (mPointBigmap == null || mPointBigmap.length < 2) {
			return;
		}
		
		//计算第一个点位置
		int mPointStartCoordinates;
		if (mPointNum % 2 == 0) {
			// Centers the row. With center 150, spacing 50 and 5 points, the first point is at 50
			// and the last at 250.
			mPointStartCoordinates = mHorCenterCoordinates - (mPointHorSpacing) * (mPointNum - 1) / 2;
		}
		else {
			mPointStartCoordinates = mHorCenterCoordinates - (mPointHorSpacing) * (mPointNum - 1) / 2;
		}
		//绘制居中显示
		mPointVerCoordinates = getHeight()/4;
		for (int i = 0; i < mPointNum; i++) {
			drawPoint(canvas, mPointStartCoordinates + i * mPointHorSpacing, mPointVerCoordinates, mPaint, i);
		}
	}
	
    private void drawPoint(Canvas canvas, float x, float y,
			Paint mPaint, int PointPosition) {
		if (PointPosition == mPointSelect) {
			// Shifted by half the bitmap width so the bitmap is centered on the point.
			x = x - mPointBigmap[1].getWidth() / 2;
			canvas.drawBitmap(mPointBigmap[1], x, y, mPaint);
		} else {
			x = x - mPointBigmap[0].getWidth() / 2;
			canvas.drawBitmap(mPointBigmap[0], x, y, mPaint);
		}

	}

	/**
	 * @param mPointBigmap
	 *            the mPointBigmap to set
	 */
	public void setPointBigmap(Bitmap[] mPointBigmap) {
		this.mPointBigmap = mPointBigmap;
	}

	/**
	 * @param mPointNum
	 *            the mPointNum to set
	 */
	public void setPointNum(int mPointNum) {
		this.mPointNum = mPointNum;
		//根据点数量设置view宽度
		setViewScale();
	}
	
	/**
	 * 根据点数量设置view宽度
	 */
	private void setViewScale(){
		int ViewWidth = 20;
		int ViewHeight = 20;
		float mScale = DeviceInformation.getFontScale(getContext());
		 LinearLayout.LayoutParams newlayoutParams = new LinearLayout.
		 LayoutParams(200, ViewHeight);
		 newlayoutParams.height = DisplayUtil.dip2px(ViewHeight,mScale);
		 // (n+2) * 20 dp wide and 20 dp high: 5 points give 140 dp. Capped at the window width
		 // minus 20 px.
		 newlayoutParams.width = DisplayUtil.dip2px((mPointNum+2)*ViewWidth,mScale);
		 if (newlayoutParams.width + ViewWidth > mWindowWidth) 
		 {
			 newlayoutParams.width = mWindowWidth -ViewWidth;
		 }
		 // These are LinearLayout params, so the parent is expected to be a LinearLayout.
		 setLayoutParams(newlayoutParams);
	}

	/**
	 * getter method
	 * */
	public int getPointSelect() {
		return mPointSelect;
	}

	/**
	 * @param mPointSelect
	 *            the mPointSelect to set
	 */
	public void setPointSelect(int mPointSelect) {
		// Does not invalidate. The new selection shows on the next redraw.
		this.mPointSelect = mPointSelect;
	}

}
