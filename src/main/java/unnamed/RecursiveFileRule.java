package unnamed;

import java.io.File;

public interface RecursiveFileRule extends AppState
{
	@Override
	default boolean isHidden()
	{
		return false;
	}
	
	@Override
	default FileGroup getKind() { return FileGroup.GROUP; }
	
	default boolean isRecursive() { return true; }
	
	default boolean isRecursiveEnabled() { return isRecursive(); }
	
	default boolean matchesFile(File file)
	{
		return false;
	}
	
	default boolean isVisible() { return true; }
	/** The type of the files the rule reads: the rule itself. */
	default RecursiveFileRule getType() { return this; }
	/** The name of the rule: the name it is shown with. */
	default String getName() { return getDisplayName(); }
	
	default boolean isSelectable() { return true; }
}
