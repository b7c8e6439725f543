/*
 * Parses a side-menu XML tree into NavigationSideMenuEntry objects and checks which children
 * survive the form-factor and platform filters, how child ids are numbered, and which values are
 * inherited or defaulted. BaseConfig.isTABLET is static state read during construction, so the
 * tablet test sets it before parsing and tearDown puts it back after every test.
 */
package com.belravel.common.android.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationSideMenuEntryTest {

	/**
	 * One submenu with phone-only, tablet-only, iOS-only and phone-and-tablet children, the last
	 * two nested under Items, followed by an iOS-only website entry.
	 */
	private static final String MENU = "<Menu><Item Type=\"submenu\" Name=\"Teams\" GroupId=\"g1\" BackgroundColor=\"#ff0000\" Platforms=\"A,i\">"
			+ "<Title>Teams</Title>"
			+ "<Item Type=\"website\" FormFactors=\"m\"><Title>Mobile</Title><Url>u1</Url><URL>u2</URL></Item>"
			+ "<Item Type=\"website\" FormFactors=\"t\"><Title>Tablet</Title></Item>"
			+ "<Items><Item Type=\"media\" Platforms=\"i\"><Title>iOS only</Title></Item>"
			+ "<Item Type=\"bogus\" Name=\"\" FormFactors=\"m t\"><Title>News</Title><Badge Enabled=\"true\" Type=\"OTHER\"/>"
			+ "<Data><Entry Key=\"k\" Value=\"v\"/></Data></Item></Items>"
			+ "</Item><Item Type=\"Website\" Platforms=\"i\"><Title>Web</Title></Item></Menu>";

	@After
	public void tearDown() {
		BaseConfig.isTABLET = false;
	}

	@Test
	public void parsesEntryAndChildrenKeptForMobileAndroid() {
		Node menu = NodeFactory.nodeFromBytes(MENU.getBytes());
		NavigationSideMenuEntry entry = new NavigationSideMenuEntry(menu.getChildWithName("Item"), "3");

		assertEquals(NavigationMenuEntry.EntryType.SUBMENU, entry.type);
		assertEquals("Teams", entry.name);
		assertEquals(Color.RED, entry.bg_color);
		assertTrue(entry.has_children);
		// Only Mobile and News pass on an Android phone: Tablet is dropped by form factor and the
		// media item by platform.
		assertEquals(2, entry.childEntries.size());

		NavigationSideMenuEntry mobile = entry.childEntries.get(0);
		// A child's id is the parent id plus a running position, and News is the fourth child
		// element yet gets 302, so only kept children are counted.
		assertEquals("301", mobile.id);
		assertEquals("g1", mobile.group_id);
		assertEquals(NavigationMenuEntry.EntryType.WEBSITE, mobile.type);
		// Both Url and URL are present, and u2, from URL, is the value kept.
		assertEquals("u2", mobile.url);

		NavigationSideMenuEntry news = entry.childEntries.get(1);
		assertEquals("302", news.id);
		assertEquals("News", news.name);
		// The unknown type bogus falls back to HOME, and the empty Name attribute gives way to the
		// Title text.
		assertEquals(NavigationMenuEntry.EntryType.HOME, news.type);
		assertTrue(news.has_badge);
		assertEquals(NavigationMenuEntry.BadgeType.OTHER, news.badge_type);
		assertEquals("v", news.data.get("k"));

		assertTrue(NavigationMenuEntry.validateFormFactorAndPlatform(entry));
		// The second top-level item lists only the i platform, so it fails the check on Android.
		assertFalse(NavigationMenuEntry.validateFormFactorAndPlatform(new NavigationMenuEntry(menu.getChildrenWithName("Item").get(1), "4")));
	}

	@Test
	public void tabletKeepsTabletChildren() {
		BaseConfig.isTABLET = true;
		Node menu = NodeFactory.nodeFromBytes(MENU.getBytes());
		NavigationSideMenuEntry entry = new NavigationSideMenuEntry(menu.getChildWithName("Item"), "3");

		assertEquals(2, entry.childEntries.size());
		assertEquals("Tablet", entry.childEntries.get(0).name);
		assertEquals("News", entry.childEntries.get(1).name);
		assertEquals("302", entry.childEntries.get(1).id);
		assertFalse(new NavigationSideMenuEntry(menu.getChildrenWithName("Item").get(1), "4").has_children);
	}
}
