/*
 * Maps a Tag element's attributes onto fields; a missing text attribute becomes "" and a missing
 * flag false. enabled and isTest are not read from the node and start false, and the empty
 * constructor leaves the Strings null.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

/**
 * One push category the user can switch on or off. Parsed from a Tag element of the notifications
 * config, e.g. {@code <Tag id="NEWS" pref="Pref News" description="News" enabled_by_default="true"/>}.
 */
public class NotificationTag
{
	public String tag_id;

	public String pref_string;

	public String description;

	public boolean enabled;

	public boolean enabled_by_default;

	public String exclusive_id;

	public boolean hidden;

	public boolean isTest;

	public NotificationTag()
	{
	}

	public NotificationTag(Node node)
	{
		tag_id = node.getAttributeWithName("id");
		pref_string = node.getAttributeWithName("pref");
		description = node.getAttributeWithName("description");
		enabled_by_default = node.getBooleanAttributeWithName("enabled_by_default");
		exclusive_id = node.getAttributeWithName("exclusive_id");
		hidden = node.getBooleanAttributeWithName("hidden");
	}
}
