package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * The reply holds the common head only (status, returncode, returndesc).
 */
public class UserAdviceParser extends BaseResultParser {
}
