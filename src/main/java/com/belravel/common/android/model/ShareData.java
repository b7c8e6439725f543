/*
 * Read-only view of a shareable item, combining its id, headline, image URL and SocialShareData
 * texts.
 */
package com.belravel.common.android.model;

/**
 * Data that can be shared: an id, a headline, an image and the social texts.
 */
public interface ShareData
{
	String getImageUrl();

	SocialShareData getSocial();

	String getHeadline();

	String getId();
}
