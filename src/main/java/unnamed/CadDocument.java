package unnamed;

import cadex.ModelData_Model;

/** A CAD document opened through the CAD Exchanger runtime: its name and its model. */
public class CadDocument {

	private final String name;
	private final ModelData_Model model;

	public CadDocument(String name, ModelData_Model model) {
		this.name = name;
		this.model = model;
	}

	public ModelData_Model getModel() {
		return model;
	}

	@Override
	public String toString() {
		return name;
	}
}
