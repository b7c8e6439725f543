/*
 * Converts one HTTP response into the class a loader asks for, reading the body exactly once.
 */
package com.belravel.common.android.loading;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import okhttp3.Response;

/**
 * Turns a response body into the type a loader asks for.
 */
class DataTypeAdapter {

	/**
	 * A String gets the body text and a Node the parsed XML document; any other type is built
	 * with its public (Node) constructor from the parsed document.
	 */
	static <T> T responseToType(Response response, Class<T> clazz) throws Exception {
		// This consumes the body, so the response must not have been read before.
		byte[] bytes = response.body().bytes();
		if (clazz == String.class) {
			return clazz.cast(new String(bytes, "UTF-8"));
		}
		Node node = NodeFactory.nodeFromBytes(bytes);
		if (clazz == Node.class) {
			return clazz.cast(node);
		}
		// Fails when the class has no public constructor taking a Node, or when that constructor
		// throws; MediaItem is one class with such a constructor.
		return clazz.getConstructor(Node.class).newInstance(node);
	}
}
