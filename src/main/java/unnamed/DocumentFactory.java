/*
 * Builds DocumentLoader instances from a path, a logger, a listener group or explicit grid
 * settings, and builds ExportJob instances. Most openers, and createDocument, pass through
 * applyListener, which chooses the GridSettings; openDocumentWithSettings calls applySettings
 * directly.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Path;

public class DocumentFactory {

	public static DocumentLoader openDocument(@NonNull Path p){
		return openDocumentWithOptions(p, (Logger2)null);
	}
	
	public static DocumentLoader openDocumentWithOptions(@NonNull Path p, @Nullable Logger2 monitor){
		DocumentLoader document = new DocumentLoader(p.toFile(),monitor);
		applyListener(document, null);
		return document;
	}
	
	public static DocumentLoader openDocumentWithListener(@NonNull Path p, @Nullable Group2 l, @Nullable Logger2 monitor){
		DocumentLoader document = new DocumentLoader(p.toFile(),monitor);
		applyListener(document, l);
		return document;
	}
	
	/**
	 * No logger is passed to the loader, and the given settings are applied as they are.
	 */
	public static DocumentLoader openDocumentWithSettings(@NonNull Path p, GridSettings s){
		DocumentLoader document = new DocumentLoader(p.toFile());
		applySettings(document,s);
		return document;
	}
	
	public static DocumentLoader createDocument(){
		DocumentLoader document = new DocumentLoader();
		applyListener(document, null);
		return document;
	}

	private static void applyListener(@NonNull DocumentLoader remote, @Nullable Group2 editSettings) {
		String[] sharedStrings = BaseLoader.getSharedStrings();
		GridSettings defaults = null;
		if (editSettings == null){
			defaults = new GridSettings(false,null);
			if (sharedStrings == null)
				defaults = editSettings.getGridSettings();
		}else{
			// A supplied group's own grid settings take precedence over the defaults.
			defaults = editSettings.getGridSettings();
		}
		applySettings(remote, defaults);
	}

	private static void applySettings(@NonNull DocumentLoader remote, @NonNull GridSettings runtime) {
		// Only the options come from the settings; each flag below gets the same fixed value on
		// every call, with loaded and animated true and the rest false.
		remote.setOptions(runtime.getOptions());
		remote.setHighlighted(false);
		remote.setFlags(false,false,false);
		remote.setLoaded(true);
		remote.setAutoFit(false);
		remote.setAnimated(true);
		remote.setScrollable(false);
		remote.setExpanded(false);
	}
	
	/**
	 * Blocks instantiation, so only the static factories are used.
	 */
	private DocumentFactory(){}

	public static ExportJob createWriter(){
		ExportJob task = new ExportJob();
		configureWriter(task);
		return task;
	}
	
	private static void configureWriter(ExportJob task){

	}
}
