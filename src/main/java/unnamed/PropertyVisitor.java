package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_PropertyTable;

/** Logs the properties of a model element, indented to the element's depth. */
class PropertyVisitor extends ModelData_PropertyTable.VoidPropertyVisitor {

	private final IndentBuilder indent;

	PropertyVisitor(int depth) {
		indent = new IndentBuilder(depth);
	}

	@Override
	public void Apply(Base_UTF16String name, Base_UTF16String value) {
		Log.LOGGER.debug(indent.buildIndent() + name + " " + value);
	}
}
