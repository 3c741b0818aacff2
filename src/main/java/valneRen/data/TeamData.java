package valneRen.data;

/**
 * Team and guild-team membership. No reply in the protocol forms a team, so the role is in none.
 */
public class TeamData {
	static boolean team, guildTeam;

	public static boolean hasTeam() {
		return team;
	}

	public static boolean hasGuildTeam() {
		return guildTeam;
	}
}
