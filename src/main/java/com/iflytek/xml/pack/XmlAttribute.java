/*
 * Immutable name and value pair for one XML attribute, read by XmlPacker when it writes an
 * element.
 */
package com.iflytek.xml.pack;

public class XmlAttribute {

	private String _name;

	private String _value;

	public XmlAttribute(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}
}
