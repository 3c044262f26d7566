package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Path;

public class DocumentFactory {

	public static RunSettings openDocument(@NonNull Path p){
		return openDocumentWithOptions(p, (Logger2)null);
	}
	
	public static RunSettings openDocumentWithOptions(@NonNull Path p, @Nullable Logger2 monitor){
		RunSettings document = new RunSettings(p.toFile(),monitor);
		applyListener(document, null);
		return document;
	}
	
	public static RunSettings openDocumentWithListener(@NonNull Path p, @Nullable DiagramUtils l, @Nullable Logger2 monitor){
		RunSettings document = new RunSettings(p.toFile(),monitor);
		applyListener(document, l);
		return document;
	}
	
	public static RunSettings openDocumentWithSettings(@NonNull Path p, GridSettings s){
		RunSettings document = new RunSettings(p.toFile());
		applySettings(document,s);
		return document;
	}
	
	public static RunSettings createDocument(){
		RunSettings document = new RunSettings();
		applyListener(document, null);
		return document;
	}

	private static void applyListener(@NonNull RunSettings remote, @Nullable DiagramUtils editSettings) {
		String[] sharedStrings = BaseLoader.getSharedStrings();
		GridSettings defaults = null;
		if (editSettings == null){
			defaults = new GridSettings(false,null);
			if (sharedStrings == null)
				defaults = editSettings.getGridSettings();
		}else{
			defaults = editSettings.getGridSettings();
		}
		applySettings(remote, defaults);
	}

	private static void applySettings(@NonNull RunSettings remote, @NonNull GridSettings runtime) {
		remote.setOptions(runtime.getOptions());
		remote.setHighlighted(false);
		remote.setOptionFlags(false,false,false);
		remote.setLoaded(true);
		remote.setAutoFit(false);
		remote.setAnimated(true);
		remote.setScrollable(false);
		remote.setExpanded(false);
	}
	
	private DocumentFactory(){}

	public static ExportJob createWriter(){
		ExportJob task = new ExportJob();
		configureWriter(task);
		return task;
	}
	
	private static void configureWriter(ExportJob task){

	}
}
