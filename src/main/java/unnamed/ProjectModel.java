package unnamed;

/** The model of the project a session runs on (see {@link Session#attach}): known by its name. */
public interface ProjectModel {
	String getName();
}
