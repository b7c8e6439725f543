/*
 * Parses the player card feed into one object. The constructor takes the root node's children and
 * fills the card, the summary grid stats, the season and career bar graphs, the stat tables and
 * the social links. Each nested type reads only its own element, so the order in which the fields
 * are filled does not change the result. hasGraphs comes from the SeasonGraph child alone.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The player card feed:
 * <pre>
 * &lt;Player hasMedia="true"&gt;
 *   &lt;PlayerCard name number height weight college hometown position birth age exp imageUrl&gt;
 *     &lt;Bio/&gt; &lt;LongBio/&gt; &lt;HtmlBio baseUrl=""/&gt;
 *   &lt;/PlayerCard&gt;
 *   &lt;GridStats&gt;&lt;Stat value shortName/&gt;...&lt;/GridStats&gt;
 *   &lt;SeasonGraph heading&gt;&lt;Bar label value/&gt;...&lt;/SeasonGraph&gt; &lt;CareerGraph heading&gt;...&lt;/CareerGraph&gt;
 *   &lt;StatSection heading&gt;...&lt;/StatSection&gt;...
 *   &lt;Social twitter facebook text url/&gt;
 * &lt;/Player&gt;
 * </pre>
 */
public class PlayerData {

	/**
	 * The PlayerCard element: its attributes as strings, plus bio texts taken from the Bio,
	 * LongBio and HtmlBio children.
	 */
	public static class PlayerCard {
		public String name, number, height, weight, college, hometown, position, birth, age, exp, image_url;
		public String bio, long_bio, htmlBio, htmlBaseUrl;

		PlayerCard(Node node) {
			name = node.getAttributeWithName("name");
			number = node.getAttributeWithName("number");
			height = node.getAttributeWithName("height");
			weight = node.getAttributeWithName("weight");
			college = node.getAttributeWithName("college");
			hometown = node.getAttributeWithName("hometown");
			position = node.getAttributeWithName("position");
			birth = node.getAttributeWithName("birth");
			age = node.getAttributeWithName("age");
			exp = node.getAttributeWithName("exp");
			image_url = node.getAttributeWithName("imageUrl");
			bio = node.getTextForChild("Bio");
			long_bio = node.getTextForChild("LongBio");
			htmlBio = node.getTextForChild("HtmlBio");
			// Reads the HtmlBio child a second time, this time for its baseUrl attribute instead
			// of its text.
			htmlBaseUrl = node.getChildWithName("HtmlBio").getAttributeWithName("baseUrl");
		}
	}

	/**
	 * One entry of the summary grid.
	 */
	public static class GridStat {
		public String value, shortName;

		GridStat(Node node) {
			value = node.getAttributeWithName("value");
			shortName = node.getAttributeWithName("shortName");
		}
	}

	/**
	 * A bar graph: its heading and one bar per Bar element.
	 */
	public static class BarGraphData {
		/**
		 * labels and values are parallel lists: index i of each comes from the same Bar element,
		 * and VerticalBarStatView reads them that way.
		 */
		public String heading;
		public ArrayList<String> labels = new ArrayList<String>();
		/**
		 * Values stay the strings the feed gave; VerticalBarStatView parses them as floats when it
		 * draws.
		 */
		public ArrayList<String> values = new ArrayList<String>();

		BarGraphData(Node node) {
			heading = node.getAttributeWithName("heading");
			for (Node bar : node.getChildrenWithName("Bar")) {
				labels.add(bar.getAttributeWithName("label"));
				values.add(bar.getAttributeWithName("value"));
			}
		}
	}

	/**
	 * The Social element's four attributes, kept as given.
	 */
	public static class Social {
		public String twitter, facebook, text, url;

		Social(Node node) {
			twitter = node.getAttributeWithName("twitter");
			facebook = node.getAttributeWithName("facebook");
			text = node.getAttributeWithName("text");
			url = node.getAttributeWithName("url");
		}
	}

	public PlayerCard player_card;
	public ArrayList<GridStat> grid_stats = new ArrayList<GridStat>();
	/**
	 * True when the feed has a SeasonGraph child; a CareerGraph alone does not set it.
	 */
	public boolean hasGraphs;
	public BarGraphData seasonBarGraphData, careerBarGraphData;
	public ArrayList<PlayerStatSection> stat_sections = new ArrayList<PlayerStatSection>();
	public boolean hasPlayerMedia;
	public Social social;

	public PlayerData(Node node) {
		player_card = new PlayerCard(node.getChildWithName("PlayerCard"));
		// Only the Stat children of GridStats are read, in document order.
		for (Node stat : node.getChildWithName("GridStats").getChildrenWithName("Stat")) {
			grid_stats.add(new GridStat(stat));
		}
		hasGraphs = node.hasChildWithName("SeasonGraph");
		seasonBarGraphData = new BarGraphData(node.getChildWithName("SeasonGraph"));
		careerBarGraphData = new BarGraphData(node.getChildWithName("CareerGraph"));
		for (Node section : node.getChildrenWithName("StatSection")) {
			stat_sections.add(new PlayerStatSection(section));
		}
		hasPlayerMedia = node.getBooleanAttributeWithName("hasMedia");
		social = new Social(node.getChildWithName("Social"));
	}
}
