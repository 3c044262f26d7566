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

	/** The user groups allowed in the project (the "groups" setting, comma-separated); none: everyone. */
	public java.util.List<String> getGroups() {
		Object groups = settings.get("groups");
		return groups == null || groups.toString().isBlank() ? java.util.List.of() : java.util.List.of(groups.toString().split("\\s*,\\s*"));
	}

	/** Whether {@code user} may work in the project: the groups name the user, or name none. */
	public boolean isAllowed(String user) {
		return getGroups().isEmpty() || getGroups().contains(user);
	}
}
