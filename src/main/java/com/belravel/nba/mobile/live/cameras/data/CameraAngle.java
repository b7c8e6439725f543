/*
 * Holds one camera angle parsed from feed attributes, with equals and hashCode keyed on id alone.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

import java.util.Objects;

/**
 * One camera angle of the cameras feed: a "Camera" element with the attributes Id, Index, Title, Url,
 * ThumbUrl and Multicast. The thumb bitmap is filled in once it has been fetched. Two angles with the same
 * id are equal, so an angle read again by a reload stands for the one read before.
 */
public class CameraAngle {

	public String id;
	public int index;
	public String title;
	public String url;
	public String thumbUrl;
	public Bitmap thumb;
	public boolean useMulticastPlayer;

	public CameraAngle(Node data) {
		id = data.getAttributeWithName("Id");
		// Integer.parseInt throws NumberFormatException if Index is missing or not a whole number,
		// so one bad camera node fails the whole constructor.
		index = Integer.parseInt(data.getAttributeWithName("Index"));
		title = data.getAttributeWithName("Title");
		url = data.getAttributeWithName("Url");
		thumbUrl = data.getAttributeWithName("ThumbUrl");
		useMulticastPlayer = data.getBooleanAttributeWithName("Multicast");
	}

	@Override
	public boolean equals(Object other) {
		// Objects.equals treats two angles with null ids as equal; title, url and index play no
		// part.
		return other instanceof CameraAngle && Objects.equals(id, ((CameraAngle) other).id);
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal angles share a hash, as HashMap and HashSet
		// need.
		return Objects.hashCode(id);
	}
}
