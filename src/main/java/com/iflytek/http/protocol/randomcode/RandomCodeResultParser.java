package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResultParser;

/**
 * The reply holds the common head only (status, returncode, returndesc).
 */
public class RandomCodeResultParser extends BaseResultParser {
}
