/*
 * Reads one stream element's id and two flags: whether the stream is enabled and whether it is
 * offered on the home button.
 */
package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

/**
 * One radio stream of the radio feed: &lt;Stream Id="..." Enabled="true" ShowInHomeButton="false"/&gt;.
 */
public class Stream {

	public String id;
	public boolean showInHomeButton;
	public boolean is_enabled;

	public Stream(Node node) {
		id = node.getAttributeWithName("Id");
		showInHomeButton = node.getBooleanAttributeWithName("ShowInHomeButton");
		is_enabled = node.getBooleanAttributeWithName("Enabled");
	}
}
