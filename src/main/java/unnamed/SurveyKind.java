package unnamed;

/** The kind of survey a project session describes itself as. */
public enum SurveyKind {
	MY_SURVEY
}
