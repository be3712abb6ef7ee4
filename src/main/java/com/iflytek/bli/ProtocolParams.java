/*
 * Ordered list of name and value pairs that packRequest writes, in insertion order, into the param
 * element. Ints are stored as decimal text, and duplicate names stay separate entries.
 */
package com.iflytek.bli;

import java.util.ArrayList;

/**
 * Named values of a request, packed in order into its &lt;param&gt; element.
 */
public class ProtocolParams {

	public static class ProtocolParam {
		public String Name;
		public String Value;

		public ProtocolParam(String name, String value) {
			Name = name;
			Value = value;
		}
	}

	private ArrayList<ProtocolParam> mParams = new ArrayList<ProtocolParam>();

	public void addStringParam(String name, String value) {
		mParams.add(new ProtocolParam(name, value));
	}

	public void addIntParam(String name, int value) {
		mParams.add(new ProtocolParam(name, String.valueOf(value)));
	}

	public ArrayList<ProtocolParam> getParams() {
		return mParams;
	}
}
