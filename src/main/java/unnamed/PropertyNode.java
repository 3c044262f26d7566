package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A node of a {@link PropertyTree}: its name, the name of the node it belongs under (its value) and its child nodes. */
public class PropertyNode implements Exportable {
	private String name;
	private String value;
	private final List<PropertyNode> children = new ArrayList<>();

	/** A node of {@code tree}. */
	public PropertyNode(PropertyTree tree) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** The name of the node this one belongs under (its value); null: under the root. */
	public String getOwner() {
		return value;
	}

	public void addChild(PropertyNode child) {
		children.add(child);
	}

	public boolean matchesName(String name) {
		return Objects.equals(this.name, name);
	}

	/** The node called {@code name} below this one (depth first), or null. */
	public PropertyNode findChildByName(String name) {
		for (PropertyNode child : children) {
			PropertyNode found = child.matchesName(name) ? child : child.findChildByName(name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The bundle of this node with its children's ({@code complete}: sealed). */
	@Override
	public Bundle export(boolean complete) {
		Bundle bundle = new Bundle();
		bundle.add(new NodeTransferable(this));
		for (PropertyNode child : children)
			bundle.add(child.export(false));
		if (complete)
			bundle.seal();
		return bundle;
	}
}
