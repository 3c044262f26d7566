package unnamed;

/** How a start of the program ended; the launcher exits with the code's ordinal (SUCCESS: 0). */
public enum ExitCode {
	SUCCESS, LICENCE_REJECTED, NO_PROJECT, PROJECT_SECURITY, DUPLICATE_PROJECT, NOTALLOAWED_BYADMIN, USER_ABORT, FAILED
}
