package unnamed;

/** Thrown when the licence of a project session is not activated. */
public class ActivationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final transient ProjectSession project;

	public ActivationException(ProjectSession project) {
		super(String.valueOf(project.getPath()));
		this.project = project;
	}

	/** The project whose licence is not activated. */
	public ProjectSession getProject() {
		return project;
	}
}
