/*
 * Builds one schedule entry from a parsed XML node, after the Event base class has read its own
 * part of the same node. The constructor reads opponent, team, score, broadcast, ticket, button,
 * media and date data into public fields that list views read directly. A bye ends parsing right
 * after its type is set, so every field assigned later keeps its Java default (null or false). The
 * shown date and time fall back to the node's raw strings when the ISO 8601 timestamp cannot be
 * parsed.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.data.Team;
import com.belravel.nba.mobile.util.config.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This is a concrete class that implements data parsing for an event
 */
public class ScheduleGame extends Event {

    /**
     * State of an entry; fromString maps short codes and full words onto it.
     */
    public enum Type {
        CURRENT,
        SCHEDULED,
        FINAL,
        BYE;

        /**
         * Codes must match exactly but words match in any case: "S", "scheduled" and "SCHEDULED"
         * all give SCHEDULED, while "s" matches no branch and gives FINAL, as does any other
         * unmatched string. s must not be null, since s.equals is called on it.
         */
        public static Type fromString(String s) {
            if (s.equals("S") || s.equalsIgnoreCase("Scheduled")) {
                return SCHEDULED;
            } else if (s.equals("C") || s.equalsIgnoreCase("Current")) {
                return CURRENT;
            } else if (s.equals("B") || s.equalsIgnoreCase("Bye")) {
                return BYE;
            } else {
                return FINAL;
            }
        }
    }

    // Parsing names

    private static final String NODE_OPPONENT = "Opponent";
    private static final String ATTR_TRI = "TriCode";
    private static final String ATTR_NAME = "Name";
    private static final String ATTR_HOME = "Home";
    private static final String ATTR_RESULT = "Result";
    private static final String ATTR_RADIO = "Radio";
    private static final String ATTR_TV = "TV";
    private static final String ATTR_ID = "Id";
    private static final String ATTR_TYPE = "Type";
    private static final String NODE_TEAM = "Team";

    public String opponent;
    public String opponentFull;
    public String opponentTriCode;
    public String opponentRecord;
    public String opponentLogoUrl;
    public String opponentLadderPosition;
    public String round;
    /**
     * Combined with the team's sport type to set is_clickable.
     */
    public boolean disable_boxscore;
    public Type type;
    public Team team;
    public boolean is_clickable;
    public String sport;
    public String homeLogoUrl;
    public boolean home;

    public String gameStateString;
    public String homeScore;
    public String awayScore;
    public String homeScoreDetail;
    public String awayScoreDetail;
    public String venue;
    public String id;
    public String tv;
    public String radio;
    public String result;
    public Calendar timeStamp;

    public String time;
    public String date_formatted;
    public boolean isTBA;
    public String time_formatted;
    public String text_date;
    public String numeric_date;
    public String broadcasts;
    public String tickets_url;
    public String tickets_label;
    public boolean has_tickets_link;
    public ArrayList<MediaItem> mediaList;

    /**
     * Stays null unless the Buttons child has children, in which case the list falls back to the
     * ticket fields.
     */
    public BoxScoreData.HeadlineButton itemButton = null;

    public ScheduleGame(Node scheduleGameNode) {
        super(scheduleGameNode);
        Node opponentNode = scheduleGameNode.getChildWithName(NODE_OPPONENT);
        opponent = opponentNode.getAttributeWithName(ATTR_NAME);
        opponentFull = opponentNode.getAttributeWithName("FullName");
        opponentTriCode = opponentNode.getAttributeWithName(ATTR_TRI);
        opponentRecord = opponentNode.getAttributeWithName("Record");
        opponentLogoUrl = opponentNode.getAttributeWithName("LogoUrl");
        opponentLadderPosition = opponentNode.getAttributeWithName("LadderPosition");
        round = scheduleGameNode.getAttributeWithName("Week");

        disable_boxscore = scheduleGameNode.getBooleanAttributeWithName("DisableBoxscore");
        // Only an explicit Type attribute can end parsing early; a BYE derived from GameState in
        // the else branch does not return, and parsing continues.
        if (scheduleGameNode.hasAttributeWithName(ATTR_TYPE)) {
            type = Type.fromString(scheduleGameNode.getAttributeWithName(ATTR_TYPE));
            if (type == Type.BYE) {
                return;
            }
        } else {
            type = Type.fromString(scheduleGameNode.getAttributeWithName("GameState"));
        }
        Node teamNode = scheduleGameNode.getChildWithName(NODE_TEAM);
        team = new Team(teamNode);
        // Football games are always clickable, basketball games only when DisableBoxscore is
        // false, and any other sport type never. For example, "basketball" with DisableBoxscore
        // true gives false.
        is_clickable = (team.sport_type.equals("football")) || (team.sport_type.equals("basketball") && !disable_boxscore);

        sport = scheduleGameNode.getChildWithName(NODE_TEAM).getAttributeWithName(ATTR_NAME);
        homeLogoUrl = scheduleGameNode.getChildWithName(NODE_TEAM).getAttributeWithName("LogoUrl");
        home = scheduleGameNode.getBooleanAttributeWithName(ATTR_HOME);
        gameStateString = scheduleGameNode.getAttributeWithName("GameState");
        homeScore = scheduleGameNode.getAttributeWithName("HomeScore");
        awayScore = scheduleGameNode.getAttributeWithName("AwayScore");
        homeScoreDetail = scheduleGameNode.getAttributeWithName("HomeScoreDetail");
        awayScoreDetail = scheduleGameNode.getAttributeWithName("AwayScoreDetail");
        venue = scheduleGameNode.getAttributeWithName("Venue");
        id = scheduleGameNode.getAttributeWithName(ATTR_ID);
        tv = scheduleGameNode.getAttributeWithName(ATTR_TV);
        radio = scheduleGameNode.getAttributeWithName(ATTR_RADIO);
        result = scheduleGameNode.getAttributeWithName(ATTR_RESULT);
        Node buttons = scheduleGameNode.getChildWithName("Buttons");
        if (buttons.hasChildren()) {
            Node primary_button = buttons.getChildWithName("Button");
            this.itemButton = new BoxScoreData.HeadlineButton(primary_button);
        }
        Node ticketNode = scheduleGameNode.getChildWithName("Tickets");
        has_tickets_link = ticketNode.getBooleanAttributeWithName("HasLink");
        tickets_label = ticketNode.getAttributeWithName("Label");
        tickets_url = ticketNode.getTextForChild("Link");

        // Created before the GameMedia check, so the list is non-null for every non-bye game and
        // stays empty when GameMedia is absent.
        mediaList = new ArrayList<MediaItem>();
        if (scheduleGameNode.hasChildWithName("GameMedia")) {
            for (Node item_node : scheduleGameNode.getChildWithName("GameMedia").getChildrenWithName("Item")) {
                MediaItem item = new MediaItem(item_node);
                mediaList.add(item);
            }
        }
        Node dateNode = scheduleGameNode.getChildWithName("Date");

        // A game counts as TBA when either the Date node's IsTba attribute or the game node's
        // IsTBA child is true.
        isTBA = dateNode.getBooleanAttributeWithName("IsTba");
        if (isTBA || scheduleGameNode.getBooleanChildWithName("IsTBA"))
            isTBA = true;
        else
            isTBA = false;

        text_date = dateNode.getAttributeWithName("Text");
        numeric_date = dateNode.getAttributeWithName("Numeric");
        time = dateNode.getAttributeWithName("Time");

        String timestamp = dateNode.getAttributeWithName("Timestamp");

        SimpleDateFormat dateFormat;
        // Starts as the current time and keeps that value if the timestamp fails to parse.
        timeStamp = Calendar.getInstance();

        try {
            Date date = DateFormatter.parseIso8601(timestamp);
            time_formatted = DateFormatter.formatTime(date, false);
            // Upper-casing and then removing dots turns a time such as "7:30 p.m." into "7:30 PM".
            time_formatted = time_formatted.toUpperCase();
            time_formatted = time_formatted.replaceAll("\\.", "");
            // The AFL app puts the day before the month ("Sat, 5 Mar") and other apps put the
            // month first ("Sat, Mar 5"). Day and month names follow the device's default locale.
            if (Config.isAFLApp()) {
                dateFormat = new SimpleDateFormat("EEE',' d MMM");
            } else {
                dateFormat = new SimpleDateFormat("EEE',' MMM d");
            }
            date_formatted = dateFormat.format(date);
            timeStamp.setTime(date);
        } catch (ParseException e) {

            // Falls back to the node's own Time and Text strings, so both shown fields still hold
            // readable text.
            time_formatted = time;
            date_formatted = text_date;
        }

        // Cleared after the try, so a TBA game shows no time even when its timestamp parsed.
        if (isTBA)
            time_formatted = "";

        // These feed the broadcast line below. tv "A" and radio "B" give "A | B"; if one is empty
        // only the other is used, and if both are empty broadcasts stays null. isEmpty is called
        // directly, so both values must be non-null here.
        tv = scheduleGameNode.getAttributeWithName(ATTR_TV);
        radio = scheduleGameNode.getAttributeWithName(ATTR_RADIO);

        // setup broadcast text
        if (!tv.isEmpty() && !radio.isEmpty()) {
            broadcasts = tv + " | " + radio;
        } else if (!tv.isEmpty()) {
            broadcasts = tv;
        } else if (!radio.isEmpty()) {
            broadcasts = radio;
        }

    }

}
