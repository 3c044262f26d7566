package unnamed;

import java.io.File;

/** Checks each item read into an account's model before it joins it; it may correct the item. */
public interface ItemValidator {

	/** Checks {@code item} (number {@code id}) read into {@code context}; {@code filter}: leave out what fails. */
	void validate(Item item, Context2 context, Options options, boolean filter, int id, File modelPath);
}
