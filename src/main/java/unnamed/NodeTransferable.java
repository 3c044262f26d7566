/*
 * Carries an Exportable node, and an optional BackgroundTask owner, through AWT data transfer
 * under one custom flavor. Receivers get this same object back from getTransferData. They can then
 * compare transfers by node (includes, overlaps), filter them with a CompositeCondition, or read
 * named values from the node. Values come from an Accessor node itself, or from Resolver
 * otherwise.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class NodeTransferable implements Transferable {

	public static final DataFlavor DATA_FLAVOR =
			new DataFlavor(NodeTransferable.class, decode(""));

	/**
	 * The one flavor offered. The array is returned as is by getTransferDataFlavors, so callers
	 * share it.
	 */
	static DataFlavor[] FLAVORS =
			new DataFlavor[]{DATA_FLAVOR};

	private Exportable node;
	private BackgroundTask owner;

	// Unpacks the encoded flavor name.
	private static String decode(final String text) {
		// Each char is XORed with 83 ^ mask, and the mask cycles through seven values by position.
		// Applying the same pass twice gives back the input.
		final char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ (83 ^ mask));
		}

		return new String(chars).intern();
	}

	public Exportable getNode() {
		return this.node;
	}

	public BackgroundTask getOwner() {
		return this.owner;
	}

	public void setOwner(BackgroundTask entity) {
		this.owner = entity;
	}

	public void setNode(final Exportable node_) {
		this.node = node_;
	}

	public NodeTransferable(Exportable node) {
		this.node = node;
	}


	/**
	 * Without a node there is never content; otherwise the node decides.
	 */
	public boolean hasContent() {
		return this.node != null ? this.node.hasContent() : false;
	}

	/**
	 * False when either side has no node. Otherwise asks this node whether it includes the other
	 * transfer's node.
	 */
	public boolean includes(NodeTransferable parent) {

		final Exportable common = parent != null ? parent.getNode() : null;

		if (common == null) {
			return false;
		}

		return this.node != null ? this.node.includes(common) : false;
	}

	/**
	 * Same null handling as includes, delegating to the node's overlaps.
	 */
	public boolean overlaps(NodeTransferable parent) {

		final Exportable common =
				parent != null ? parent.getNode() : null;
		if (common == null) {
			return false;
		}

		return this.node != null ? this.node.overlaps(common) : false;
	}



	/**
	 * Accessor nodes answer the lookup themselves. Any other node is looked up through
	 * Resolver.resolve with the same key.
	 */
	public Object getData(String dataSource) throws Exception {

		if (node == null) {
			return null;
		}

		if (node instanceof Accessor) {
			return ((Accessor) node).getValue(dataSource);
		}

		return Resolver.resolve(dataSource, node);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}


	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return flavor.equals(DATA_FLAVOR);
	}


	/**
	 * Returns this transfer object itself, not a copy, so changes made through setNode or setOwner
	 * are visible to the receiver.
	 */
	@Override
	public Object getTransferData(final DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (flavor.equals(DATA_FLAVOR)) {
			return this;
		}

		throw new UnsupportedFlavorException(flavor);
	}


	/**
	 * The copy shares the same node but starts with no owner.
	 */
	@Override
	public NodeTransferable clone() {
		return new NodeTransferable(this.node);
	}


	/**
	 * A null condition accepts every transfer, including one with no node.
	 */
	public boolean matches(CompositeCondition u) {
		if (u == null)
			return true;
		return u.matches(node);
	}

}
