/*
 * Imports a file through ObjLoader into a Group2 of named, timestamped items, then runs an OBJ
 * export task on that group. scanFiles supplies the meshes, either the loader's single shape or
 * one compact mesh per smoothing group. The flatten field, set in importScene, steers scanFiles
 * and whether meshes get an extra property.
 */
package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector32;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class SceneImporter {

	public MultiValueStore getOptions() {
		return options;
	}

	private AppContext4 context;

	private String label = "";
	private String sourceName = "";
	private boolean visible = true;

	private boolean flatten = false;
	private boolean strict = false;
	private MultiValueStore options = new MultiValueStore();

	public SceneImporter(final AppContext4 context,
			final MultiValueStore options) {

		this.context = context;

		if (options != null) {
			this.options = options;
		}
	}

	public void setFlatten(boolean b) {
		flatten = b;
	}

	public String getLabel() {
		return label;
	}

	public String getSourceName() {
		return sourceName;
	}

	public Group2 importScene(final DocumentLoader loader) {
		File f = loader.getFile();
		// This local context is the loader's Context2 and shadows the AppContext4 field, reached
		// below as this.context.
		Context2 context = loader.getRenderer();
		final String name = FilenameUtils.removeExtension(f.getName());
		final boolean setName = loader.isExpanded();
		final boolean focus = loader.isHighlighted();

		final boolean large = loader.isSelected();
		final boolean centered = loader.isCentered();
		final boolean merged = loader.isMerged();
		// Flattening is on only when the loader's user data is a Boolean true; any other value,
		// including null, turns it off.
		setFlatten(loader.getUserData() instanceof Boolean
				&& (Boolean) loader.getUserData());

		final Account acc = context.getSpace();

		final Transform transform = loader.getCallback();

		final Date now = new Date();
		final Context2 renderer = Context2.create(this.context, name, context,
				setName, focus, now);

		Group2 group = renderer.getGroup();

		List<Mesh> items = scanFiles(f, transform, flatten, large);

		// scanFiles returns null when loading fails; then no items are added, but the export task
		// still runs.
		if (items != null) {

			for (Mesh it : items) {
				if (it == null) {
					continue;
				}

				try {
					if (!flatten) {
						it.properties.put(messages[1], (Object) "");
					}
					Item item = it.createItem(true, this.context, acc, false,
							strict);
					item.setName(name, false);
					item.setCreated(now);
					item.setModified(now, false);
					// With setName on and an account that has an item store, the item goes to that
					// store and continue skips the group.
					if (setName && acc != null) {
						if (acc.getItemStore() != null) {
							acc.getItemStore().addItem(item, renderer,
									new Options(false, false, false), focus, -1,
									null);
							continue;
						}
					}
					group.addItem(item);
				} catch (Exception e) {
					Log.logger.error(messages[0] + name);
				}
			}
		}

		new ExportTask2(group, f, ExportFormat.OBJ, setName, focus, true, centered,
				false, context, transform, loader.isModified(), merged, null,
				true, null, null, null).execute();

		return group;
	}

	/**
	 * Creation and modification times come from the same Date, so they match.
	 */
	public static Group2 createScene(String name) {

		final Date now = new Date();

		Group2 group = new Group2();
		group.setName(name, false);
		group.setCreated(now);
		group.setModified(now, false);
		return group;
	}

	/**
	 * Returns null if ObjLoader.load throws, an empty list when flattening finds no smoothing
	 * groups, else one mesh per non-empty group or a single shape from buildShape.
	 */
	public static List<Mesh> scanFiles(File f, Transform callback,
			boolean flatten, boolean large) {
		ObjLoader loader = new ObjLoader();
		loader.setCallback(callback);
		loader.setForceMaterialLoad(large);
		try {
			loader.load(f.getPath());
		} catch (Exception e) {
			Log.logger.error(messages[2] + f);
			return null;
		}
		loader.setVerbose(false);

		final List<Mesh> result = new ArrayList<Mesh>();

		if (flatten) {

			if (loader.getSmoothingGroups() == null) {
				return result;
			}

			final Point3[] points = loader.getVertexArray();
			final Vector32[] normals = loader.getNormalArray();

			for (FaceGroup subGroup : loader.getSmoothingGroups()) {
				if (CollectionUtil.isEmpty(subGroup.faces)) {
					continue;
				}

				final Mesh mesh = new Mesh(null);
				FaceGroup newSub = new FaceGroup(subGroup.name);
				mesh.faceGroups.add(newSub);

				// These maps record each source index's position in the new mesh, so each vertex
				// or normal is copied once; face tags 5, 9, 5 become vertices p5, p9 and tags 0,
				// 1, 0.
				final PropertyStore usedVerts = new PropertyStore();
				final PropertyStore usedNrms = new PropertyStore();

				for (TagSet face : subGroup.faces) {
					TagSet newFace = new TagSet();
					newSub.addFace(newFace);

					for (int pi : face.tags) {
						int v = usedVerts.getInt(pi, -1);
						if (v == -1) {
							// ArrayUtils.add returns a new array one element longer, so the last
							// index is the slot just filled.
							mesh.vertices = org.apache.commons.lang3.ArrayUtils.add(mesh.vertices, points[pi]);
							v = mesh.vertices.length - 1;
							usedVerts.put(pi, v);
						}
						newFace.addTag(v);

					}

					// Normal indices come from the face's ranks, are remapped the same way and
					// stored as flags on the new face.
					if (normals != null) {
						for (int ni : face.ranks) {
							int n = usedNrms.getInt(ni, -1);
							if (n == -1) {
								mesh.normals = org.apache.commons.lang3.ArrayUtils.add(mesh.normals, normals[ni]);
								n = mesh.normals.length - 1;
								usedNrms.put(ni, n);
							}
							newFace.addFlag(n);
						}
					}

				}

				mesh.finish();
				result.add(mesh);
			}
		} else {
			result.add(loader.buildShape());
		}

		return result;
	}

	private static final String[] messages;

	// unpacks the XOR-encoded message table
	static {
		String[] strs = new String[3];
		java.util.Arrays.fill(strs, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u001c';
		int i = -1;
		while (packedLength > 0) {
			i++;
			char[] cs = packed.substring(i, i + partLength).toCharArray();
			for (int j = 0; j < cs.length; j++) {
				int key;
				switch (j % 7) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 79;
					break;
				case 4:
					key = 55;
					break;
				case 5:
					key = 116;
					break;
				default:
					key = 67;
					break;
				}
				cs[j] ^= 93 ^ key;
			}
			strs[count++] = new String(cs).intern();
			if ((i += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(i);
		}
		messages = strs;
	}

}
