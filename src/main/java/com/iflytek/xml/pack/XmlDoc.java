package com.iflytek.xml.pack;

/**
 * An XML document of one root element.
 */
public class XmlDoc {

	private XmlElement _root;

	public XmlElement addRoot(String name) {
		_root = new XmlElement(name);
		return _root;
	}

	public XmlElement getRoot() {
		return _root;
	}
}
