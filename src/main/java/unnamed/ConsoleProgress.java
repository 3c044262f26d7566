package unnamed;

/** Shows the progress of the console controller on the console: its notes and the percentage done. */
public class ConsoleProgress implements ProgressSink {

	private final ConsoleInteraction owner;
	private int percent = -1;

	public ConsoleProgress(ConsoleInteraction owner) {
		this.owner = owner;
	}

	public ConsoleInteraction getOwner() {
		return owner;
	}

	@Override
	public void setMessage(String note) {
		System.out.println(note);
	}

	/** Prints the percentage done when it changed. */
	@Override
	public void setProgress(double delta) {
		int p = (int) Math.round(delta * 100);
		if (p != percent)
			System.out.println(p + "%");
		percent = p;
	}

	@Override
	public void finish() {
		setProgress(1);
	}
}
