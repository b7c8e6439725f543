/*
 * Holds one coach's name, title and photo url, each copied from the node attribute of the same
 * name when the object is built; the class is Serializable so a Coach can travel whole inside an
 * intent.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A coach, parsed from a Coach element (attributes name, title, imageUrl). Serializable so it can
 * be passed to CoachActivity as an extra.
 */
public class Coach implements Serializable {

	public String name;
	public String title;
	public String imageUrl;

	public Coach(Node node) {
		name = node.getAttributeWithName("name");
		title = node.getAttributeWithName("title");
		imageUrl = node.getAttributeWithName("imageUrl");
	}
}
