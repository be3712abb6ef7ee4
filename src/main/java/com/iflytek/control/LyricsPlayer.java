package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.Lyrics;
import com.iflytek.utility.ScreenFit;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws an odd number of lyric lines centered vertically, with the middle line in the highlight
 * color.
 */
public class LyricsPlayer extends View {
	private Lyrics _lyrics;
	private int _time = 0;
	private boolean _toShow = false;
	private int _textSize;
	private static final int DEFAULT_TEXT_SIZE = 16;
	private int _lineSpace;
	private int mLyricColor;
	private int mHightLightColor;
	private boolean mIsDistinguishTextSize = false;
	
	public LyricsPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public LyricsPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public LyricsPlayer(Context context) {
		super(context);
		initialize(context);
	}
	
	public void setLyricColor(int color, int hlColor) {
		mLyricColor = color;
		mHightLightColor = hlColor;
	}

	/**
	 * 设置歌词
	 * @param lyrics 歌词
	 */
	public void setLyrics(Lyrics lyrics) {
		// Accepts null, unlike updateLyric, which keeps the old lyrics when given null.
		if (lyrics != _lyrics) {
			this._lyrics = lyrics;
		}
	}
	/**
	 * 歌词是否在播放中
	 */
	public boolean isPlaying(){
		// True whenever lyrics are set, whether or not playback runs.
		if (this._lyrics != null){
			return true;
		}
		return false;
	}
	
	/**
	 * 更新歌词
	 * @param lyrics 新歌词
	 */
	public void updateLyric(Lyrics lyrics){
		if (this._lyrics != lyrics && lyrics != null){
			this._lyrics = lyrics;
		}
	}
	
	public void setTextSize(int size){
		_textSize = size;
	}

	public void setDistinguishSize(boolean isDistinguish){
		mIsDistinguishTextSize = isDistinguish;
	}
	
	/**
	 * 更新
	 */
	public void update(int time) {
		_toShow = true;
		_time = time;
		this.invalidate();
	}
	/**
	 * 清除
	 */
	public void clear() {
		_toShow = false;
		_lyrics = null;
		this.invalidate();
	}
	
	private void initialize(Context context) {
		// Text size scales with device height against ScreenFit's default height: twice that
		// height gives 32. Line spacing is half the text size.
		_textSize = DeviceInformation.getDeviceHeight(context) * DEFAULT_TEXT_SIZE
				/ ScreenFit.getDefaultHeight();
		_lineSpace = _textSize / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (_toShow) {
			int height = _textSize + _lineSpace;
			// Forced odd so one line sits in the middle. A height of 300 with a 48 px line gives
			// 6, then 5.
			int lineNum = getHeight() / height;
			if (lineNum % 2 == 0){
				lineNum--;
			}
			Paint pLow = new Paint();
			pLow.setTextSize(_textSize);
			pLow.setColor(mLyricColor);
			pLow.setAntiAlias(true);
			pLow.setTextAlign(Align.CENTER);

			Paint pHigh = new Paint(pLow);
			pHigh.setColor(mHightLightColor);
			
			if(mIsDistinguishTextSize){
				// This mode always shows 3 lines and draws the non-highlighted ones 2 px smaller.
				lineNum = 3;
				pLow.setTextSize(_textSize - 2);
			}
			
			if (this._lyrics == null) {
				// show blank to view
					int x = this.getWidth() / 2;
					int y = this.getHeight() / 2;
					canvas.drawText("", x, y, pHigh);
			} else {	// 正常播放歌曲
				List<String> listLyric = _lyrics.getAt(_time, lineNum / 2);
				if (listLyric != null) {
					int realHeight = lineNum * height;
					List<MultiLyricsText> formatLyrics = getFormatLyrics(listLyric, pHigh, 0);
					// The first baseline centers the block. Each line advances by the text size,
					// then by the line space.
					for (int i = 0, y = (getHeight() - realHeight) / 2 + _lineSpace / 2; i < lineNum; i++) {
							int x = getWidth() / 2;
							// formatLyrics must hold at least lineNum entries, or get throws
							// IndexOutOfBoundsException.
							String text = formatLyrics.get(i).text;
							int indexOfLyricsLine = formatLyrics.get(i).indexOfLyrics;
							Paint p;
							// Every wrapped piece of the middle lyric line is highlighted.
							if (indexOfLyricsLine == lineNum / 2) {
								p = pHigh;
							} else {
								p = pLow;
							}
							y += _textSize;
							canvas.drawText(text, x, y, p);
							y += _lineSpace;
					}	
				}
			}
		}
	}
	
	private class MultiLyricsText {
		public int indexOfLyrics;
		public String text;
		
	}
	/**
	 * 获取待显示的歌词行
	 * @param list 单句歌词
	 * @param p 画笔
	 * @param tagWidth 右侧小图标的宽度
	 * @return 用来显示的歌词行
	 */
	private List<MultiLyricsText> getFormatLyrics(List<String> list, Paint p, float tagWidth) {
		List<MultiLyricsText> multiLyricText = new ArrayList<MultiLyricsText>();
		for (int j = 0; j < list.size(); j++) {
			String remain = list.get(j);
			while (remain != null) {
				int mNum = remain.length();
				MultiLyricsText nText = new MultiLyricsText();
				// Shrinks the piece one character at a time until it fits the width minus 2 *
				// tagWidth.
				while (p.measureText(remain, 0, mNum) > getWidth() - 2 * tagWidth) {
					mNum--;
				}
				if (mNum < remain.length()) {
					nText.indexOfLyrics = j;
					nText.text = remain.substring(0, mNum);
					remain = remain.substring(mNum);
				} else {
					nText.indexOfLyrics = j;
					nText.text = remain;
					remain = null;
				}
				multiLyricText.add(nText);
			}
			if (j == list.size() / 2 - 1) {
				int excess = multiLyricText.size() - list.size() / 2;
				for (int i = 0; i < excess; i++) {
					multiLyricText.remove(0);
				}
			}
		}
		return multiLyricText;
	}
	
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 int width = measureWidth(widthMeasureSpec);
		 int height = measureHeight(heightMeasureSpec);
		 setMeasuredDimension(width, height);
	 }
	 
	 /**
	  * Width always takes the spec size, whatever the mode.
	  */
	 private int measureWidth(int measureSpec) {
		 int result = 0;
		 int specSize = MeasureSpec.getSize(measureSpec);
		 result = specSize;
		 return result;
	 }
	 
	 private int measureHeight(int measureSpec) {
		 int result = 0;
		 int specMode = MeasureSpec.getMode(measureSpec);
		 int specSize = MeasureSpec.getSize(measureSpec);
		 if (specMode == MeasureSpec.EXACTLY) {
			 result = specSize;
		 } else {
			if(mIsDistinguishTextSize){
				Paint pLow = new Paint();
				pLow.setTextSize(_textSize-2);
				pLow.setTextAlign(Align.CENTER);
				Paint pHigh = new Paint();
				pHigh.setTextSize(_textSize);
				pHigh.setTextAlign(Align.CENTER);
				// Two small lines, one large line and three line spaces plus padding, capped by
				// the AT_MOST size.
				result = (int) (-pLow.ascent() + pLow.descent()) * 2 + (int) (-pHigh.ascent() + pHigh.descent()) + _lineSpace * 3 + getPaddingTop() + getPaddingBottom();
				if (specMode == MeasureSpec.AT_MOST) {
					result = Math.min(result, specSize);
				}
			}else{
				result = specSize;
			}
		 }
		 return result;
	 }
	 
	public String getCurrentTimeLyric(int time){
		if(this._lyrics!= null){
			List<String> mSingleLineLyric = this._lyrics.getAt(time, 0);
			if(mSingleLineLyric != null && mSingleLineLyric.get(0) != null){
				return mSingleLineLyric.get(0);
			}
		}
		// Empty when there are no lyrics or no line for this time.
		return "";
	}
}
