package valneRen.data;

// Team and guild-team membership.
public class TeamData {
	public static boolean hasGuildTeam() {
		return false; // gap
	}

	public static boolean hasTeam() {
		return false; // gap
	}
}
