package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the property entries shown for a kind of item. */
public interface PropertyProvider {

	/** The property panel of {@code accelerator}. */
	JComponent buildComponent(Accelerator accelerator);

	/** The top entries of the property panel of {@code accelerator}. */
	Option[] buildNodes(Accelerator accelerator);

	/** A text listing the entries of the property panel of {@code accelerator}. */
	String describe(Accelerator accelerator);

	/** The group of the base entries of {@code accelerator}. */
	TogglePanel buildRootGroup(Accelerator accelerator);

	/** The entries that the registered lookups add for {@code accelerator}. */
	List<Option> buildActionGroup(Accelerator accelerator);

	/** The bottom row of the property panel of {@code accelerator}. */
	Option buildDefaultRow(Accelerator accelerator);
}
