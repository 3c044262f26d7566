package unnamed;

/** Holds the program's patch mode (singleton). */
public class PatchManager {

	private static final PatchManager instance = new PatchManager();

	private PatchMode mode;

	public static PatchManager getInstance() {
		return instance;
	}

	public void setMode(PatchMode mode) {
		this.mode = mode;
	}
}
