package unnamed;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/** Builds panel layouts (MigLayout) from layout and column constraints. */
public class Choice {

	private String layout = "";
	private String columns = "";

	public Choice layout(String constraints) {
		this.layout = constraints;
		return this;
	}

	public Choice columns(String constraints) {
		this.columns = constraints;
		return this;
	}

	/** A new layout with the constraints given so far. */
	public LayoutManager build() {
		return new MigLayout(layout, columns);
	}
}
