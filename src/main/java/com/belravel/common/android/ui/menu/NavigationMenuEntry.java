/*
 * Models one entry of a navigation menu, built either from an XML config node or as a placeholder
 * of a given type. The node constructor copies attributes and child texts into public fields,
 * choosing among alternate tag names where several are accepted. It maps the Type attribute to an
 * EntryType and derives position from a numeric id. formFactors and platforms hold tokens from the
 * node, and validateFormFactorAndPlatform combines them with BaseConfig.isTABLET to decide whether
 * the entry belongs on the current device.
 */
package com.belravel.common.android.ui.menu;

import android.text.TextUtils;

import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NavigationMenuEntry {

    public String id;
    /**
     * Numeric value of id when id is all digits, otherwise 0; the type-only constructor always
     * leaves it 0.
     */
    public int position;
    public String name;
    public String title;
    public String description;
    public EntryType type;
    public String url;
    public String alt_name;
    public String analyticsMajor;
    public String analyticsMinor;
    public String icon_uri;
    public String raw_resource_uri;
    public String image_uri;
    public String background_img_url;
    public String sponsor_logo;
    public String loading_id;
    public boolean web_icon;

    /**
     * Key/value pairs from the Entry elements under Data; null when the node has no Data child.
     */
    public HashMap<String, String> data;

    public boolean has_badge;
    public BadgeType badge_type;

    public boolean include_live_media;

    public boolean duplicate_type;

    @Deprecated
    public String param_string;

    public boolean app_launch_test;
    public String app_launch_app_name;
    public String app_launch_package_name;
    public String app_launch_class_name;
    public String app_launch_message;
    public String app_launch_download_button_text;
    public String app_launch_cancel_button_text;

    public String web_config_url;

    private static final String ATTR_TYPE = "Type";
    private static final String ATTR_NAME = "Name";

    public boolean high_memory;

    /**
     * Tokens from the FormFactors attribute; isTabletEntry looks for "t" and isMobileEntry for
     * "m", and an empty list satisfies both.
     */
    public ArrayList<String> formFactors;
    /**
     * Tokens from the Platforms attribute; an empty list or one containing "A" passes
     * isAndroidEntry.
     */
    public ArrayList<String> platforms;

    public boolean isTabletEntry () {
        return (this.formFactors.isEmpty() || this.formFactors.contains("t"));
    }

    public boolean isMobileEntry () {
        return (this.formFactors.isEmpty() || this.formFactors.contains("m"));
    }

    public boolean isAndroidEntry () {
        return (this.platforms.isEmpty() || this.platforms.contains("A"));
    }

    /**
     * Checks only the form factor that matches BaseConfig.isTABLET, then the platform. For
     * example, on a tablet formFactors [m] fails, while [] passes unless platforms is non-empty
     * and lacks "A".
     */
    public static boolean validateFormFactorAndPlatform (NavigationMenuEntry entry) {
        if (BaseConfig.isTABLET && !entry.isTabletEntry()) {
            return false;
        }
        if (!BaseConfig.isTABLET && !entry.isMobileEntry()) {
            return false;
        }
        if (!entry.isAndroidEntry()) {
            return false;
        }
        return true;
    }

    public enum BadgeType {
        SESSIONM, OTHER
        ;
    }

    /**
     * Entry types for any item in the home menu navigation
     * Note: please make sure all type names use ALL_CAPS_CONVENTION in order to be parsed
     * properly by the Enum.valueOf(...) call in EntryType.fromString(...)
     */
    public enum EntryType {
        APPLICATION_SETTINGS, MEDIA,
        VIDEO_LIST, LIVE_MEDIA, LIVE_VIDEO, NBA_VIDEO, LIVE_CAMERAS, GAMETRACKER, STATISTICS, SCHEDULE,
        RADIO, RADIO_PAGE, SCORES, FANTASY, HOME, SPONSOR, STANDINGS, JUMBOTRON, BLANK, TICKETS, TWITTER, CAPS_FANTASY, HOCKEY_IQ,
        TEAM, WEBSITE, WIDE_WEBSITE, BROWSER, SUBMENU, WEB_SUBMENU,
        LEAGUE, CHEER, CHEER_CAL, LOCATOR, WEB_LOCATOR, VENUE_HOME, CALENDAR, EVENT_CAL, BYPASS,
        BYPASS_LAND, CHECKIN, VENUE_CHECKIN, MSG_CNTR, NOTIFY, SPYDERLYNK, WIFARER, LEMON, BOXSCORE,
        LEAGUE_SCHEDULE, PARKING_FOOD, KEEPSAKE, FEEDBACK, YC_LOYALTY, AUDIO_DL, SOCIAL_HUB, INSTAGRAM, WALLPAPERS,
        SUBSCRIBE, DRAFT, APP_DL_LAUNCH, YC_URL, GOODSNITCH, WHERE_TO_WATCH, TWITTER_CONTEST, GARDEN366,
        @Deprecated APPETIZE,
        @Deprecated EXPERIENCE, GIMBAL_MESSAGES, @Deprecated STH_HUB, MSG_CHASE_EXCLUSIVE, LIGHT_IT_UP, GENERIC_ASK, TM_MGR,
        @Deprecated FF_LOYALTY, GOOGLE_MAPS_LOCATOR, AURASMA, PIXEL_DASH, AMEX_WALLET, AMEX_LOYALTY, BRACKET, DIGIMARC, EMBIENCE_MEMBER,
        VENUES, COACHES, WHAM_CITY, ROSTER_LIST, PLAYER_CARDS, AIRSHIP_INBOX,
        FAVORITETEAM, DIGITALPASS, TEAM_LOGO,
        IMAGE, BACKGROUNDIMAGE, SUBITEM, SECTION, DIVIDER
        ;

        /**
         * A safe and non-crashing way to get an entry from its enum representation from the config.
         * Note: returns a default of EntryType.HOME if it doesn't match any of the
         * types in EntryType that are prescribed above.
         */
        public static EntryType fromString (String s) {
            try {
                // Upper-casing with Locale.US keeps the result independent of the device locale:
                // "submenu" becomes SUBMENU, and an unmatched name such as "unknown" falls to
                // HOME. A null string throws NullPointerException, which the catch does not cover.
                return EntryType.valueOf(s.toUpperCase(Locale.US));
            }
            catch (IllegalArgumentException iae) {
                return EntryType.HOME;
            }
        }
    }

    /**
     * The class representation of an entry in the home screen menu
     */
    public NavigationMenuEntry(Node resultNode, String id) {

        // A Name attribute equal to "" is replaced by the Title text further down.
        this.name = resultNode.getAttributeWithName(ATTR_NAME);
        this.title = resultNode.getTextForChild("Title");
        this.description = resultNode.getTextForChild("Description");

        // Both lists start empty, so the form factor and platform checks pass when the attributes
        // are absent; Tokenizer replaces a list only when its attribute exists.
        this.formFactors = new ArrayList<String>();
        if (resultNode.hasAttributeWithName("FormFactors")) {
            this.formFactors = Tokenizer.tokenizeString(resultNode.getAttributeWithName("FormFactors"));
        }
        this.platforms = new ArrayList<String>();
        if (resultNode.hasAttributeWithName("Platforms")) {
            this.platforms = Tokenizer.tokenizeString(resultNode.getAttributeWithName("Platforms"));
        }

        if ("".equals(this.name)) {
            this.name = resultNode.getTextForChild("Title");
        }

        // The value is upper-cased here and again inside fromString, and unrecognized types become
        // HOME.
        this.type = EntryType.fromString(resultNode.getAttributeWithName(ATTR_TYPE).toUpperCase(Locale.US));

        this.high_memory = resultNode.getBooleanAttributeWithName("HighMemory");

        this.url = resultNode.getTextForChild("Url");
        // A child named URL wins over Url when both exist, because it is read second.
        if (resultNode.hasChildWithName("URL")) {
            this.url = resultNode.getTextForChild("URL");
        }

        // AltTitle is preferred over AltName, and with neither alt_name becomes the empty string
        // rather than null.
        if (resultNode.hasChildWithName("AltTitle")) {
            this.alt_name = resultNode.getTextForChild("AltTitle");
        } else if (resultNode.hasChildWithName("AltName")) {
            this.alt_name = resultNode.getTextForChild("AltName");
        } else {
            this.alt_name = "";
        }

        this.analyticsMajor = resultNode.getTextForChild("AnalyticsMajorResource");
        this.analyticsMinor = resultNode.getTextForChild("AnalyticsMinorResource");

        // Icon source order: AndroidIconURL first, then IconURL, then Icon.
        if (resultNode.hasChildWithName("AndroidIconURL")) {
            this.icon_uri = resultNode.getTextForChild("AndroidIconURL");
        } else if (resultNode.hasChildWithName("IconURL")) {
            this.icon_uri = resultNode.getTextForChild("IconURL");
        } else {
            this.icon_uri = resultNode.getTextForChild("Icon");
        }

        this.raw_resource_uri = resultNode.getTextForChild("Config");

        this.web_config_url = resultNode.getTextForChild("WebConfig");

        this.app_launch_app_name = resultNode.getTextForChild("AppLaunchAppName");
        this.app_launch_package_name = resultNode.getTextForChild("AppLaunchPackageName");
        this.app_launch_class_name = resultNode.getTextForChild("AppLaunchClassName");
        this.app_launch_message = resultNode.getTextForChild("AppLaunchMessage");
        this.app_launch_download_button_text = resultNode.getTextForChild("AppLaunchDownloadButton");
        this.app_launch_cancel_button_text = resultNode.getTextForChild("AppLaunchCancelButton");
        this.app_launch_test = resultNode.getBooleanChildWithName("AppLaunchTest");

        this.sponsor_logo = resultNode.getTextForChild("SponsorImage");

        this.image_uri = resultNode.getTextForChild("Image");

        this.loading_id = resultNode.getTextForChild("LoadingId");

        // Without a Badge child, has_badge stays false and badge_type null. BadgeType.valueOf
        // needs the exact name, such as SESSIONM, and throws IllegalArgumentException on any other
        // text, unlike EntryType.fromString.
        if (resultNode.hasChildWithName("Badge")) {
            Node badgeNode = resultNode.getChildWithName("Badge");
            this.has_badge = badgeNode.getBooleanAttributeWithName("Enabled");
            this.badge_type = BadgeType.valueOf(badgeNode.getAttributeWithName("Type"));
        }

        if (resultNode.hasChildWithName("Data")) {
            this.data = new HashMap<String, String>();
            Node dataNode = resultNode.getChildWithName("Data");
            // A repeated Key keeps the Value of its last Entry, because HashMap.put overwrites.
            for (Node entryNode : dataNode.getChildrenWithName("Entry")) {
                data.put(entryNode.getAttributeWithName("Key"), entryNode.getAttributeWithName("Value"));
            }
        }

        this.id = id;
        // For example, id "12" gives position 12 and "a3" gives 0; a digit string beyond the int
        // range makes Integer.valueOf throw NumberFormatException.
        if (TextUtils.isDigitsOnly(id)) {
            this.position = Integer.valueOf(id);
        } else {
            this.position = 0;
        }

        this.duplicate_type = resultNode.getBooleanAttributeWithName("DuplicateType");

        this.param_string = resultNode.getTextForChild("ParamString");

        this.include_live_media = resultNode.getBooleanChildWithName("IncludeLiveMedia");

        this.background_img_url = resultNode.getTextForChild("BackgroundImageURL");
    }

    /**
     * Builds a placeholder entry: the listed strings become empty, while every other field keeps
     * its Java default of null, false or 0, the form factor and platform lists included.
     */
    public NavigationMenuEntry(EntryType type, String id) {
        this.type = type;
        this.id = id;
        this.name = "";
        this.url = "";
        this.alt_name = "";
        this.analyticsMajor = "";
        this.analyticsMinor = "";
        this.icon_uri = "";
        this.raw_resource_uri = "";
        this.image_uri = "";
    }
}
