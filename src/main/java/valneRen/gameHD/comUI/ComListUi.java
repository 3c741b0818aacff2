package valneRen.gameHD.comUI;

// HD kit: named command lists with a global focus.
public class ComListUi {
}
