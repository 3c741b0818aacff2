package valneRen.game;

// Recruit screen (state 34).
public class RecruitPanel {
}
