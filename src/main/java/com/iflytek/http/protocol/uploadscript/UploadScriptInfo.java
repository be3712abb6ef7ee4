package com.iflytek.http.protocol.uploadscript;

import java.io.Serializable;

/**
 * A script made from uploaded files, handed to the script requests (set ring, release, share).
 * No caller sets or reads a field of it, so it carries none.
 */
public class UploadScriptInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
