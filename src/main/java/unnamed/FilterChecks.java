package unnamed;

import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Checks the extension filters of a file chooser before it shows them. */
public final class FilterChecks {

	private FilterChecks() {
	}

	/**
	 * Checks that each of {@code filters} (none: nothing to check) has a description and extensions written as
	 * {@code *.ext} or {@code *.*}; throws IllegalArgumentException naming the first that has not.
	 */
	public static void validate(List<ExtensionFilter> filters) {
		if (filters == null)
			return;
		for (ExtensionFilter filter : filters) {
			boolean valid = filter != null && !Checks.isEmpty(filter.getDescription()) && !filter.getExtensions().isEmpty();
			for (String extension : valid ? filter.getExtensions() : List.<String>of())
				valid &= extension.startsWith("*.") && extension.length() > 2;
			if (!valid)
				throw new IllegalArgumentException(filter == null ? "null" : filter.getDescription() + " " + filter.getExtensions());
		}
	}
}
