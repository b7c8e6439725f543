/*
 * Tests RadioData as an indexed list of streams parsed from a Radio document, with lookups by id
 * and queries on the Enabled and ShowInHomeButton attributes.
 */
package com.belravel.common.android.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioDataTest {

	@Test
	public void listsStreamsWithLookupAndEnabledQueries() {
		RadioData data = new RadioData(NodeFactory.nodeFromBytes(("<Radio><Stream Id=\"a\" Enabled=\"false\" ShowInHomeButton=\"true\"/>"
				+ "<Stream Id=\"b\" Enabled=\"true\"/><Stream Id=\"c\" Enabled=\"true\"/></Radio>").getBytes()));

		assertEquals(3, data.size());
		assertSame(data.get(1), data.streamForId("b"));
		assertEquals(1, data.indexOf(data.streamForId("b")));
		assertNull(data.streamForId("z"));
		// indexForId gives 2 for "c" but 0 for an unknown id, the same value as for the first
		// stream, while streamForId returns null for it.
		assertEquals(2, data.indexForId(data, "c"));
		assertEquals(0, data.indexForId(data, "z"));
		assertEquals(true, data.hasStreamShowOnHome());
		// Stream "a" is disabled, so the first enabled stream is "b" at index 1.
		assertSame(data.get(1), data.getFirstEnabledStream());
		assertEquals(2, data.getEnabledStreamCount());
		assertEquals("c", data.getEnabledStreams().get(1).id);

		// A stream with no Enabled attribute counts as not enabled.
		RadioData none = new RadioData(NodeFactory.nodeFromBytes("<Radio><Stream Id=\"a\"/></Radio>".getBytes()));
		assertFalse(none.hasEnabledStream());
		assertNull(none.getFirstEnabledStream());
	}
}
