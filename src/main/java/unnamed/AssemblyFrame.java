package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Assembly;

/** An assembly the model exporter is inside of: the assembly and its name. */
class AssemblyFrame {

	final ModelData_Assembly assembly;
	final Base_UTF16String name;

	AssemblyFrame(ModelData_Assembly assembly) {
		this.assembly = assembly;
		this.name = assembly.Name();
	}

	/** Whether this is the frame of {@code other}. */
	boolean matches(ModelData_Assembly other) {
		return assembly == other;
	}
}
