package unnamed;

import java.nio.file.Path;

/** File helpers of the save and export dialogs. */
public class FileUtils2 {

	/** The directory files of {@code account} are saved in: its folder. */
	public static Path directoryOf(Account account) {
		return account.getFolder();
	}

	/** After saving {@code file}: logs the outcome, then runs {@code onSuccess} or {@code onFailure} (each may be null). */
	public static void afterSave(Path file, boolean success, Runnable onSuccess, Runnable onFailure) {
		if (success)
			Log.logger.info(file.toString());
		else
			Log.logger.error(file.toString());
		Runnable next = success ? onSuccess : onFailure;
		if (next != null)
			next.run();
	}
}
