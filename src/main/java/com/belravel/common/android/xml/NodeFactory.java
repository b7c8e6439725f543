/*
 * Reads XML with the platform pull parser, keeping a stack of open Nodes and a parallel stack of
 * text buffers so that each element collects its own text. nodeFromBytes and
 * nodeFromRawXmlResource both go through nodeFromStream, which never closes the stream it is
 * given, so the raw resource is closed here.
 */
package com.belravel.common.android.xml;

import android.content.Context;
import android.util.Xml;

import com.belravel.common.android.util.DLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Builds a Node tree from XML. The returned Node is the document's root element; XML that cannot
 * be read or parsed gives an empty Node.
 */
public class NodeFactory {

	public static Node nodeFromBytes(byte[] data) {
		if (data == null) {
			return new Node();
		}
		return nodeFromStream(new ByteArrayInputStream(data));
	}

	public static Node nodeFromRawXmlResource(Context context, int rawResId) {
		InputStream in = context.getResources().openRawResource(rawResId);
		try {
			return nodeFromStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	public static Node nodeFromStream(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser work out the document's encoding itself.
			parser.setInput(in, null);
			ArrayList<Node> stack = new ArrayList<Node>();
			ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
			Node root = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					Node node = new Node(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (stack.isEmpty()) {
						root = node;
					} else {
						stack.get(stack.size() - 1).children.add(node);
					}
					stack.add(node);
					texts.add(new StringBuilder());
				} else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
					texts.get(texts.size() - 1).append(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					Node node = stack.remove(stack.size() - 1);
					// Every direct text run of the element is joined and then trimmed:
					// "<a>x<b>y</b>z</a>" gives a the text "xz" and b "y", and whitespace-only
					// layout between tags ends as "".
					node.text = texts.remove(texts.size() - 1).toString().trim();
					if (stack.isEmpty()) {
						// Returns at the root's end tag, so anything after it is never read.
						return root;
					}
				}
			}
			// the document ended before its root element was closed
			return new Node();
		} catch (Exception e) {
			DLog.e("Unable to parse XML", e);
			return new Node();
		}
	}
}
