/*
 * Binds one row of each highlight-list type through `HighlightAdapter.getView` and checks the
 * fields each layout fills or hides. The section and highlight rows come from one parsed
 * `<Section>`. The drives and no-highlights rows are built directly.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.usa.usab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HighlightAdapterTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theListRowsShowSectionHighlightDrivesAndUnavailableText() {
		// The parsed section exposes its one highlight as `highlights.get(0)`, which becomes the
		// second row.
		HighlightSection section = new HighlightSection(NodeFactory.nodeFromBytes(("<Section Heading=\"4th Quarter\">"
				+ "<Highlight Id=\"h1\" Type=\"3\"><Title>Corner three</Title><Description>From the left corner</Description></Highlight>"
				+ "</Section>").getBytes()));
		HighlightAdapter adapter = new HighlightAdapter(RuntimeEnvironment.getApplication());
		// Rows in order: section header, highlight, drives row built with false, and no-highlights
		// row with text and a null last argument.
		adapter.setItems(new ArrayList<HighlightRow>(Arrays.asList(new HighlightRow(section), new HighlightRow(section.highlights.get(0)),
				new HighlightRow(HighlightRow.Type.DRIVES, false), new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, false, "Check back soon", null))));

		// A null `convertView` makes the adapter inflate a fresh row each time.
		assertEquals("4th Quarter", text(adapter.getView(0, null, null), R.id.header_in_page_text));
		View highlight = adapter.getView(1, null, null);
		assertEquals("Corner three", text(highlight, R.id.highlight_item_title));
		assertEquals("From the left corner", text(highlight, R.id.highlight_item_description));
		assertEquals(View.GONE, adapter.getView(2, null, null).findViewById(R.id.drives_list_item_description).getVisibility());
		View none = adapter.getView(3, null, null);
		assertEquals("Check back soon", text(none, R.id.no_highlights_text));
		// With a null last argument the no-highlights row hides its sponsor view.
		assertEquals(View.GONE, none.findViewById(R.id.no_highlights_sponsor).getVisibility());
	}
}
