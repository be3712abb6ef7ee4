package com.iflytek.xml.pack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory element. Attributes are stored by name, and children are grouped by name; both keep
 * insertion order.
 */
public class XmlElement {

	// 属性
	private LinkedHashMap<String, XmlAttribute> _attributes;

	// 元素
	private LinkedHashMap<String, List<XmlElement>> _subElements;

	// 文本
	private String _value;

	// 节点名称
	private String _name;

	public XmlElement(String name) {
		_attributes = new LinkedHashMap<String, XmlAttribute>();
		_subElements = new LinkedHashMap<String, List<XmlElement>>();

		_name = name;
	}

	/**
	 * 获取元素名称
	 * 
	 * @return String 元素名称
	 */
	public String getName() {
		return _name;
	}

	/**
	 * 设置节点文本
	 * 
	 * @param String
	 *            文本
	 */
	public void setValue(String value) {
		_value = value;
	}

	/**
	 * 获取节点文本
	 * 
	 * @return String 文本
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * 增加属性
	 * 
	 * @param String
	 *            属性名
	 * @param String
	 *            属性值
	 * @return XmlAttribute
	 */
	public XmlAttribute addAttribute(String name, String value) {
		XmlAttribute attr = new XmlAttribute(name, value);

		// An existing name is replaced, but it keeps its first position in the map.
		_attributes.put(name, attr);

		return attr;
	}

	/**
	 * 获取属性值
	 * 
	 * @param String
	 *            属性名称
	 * @return XmlAttribute
	 */
	public XmlAttribute getAttribute(String name) {
		return _attributes.get(name);
	}

	/**
	 * 获取所有属性
	 * 
	 * @return LinkedHashMap<String, XmlAttribute>
	 */
	public LinkedHashMap<String, XmlAttribute> getAttributes() {
		// This is the live map, so changes to it change this element.
		return _attributes;
	}

	/**
	 * 删除属性
	 * 
	 * @param String
	 *            属性名称
	 * @return XmlAttribute
	 */
	public XmlAttribute removeAttribute(String name) {
		return _attributes.remove(name);
	}

	/**
	 * 增加子元素节点
	 * 
	 * @param String
	 *            子元素名
	 * @return XmlElement
	 */
	public XmlElement addSubElement(String name) {
		XmlElement subElement = new XmlElement(name);

		List<XmlElement> subElements = _subElements.get(name);
		if (subElements == null) {
			// Each name has one list, and copy-on-write lets callers iterate it while children are
			// added or removed.
			subElements = new CopyOnWriteArrayList<XmlElement>();
			subElements.add(subElement);
		} else {
			subElements.add(subElement);
		}

		// For an existing name this puts back the same list, so the name's order stays that of its
		// first child.
		_subElements.put(name, subElements);

		return subElement;
	}

	/**
	 * 根据元素名获取子元素
	 * 
	 * @return List<XmlElement>
	 */
	public List<XmlElement> getSubElement(String name) {
		return _subElements.get(name);
	}

	/**
	 * 获取所有子元素
	 * 
	 * @return LinkedHashMap<String, List<XmlElement>>
	 */
	public LinkedHashMap<String, List<XmlElement>> getSubElements() {
		return _subElements;
	}

	/**
	 * 删除子元素
	 * 
	 * @param String
	 *            元素名
	 * @return List<XmlElement>
	 */
	public List<XmlElement> removeSubElement(String name) {
		// Removes every child with this name at once.
		return _subElements.remove(name);
	}

	/**
	 * 删除子元素
	 * 
	 * @param XmlElement
	 *            xmlElement
	 * @return boolean 成功(true)/失败(false)
	 */
	public boolean removeSubElement(XmlElement xmlElement) {
		if (null == xmlElement) {
			return false;
		}

		List<XmlElement> subElements = _subElements.get(xmlElement.getName());

		if (null == subElements || subElements.isEmpty()) {
			return false;
		}

		// XmlElement keeps Object.equals, so only this same instance is removed. An emptied list
		// stays in the map.
		return subElements.remove(xmlElement);
	}
}
