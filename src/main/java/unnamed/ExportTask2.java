package unnamed;

import geometry.Transform;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ExportTask2 {
	
	public Group2 project;
	public File file;
	public ExportFormat format;
	public boolean enabled;
	public boolean colorModified;
	public boolean reloadAfter;
	public boolean replace;
	public boolean label;
	public Context2 document;
	public Transform settings;
	public boolean visible;
	public boolean groupAdded;
	public byte[] data;
	public boolean forceCopy;
	public String fileName;
	public String version;
	public ExportContext result;

	private static final String[] strings;

	// Decodes the string table of this class.
	static {
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000f';
		int position = -1;
		int key = 94;
		boolean lastPart = false;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 122;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			key = 30;
			lastPart = true;
		}
		strings = decoded;
	}
	
	public ExportTask2(Group2 project, File file, ExportFormat format, boolean enabled, boolean colorModified,
			boolean reloadAfter, boolean replace, boolean label, Context2 document, Transform settings,
			boolean visible, boolean groupAdded, byte[] data, boolean forceCopy, String fileName, String version, ExportContext result) {
		super();
		this.project = project;
		this.file = file;
		this.format = format;
		this.enabled = enabled;
		this.colorModified = colorModified;
		this.reloadAfter = reloadAfter;
		this.replace = replace;
		this.label = label;
		this.document = document;
		this.settings = settings;
		this.visible = visible;
		this.groupAdded = groupAdded;
		this.data = data;
		this.forceCopy = forceCopy;
		this.fileName = fileName;
		this.version = version;
		this.result = result;
	}

	public ExportContext execute() {
		String[] sharedStrings = BaseLoader.getSharedStrings();
		
		if (project == null || document == null)
			return null;
		
		ExportContext ret = null;
		
		if(this.enabled){
			Folder w = document.getFolder();
			
			if(!colorModified){
			
				File file = this.file;
				ExportFormat format = this.format;
				
				boolean noOriginal = false;
				if(format instanceof ExportFormat){
					switch(format){
					case MSZ:
						noOriginal = true;
						break;
					default:
					}
				}

				byte[] data;
				String fileName;
				String version;

				if(!noOriginal || forceCopy){
					// Without a folder the export goes to a temporary one that is removed afterwards.
					boolean temporaryFolder = false;
					Path targetFolder = null;
					if(w!=null)
						targetFolder = Paths.get(w.getLocation().getPath());
					if(w == null || sharedStrings == null){
						try {
							targetFolder = Files2.createTempFolder(strings[10], 10.0F);
							temporaryFolder = true;
						} catch (Exception e) {
							Log.logger.error(Log.describe(e));
							return ret;
						}
					}

					format = ExportFormat.MSZ;
					FileNamer namer = format.getNamer();

					file = Files2.createFile(
							FilenameUtils.getBaseName(
									this.file != null ?
											this.file.getName() : project.getName()),
										targetFolder,
										namer);

					File outputDir = null;
					Context2 context = project.getContext();
					version = FormatOptions.currentVersion();
					fileName = strings[3];
					boolean compressed = false;

					ExportJob exporter = new ExportJob();
					Logger2 logger = exporter.logger;

					logger.setTaskName(strings[5]);
					logger.setTaskDescription(strings[6]);
					exporter.setData(this.data);

					exporter.targetFile = file;
					exporter.outputDir = outputDir;
					exporter.comment = fileName;
					exporter.footer = version;
					exporter.source = project;
					exporter.compressed = compressed;
					exporter.progress = null;
					exporter.skipExisting = true;
					exporter.setCancelled(false);

					boolean success = exporter.execute();
					data = exporter.getData();

					if(temporaryFolder){
						logger.info(strings[4] + file);
						Files2.deleteDirectory(targetFolder, true);
					}

					if(success && !temporaryFolder)
						logger.info(strings[2] + file);

					if(!success || (!temporaryFolder && sharedStrings == null))
						logger.error(strings[1] + project.getName() + strings[0] + file + strings[9] + exporter.getLog());

					context.forEachItem(item -> item.update());
				}else{
					data = this.data;
					fileName = this.fileName;
					version = this.version;
				}

				Transform transform = this.settings;

				if (w != null)
					ret = w.getEntries().createEntry(file);
				else
					ret = new ExportContext();

				if (result != null)
					ret.attributes = new AttributeMap(this.result.attributes);
				ret.setPath(file.toPath());
				ret.formatCode = format.getNamer().getCode();
				ret.documentIndex = document.getIndex();
				ret.setSource(project);
				ret.elementCount = project.getElementCount();
				ret.label = this.label;
				ret.visible = visible;
				ret.data = data;
				ret.version = version;
				ret.fileName = fileName;

				ret.updateVisibility(this.visible);

				if (transform != null)
					ret.setTransform(transform);

				project.attach(ret);

				if (this.reloadAfter && w != null)
					w.add(ret, this.replace);
			}else{
				project.forEachItem(item -> item.setColor(project.getColor(), true, true));
			}

			refreshState();
		}


		ArrayList<Group2> itemsInserted = new ArrayList<>();
		this.project.collectItems(itemsInserted);

		this.project.refresh();
		checkScale();
		notifyGroups(itemsInserted);
		
		return ret;
	}
	
	public void refreshState(){
		String[] sharedStrings = BaseLoader.getSharedStrings();
		if (this.visible){
			this.project.markVisible(true);
			if (sharedStrings != null)
				return;
		}
		if (!this.colorModified){
			this.project.markChanged(true);
		}
	}
	
	// Logs an error when a large group has bounds small compared to the lighting range.
	public void checkScale(){
		LightingSettings lightSettings = this.project.getGridSettings()!=null ? this.project.getGridSettings().getLighting() : null;
		if (lightSettings == null)
			return;
			
		BoundingBox box = this.project.getBounds();
		int count = this.project.getItemCount();
		
		if (BoundingBox.isDefined(box) && count > 1000){
			if (box.getSize() < 2.0 * lightSettings.getRange())
				Log.logger.error(strings[7] + count + strings[8] + box.getSize() +"");
		}
	}
	
	public void notifyGroups(List<Group2> inserted){
		GridSettings settings = this.project.getGridSettings();
		if (groupAdded && settings != null){
			settings.post(new StateEvent(ChangeType.GROUP_ADDED,false).withContext(project.getContext()));
		}
		if(colorModified && settings != null){
			settings.post(new StateEvent(ChangeType.GROUP_COLOR_MODIFIED,false).withItems(inserted));
		}
	}

}
