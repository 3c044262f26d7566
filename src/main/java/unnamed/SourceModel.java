package unnamed;

import java.nio.file.Path;
import java.util.stream.Collectors;

/** The patch files in use, as a source of the patch-file panel's pipeline: their names. */
public class SourceModel {

	@Override
	public String toString() {
		return PatchManager.getInstance().getLiveBlocks().stream().map(Path::getFileName).map(String::valueOf)
				.collect(Collectors.joining(", "));
	}
}
