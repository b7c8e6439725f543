package com.belravel.nba.mobile.live.highlights.list;

import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;

/**
 * Row definition for highlights
 */
public class HighlightRow {
    /**
     * Decides which optional fields below are filled.
     */
    public Type type;

    //only for HIGHLIGHT
    public Highlight highlight;

    //only for HEADER
    public HighlightSection section;

    //only for DRIVES
    public boolean showDescription = false;

    //only for NO_HIGHLIGHTS
    public final String unavailableText;
    public final String unavailableSponsorImage;

    /**
     * The declaration order sets the ordinals both adapters use as view types.
     */
    public enum Type {
        HEADER, HIGHLIGHT, NO_HIGHLIGHTS, CAMERAS, DRIVES
    }

    /**
     * All constructors except the four-argument one set the unavailable fields to "", so they are
     * never null from them.
     */
    public HighlightRow(Highlight highlight) {
        this.highlight = highlight;
        this.type = Type.HIGHLIGHT;
        unavailableText = "";
        unavailableSponsorImage = "";
    }

    public HighlightRow(HighlightSection section) {
        this.section = section;
        this.type = Type.HEADER;
        unavailableText = "";
        unavailableSponsorImage = "";
    }

    /**
     * Leaves highlight and section null. HEADER or HIGHLIGHT rows built here fail when bound,
     * because binding reads those fields.
     */
    public HighlightRow(Type type) {
        this.type = type;
        unavailableText = "";
        unavailableSponsorImage = "";
    }

    /**
     * Constructor that also sets whether or not to show the description text
     * @param type row type
     * @param showDescription set true to show drive description in item
     */
    public HighlightRow(Type type, boolean showDescription) {
        this.type = type;
        this.showDescription = showDescription;
        unavailableText = "";
        unavailableSponsorImage = "";
    }

    /**
     * The unavailable values are stored as given and may be null. Both adapters treat null like
     * empty.
     */
    public HighlightRow(Type type, boolean showDescription, String unavailableText, String unavailableSponsorImage) {
        this.type = type;
        this.showDescription = showDescription;
        this.unavailableText = unavailableText;
        this.unavailableSponsorImage = unavailableSponsorImage;
    }
}
