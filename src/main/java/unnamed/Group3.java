package unnamed;

import java.util.ArrayList;

/** A group of the project library with its observations; also the store of the current-token guard (non-null: the safe value). */
public class Group3 {
	private static String currentToken = "";
	private final ArrayList<Account2> observations = new ArrayList<>();

	public static String currentToken() {
		return currentToken;
	}

	public ArrayList<Account2> getObservations() {
		return observations;
	}
}
