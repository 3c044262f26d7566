/*
 * Declares how an item filter decides what it accepts: acceptsPath takes the loader's file,
 * acceptsFile takes its name, and acceptsName wraps the name in an ExtensionFileType for
 * acceptsItem, so overriding acceptsItem drives all four.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

public interface ItemFilter
{
	default boolean acceptsFile(File file)
	{
		return acceptsName(file.getName());
	}
	
	default boolean acceptsPath(DocumentLoader info)
	{
		return acceptsFile(info.getFile());
	}
	
	boolean acceptsItem(FileFilter2 imageFileType);
	
	default boolean acceptsName(String name)
	{
		return acceptsItem(new ExtensionFileType(name));
	}
	
	void collectItems(List<ImageFileType> list, List<FileFilter2> filters);
	
	void collectFilters(List<ExtensionFilter> all, List<String> exts);
	
	Group2 getEntry(DocumentLoader info);
	
	boolean isFolder();
}
