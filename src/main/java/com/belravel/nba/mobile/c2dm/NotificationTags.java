/*
 * A list built once from the node's direct Tag children in document order. getTag scans it in that
 * order and returns the first tag whose id matches exactly.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The push categories of a notifications config: one NotificationTag per Tag child of the node.
 */
public class NotificationTags extends ArrayList<NotificationTag>
{
	public NotificationTags(Node node)
	{
		for (Node tag_node : node.getChildrenWithName("Tag"))
		{
			add(new NotificationTag(tag_node));
		}
	}

	/**
	 * Returns null when no tag has the id.
	 */
	public NotificationTag getTag(String tag_id)
	{
		for (NotificationTag tag : this)
		{
			if (tag.tag_id.equals(tag_id))
				return tag;
		}
		return null;
	}
}
