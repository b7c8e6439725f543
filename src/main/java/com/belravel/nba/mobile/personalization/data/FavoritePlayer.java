/*
 * Holds one player's ids, names and name rank as strings. sortField starts as a copy of nameRank
 * but is a field of its own, so it can be changed without touching the rank.
 */
package com.belravel.nba.mobile.personalization.data;

import java.io.Serializable;

/**
 * A player of the league player list, which can be followed for push. Sorted by sortField (the
 * name rank).
 */
public class FavoritePlayer implements Serializable {

	public String id;
	public String externalId;
	public String firstName;
	public String lastName;
	public String nameRank;
	public String sortField;

	public FavoritePlayer(String id, String externalId, String firstName, String lastName, String nameRank) {
		this.id = id;
		this.externalId = externalId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.nameRank = nameRank;
		this.sortField = nameRank;
	}
}
