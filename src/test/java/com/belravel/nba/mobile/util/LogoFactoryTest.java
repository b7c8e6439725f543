/*
 * Checks LogoFactory's static lookups of logo URLs and team colours by tricode. Both tests call
 * ConfigLoader.init before LogoFactory.init, and the assertions only hold after both. The second
 * test adds a league in multi-league mode and switches leagues through the static
 * Config.currentOverrideLeague, so it restores that field to null when it ends.
 */
package com.belravel.nba.mobile.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoFactoryTest {

	@Test
	public void initReadsTeamsConfigForUrlsAndColours() {
		ConfigLoader.init(RuntimeEnvironment.getApplication());
		LogoFactory.init(RuntimeEnvironment.getApplication());

		// The URL is built from the lower-cased tricode and the background type: USA with DARK
		// gives logo_usa_dark.png under the logos path.
		assertEquals("http://127.0.0.1:8089/logos/logo_usa_dark.png", LogoFactory.logoUrl("USA", LogoFactory.BackgroundType.DARK));
		// An empty tricode gives an empty URL, not a path with an empty name.
		assertEquals("", LogoFactory.logoUrl("", LogoFactory.BackgroundType.DARK));
		// The lookup ignores case: "usa" finds the same entry as "USA".
		assertEquals("002B5C", LogoFactory.primaryColorForTriCode("usa"));
		assertEquals("C8102E", LogoFactory.secondaryColorForTriCode("USA"));
		// The int form is the hex string turned into an opaque colour, here 00843D.
		assertEquals(Color.rgb(0x00, 0x84, 0x3D), LogoFactory.primaryColorIntForTriCode("AUS"));
		// An unknown tricode falls back to black, "000000", with no exception.
		assertEquals("000000", LogoFactory.primaryColorForTriCode("XXX"));

		// luminance .299 R + .587 G + .114 B against 186
		assertEquals(LogoFactory.BackgroundType.DARK, LogoFactory.backgroundTypeForColor(Color.WHITE));
		// Blue scores 0.114 × 255 ≈ 29, which is below 186, so the result is LIGHT. White scores
		// 255, which is above 186, so it gives DARK.
		assertEquals(LogoFactory.BackgroundType.LIGHT, LogoFactory.backgroundTypeForColor(Color.BLUE));
		// 0.587 × 132 + 0.114 × 61 ≈ 77.5 + 7.0 = 84.5, which is below 186, so the result is
		// LIGHT.
		assertEquals(LogoFactory.BackgroundType.LIGHT, LogoFactory.backgroundTypeForColor(Color.rgb(0, 0x84, 0x3D)));
		// 0.299 × 255 + 0.587 × 205 ≈ 76.2 + 120.3 = 196.5, which is above 186, so the result is
		// DARK.
		assertEquals(LogoFactory.BackgroundType.DARK, LogoFactory.backgroundTypeForColor(Color.rgb(255, 205, 0)));
	}

	@Test
	public void multiLeagueUsesTheOverrideLeagueElseTheAppsOwnColours() {
		ConfigLoader.init(RuntimeEnvironment.getApplication());
		LogoFactory.init(RuntimeEnvironment.getApplication());
		LogoFactory.multiLeagueInit();
		// Registers the league "FIBA" with its own base URL and "fiba_" file prefix, used below
		// once that league is the override.
		LogoFactory.addLeague("FIBA", "teams", "http://127.0.0.1:8089/fiba/", "fiba_");
		// currentOverrideLeague is static and read by every lookup, so the finally block restores
		// null even when an assertion fails.
		try {
			// With no override league, multi-league mode gives the same colours and logos path as
			// single-league mode.
			Config.currentOverrideLeague = null;
			assertEquals("002B5C", LogoFactory.primaryColorForTriCode("USA"));
			assertEquals(Color.rgb(0x00, 0x2B, 0x5C), LogoFactory.primaryColorIntForTriCode("USA"));
			assertEquals("http://127.0.0.1:8089/logos/logo_can_light.png", LogoFactory.logoUrl("CAN", LogoFactory.BackgroundType.LIGHT));

			Config.currentOverrideLeague = "FIBA";
			// Under the override, the league's base URL and prefix replace logos/logo_: base +
			// "fiba_" + "can" + "_flag.png".
			assertEquals("http://127.0.0.1:8089/fiba/fiba_can_flag.png", LogoFactory.logoUrl("CAN", LogoFactory.BackgroundType.FLAG));
			assertEquals("0055A4", LogoFactory.primaryColorForTriCode("fra"));
			assertEquals(Color.rgb(0xEF, 0x41, 0x35), LogoFactory.secondaryColorIntForTriCode("FRA"));

			// A league name that was never added gives an empty URL and Color.BLACK, the same as
			// the "000000" fallback as an int.
			Config.currentOverrideLeague = "NONE";
			assertEquals("", LogoFactory.logoUrl("CAN", LogoFactory.BackgroundType.FLAG));
			assertEquals(Color.BLACK, LogoFactory.primaryColorIntForTriCode("FRA"));
		} finally {
			Config.currentOverrideLeague = null;
		}
	}
}
