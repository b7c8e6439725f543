/*
 * Builds a feed item from an XML node. The constructor copies the child texts and flags, wraps the
 * Social child in SocialShareData, matches the Type text to the enum and parses the Timestamp. The
 * ShareData getters hand out the image, the social data, the title and the id.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * One item of a media feed (news, video, photos, audio or several). It is Serializable so it can
 * travel in an intent together with its previous/next neighbours in the list.
 */
public class MediaItem implements Serializable, ShareData
{
	private static final long serialVersionUID = 1L;

	public enum Type { NEWS, VIDEO, PHOTOS, AUDIO, MULTIPLE }

	public String id, groupId, title, date_string, imageUrl, featureImageUrl, url;
	public Date dateObject;
	/** null when the feed's type is none of Type; typeNoMedia is then true. */
	public Type type;
	public boolean typeNoMedia, live_event, live_now;
	public SocialShareData social;

	/** The neighbours in the list the item was shown in, set by that list. */
	public MediaItem prevItem, nextItem;

	public MediaItem(Node node)
	{
		id = node.getTextForChild("Id");
		groupId = node.getTextForChild("GroupId");
		title = node.getTextForChild("Title");
		date_string = node.getTextForChild("Date");
		imageUrl = node.getTextForChild("ImageUrl");
		featureImageUrl = node.getTextForChild("FeatureImageUrl");
		url = node.getTextForChild("Url");
		live_event = node.getBooleanChildWithName("LiveEvent");
		live_now = node.getBooleanChildWithName("LiveNow");
		social = new SocialShareData(node.getChildWithName("Social"));
		// The match ignores case, so a Type text of video or Video both give VIDEO; when nothing
		// matches, type stays null.
		for (Type t : Type.values()) {
			if (t.name().equalsIgnoreCase(node.getTextForChild("Type"))) {
				type = t;
			}
		}
		typeNoMedia = type == null;
		// A Timestamp that fails to parse leaves dateObject null instead of failing the whole
		// item; date_string keeps the raw Date text either way.
		try {
			dateObject = DateFormatter.parseIso8601(node.getTextForChild("Timestamp"));
		} catch (ParseException e) {
			dateObject = null;
		}
	}

	@Override
	public String getImageUrl() { return imageUrl; }

	@Override
	public SocialShareData getSocial() { return social; }

	@Override
	public String getHeadline() { return title; }

	@Override
	public String getId() { return id; }
}
