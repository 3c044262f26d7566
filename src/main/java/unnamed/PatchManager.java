package unnamed;

/** Holds the program's patch mode (singleton). */
public class PatchManager {

	private static final PatchManager instance = new PatchManager();

	private PatchMode mode;

	public static PatchManager getInstance() {
		return instance;
	}

	private final java.util.List<KindProvider> providers = new java.util.ArrayList<>();

	private KindProvider active = () -> ModelKind.AS_IS;

	/** The patch providers registered. */
	public java.util.List<KindProvider> getProviders() {
		return providers;
	}

	/** The provider in use. */
	public KindProvider getActive() {
		return active;
	}

	public void setActive(KindProvider active) {
		this.active = active;
	}

	public void setMode(PatchMode mode) {
		this.mode = mode;
	}

	/** Whether patching is on: a patch mode is set. */
	public boolean isActive() {
		return mode != null;
	}

	private final java.util.Map<PovPanel, Boolean> views = new java.util.WeakHashMap<>();

	/** Patches the images shown in {@code view}, {@code automatically} or when asked. */
	public void attach(PovPanel view, Boolean automatically) {
		views.put(view, automatically);
	}

	/** Whether {@code view} is attached, and patches on its own. */
	public Boolean getAttachment(PovPanel view) {
		return views.get(view);
	}
}
