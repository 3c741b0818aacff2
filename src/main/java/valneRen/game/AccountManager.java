package valneRen.game;

// Account actions behind LoginScene (login, trial, register, bind, find password).
public class AccountManager {
}
