package unnamed;

import java.awt.Component;
import java.io.File;

/** Resets the licence of a session: deletes its cached licence files. */
public class LicenceCleaner {

	/** Deletes the licence files of {@code session}'s cache directory ({@code parent}: the window asking). */
	public static void clean(Component parent, Session session) {
		File[] files = session.getCacheDirectory().toFile().listFiles((dir, name) -> name.startsWith(session.getLicensePrefix()));
		if (files == null)
			return;
		for (File file : files)
			if (!file.delete())
				Log.logger.warn(file.getPath());
	}

	/** Deletes the licence files of the session of licence dialog {@code dialog}. */
	public static void cleanUp(LicenseDialog dialog) {
		clean(dialog, dialog.session);
	}
}
