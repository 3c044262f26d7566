package unnamed;

/** Starts the task window of a task sequence on the event thread (see {@link ActionFrame}). */
class ControllerLauncher extends ActionFrame {

	ControllerLauncher(TaskSequence controller) {
		super(controller);
	}
}
