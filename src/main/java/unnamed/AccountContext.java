package unnamed;

/** Where the program's windows find the account the user has selected (singleton). */
public class AccountContext {

	private static final AccountContext instance = new AccountContext();

	public static AccountContext getInstance() {
		return instance;
	}

	/** The account selected now: the program's current account, or null. */
	public Account getSelectedAccount() {
		return AppContext3.getAccount();
	}
}
