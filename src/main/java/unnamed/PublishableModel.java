package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * A model made from the patch files in use, to be published: its name, notes, date, kind, patch mode and stage, saved
 * as a properties file; the files it is published from are the patch manager's.
 */
public class PublishableModel {

	private final Path file;
	private String name = "";
	private String notes = "";
	private Date date = new Date();
	private ModelKind kind = ModelKind.AS_IS;
	private PatchMode patchMode = PatchMode.DISABLED;
	private ModelStage stage = ModelStage.DESIGN;
	private boolean dirty;
	private Path publishedPath;

	/** The model saved in {@code file} (read when the file exists). */
	public PublishableModel(Path file) {
		this.file = file;
		if (Files.isRegularFile(file)) {
			Properties p = new Properties();
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				p.load(in);
			} catch (IOException e) {
				Log.logger.error(Log.describe(e));
			}
			name = p.getProperty("name", name);
			notes = p.getProperty("notes", notes);
			date = new Date(Long.parseLong(p.getProperty("date", String.valueOf(date.getTime()))));
			kind = ModelKind.valueOf(p.getProperty("kind", kind.name()));
			patchMode = PatchMode.valueOf(p.getProperty("mode", patchMode.name()));
			stage = ModelStage.valueOf(p.getProperty("stage", stage.name()));
		}
	}

	/** Writes the model to its file. */
	public void save() {
		Properties p = new Properties();
		p.setProperty("name", name);
		p.setProperty("notes", notes);
		p.setProperty("date", String.valueOf(date.getTime()));
		p.setProperty("kind", kind.name());
		p.setProperty("mode", patchMode.name());
		p.setProperty("stage", stage.name());
		FileUtil.prepare(file);
		try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			p.store(out, null);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	public Path getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ModelKind getKind() {
		return kind;
	}

	public void setKind(ModelKind kind) {
		this.kind = kind;
	}

	public PatchMode getPatchMode() {
		return patchMode;
	}

	public void setPatchMode(PatchMode patchMode) {
		this.patchMode = patchMode;
	}

	public ModelStage getStage() {
		return stage;
	}

	public void setStage(ModelStage stage) {
		this.stage = stage;
	}

	/** Marks the model as edited since it was last compiled. */
	public void markDirty() {
		dirty = true;
	}

	/** Marks the model as compiled: its edits are in its output. */
	public void markCompiled() {
		dirty = false;
	}

	/** Whether the model was edited since it was last compiled. */
	public boolean needsRebuild() {
		return dirty;
	}

	public void setPublishedPath(Path publishedPath) {
		this.publishedPath = publishedPath;
	}

	/** The files the model is published from: the patch files in use. */
	public List<Path> getTargets() {
		return new ArrayList<>(PatchManager.getInstance().getLiveBlocks());
	}
}
