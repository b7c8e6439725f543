/*
 * Carries one analytics record from creation to end. The constructor fixes its identity and stamps
 * the request time. setSequenceNum and setErrorType fill in values later. setLoaded stamps the
 * response time together with the venue flag, and setInvisible stamps the end. Instances are built
 * by AnalyticsSession, which supplies the rank.
 */
package com.belravel.common.android.analytics;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One analytics record. The major type is its kind, the minor type the page, request or event
 * id; the major and minor resources name the screen. Null strings are kept as "", since each
 * is written as XML text. The request time is taken when the action is made, the response time
 * when it is loaded and the invisible time when it ends.
 */
public class AnalyticsAction {

	public enum ActionType {
		PAGE_LOAD, PAGE_VIEW, TAB_VIEW, REQUEST, EVENT, INSTALL_ID, YCURL_LAUNCH, MESSAGE_CENTER,
		AD_BAN_CLICK, AD_BAN_IMP, AD_FULL_PAGE_CLICK, AD_FULL_PAGE_IMP, AD_GAME_SPONSOR_IMP,
		AD_PARALLAX_CLICK, AD_PARALLAX_IMP, AD_PHOTO_GALLERY_CLICK, AD_PHOTO_GALLERY_IMP,
		AD_PHOTO_SLIDESHOW_CLICK, AD_PHOTO_SLIDESHOW_IMP, AD_SPO_BAR_IMP, AD_SPO_MED_IMP,
		BEACON_CLICKTHROUGH, BEACON_COMMUNICATE, BEACON_ENTER, BEACON_EXIT, BEACON_OPT_IN,
		BEACON_OPT_OUT, BEACON_PLACE_ENTER, BEACON_PLACE_EXIT,
		CARD_BUTTON_CLICK, CARD_CLICK, CARD_ICON_CLICK, CARD_ICON_IMP, CARD_IMP, CARD_VIEW_CLICK,
		CARD_VIEW_IMP, INLINE_CLICK, INLINE_IMP,
		PLAYER_FAV, PLAYER_UNFAV, TEAM_FAV, TEAM_UNFAV,
		PUSH_CLICK, PUSH_OPENED_APP, PUSH_OPT_IN, PUSH_OPT_OUT, PUSH_VIEW
	}

	private final ActionType majorType;
	private final String minorType;
	private final String majorResource;
	private final String minorResource;
	private final String teamId;
	/**
	 * Position of the action in its session, counted from 1, because AnalyticsSession
	 * pre-increments its counter before building the action.
	 */
	private final int rank;
	/**
	 * Stays 0 until setSequenceNum is called after construction.
	 */
	private int sequenceNum;
	private String errorType;
	/**
	 * Package-private; it stays false until setLoaded passes the venue result.
	 */
	boolean inVenue = false;

	/**
	 * Stamped when the object is built, so the action must be created at the moment of the request
	 * for the timing to mean anything.
	 */
	private final Calendar timeRequest = new GregorianCalendar();
	/**
	 * Null until setLoaded is called, as timeInvisible is null until setInvisible; readers of
	 * either getter must handle null.
	 */
	private Calendar timeResponse;
	private Calendar timeInvisible;

	public AnalyticsAction(ActionType majorType, String minorType, String majorResource, String minorResource, String teamId, int rank) {
		this.majorType = majorType;
		// Nulls become empty strings so these three getters never return null; teamId, by
		// contrast, is stored as given and may be null.
		this.minorType = minorType == null ? "" : minorType;
		this.majorResource = majorResource == null ? "" : majorResource;
		this.minorResource = minorResource == null ? "" : minorResource;
		this.teamId = teamId;
		this.rank = rank;
	}

	public ActionType getMajorType() {
		return majorType;
	}

	public String getMinorType() {
		return minorType;
	}

	public String getMajorResource() {
		return majorResource;
	}

	public String getMinorResource() {
		return minorResource;
	}

	public String getTeamId() {
		return teamId;
	}

	public int getRank() {
		return rank;
	}

	public int getSequenceNum() {
		return sequenceNum;
	}

	public void setSequenceNum(int sequenceNum) {
		this.sequenceNum = sequenceNum;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	/**
	 * Each call replaces the response time and the venue flag, so the last call wins.
	 */
	public void setLoaded(boolean inVenue) {
		this.inVenue = inVenue;
		timeResponse = new GregorianCalendar();
	}

	public void setInvisible() {
		timeInvisible = new GregorianCalendar();
	}

	public Calendar getTimeRequest() {
		return timeRequest;
	}

	public Calendar getTimeResponse() {
		return timeResponse;
	}

	public Calendar getTimeInvisible() {
		return timeInvisible;
	}
}
