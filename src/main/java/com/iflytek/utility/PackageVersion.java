/*
 * Holds a three-part version number (major, minor, build) that can be set from a string, an int
 * array or each part on its own. It compares that version with others part by part. Each part
 * starts at -1, and isValid requires all three to be zero or more.
 */
package com.iflytek.utility;

/**
 * 用于解析程序版本号
 */
public class PackageVersion {

	private int mMajorVersion = -1;
	private int mMinorVersion = -1;
	private int mBuildNo = -1;
	
	public PackageVersion(String version) {
		if (version != null) {
			parse(version);
		}
	}
	
	/** 
	 * 当前版本号是否合法
	 */
	public boolean isValid() {
		return mMajorVersion >= 0 && mMinorVersion >= 0 && mBuildNo >= 0;
	}
	
	public void setVersion(String version) {
		if (version != null) {
			parse(version);
		}
	}
	
	public void setVersion(int[] ver) {
		// Arrays shorter than three leave the version unchanged; entries after the third are
		// ignored.
		if (ver != null && ver.length >= 3) {
			mMajorVersion = ver[0];
			mMinorVersion = ver[1];
			mBuildNo = ver[2];
		}
	}
	
	public void setMajorVer(int majorVer) {
		mMajorVersion = majorVer;
	}
	
	public int getMajorVer() {
		return mMajorVersion;
	}
	
	public void setMinorVer(int minorVer) {
		mMinorVersion = minorVer;
	}
	
	public int getMinorVer() {
		return mMinorVersion;
	}
	
	public void setBuildNo(int buildNo) {
		mBuildNo = buildNo;
	}
	
	public int getBuildNo() {
		return mBuildNo;
	}
	
	/**
	 * 是否在指定的版本号区间
	 */
	public boolean isBetween(PackageVersion ver1, PackageVersion ver2) {
		int versionCompare = 1;
		PackageVersion ver_min = ver1;
		PackageVersion ver_max = ver2;
		// The bounds may come in either order and both are inclusive: 1.2.0 is between 1.3.0 and
		// 1.0.5.
		versionCompare = ver_max.compareVersion(ver_min);
		//保持version2 >= version1
		if (versionCompare < 0) {
			ver_min = ver2;
			ver_max = ver1;
		}
		boolean bGreatEqualV1 = (compareVersion(ver_min) >= 0);
		boolean bLessEqualV2 = (compareVersion(ver_max) <= 0);
		
		return bGreatEqualV1 && bLessEqualV2;
	}
	
	public int compareVersion(int majorVer, int minorVer, int buildNo) {
		int thisVer[] = {mMajorVersion, mMinorVersion, mBuildNo};
		int thatVer[] = {majorVer, minorVer, buildNo};
		// Parts are compared in order and the first difference decides: 2.1.5 against 2.3.0
		// returns -1 at the minor part.
		for (int i = 0; i < thisVer.length; i++) {
			if (thisVer[i] > thatVer[i]) {
				return 1;
			} else if (thisVer[i] < thatVer[i]) {
				return -1;
			}
		}
		return 0;
	}
	
	public int compareVersion(PackageVersion version) {
		return compareVersion(version.getMajorVer(), version.getMinorVer(), version.getBuildNo());
	}
	
	private void parse(String version) {
		// Any exception is caught and logged. Fields assigned before the failure keep their new
		// values, and the rest keep their old ones.
		try {
			String strList[] = version.split("");
			if (strList == null || strList.length < 3) {
				throw new IllegalArgumentException("");
			} else if (strList.length > 3) {
				IFlytekLog.w("tracer", "");
			}
			mMajorVersion = Integer.valueOf(strList[0]);
			mMinorVersion = Integer.valueOf(strList[1]);
			mBuildNo = Integer.valueOf(strList[2]);
		} catch (Exception e) {
			e.printStackTrace();
			IFlytekLog.e("tracer", "");
		}
	}
}
