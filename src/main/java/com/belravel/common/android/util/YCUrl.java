/*
 * A null url stays null in url but is parsed as "", which has no scheme, so isYCLink is false; the
 * scheme check ignores case.
 */
package com.belravel.common.android.util;

import android.net.Uri;

/**
 * A link that may point into the app: "yc://&lt;screen&gt;/&lt;id&gt;?&lt;params&gt;", e.g. "yc://news/123".
 * Any other URL is an ordinary web link.
 */
public class YCUrl {

	public static final String SCHEME = "yc";

	public final String url;
	public final Uri uri;

	public YCUrl(String url) {
		this.url = url;
		this.uri = Uri.parse(url == null ? "" : url);
	}

	public boolean isYCLink() {
		return SCHEME.equalsIgnoreCase(uri.getScheme());
	}
}
