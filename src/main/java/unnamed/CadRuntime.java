package unnamed;

import java.io.File;
import java.io.IOException;

import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelData_Model;
import cadex.STEP_Reader;

/** The CAD Exchanger runtime as the CAD plug-in sees it: whether it can run here, and the opening of CAD files. */
public final class CadRuntime {

	private CadRuntime() {
	}

	/** The runtime's native library is built for 64-bit machines only. */
	public static boolean isSupported() {
		return System.getProperty("os.arch").contains("64");
	}

	/** Whether the runtime is ready: its readers can be made (they link to its library). */
	public static boolean isInitialized() {
		try {
			new STEP_Reader();
			return true;
		} catch (LinkageError e) {
			return false;
		}
	}

	/** Reads {@code file} with the reader of the source's format into a new document named {@code name}. */
	public static CadDocument open(File file, String name, CadSource source) throws Exception {
		Base_Reader reader = source.getFormat().getConstructor().newInstance();
		ModelData_Model model = new ModelData_Model();
		if (!reader.ReadFile(new Base_UTF16String(file.getPath())) || !reader.Transfer(model))
			throw new IOException(file.getPath());
		return new CadDocument(name, model);
	}
}
