/*
 * Holds the settings for making one processed temporary photo: an output quality, a maximum width
 * in pixels and a width:height ratio. New instances start from 80, 1080 and 1:1, and the static
 * factories return a fresh object for 1:1, 9:16 or 4:3. getDestPath builds a time-stamped file
 * name in the crop temporary folder, and equality is decided by comparing the hash of all four
 * settings.
 */
package com.iflytek.kuyin.bizmvdiy.album.model;

import com.iflytek.lib.utility.system.FolderMgr;

import java.io.Serializable;

public class PhotoProcessConfig implements Serializable {
	private static final long serialVersionUID = -7235381241484609695L;
	public static final int DEF_QUALITY = 80; //照片默认质量
	public static final int DEF_MWIDTH = 1080; //生成临时照片的默认最大宽度（px）

	//默认图片的宽高比
	private static final int DEF_SCALEW = 1;
	private static final int DEF_SCALEH = 1;
	//保存到临时目录的一张图片的目标路径
	private static final String destFormat = FolderMgr.getInstance().getCropTmpDir() + "%d_%d.jpg";

	private int quality = DEF_QUALITY;
	private int maxWidth = DEF_MWIDTH;
	private int scaleW = DEF_SCALEW;
	private int scaleH = DEF_SCALEH;

	public PhotoProcessConfig() {
	}
    /**
     * 构造中使用默认的图片质量和最大宽度参数
     */
    public PhotoProcessConfig(int scaleW, int scaleH) {
        this.scaleW = scaleW;
        this.scaleH = scaleH;
    }

    public PhotoProcessConfig(int quality, int maxWidth, int scaleW,
                              int scaleH) {
        this.quality = quality;
        this.maxWidth = maxWidth;
        this.scaleW = scaleW;
        this.scaleH = scaleH;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getScaleW() {
        return scaleW;
    }

    public void setScaleW(int scaleW) {
        this.scaleW = scaleW;
    }

    public int getScaleH() {
        return scaleH;
    }

    public void setScaleH(int scaleH) {
        this.scaleH = scaleH;
    }

    /**
     * Fills the name with the source path's hash code and the current time in milliseconds, e.g.
     * hash -42 at time 1000 gives "-42_1000.jpg" in the crop folder. A null srcPath throws
     * NullPointerException.
     */
    public static String getDestPath(String srcPath) {
        return String.format(destFormat,
                srcPath.hashCode(),
                System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object o) {
        // Two configs count as equal when their hashCode values match, so equality covers the same
        // four fields that hashCode does.
        return o instanceof PhotoProcessConfig && (o == this || ((PhotoProcessConfig) o).hashCode()==hashCode());
    }

    @Override
    public int hashCode() {
        // Combines the four fields with the multiplier 31; the 1:1 defaults give
        // ((80*31+1080)*31+1)*31+1 = 3421192.
        return ((quality * 31 + maxWidth) * 31 + scaleW) * 31 + scaleH;
    }

    /**
     * 生成PhotoProcessConfig对象的快捷方式，比例1:1
     */
    public final static PhotoProcessConfig getConfig_1_1() {
        return new PhotoProcessConfig(DEF_QUALITY, DEF_MWIDTH, 1, 1);
    }

    public final static PhotoProcessConfig getConfig_9_16() {
        return new PhotoProcessConfig(DEF_QUALITY, DEF_MWIDTH, 9, 16);
    }

    public final static PhotoProcessConfig getConfig_4_3() {
        return new PhotoProcessConfig(DEF_QUALITY, DEF_MWIDTH, 4, 3);
    }

    /**
     * Uses integer division: 4:3 gives 1, 9:16 gives 0, and a scaleH of 0 throws
     * ArithmeticException.
     */
    public int getScale() {
        return scaleW / scaleH;
    }
}
