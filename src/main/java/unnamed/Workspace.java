package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The user's workspace (singleton) and its profile. */
public class Workspace {

    private static final Workspace instance = new Workspace();

    /** The user's profile: its directory is the user's home directory. */
    public static class Profile {
        public Path getDirectory() {
            return Paths.get(System.getProperty("user.home"));
        }
    }

    private final Profile profile = new Profile();
    private final WorkspaceContext context = new WorkspaceContext();

    /** The working state of the workspace: its loaded cache and applied filter. */
    public WorkspaceContext getContext() {
        return context;
    }

    private final java.util.List<Session3> sessions = new java.util.ArrayList<>();

    /** Adds {@code session} to the sessions open in the workspace. */
    public void addSession(Session3 session) {
        sessions.add(session);
    }

    public static Workspace getInstance() {
        return instance;
    }

    public Profile getProfile() {
        return profile;
    }
}
