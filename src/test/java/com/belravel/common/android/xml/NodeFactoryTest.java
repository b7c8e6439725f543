/*
 * Parses XML bytes into a Node tree and checks its lookups. Absent children, attributes and text
 * come back as empty Nodes or empty strings, so calls can be chained without null checks. The
 * second test shows that malformed or null input also yields a childless Node. It also shows that
 * ConfigLoader is initialised with a Context before retrieveConfig reads named configs.
 */
package com.belravel.common.android.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.util.config.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NodeFactoryTest {

	@Test
	public void parsesTreeAndGivesEmptyValuesForMissingParts() {
		Node root = NodeFactory.nodeFromBytes(("<Feed Live=\"TRUE\"><Item Id=\"1\"><Title> One &amp; two </Title></Item>"
				+ "<Item Id=\"2\"><![CDATA[<b>x</b>]]></Item><Radius>2.5</Radius></Feed>").getBytes());

		assertEquals("Feed", root.name);
		assertTrue(root.getBooleanAttributeWithName("Live"));
		assertEquals(2, root.countChildrenWithName("Item"));
		// Entity references are decoded and the surrounding spaces are trimmed.
		assertEquals("One & two", root.getChildWithName("Item").getTextForChild("Title"));
		// CDATA content is kept as literal text, not parsed into child elements.
		assertEquals("<b>x</b>", root.getChildrenWithName("Item").get(1).text);
		assertEquals(2.5f, root.getFloatChildWithName("Radius", 9f), 0f);

		// missing child -> empty Node, missing attribute/text -> "", chained lookups never fail
		assertFalse(root.hasChildWithName("Items"));
		assertEquals(0, root.getChildWithName("Items").getChildrenWithName("Item").size());
		assertEquals("", root.getChildWithName("Items").getAttributeWithName("Id"));
		assertEquals("", root.getTextForChild("Nothing"));
		assertFalse(root.hasAttributeWithName("Id"));
		assertEquals("", root.getAttributeWithName("Id"));
		assertFalse(root.getBooleanChildWithName("Nothing"));
		assertEquals(9f, root.getFloatChildWithName("Nothing", 9f), 0f);
	}

	@Test
	public void badXmlAndMissingConfigGiveEmptyNode() {
		assertFalse(NodeFactory.nodeFromBytes("<Feed><Item>".getBytes()).hasChildren());
		assertFalse(NodeFactory.nodeFromBytes("<Feed><Item></Feed>".getBytes()).hasChildren());
		// Content after the first root element is ignored, and that first root is returned.
		assertEquals("a", NodeFactory.nodeFromBytes("<a><x/></a><b/>".getBytes()).name);
		assertFalse(NodeFactory.nodeFromBytes(null).hasChildren());

		ConfigLoader.init(RuntimeEnvironment.getApplication());
		assertFalse(ConfigLoader.retrieveConfig("no_such_config").hasChildren());
		// The teams_d config resolves to a tree with six Team children.
		assertEquals(6, ConfigLoader.retrieveConfig("teams_d").countChildrenWithName("Team"));
	}
}
