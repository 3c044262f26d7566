package unnamed;

import java.nio.file.Path;

/** Shows a typed input path of a scan import dialog in its normal form. */
class PathUpdateTask implements Runnable {

	final PathFieldListener owner;
	private final Path path;

	PathUpdateTask(PathFieldListener owner, Path path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		PathFieldListener.getOwner(owner).inputPathField.setText(path.toString());
	}
}
