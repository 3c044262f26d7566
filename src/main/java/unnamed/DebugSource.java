package unnamed;

/** The state of the patch manager's publishing process, as a debug source of the patch-file panel's pipeline. */
public class DebugSource {

	private final PatchManager manager;

	public DebugSource(PatchManager manager) {
		this.manager = manager;
	}

	@Override
	public String toString() {
		return "running=" + manager.isProcessRunning() + ", publishing=" + manager.isPublishing() + ", cancel="
				+ manager.isCancelPending();
	}
}
