/*
 * Builds a serializable highlight record from one XML node. The Id and Time attributes and the
 * Title, Description and Score child texts are copied into public string fields, and the Type
 * attribute code is turned into a Highlight.Type. Which code table is used depends on
 * Config.isNFLApp(), since the two sports share some codes that mean different things.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;

/**
 * Data object for a highlight
 */
public class Highlight implements Serializable {
    /**
     * Pinning the serialization id means edits to the class do not by themselves change the id
     * Java checks when a stored Highlight is read back.
     */
    private static final long serialVersionUID = 7091020723455803066L;

    private static final String NODE_TITLE = "Title";
    private static final String NODE_DESCR = "Description";

    private static final String ATTR_ID = "Id";
    private static final String ATTR_TIME = "Time";
    private static final String ATTR_TYPE = "Type";

    public String id;
    public String time;
    public Highlight.Type type;
    public String title;
    public String description;
    public String score;

    public Highlight(Node data) {
        this.id = data.getAttributeWithName(ATTR_ID);
        this.time = data.getAttributeWithName(ATTR_TIME);
        // The app flag decides the meaning of shared codes: "T" becomes Turnover in the football
        // table but Steal in the basketball one.
        if (Config.isNFLApp()) {
            this.type = Type.fromNflString(data.getAttributeWithName(ATTR_TYPE));
        } else {
            this.type = Type.fromNbaString(data.getAttributeWithName(ATTR_TYPE));
        }
        this.title = data.getTextForChild(NODE_TITLE);
        this.description = data.getTextForChild(NODE_DESCR);
        // Score has no named constant, but it is read the same way as the title and description,
        // from a child element called Score.
        this.score = data.getTextForChild("Score");
    }

    /**
     * Drive comes first, then the basketball values, then the football ones; each parser below
     * returns only values from its own group.
     */
    public enum Type {
        Drive,
        // NBA
        Dunk,
        Two,
        Three,
        Block,
        Steal,
        Foul,
        // NFL
        Rush,
        Pass,
        Hit,
        Turnover,
        Kick,
        Punt,
        Penalty,
        Other_Football;

        public static Type fromNbaString(String type) {
            // Switching on a String throws NullPointerException for null, so the Type attribute
            // must be present. Any unlisted code falls back to Dunk, so "X" gives Dunk, the same
            // as "D".
            switch (type) {
                case "D":
                    return Dunk;
                case "B":
                    return Block;
                case "3":
                    return Three;
                case "2":
                    return Two;
                case "O":
                    return Foul;
                case "T":
                    return Steal;
                default:
                    return Dunk;
            }
        }

        public static Type fromNflString(String type) {
            // Most plays accept a one-letter and a spelled-out code, so "R" and "RUSH" both give
            // Rush. Punt and Penalty accept only the long form, so "PUNT" gives Punt, while "U" or
            // any unlisted code gives Other_Football.
            switch (type) {
                case "R":
                case "RUSH":
                    return Rush;
                case "P":
                case "PASS":
                    return Pass;
                case "H":
                case "HIT":
                    return Hit;
                case "T":
                case "TO":
                    return Turnover;
                case "K":
                case "KICK":
                    return Kick;
                case "PUNT":
                    return Punt;
                case "PENALTY":
                    return Penalty;
                case "U":
                default:
                    return Other_Football;
            }
        }
    }
}
