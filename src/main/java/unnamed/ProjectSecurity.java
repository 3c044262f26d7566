package unnamed;

/** The security settings of a project, read from its settings: the validation mode its files go through. */
public class ProjectSecurity {

	/** The settings key of the validation mode (a {@link ValidationMode} name). */
	public static final String VALIDATION_MODE = "validationMode";

	private final PropertyStore settings;

	public ProjectSecurity(PropertyStore settings) {
		this.settings = settings;
	}

	/** The project's validation mode, or null when its settings set none. */
	public Object getValidationMode() {
		return settings.get(VALIDATION_MODE);
	}
}
