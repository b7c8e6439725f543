/*
 * Builds team logo image URLs and looks up team primary and secondary colors by tricode, using
 * team lists loaded from XML config nodes. init must run first: it fills the single-league color
 * maps and sets the base URL and file prefix from string resources. multiLeagueInit followed by
 * addLeague can also register per-league configs. After that, every public URL and color lookup
 * goes through the league helpers, which use the single-league data when Config reports no
 * override league and the matching league's data otherwise. Logos load through ThumbnailCache, and
 * backgroundTypeForColor picks a logo variant from how bright a color is.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.usa.usab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class LogoFactory {

    /**
     * Base URL and file prefix used by assembleUrl. Both stay null until init sets them.
     */
    private static String RESOURCE_URL;
    private static String FILE_PREFIX;
    private static final String FILE_EXTENSION = ".png";

    private final static String NFL_RESOURCE_URL = "http://assets.example/app-resources/nfl/logos/nfl_";
    private final static String NBA_RESOURCE_URL = "http://assets.example/app-resources/nba/shared/logos/nba_";
    private final static String WNBA_RESOURCE_URL = "http://assets.example/app-resources/wnba/shared/logos/wnba_";
    private final static String NBAD_RESOURCE_URL = "http://assets.example/app-resources/nba/shared/logos/nbad_";
    private final static String CFL_RESOURCE_URL = "http://assets.example/app-resources/cfl/logos/cfl_";
    private final static String MLS_RESOURCE_URL = "http://assets.example/app-resources/mls/shared/logos/mls_";
    private final static String NHL_RESOURCE_URL = "http://assets.example/app-resources/nhl/shared/logos/nhl_";
    private final static String  NBL_RESOURCE_URL = "http://nbl-resources.example/shared/logos/nbl_";
    private final static String  NRL_RESOURCE_URL = "http://nrl-resources.example/shared/logos/nrl_";
    private final static String  AFL_RESOURCE_URL = "https://afl-resources.example/shared/logos/afl_";

    /**
     * Hex colors without '#', keyed by uppercased tricode, filled by init for single-league
     * lookups.
     */
    private static HashMap<String,String> primaryColors;
    private static HashMap<String,String> secondaryColors;

    /**
     * League configs keyed by league name, created only by multiLeagueInit. Once isMultiLeague is
     * true, every public URL and color method goes through the league helpers.
     */
    private static HashMap<String, LeagueLogoConfig> leagueTeamMap;
    private static boolean isMultiLeague;

    public static enum BackgroundType {
        LIGHT,
        DARK,
        FLAG,
        WORDMARK;

        /**
         * Gives the suffix placed between the tricode and .png in a logo URL. LIGHT, and any value
         * not listed, gives _light.
         */
        public static String toFileNameString(BackgroundType b) {
            switch (b) {
                case DARK:
                    return "_dark";
                case FLAG:
                    return "_flag";
                case WORDMARK:
                    return "_word";
                case LIGHT:
                default:
                    return "_light";
            }
        }
    }

    /**
     * Drops a leading NFL or NBA, so NFLXYZ gives XYZ. Any other id gives an empty string.
     */
    public static String getTeamTricode(String team_id) {
        if (team_id.startsWith("NFL") || team_id.startsWith("NBA")) {
            return team_id.substring(3);
        }
        return "";
    }

    /**
     * Must run before addLeague, which stores into the map created here. Calling it again discards
     * every league added before.
     */
    public static void multiLeagueInit() {
        isMultiLeague = true;
        leagueTeamMap = new HashMap<String, LeagueLogoConfig>();
    }

    public static void addLeague(String league, String config, String resUrl, String filePrefix) {
        // The league's colors load from its config right away, so that config must be retrievable
        // at this point. A repeated league name replaces the earlier entry.
        LeagueLogoConfig leagueLogoConfig = new LeagueLogoConfig(league, config, resUrl, filePrefix);
        leagueLogoConfig.init();
        leagueTeamMap.put(league,leagueLogoConfig);
    }

    /**
     * One league's config name, logo base URL, file prefix and its own tricode color maps.
     * leagueLogoUrl and the league color helpers read these fields.
     */
    private static class LeagueLogoConfig {
        public final String league;
        public final String configName;
        public final String resUrl;
        public final String filePrefix;

        public final HashMap<String, String> leaguePrimaryColors;
        public final HashMap<String, String> leagueSecondaryColors;

        public LeagueLogoConfig(String _league, String _config, String _resUrl, String _filePrefix) {
            league = _league;
            configName = _config;
            resUrl = _resUrl;
            filePrefix = _filePrefix;

            leaguePrimaryColors = new HashMap<String, String>();
            leagueSecondaryColors = new HashMap<String, String>();
        }

        public void init() {
            Node teamNode = ConfigLoader.retrieveConfig(configName);

            loadColorHashesFromNode(teamNode, leaguePrimaryColors, leagueSecondaryColors);
        }
    }

    /**
     * Stores each team's TriCode, uppercased, with its PrimaryColor and SecondaryColor, with every
     * '#' removed. For example, TriCode abc with PrimaryColor #FF0000 stores ABC mapped to FF0000.
     * A later team with the same tricode overwrites the earlier one.
     */
    private static void loadColorHashesFromNode(Node teamNode, HashMap<String,String> priColorHash, HashMap<String,String> secColorHash) {
        ArrayList<Node> teamList;
        ArrayList<Node> divisionList;

        // When any Division child exists, only teams inside divisions are read, and Team nodes
        // directly under the root are ignored.
        if(teamNode.hasChildWithName("Division"))
        {
            divisionList = teamNode.getChildrenWithName("Division");
            Iterator<Node> it = divisionList.iterator();
            while(it.hasNext())
            {
                Node division = it.next();
                teamList = division.getChildrenWithName("Team");
                for(Node n : teamList)
                {
                    	priColorHash.put(n.getAttributeWithName("TriCode").toUpperCase(Locale.US), n.getAttributeWithName("PrimaryColor").replaceAll("#",""));
                    	secColorHash.put(n.getAttributeWithName("TriCode").toUpperCase(Locale.US), n.getAttributeWithName("SecondaryColor").replaceAll("#",""));
                	}

            }
        }
        else
        {
            ArrayList<Node> teamNodes = teamNode.getChildrenWithName("Team");
            for (Node team : teamNodes) {

                priColorHash.put(team.getAttributeWithName("TriCode").toUpperCase(Locale.US), team.getAttributeWithName("PrimaryColor").replaceAll("#",""));
                secColorHash.put(team.getAttributeWithName("TriCode").toUpperCase(Locale.US), team.getAttributeWithName("SecondaryColor").replaceAll("#",""));

            }
        }
    }

    public static void init(Context context) {
        // Each call builds fresh maps, so colors from an earlier init are dropped.
        primaryColors = new HashMap<String,String>();
        secondaryColors = new HashMap<String,String>();

        Node teamNode = ConfigLoader.retrieveConfig(context.getString(R.string.league_teams_config_name));
        loadColorHashesFromNode(teamNode, primaryColors, secondaryColors);

        RESOURCE_URL = context.getString(R.string.league_logo_directory);
        FILE_PREFIX = context.getString(R.string.league_logo_file_prefix);

		// In the NBAD league app the resource directory gives way to the NBAD base URL, while the
		// file prefix still comes from resources.
		if(Config.isNBADLeagueApp())
		{
			RESOURCE_URL = NBAD_RESOURCE_URL;
		}
    }

    private static String assembleUrl(String tricode, BackgroundType backgroundType) {
        // Example: base B, prefix p_, tricode abc and DARK give B followed by p_abc_dark.png.
        StringBuilder sb = new StringBuilder(100);

        sb.append(RESOURCE_URL);
        sb.append(FILE_PREFIX);
        sb.append(tricode);
        sb.append(BackgroundType.toFileNameString(backgroundType));
        sb.append(FILE_EXTENSION);

        return sb.toString();
    }

    public static void logoForTriCode(String tricode, BackgroundType backgroundType, Handler handler, ImageCache.ImageCacheListener listener, Object tag) {
        // The tricode is lowercased before the URL is built, so it must be non-null here.
        String assembledUrl = isMultiLeague ? leagueLogoUrl(tricode.toLowerCase(Locale.US), backgroundType) : assembleUrl(tricode.toLowerCase(Locale.US), backgroundType);
        // A cached image goes to the listener at once on the calling thread. Otherwise
        // ThumbnailCache.retreiveImage gets the same handler, listener and tag.
        if(ThumbnailCache.containsImageForUrl(assembledUrl)) {
            listener.onImageRetreived(assembledUrl, ThumbnailCache.cachedImageForUrl(assembledUrl), tag);
        } else {
            ThumbnailCache.retreiveImage(handler, assembledUrl, listener, tag);
        }
    }

    /**
     * In single-league mode a null or empty tricode gives an empty string. In multi-league mode
     * the tricode is lowercased before any check, so it must be non-null.
     */
    public static String logoUrl(String tricode, BackgroundType backgroundType) { return isMultiLeague ? leagueLogoUrl(tricode.toLowerCase(Locale.US), backgroundType) : !TextUtils.isEmpty(tricode) ? assembleUrl(tricode.toLowerCase(Locale.US), backgroundType) : ""; }

    public static void antiAliasLogo(ImageView imageView) {
        // The cast expects the ImageView to hold a BitmapDrawable. An ImageView with no drawable
        // is left alone.
        BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
        if(drawable != null) {
            drawable.setAntiAlias(true);
        }
    }

    /**
     * The String color methods return hex without '#' and default to 000000. The int methods
     * default to Color.BLACK.
     */
    public static String primaryColorForTriCode(String tricode) {
        return isMultiLeague ? leaguePrimaryColorForTricode(tricode) : colorForTriCodeInternal(tricode, primaryColors);
    }

    public static int primaryColorIntForTriCode(String tricode) {
        return isMultiLeague ? leaguePrimaryColorIntForTricode(tricode) : colorIntForTricodeInternal(tricode, primaryColors);
    }

    public static String secondaryColorForTriCode(String tricode) {
        return isMultiLeague ? leagueSecondaryColorForTricode(tricode) : colorForTriCodeInternal(tricode, secondaryColors);
    }

    public static int secondaryColorIntForTriCode(String tricode) {
        return isMultiLeague ? leagueSecondaryColorIntForTricode(tricode) : colorIntForTricodeInternal(tricode, secondaryColors);
    }

    //private helper to construct logo url when we're in multiLeague mode
    private static String leagueLogoUrl(String tricode, BackgroundType backgroundType) {
        // Returns an empty string for an empty tricode, or for an override league never registered
        // through addLeague. With no override league it falls back to the single-league URL.
        String assembledUrl = "";
        String currentLeague = Config.getCurrentOverrideLeague();

        if(!TextUtils.isEmpty(tricode)) {
            if(TextUtils.isEmpty(currentLeague)) {
                assembledUrl = assembleUrl(tricode, backgroundType);
            }
            else {
                if(leagueTeamMap.containsKey(currentLeague)) {
                    LeagueLogoConfig c = leagueTeamMap.get(currentLeague);
                    StringBuilder sb = new StringBuilder(100);

                    sb.append(c.resUrl);
                    sb.append(c.filePrefix);
                    sb.append(tricode);
                    sb.append(BackgroundType.toFileNameString(backgroundType));
                    sb.append(FILE_EXTENSION);

                    assembledUrl = sb.toString();
                }
            }
        }
        return assembledUrl;
    }

    private static String leaguePrimaryColorForTricode(String tricode) {
        // Stays black when the override league has no registered config.
        String color = "000000";
        String currentLeague = Config.getCurrentOverrideLeague();

        if(TextUtils.isEmpty(currentLeague)) {
            color = colorForTriCodeInternal(tricode, primaryColors);
        }
        else {
            if(leagueTeamMap.containsKey(currentLeague)) {
                LeagueLogoConfig c = leagueTeamMap.get(currentLeague);
                color = colorForTriCodeInternal(tricode, c.leaguePrimaryColors);
            }
        }

        return color;
    }

    /**
     * Like the String form, except that an unregistered override league gives Color.BLACK.
     */
    private static int leaguePrimaryColorIntForTricode(String tricode) {
        String currentLeague = Config.getCurrentOverrideLeague();
        if(TextUtils.isEmpty(currentLeague)) {
            return colorIntForTricodeInternal(tricode, primaryColors);
        }
        else {
            if (leagueTeamMap.containsKey(currentLeague)) {
                LeagueLogoConfig c = leagueTeamMap.get(currentLeague);
                return colorIntForTricodeInternal(tricode, c.leaguePrimaryColors);
            }
        }
        return Color.BLACK;
    }

    //private helper to look up secondary color when we're in multiLeague mode
    private static String leagueSecondaryColorForTricode(String tricode) {
        String color = "000000";
        String currentLeague = Config.getCurrentOverrideLeague();

        if(TextUtils.isEmpty(currentLeague)) {
            color = colorForTriCodeInternal(tricode, secondaryColors);
        }
        else {
            if(leagueTeamMap.containsKey(currentLeague)) {
                LeagueLogoConfig c = leagueTeamMap.get(currentLeague);
                color = colorForTriCodeInternal(tricode, c.leagueSecondaryColors);
            }
        }

        return color;
    }

    private static int leagueSecondaryColorIntForTricode(String tricode) {
        String currentLeague = Config.getCurrentOverrideLeague();

        if(TextUtils.isEmpty(currentLeague)) {
            return colorIntForTricodeInternal(tricode, secondaryColors);
        }
        else {
            if (leagueTeamMap.containsKey(currentLeague)) {
                LeagueLogoConfig c = leagueTeamMap.get(currentLeague);
                return colorIntForTricodeInternal(tricode, c.leagueSecondaryColors);
            }
        }

        return Color.BLACK;
    }

    /**
     * Keys are stored uppercased, so the lookup ignores case. An unknown tricode, or an exception
     * such as one from a null tricode, is logged and gives 000000.
     */
    private static String colorForTriCodeInternal(String tricode, HashMap<String,String> triHash) {
        String color = "000000";

        try {
            if(triHash.containsKey(tricode.toUpperCase(Locale.US))) {
                color = triHash.get(tricode.toUpperCase(Locale.US));
            }
        } catch (Exception e) {
            DLog.e("Error looking up primary color for tri: " + tricode, e);
        }

        return color;
    }

    /**
     * Stored values have no '#', so one is added before Color.parseColor. For example, ff0000
     * becomes #FF0000. A value parseColor rejects is logged and gives black.
     */
    private static int colorIntForTricodeInternal(String tricode, HashMap<String,String> colorHash) {
        int color = Color.BLACK;
        try {
            if(colorHash.containsKey(tricode.toUpperCase(Locale.US))) {
                String colorString = colorHash.get(tricode.toUpperCase(Locale.US)).toUpperCase(Locale.US);
                if(!colorString.startsWith("#")) {
                    colorString = "#" + colorString;
                }
                color = Color.parseColor(colorString);
            }
        } catch (Exception e) {
            DLog.e("Error looking up primary color for tri: " + tricode, e);
        }

        return color;
    }

    public static BackgroundType backgroundTypeForColor(int color) {
        BackgroundType bt;
        // Example: white (255, 255, 255) scores 255, which gives DARK.
        // Black scores 0, which gives LIGHT.
        double grayScale = Color.red(color) * .299 + Color.green(color) * .587 + Color.blue(color) * .114;

        if(grayScale > 186) {
            bt = BackgroundType.DARK;
        }
        else
        {
            bt = BackgroundType.LIGHT;
        }

        return bt;
    }
}
