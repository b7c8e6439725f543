/*
 * Resolves resource ids by type and name through the Context's Resources and keeps them in one
 * process-wide map, so each pair is looked up only once. The public methods differ only in the
 * type they pass.
 */
package com.belravel.common.android.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Resource ids looked up by name (0 when there is no such resource), remembered after the first
 * lookup.
 */
public class ResourceCache {

	private static final HashMap<String, Integer> ids = new HashMap<String, Integer>();

	public static int retrieveStringResourceId(Context context, String name) {
		return retrieve(context, name, "string");
	}

	public static int retrieveDrawableResourceId(Context context, String name) {
		return retrieve(context, name, "drawable");
	}

	public static int retrieveRawResourceId(Context context, String name) {
		return retrieve(context, name, "raw");
	}

	private static synchronized int retrieve(Context context, String name, String type) {
		String key = type + "/" + name;
		Integer id = ids.get(key);
		if (id == null) {
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
			// A 0 result is stored too, so a missing name is not looked up again.
			ids.put(key, id);
		}
		return id;
	}
}
