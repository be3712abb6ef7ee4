package com.iflytek.bli;

/**
 * Command named in a request's base element.
 */
public enum ProtocolCmdType {
	useradvice
}
