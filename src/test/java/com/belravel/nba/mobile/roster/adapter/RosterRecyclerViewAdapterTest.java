/*
 * Checks RosterRecyclerViewAdapter sorting on its own. Players from two sections, with heading
 * entries placed mid-section, go through each sort choice. The test expects headings first and
 * players ordered within their own section. It also checks the item view types at a heading and a
 * player position.
 */
package com.belravel.nba.mobile.roster.adapter;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.SortRosterActivity.SortSelection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.usa.usab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RosterRecyclerViewAdapterTest {

	/**
	 * Builds a player from a synthetic Node. First and last names become "F"+id and "L"+id, so
	 * name order follows the ids.
	 */
	private static StatisticsPlayer player(String id, String number, String position, int section) {
		Node node = new Node("Player");
		node.attributes.put("id", id);
		node.attributes.put("firstName", "F" + id);
		node.attributes.put("lastName", "L" + id);
		node.attributes.put("number", number);
		node.attributes.put("position", position);
		StatisticsPlayer player = new StatisticsPlayer(node);
		player.sectionOrder = section;
		return player;
	}

	private static List<String> order(RosterRecyclerViewAdapter adapter, ArrayList<StatisticsPlayer> players, SortSelection sort) {
		adapter.updateSort(sort);
		List<String> ids = new ArrayList<String>();
		// Reads the same list passed to updatePlayers, so this relies on updateSort reordering
		// that list in place. Headings are recognised by a non-null heading.
		for (StatisticsPlayer p : players) ids.add(p.heading != null ? p.heading : p.id);
		return ids;
	}

	@Test
	public void sortsWithinSectionsKeepingHeadersFirst() {
		ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>(Arrays.asList(
				player("a", "10", "G", 0), player("b", "", "C", 0), new StatisticsPlayer("One", 0), player("c", "9", "F", 0),
				player("d", "0", "G", 1), new StatisticsPlayer("Two", 1), player("e", "55", "C", 1)));
		RosterRecyclerViewAdapter adapter = new RosterRecyclerViewAdapter(null);
		adapter.updatePlayers(players);

		// Numbers sort as numbers; a player without one goes last in the section.
		assertEquals(Arrays.asList("One", "c", "a", "b", "Two", "d", "e"), order(adapter, players, SortSelection.NUMBER));
		// Position order C, F, G: b, c, a in section 0 and e, d in section 1.
		assertEquals(Arrays.asList("One", "b", "c", "a", "Two", "e", "d"), order(adapter, players, SortSelection.POSITION));
		assertEquals(Arrays.asList("One", "a", "b", "c", "Two", "d", "e"), order(adapter, players, SortSelection.NAME));
		// After the NAME sort, index 4 holds heading "Two" and index 5 holds player d.
		assertEquals(R.layout.roster_section_header, adapter.getItemViewType(4));
		assertEquals(R.layout.roster_player_row, adapter.getItemViewType(5));
	}
}
