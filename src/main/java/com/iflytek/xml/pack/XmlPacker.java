/*
 * Serializes the element tree depth first. Each element gets its attributes, then its escaped
 * value, then each child in the order of its sub-element lists, then its closing tag.
 */
package com.iflytek.xml.pack;

import java.util.List;

/**
 * Writes an XmlDoc as UTF-8 XML text; an element with no value and no children is written empty.
 */
public class XmlPacker {

	public static String pack(XmlDoc doc) {
		// A document with no root yields only this declaration.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		if (doc.getRoot() != null) {
			pack(doc.getRoot(), sb);
		}
		return sb.toString();
	}

	private static void pack(XmlElement element, StringBuilder sb) {
		sb.append('<').append(element.getName());
		for (XmlAttribute attr : element.getAttributes().values()) {
			sb.append(' ').append(attr.getName()).append("=\"");
			escape(attr.getValue(), sb);
			sb.append('"');
		}
		sb.append('>');
		escape(element.getValue(), sb);
		for (List<XmlElement> list : element.getSubElements().values()) {
			for (XmlElement sub : list) {
				pack(sub, sb);
			}
		}
		sb.append("</").append(element.getName()).append('>');
	}

	/**
	 * Only <, >, & and the double quote are replaced, and a null text adds nothing. For example,
	 * a<b becomes a&lt;b.
	 */
	private static void escape(String text, StringBuilder sb) {
		if (text == null) {
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
	}
}
