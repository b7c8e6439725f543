/*
 * Built from the box score feed Node: GameState becomes a BoxState, and each Resource under
 * Resources is stored by its Type attribute together with its Button list. HeadlineButton is
 * parsed separately, from a button node.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A game's box score feed: the game state and its resources (the GT_BOX resource lists the tab
 * buttons).
 */
public class BoxScoreData {

	/**
	 * State of the game, from the feed's GameState attribute: S and C as in the schedule, anything
	 * else is FINAL.
	 */
	public enum BoxState {
		SCHEDULED,
		CURRENT,
		FINAL;

		public static BoxState fromString(String s) {
			// Letter codes are case-sensitive and words are not: "c" matches neither "C" nor
			// "Current" and becomes FINAL, as does a missing attribute, whose value is "".
			if (s.equals("S") || s.equalsIgnoreCase("Scheduled")) {
				return SCHEDULED;
			} else if (s.equals("C") || s.equalsIgnoreCase("Current")) {
				return CURRENT;
			}
			return FINAL;
		}
	}

	public Map<String, Resource> resources = new HashMap<String, Resource>();
	public BoxState box_state;

	public BoxScoreData(Node node) {
		box_state = BoxState.fromString(node.getAttributeWithName("GameState"));
		for (Node resource_node : node.getChildWithName("Resources").getChildrenWithName("Resource")) {
			// A repeated Type replaces the earlier Resource, and a missing Type is stored under
			// "".
			resources.put(resource_node.getAttributeWithName("Type"), new Resource(resource_node));
		}
	}

	/**
	 * A named group of buttons.
	 */
	public static class Resource {

		public List<Button> buttons = new ArrayList<Button>();

		public Resource(Node node) {
			for (Node button_node : node.getChildrenWithName("Button")) {
				buttons.add(new Button(button_node));
			}
		}

		public static class Button {
			public String Title;
			public String Type;

			public Button(Node node) {
				Title = node.getAttributeWithName("Title");
				Type = node.getAttributeWithName("Type");
			}
		}
	}

	/**
	 * A button shown with a game: a text button with a title, or an image; its link is an app url.
	 */
	public static class HeadlineButton {

		public enum ButtonType {
			TEXT,
			IMAGE
		}

		public ButtonType type;
		public String title;
		public String ImageURL;
		public YCUrl ycUrl;

		public HeadlineButton(Node node) {
			// Any Type other than "IMAGE" in some case, a missing one included, is TEXT.
			type = "IMAGE".equalsIgnoreCase(node.getAttributeWithName("Type")) ? ButtonType.IMAGE : ButtonType.TEXT;
			title = node.getAttributeWithName("Title");
			ImageURL = node.getAttributeWithName("ImageURL");
			// A missing Url gives a YCUrl of "", which is not an app link.
			ycUrl = new YCUrl(node.getAttributeWithName("Url"));
		}
	}
}
