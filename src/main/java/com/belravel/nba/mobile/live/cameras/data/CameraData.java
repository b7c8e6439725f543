/*
 * Reads a cameras node into a list of CameraAngle, one per Camera child, plus the text of the
 * UnavailableText child; an exception from any angle aborts the whole parse.
 */
package com.belravel.nba.mobile.live.cameras.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The cameras feed: its "Camera" elements in feed order, and the "UnavailableText" shown outside the venue.
 */
public class CameraData extends ArrayList<CameraAngle> {

	public String unavailable_text;

	public CameraData(Node data) {
		unavailable_text = data.getTextForChild("UnavailableText");
		for (Node camera : data.getChildrenWithName("Camera")) {
			add(new CameraAngle(camera));
		}
	}
}
