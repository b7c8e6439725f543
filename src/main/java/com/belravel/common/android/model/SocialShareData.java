/*
 * Holds the four share texts read from child elements of one feed node, kept as public fields so
 * share code reads them directly.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The social texts of a feed item, parsed from its Social node: the link to share, the text for
 * e-mail and SMS, the tweet text and the Facebook text.
 */
public class SocialShareData implements Serializable
{
	/**
	 * Fixed at 1 so saved or passed copies stay readable as long as the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String url, text, twitter, facebook;

	public SocialShareData(Node node)
	{
		url = node.getTextForChild("Url");
		text = node.getTextForChild("Text");
		twitter = node.getTextForChild("Twitter");
		facebook = node.getTextForChild("Facebook");
	}
}
