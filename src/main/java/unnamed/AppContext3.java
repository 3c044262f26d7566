package unnamed;

/** The current project state: the owner account (also the default coordinate system) and the selected item. */
public class AppContext3 {

	private static Account account = new Account("");
	private static Item selected;

	/** The default coordinate system: the account's. */
	public static Transforms getDefault() {
		return account;
	}

	public static Account getAccount() {
		return account;
	}

	public static void setAccount(Account value) {
		account = value;
	}

	public static Item getSelected() {
		return selected;
	}

	public static Item getSelectedItem() {
		return selected;
	}

	public static void setSelected(Item item) {
		selected = item;
	}
}
