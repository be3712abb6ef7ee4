package com.iflytek.xml.pack;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * xml 打包
 */
public class XmlPackHelper {

	/**
	 * Builds an XML string under one root. Call start first, then writeNode, startTag or endTag,
	 * then end.
	 */
	private XmlSerializer mXml = null;

	private StringWriter mWriter = null;

	private String mStartTag = null;

	/**
	 * 开始
	 * 
	 * @param tag
	 *            根节点的引用标签
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void start(String tag) throws IllegalArgumentException,
			IllegalStateException, IOException {
		mStartTag = tag;
		mXml = Xml.newSerializer();
		mWriter = new StringWriter();
		mXml.setOutput(mWriter);
		// Declares the document as UTF-8 and standalone.
		mXml.startDocument("utf-8", true);
		// Every tag is written with an empty namespace.
		mXml.startTag("", tag);
	}

	/**
	 * 向xml包中写入一个节点
	 * 
	 * @param value
	 * @param node
	 * @return 若value不为null则返回true,否则返回false
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public boolean writeNode(String value, String node)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// start must come first, since the serializer is only created there.
		if (mStartTag == null) {
			throw new IllegalStateException("请先调用start方法");
		}
		if (value != null) {
			mXml.startTag("", node);
			mXml.text(value);
			mXml.endTag("", node);
			return true;
		} else
			return false;

	}

	/**
	 * 向xml包中写入一个节点
	 * 
	 * @param value
	 * @param node
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public boolean writeNode(int value, String node)
			throws IllegalArgumentException, IllegalStateException, IOException {
		if (mStartTag == null) {
			throw new IllegalStateException("请先调用start方法");
		}
		// Written in decimal, e.g. -5 becomes "-5". A number node is always written, unlike a null
		// string.
		String v = value + "";
		if (v != null) {
			mXml.startTag("", node);
			mXml.text(v);
			mXml.endTag("", node);
			return true;
		} else
			return false;
	}

	/**
	 * 向xml包中写入一个节点
	 * 
	 * @param value
	 * @param node
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public boolean writeNode(long value, String node)
			throws IllegalArgumentException, IllegalStateException, IOException {
		if (mStartTag == null) {
			throw new IllegalStateException("请先调用start方法");
		}
		String v = value + "";
		if (v != null) {
			mXml.startTag("", node);
			mXml.text(v);
			mXml.endTag("", node);
			return true;
		} else
			return false;
	}

	/**
	 * 结束
	 * 
	 * @return xml包
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public String end() throws IllegalArgumentException, IllegalStateException,
			IOException {
		if (mStartTag == null) {
			throw new IllegalStateException("请先调用start方法");
		}
		// Tags opened with startTag must already be closed, so that this end tag matches the root.
		mXml.endTag("", mStartTag);
		mXml.endDocument();
		return mWriter.toString();
	}

	/**
	 * 写一个开始标签
	 * 
	 * @param tag
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void startTag(String tag) throws IllegalArgumentException,
			IllegalStateException, IOException {
		// This does not check that start was called, as writeNode does; start must still come
		// first.
		mXml.startTag("", tag);
	}

	/**
	 * 写一个结束标签
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void endTag(String tag) throws IllegalArgumentException,
			IllegalStateException, IOException {
		mXml.endTag("", tag);
	}

	@Override
	public String toString() {
		// This calls end and closes the document. Any exception gives an empty string.
		String ret = "";
		try {
			ret = end();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
