/*
 * Parses the Links node of an article into Link objects keyed by their Type text. Each Link is
 * Serializable with a fixed serialVersionUID, so it can be put into an Intent or Bundle.
 */
package com.belravel.nba.mobile.media.news;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A previous/next article link of a news feed.
 */
public class Link implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String type, id, title, imageUrl;
	public Date timestamp;

	/**
	 * Reads the Link children of the article's Links node, e.g.
	 * {@code <Links><Link><Type>Previous</Type><Id>..</Id><Title>..</Title><Timestamp>..</Timestamp><ImageUrl>..</ImageUrl></Link></Links>},
	 * into a map keyed by type ("Previous", "Next").
	 */
	public static Map<String, Link> parseLinkMap(Node node)
	{
		Map<String, Link> linkMap = new HashMap<>();
		for (Node linkNode : node.getChildWithName("Links").getChildrenWithName("Link")) {
			Link link = new Link();
			link.type = linkNode.getTextForChild("Type");
			link.id = linkNode.getTextForChild("Id");
			link.title = linkNode.getTextForChild("Title");
			link.imageUrl = linkNode.getTextForChild("ImageUrl");
			try {
				// A Timestamp that fails ISO 8601 parsing becomes null instead of failing the
				// whole map.
				link.timestamp = DateFormatter.parseIso8601(linkNode.getTextForChild("Timestamp"));
			} catch (ParseException e) {
				link.timestamp = null;
			}
			// Of two links with the same Type text, only the later one stays in the map.
			linkMap.put(link.type, link);
		}
		return linkMap;
	}
}
