package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** A path's level comes from the first keyword that prefixes it, case-insensitively, else the default level. */
class ReconstructionOptionsTest {

	@Test
	void levelOfAPathFollowsItsKeywordPrefix() {
		ReconstructionOptions options = new ReconstructionOptions();
		options.setLevel(2);
		options.putKeywordLevel("Scan", 5);
		assertNull(options.putKeywordLevel("", 9), "an empty keyword is not stored");
		assertEquals(5, options.putKeywordLevel("SCAN", 7));

		assertEquals(7, options.findLevel("scans/north.e57"));
		assertEquals(2, options.findLevel("photos/scan.jpg"));
		assertEquals(2, options.findLevel(""));
	}
}
