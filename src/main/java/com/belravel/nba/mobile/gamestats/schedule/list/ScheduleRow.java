/*
 * Models one schedule list row, whose type says which fields are filled. Section rows carry only
 * section; game rows carry game and that game's team, and their section stays null.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.data.Team;

/**
 * One row of the schedule list: a section header, or a final or scheduled game of a team.
 */
public class ScheduleRow {

	public enum Type {
		SECTION,
		GAME_FINAL,
		GAME_SCHEDULED
	}

	/**
	 * The heading of a section row.
	 */
	public static class Section {
		public String heading;

		public Section(String heading) {
			this.heading = heading;
		}
	}

	public Type type;
	public Section section;
	public ScheduleGame game;
	public Team team;

	public ScheduleRow(Section section) {
		this.type = Type.SECTION;
		this.section = section;
	}

	/**
	 * A game row; final games get the final row, all others the scheduled row.
	 */
	public ScheduleRow(ScheduleGame game) {
		// Only ScheduleGame.Type.FINAL maps to GAME_FINAL; every other game type, a null type
		// included, becomes GAME_SCHEDULED.
		this.type = (game.type == ScheduleGame.Type.FINAL) ? Type.GAME_FINAL : Type.GAME_SCHEDULED;
		this.game = game;
		this.team = game.team;
	}
}
