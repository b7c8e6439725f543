/*
 * A plain mutable tree that NodeFactory fills and the feed and config classes read. Name lookups
 * compare names exactly and case-sensitively, look only at direct children, and go in document
 * order. When nothing matches, the getters return "" or an empty Node instead of null.
 */
package com.belravel.common.android.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One parsed XML element: name, attributes, text and child elements. A missing child gives an
 * empty Node and a missing attribute or text gives "", so lookups can be chained.
 */
public class Node {

	public String name = "";
	public String text = "";
	/**
	 * LinkedHashMap keeps the attributes in the order the parser reported them.
	 */
	public LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	public ArrayList<Node> children = new ArrayList<Node>();

	public Node() {
	}

	public Node(String name) {
		this.name = name;
	}

	/**
	 * True even when the value is empty, which a check of getAttributeWithName against "" cannot
	 * tell apart from a missing attribute.
	 */
	public boolean hasAttributeWithName(String attrName) {
		return attributes.containsKey(attrName);
	}

	public String getAttributeWithName(String attrName) {
		String value = attributes.get(attrName);
		return value == null ? "" : value;
	}

	/**
	 * "true" (any case) and "1" are true; anything else, or a missing attribute, is false.
	 */
	public boolean getBooleanAttributeWithName(String attrName) {
		return parseBoolean(getAttributeWithName(attrName));
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean hasChildWithName(String childName) {
		for (Node child : children) {
			if (child.name.equals(childName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first child with this name, or an empty Node when there is none.
	 */
	public Node getChildWithName(String childName) {
		for (Node child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		// The empty Node is new and not added to children, so changes to it never reach this tree.
		return new Node();
	}

	public ArrayList<Node> getChildrenWithName(String childName) {
		ArrayList<Node> list = new ArrayList<Node>();
		for (Node child : children) {
			if (child.name.equals(childName)) {
				list.add(child);
			}
		}
		return list;
	}

	public int countChildrenWithName(String childName) {
		return getChildrenWithName(childName).size();
	}

	public String getTextForChild(String childName) {
		return getChildWithName(childName).text;
	}

	public boolean getBooleanChildWithName(String childName) {
		return parseBoolean(getTextForChild(childName));
	}

	/**
	 * The child's text as a float, or defaultValue when the child is missing or not a number.
	 */
	public float getFloatChildWithName(String childName, float defaultValue) {
		try {
			// The text is trimmed first, so " 2.5 " gives 2.5; a missing child has text "", which
			// throws NumberFormatException and returns defaultValue.
			return Float.parseFloat(getTextForChild(childName).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static boolean parseBoolean(String value) {
		// Trimmed, so " TRUE " is true while "yes" or "0" is false.
		String v = value.trim();
		return "true".equalsIgnoreCase(v) || "1".equals(v);
	}
}
