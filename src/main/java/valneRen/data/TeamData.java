package valneRen.data;

// Team and guild-team membership.
public class TeamData {
}
