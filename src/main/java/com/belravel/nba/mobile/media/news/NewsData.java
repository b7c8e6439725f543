/*
 * Holds one news article read from an XML Node. The constructor copies named child texts, turns
 * Timestamp into display date and time strings, and builds linkMap of neighbouring articles with
 * Link.parseLinkMap. Being Serializable, it can go into NewsActivity's saved state and into
 * NewsNavigationFragment's arguments. createLinkMapFromMediaItem can later replace linkMap with
 * links taken from a MediaItem's neighbours, and the ShareData methods expose the image, social
 * data, headline and id.
 */
package com.belravel.nba.mobile.media.news;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsData implements Serializable, ShareData
{
	
	/**
	 * Fixed, so serialized copies in saved state or fragment arguments stay readable while the
	 * fields remain compatible.
	 */
	private static final long serialVersionUID = -5238252246546280856L;

	/*====================================================================================*/
	/* constants
	/*====================================================================================*/

	private static final String NODE_DATE    = "Date";
	private static final String NODE_ID      = "Id";
	private static final String NODE_AUTH    = "Author";
	private static final String NODE_IMG     = "ImageUrl";
	private static final String NODE_URL     = "Url";
	private static final String NODE_HEAD    = "Headline";
	private static final String NODE_STORY   = "Story";
	private static final String NODE_STORY_HTML = "StoryHtml";
	private static final String NODE_SOCIAL  = "Social";
	private static final String NODE_DISCLAIMER  = "Disclaimer";
	private static final String NODE_SOCIAL_URL = "SocialUrl";

	/*====================================================================================*/
	/* instance data
	/*====================================================================================*/

	public String date,id,author,imageUrl,storyUrl,headline,story, storyHtml, baseUrl, disclaimer;
	/**
	 * time and date_formatted are worked out in the constructor, not read from the node.
	 */
	public String timestamp, socialUrl, time, date_formatted;
	public SocialShareData social;

	/**
	 * NewsNavigationFragment looks entries up by the keys Previous and Next. The constructor
	 * replaces this initial map.
	 */
	public Map<String, Link> linkMap = new HashMap<>();

	/*====================================================================================*/
	/* methods 
	/*====================================================================================*/
 
    public NewsData(Node node)
    {
		id = node.getTextForChild(NODE_ID);
		socialUrl = node.getTextForChild(NODE_SOCIAL_URL);
		social = new SocialShareData(node.getChildWithName(NODE_SOCIAL));
		date = node.getTextForChild(NODE_DATE);
		author = node.getTextForChild(NODE_AUTH);
		imageUrl = node.getTextForChild(NODE_IMG);
		storyUrl = node.getTextForChild(NODE_URL);
		headline = node.getTextForChild(NODE_HEAD);
		story = node.getTextForChild(NODE_STORY);
		storyHtml = node.getTextForChild(NODE_STORY_HTML);
		baseUrl = node.getTextForChild("BaseUrl");		
		disclaimer = node.getTextForChild(NODE_DISCLAIMER);
		timestamp = node.getTextForChild("Timestamp");

		try {
			// Set before parsing, so the raw Date text survives even though date is then
			// reformatted, or emptied on a parse error.
			date_formatted = date;
			// If Timestamp fails to parse, both time and date become empty strings while
			// date_formatted keeps the raw text.
			Date parsedDate = DateFormatter.parseIso8601(timestamp);
			time = DateFormatter.formatTime(parsedDate, false);
			// Only the day format differs between the two branches; time is formatted the same way
			// in both.
			if(Config.isAFLApp()) {
				date = DateFormatter.formatDate(parsedDate, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS);
			}
			else {
				date = DateFormatter.formatDate(parsedDate, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR);
			}
		} catch (ParseException e) {
			time = "";
			date = "";
		}
		linkMap = Link.parseLinkMap(node);
	}

	/**
	 * Always starts a new map, dropping the links parsed from the node. A null item, or one
	 * without neighbours, leaves it empty, and NewsActivity then hides the navigation bar.
	 */
	public void createLinkMapFromMediaItem(MediaItem item) {
		linkMap = new HashMap<>();
		if (item != null && item.prevItem != null) {
			Link link = new Link();
			link.type = "Previous";
			link.id = item.prevItem.id;
			link.title = item.prevItem.title;
			link.timestamp = item.prevItem.dateObject;
			link.imageUrl = item.prevItem.getImageUrl();
			linkMap.put("Previous", link);
		}
		if (item != null && item.nextItem != null) {
			Link link = new Link();
			link.type = "Next";
			link.id = item.nextItem.id;
			link.title = item.nextItem.title;
			link.timestamp = item.nextItem.dateObject;
			link.imageUrl = item.nextItem.getImageUrl();
			linkMap.put("Next", link);
		}
	}

	/// Interface for ShareData
	@Override
	public String getImageUrl() {
		return imageUrl;
	}
	
	@Override
	public SocialShareData getSocial() {
		return social;
	}
	
	@Override
	public String getHeadline() { return headline; }

	@Override
	public String getId() { return id; }

	/**
	 * Needs a timestamp in yyyy-MM-dd'T'HH:mm:ss'Z' form, with the Z matched as a literal, and
	 * reformats it as MMM d, yyyy. On a parse failure it logs and returns an empty string.
	 */
	public String getShortDate() {
		SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM d',' yyyy");
		try {
			Date parsedDate = iso8601Format.parse(timestamp);
			return shortDateFormat.format(parsedDate);
		} catch (ParseException e) {
			DLog.e("Could not format timestamp", e);
			return "";
		}
	}
}
