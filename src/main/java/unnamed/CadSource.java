package unnamed;

import java.io.File;

import cadex.Base_Reader;

/** A CAD file to open, with its format: the CAD Exchanger reader that reads it. */
public interface CadSource {

	File getFile();

	Class<? extends Base_Reader> getFormat();
}
