package com.iflytek.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Looks up descendant elements of one DOM element by tag name.
 */
public class XMLParse {

	ArrayList<String> _value;

	Element _element;

	Node _node;

	NodeList _nodes;

	public XMLParse(Element element) {
		_element = element;
	}

	/**
	 * Collects the trimmed, concatenated text of every element with the given
	 * tag name; elements without children contribute null, and a single null
	 * is returned when no element matches.
	 */
	public ArrayList<String> searchValue(String tags) {

		_value = new ArrayList<String>();
		// This matches descendants at any depth, not only direct children.
		_nodes = _element.getElementsByTagName(tags);

		if (_nodes == null || _nodes.getLength() == 0) {
			_value.add(null);
			return _value;
		}

		NodeList childs;
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node node = _nodes.item(i);

			if (node.hasChildNodes()) {
				childs = node.getChildNodes();
				String value = "";
				for (int j = 0; j < childs.getLength(); j++) {
					// Only direct children with a node value are joined, so text inside nested
					// elements is left out: <a> x <b>y</b></a> gives "x".
					if (childs.item(j).getNodeValue() != null) {
						value = value.concat(childs.item(j).getNodeValue()
								.trim());
					}
				}
				_value.add(value);
			} else {
				_value.add(null);
			}
		}
		return _value;
	}

	public NodeList searchNode(String tags) {
		_nodes = _element.getElementsByTagName(tags);
		if (_nodes == null) {
			return null;
		} else {
			return _nodes;
		}

	}

}
