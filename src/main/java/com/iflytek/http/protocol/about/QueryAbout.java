/*
 * Result holder for the about-content query, adding the about text to the status fields inherited
 * from BaseResult.
 */
package com.iflytek.http.protocol.about;

import com.iflytek.http.protocol.BaseResult;

public class QueryAbout extends BaseResult {
	private String mAboutcontent;

	public String getAboutcontent() {
		return mAboutcontent;
	}

	public void setAboutcontent(String aboutcontent) {
		this.mAboutcontent = aboutcontent;
	}
}
