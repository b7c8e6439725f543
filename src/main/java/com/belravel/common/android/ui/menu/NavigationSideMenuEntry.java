/*
 * Extends a navigation menu entry with side-menu fields and a list of child entries parsed from
 * nested Item nodes. The two-argument constructor reads group, link, flag, background and child
 * data. Each child is built with the three-argument constructor, which runs only the base parsing
 * and inherits the parent's group id. Children that fail the tablet, mobile or Android checks are
 * dropped, using the same rules as validateFormFactorAndPlatform.
 */
package com.belravel.common.android.ui.menu;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class NavigationSideMenuEntry extends NavigationMenuEntry {
	
	public String bg_uri = "";
	public String group_id = "";
	public String link_id = "";
	public boolean has_links;
	public boolean is_stack_root;
	public boolean is_default_launch;
	public boolean is_header;
	public int bg_color = Color.WHITE;
	
	public boolean has_children;
	public ArrayList<NavigationSideMenuEntry> childEntries;
	
	/**
	 * Used for children: the side-menu fields keep their initial values and nested Item nodes are
	 * not read, so a child has no children of its own.
	 */
	public NavigationSideMenuEntry (Node resultNode, String id, String parentGroupId) {
		super(resultNode, id);
		
		this.group_id = parentGroupId;
	}
	
	public NavigationSideMenuEntry (Node resultNode, String id) {
		super(resultNode, id);
		
		this.group_id = resultNode.getAttributeWithName("GroupId");
		
		// The group id falls back from GroupId to GroupID when empty or null, then to the Team
		// child text when the value is exactly "".
		if(TextUtils.isEmpty(this.group_id)) {
			this.group_id = resultNode.getAttributeWithName("GroupID");
		}
		if ("".equals(this.group_id)) {
			this.group_id = resultNode.getTextForChild("Team");
		}
		
		this.has_links = resultNode.getBooleanAttributeWithName("HasLinks");
		this.is_stack_root = resultNode.getBooleanAttributeWithName("IsRoot");
		this.is_header = resultNode.getBooleanAttributeWithName("IsHeader");
		this.is_default_launch = resultNode.getBooleanAttributeWithName("IsDefaultLaunch");
		
		this.bg_uri = resultNode.getTextForChild("Background");
		
		this.link_id = resultNode.getAttributeWithName("LinkId");
		
		// background color is stored as a Java HTML color, e.g. #ff00ff
		if (resultNode.hasAttributeWithName("BackgroundColor")) {
			try {
				// Color.parseColor throws IllegalArgumentException on text it cannot read, and the
				// catch keeps the white default.
				bg_color = Color.parseColor(resultNode.getAttributeWithName("BackgroundColor"));
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		// initialize the child menu entries; only entries kept after filtering advance the number
		this.childEntries = new ArrayList<NavigationSideMenuEntry>();
		int num = 1;
		if (resultNode.hasChildWithName("Item") || resultNode.hasChildWithName("Items")) {
			// Set as soon as an Item or Items child exists, even if every child is later filtered
			// out.
			this.has_children = true;
			for (Node childNode : resultNode.getChildrenWithName("Item")) {
				// The id joins the parent id, "0" and the counter: parent "3" gives "301", "302"
				// and so on, and the tenth kept child gives "3010". Direct Item children are
				// numbered first, and those under Items continue the same count.
				String childID = id + "0" + num;
				NavigationSideMenuEntry childEntry = new NavigationSideMenuEntry(childNode, childID, this.group_id);

				if (BaseConfig.isTABLET && !childEntry.isTabletEntry()) continue;
					if (!BaseConfig.isTABLET && !childEntry.isMobileEntry()) continue;
					if (!childEntry.isAndroidEntry()) continue;

				this.childEntries.add(childEntry);
				num++;
			}
			for (Node childNode : resultNode.getChildWithName("Items").getChildrenWithName("Item")) {
				String childID = id + "0" + num;
				NavigationSideMenuEntry childEntry = new NavigationSideMenuEntry(childNode, childID, this.group_id);

				if (BaseConfig.isTABLET && !childEntry.isTabletEntry()) continue;
					if (!BaseConfig.isTABLET && !childEntry.isMobileEntry()) continue;
					if (!childEntry.isAndroidEntry()) continue;

				this.childEntries.add(childEntry);
				num++;
			}
		}

	}

}
