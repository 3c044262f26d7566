/*
 * Keeps render and view options in static fields and moves them between a shared PropertyStore,
 * the settings files and static fields of other classes such as AppContext4, Layer, CacheSizes and
 * Tree. The constructor fills the store from the current values through saveSettings. loadSettings
 * then parses up to three render.properties files into that store and copies typed values back
 * into the fields, after which it snapshots the clip, slider and scale values for restoreDefaults.
 * Slider-like values live as floats but are stored and stepped as integer positions in -100..100
 * through paired conversion methods. Key names and messages come from stringTable, which the
 * static initializer fills.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Render and view settings, loaded from and written to the settings files.
 */
public class RenderSettings2
{
	/**
	 * Use the alternate width/height limits.
	 */
	public static boolean useAltLimits = false;
	/** Whether the walk view is on; whether the panorama views show their stations in their own coordinates. */
	public static boolean flagT = false;
	public static boolean overrideEnabled = false;
	/** Whether a render request also renders the item's children. */
	public static boolean flagV = false;

	public static boolean showGrid = false;

	/** Whether the view toolbar offers its pin button. */
	public static boolean pinEnabled = true;

	public static boolean smoothShading = false;

	public static boolean wireframe = false;

	public static boolean enableShadows = true;

	/**
	 * This and the following rendering flags start as copies of the matching AppContext4 statics
	 * when the class initializes; loadSettings later assigns each pair together, so the two stay
	 * equal after a successful load.
	 */
	public static boolean antialias = AppContext4.antialias;

	public static boolean lighting = AppContext4.lighting;

	public static boolean vsync = AppContext4.vsync;

	public static boolean fullscreen = AppContext4.fullscreen;

	public static boolean reflections = AppContext4.reflections;

	public static boolean transparency = AppContext4.transparency;

	public static boolean fog = AppContext4.fog;

	public static boolean particles = AppContext4.particles;

	public static boolean bloom = AppContext4.bloom;

	public static boolean motionBlur = AppContext4.motionBlur;

	public static boolean depthOfField = AppContext4.depthOfField;

	public static boolean ambientOcclusion = AppContext4.ambientOcclusion;

	public static boolean textureFiltering = AppContext4.textureFiltering;

	public static boolean normalMapping = AppContext4.normalMapping;

	public static boolean waterEffects = AppContext4.waterEffects;

	public static boolean skyboxes = AppContext4.skyboxes;

	public static boolean clouds = AppContext4.clouds;

	public static boolean heatmap = AppContext4.heatmap;

	public static boolean outlines = AppContext4.outlines;

	public static boolean highlights = AppContext4.highlights;

	public static boolean labels = AppContext4.labels;

	public static boolean autoSave = true;

	public static boolean showTooltips = true;

	public static boolean compactView = true;

	/**
	 * Current global quality setting.
	 */
	@NonNull
	private static Quality quality = Quality.HIGH;

	public static boolean debugOverlay = true;

	public static boolean statsVisible = true;

	/**
	 * Starts from Layer.layerVisible; loadSettings assigns both fields in one statement from the
	 * same key.
	 */
	public static boolean snapToGrid = Layer.layerVisible;

	public static boolean confirmExit = true;

	public static boolean invertY = false;

	public static boolean showRulers = true;

	public static boolean showAxes = true;

	public static boolean showNormals = true;

	public static boolean doubleSided = false;

	public static boolean mirrored = false;

	public static boolean recentFiles = true;

	/**
	 * Default limits, see {@link #getPrimaryLimit()} and {@link #getSecondaryLimit()}.
	 */
	public static int defaultWidth  = 50;

	/**
	 * @see #defaultWidth
	 */
	public static int defaultHeight = 12;

	/**
	 * @see #defaultWidth
	 */
	public static int altDefaultWidth = 100;

	/**
	 * @see #defaultWidth
	 */
	public static int maxHeight = 20;


	public static boolean storedFlag = false;

	public static boolean optionalFlag = false;

	public static boolean secondOptionalFlag = false;

	public static boolean configFlag = true;

	public static boolean savedFlag = true;

	public static boolean extraFlag = false;

	/**
	 * Read back by loadSettings through ConfigParser.parseNumber on the stored text, with an empty
	 * string passed when the key is absent.
	 */
	public static float userScale = 0;

	@NonNull
	public static LengthUnit unit = LengthUnit.METRE;

	/**
	 * Clip bounds, saved and loaded as plain integers; their starting values 0 and 255 are also
	 * what savedInts holds until the first load.
	 */
	public static int clipX0 = 0;
	public static int clipX1 = 255;
	public static int clipY0 = 0;
	public static int clipY1 = 255;

	/**
	 * Scale and contrast values, see {@link #positionToScale(int)} and {@link #positionToContrast(int)}.
	 */
	public static float scaleX = 0;
	/**
	 * A contrast value of 1 corresponds to slider position 0 under contrastToPosition, so this
	 * starts the contrast slider at its midpoint.
	 */
	public static float scaleY = 1;

	/**
	 * Slider scale, slider contrast and brightness values.
	 */
	public static float sliderX = 0;
	/**
	 * Like scaleY, 1 maps to contrast position 0.
	 */
	public static float sliderY = 1;

	public static final float scaleRange = 2.0F;

	/**
	 * Brightness 1 maps to position 0 under brightnessToPosition, which is the midpoint of the
	 * brightness slider.
	 */
	public static float brightness = 1;

	public static final float texturePower = 5.0F;

	/**
	 * loadSettings falls back to LOOKAT when the stored mode is not taken, and leaves this
	 * unchanged when no camera mode key exists.
	 */
	public static CameraMode cameraMode = CameraMode.LOOKAT;

	/**
	 * Saved values, [0]=clipX0, 1=clipX1, 2=clipY0, 3=clipY1
	 */
	private static final int[] savedInts = {clipX0, clipX1, clipY0, clipY1};

	/**
	 * Saved values, [0]={@link #sliderX}, 1={@link #sliderY}, 2={@link #brightness}
	 */
	private static final float[] savedFloats = {sliderX, sliderY, brightness};


	/**
	 * Saved values, [0]={@link #scaleX}, 1={@link #scaleY}
	 */
	private static final float[] savedPairs = {scaleX, scaleY};

	/**
	 * minSecondary below is derived from this, giving 1 + 2 = 3.
	 */
	private static final int minPrimary = 1;

	private static final int minSecondary = minPrimary + 2;

	public static final boolean legacyMode = false;

	public static boolean reservedFlag = false;

	/**
	 * Replaced by the stored integer in loadSettings, or kept at its current value when that key
	 * is absent.
	 */
	public static int timeoutMs = 500;

	/**
	 * Like timeoutMs, a missing key keeps the current value; the same holds for fovValue.
	 */
	public static float gammaValue = 1.6f;

	public static float fovValue = 25;

	/**
	 * loadSettings sets this to false whenever its key is missing, regardless of the current
	 * value.
	 */
	public static boolean loadedFlag = false;

	/**
	 * A single store that saveSettings fills, readFile parses into and loadSettings reads from, so
	 * the order of those calls decides which value a key ends up with.
	 */
	private PropertyStore settings = new PropertyStore();

	/**
	 * fileFound is reset at the start of each load and set once any of the three candidate files
	 * exists.
	 */
	private boolean fileFound = false, dirty = false;

	public RenderSettings2(final AppContext4 context4)
	{
		// Filling the store first means every key saveSettings writes already holds the current
		// value before loadSettings parses any file into the same store.
		saveSettings(context4);
	}

	/**
	 * Stores the current values into the settings store.
	 */
	public void saveSettings(final AppContext4 context4)
	{
		// Each value is written under a key name taken from stringTable, and most are converted to
		// text with String.valueOf, so loadSettings can read them back with Boolean.parseBoolean
		// or Integer.parseInt.
		settings.put(stringTable[187], "");
		settings.put(stringTable[32], String.valueOf(showGrid));
		settings.put(stringTable[27], String.valueOf(autoSave));
		settings.put(stringTable[190], String.valueOf(debugOverlay));
		settings.put(stringTable[198], String.valueOf(compactView));
		settings.put(stringTable[7], String.valueOf(antialias));
		settings.put(stringTable[109], String.valueOf(lighting));
		settings.put(stringTable[71], String.valueOf(vsync));
		settings.put(stringTable[116], String.valueOf(fullscreen));
		settings.put(stringTable[69], String.valueOf(reflections));
		settings.put(stringTable[107], String.valueOf(transparency));
		settings.put(stringTable[167], String.valueOf(fog));
		settings.put(stringTable[174], String.valueOf(particles));
		settings.put(stringTable[50], String.valueOf(statsVisible));
		settings.put(stringTable[78], String.valueOf(bloom));
		// The environment array is fetched once; only its nullness matters here, checked at the
		// end through the strings1 alias.
		final String[] strings = Platform2.getEnvironment();
		settings.put(stringTable[88], String.valueOf(motionBlur));
		settings.put(stringTable[85], String.valueOf(depthOfField));
		settings.put(stringTable[26], String.valueOf(ambientOcclusion));
		settings.put(stringTable[134], String.valueOf(textureFiltering));
		settings.put(stringTable[49], String.valueOf(normalMapping));
		settings.put(stringTable[113], String.valueOf(waterEffects));
		settings.put(stringTable[166], String.valueOf(skyboxes));
		settings.put(stringTable[165], String.valueOf(clouds));
		settings.put(stringTable[28], String.valueOf(highlights));
		settings.put(stringTable[57], String.valueOf(labels));
		settings.put(stringTable[185], String.valueOf(heatmap));
		settings.put(stringTable[147], String.valueOf(outlines));
		final String[] strings1 = strings;
		settings.put(stringTable[124], String.valueOf(snapToGrid));
		settings.put(stringTable[44], String.valueOf(invertY));
		settings.put(stringTable[183], String.valueOf(mirrored));
		settings.put(stringTable[25], String.valueOf(doubleSided));
		settings.put(stringTable[180], String.valueOf(recentFiles));
		settings.put(stringTable[64], String.valueOf(showTooltips));
		// The quality is stored by its enum constant name, which loadSettings turns back into a
		// Quality through CollectionUtil.enumValue with MEDIUM as the fallback.
		settings.put(stringTable[105], String.valueOf(getQuality().name()));
		settings.put(stringTable[157], String.valueOf(showRulers));
		settings.put(stringTable[151], String.valueOf(showAxes));
		settings.put(stringTable[75], String.valueOf(showNormals));
		settings.put(stringTable[24], String.valueOf(Layer.layerIndex));
		// Both cache sizes go into the store as integers in text form under the primary and
		// secondary limit keys, and loadSettings passes them back to CacheSizes.setSize with the
		// same boolean flags.
		settings.put(stringTable[16], String.valueOf(CacheSizes.getSize(false)));
		settings.put(stringTable[10], String.valueOf(CacheSizes.getSize(true)));
		settings.put(stringTable[168], String.valueOf(defaultWidth));
		settings.put(stringTable[191], String.valueOf(defaultHeight));
		settings.put(stringTable[72], String.valueOf(altDefaultWidth));
		settings.put(stringTable[195], String.valueOf(maxHeight));
		settings.put(stringTable[18], String.valueOf(clipX0));
		settings.put(stringTable[186], String.valueOf(clipX1));
		// Scale and contrast floats are stored as integer slider positions, not raw floats; for
		// example, scaleX 0.5 is stored as 50 and scaleY 1.0 as 0.
		settings.put(stringTable[117], String.valueOf(scaleToPosition(scaleX)));
		settings.put(stringTable[196], String.valueOf(contrastToPosition(scaleY)));
		settings.put(stringTable[128], String.valueOf(clipY0));
		settings.put(stringTable[53], String.valueOf(clipY1));
		settings.put(stringTable[193], String.valueOf(scaleToPosition(sliderX)));
		settings.put(stringTable[179], String.valueOf(contrastToPosition(sliderY)));
		// Brightness is turned into a position with contrastToPosition here, so brightness 1 is
		// stored as 0 and brightness 3 as 200.
		settings.put(stringTable[182], String.valueOf(contrastToPosition(brightness)));
		settings.put(stringTable[66], String.valueOf(storedFlag));

		settings.put(stringTable[139], String.valueOf(optionalFlag));
		settings.put(stringTable[34], String.valueOf(secondOptionalFlag));
		settings.put(stringTable[73], ColorSettings.scheme);
		settings.put(stringTable[104], String.valueOf(savedFlag));
		// The speed and step values come from the application config with the defaults 0.1 or 10,
		// and loadSettings later reads them back under the same names and passes them to the
		// context4 setters.
		settings.put(stringTable[58], context4.getConfig().getDouble(stringTable[170], .1));
		settings.put(stringTable[59], context4.getConfig().getDouble(stringTable[54], .1));
		settings.put(stringTable[43], context4.getConfig().getDouble(stringTable[192], 10));
		settings.put(stringTable[87], context4.getConfig().getDouble(stringTable[2], 10));
		// These statics are put in as their own values rather than as strings, and loadSettings
		// reads them back through the typed getters getInt, getFloat and getBoolean with the
		// current value as the default.
		settings.put(stringTable[89], ClRotatedNode.defaultRotation);
		settings.put(stringTable[91], Tree.spacing);
		settings.put(stringTable[3], Tree.divisions);
		settings.put(stringTable[142], Tree.majorEvery);
		settings.put(stringTable[74], BaseDockable.defaultDock);

		settings.put(stringTable[171], SceneGraphBuilder.maxBudget);

		settings.put(stringTable[62], Item.expanded);

		settings.put(stringTable[55], String.valueOf(configFlag));
		settings.put(stringTable[83], String.valueOf(extraFlag));
		settings.put(stringTable[33], String.valueOf(userScale));
		// The unit is stored by constant name, and loadSettings maps it back with METRE as the
		// fallback.
		settings.put(stringTable[99], unit.name());

		// When the environment lookup returned null, Counter's count goes up by one after the
		// store has been filled.
		if(strings1 == null)
		{
			Counter.setCount(Counter.getCount() + 1);
		}
	}


	/**
	 * Loads the settings files from the config, profile and data directories, then applies the values.
	 *
	 * @param context4 the application context
	 * @see RenderSettings2#settingsFileName
	 */
	public void loadSettings(final AppContext4 context4)
	{
		// Neither variable is reassigned later; both appear only in the error texts built in the
		// catch block.
		String err = null;
		int len = 0;
		final String[] strings = Platform2.getEnvironment();
		// This is the first of three candidates, all named render.properties: the config
		// directory, then the profile directory, then the data directory, each parsed into the
		// same store in that order.
		Path settingsFile = AppContext.getInstance().getConfigDir().resolve(
				stringTable[146]);
		try
		{
			fileFound = false;
			File f = settingsFile.toFile();

			boolean missing = true;
			// Only an existing file is parsed. When the environment lookup returned null, the file
			// also counts as missing, so both the found message and the missing message are
			// printed.
			if(f.exists())
			{
				fileFound = true;
				if(Log.logger != null) Log.logger.info(stringTable[175] + settingsFile);
				// Standard output takes over when there is no logger, and is also used whenever
				// the environment lookup returned null.
				if(Log.logger == null || strings == null) System.out.println(stringTable[188] + settingsFile);
				readFile(f);
				missing = strings == null;
			}
			if(missing)
			{
				if(Log.logger != null) Log.logger.error(stringTable[194] + settingsFile);
				if(Log.logger == null || strings == null) System.out.println(stringTable[155] + settingsFile);
			}

			// The profile and data directory files are found by stringTable[140], and the config
			// directory file by stringTable[146]; both entries are set to render.properties.
			settingsFile = Workspace.getInstance().getProfile().getDirectory().resolve(stringTable[140]);
			Log.logger.info(stringTable[197] + settingsFile);
			f = settingsFile.toFile();

			missing = true;
			if(f.exists())
			{
				fileFound = true;
				if(Log.logger != null) Log.logger.info(stringTable[143] + settingsFile);
				if(Log.logger == null || strings == null) System.out.println(stringTable[100] + settingsFile);
				readFile(f);
				missing = strings == null;
			}
			if(missing)
			{
				if(Log.logger != null) Log.logger.warn(stringTable[173] + settingsFile);
				if(Log.logger == null || strings == null) System.out.println(stringTable[184] + settingsFile);
			}

			settingsFile = AppContext.getInstance().getDataDir().resolve(stringTable[140]);
			Log.logger.info(stringTable[135] + settingsFile);
			f = settingsFile.toFile();

			missing = true;
			if(f.exists())
			{
				fileFound = true;
				if(Log.logger != null) Log.logger.info(stringTable[125] + settingsFile);
				if(Log.logger == null || strings == null) System.out.println(stringTable[102] + settingsFile);
				readFile(f);
				missing = strings == null;
			}
			if(missing)
			{
				if(Log.logger != null) Log.logger.warn(stringTable[77] + settingsFile);
				if(Log.logger == null || strings == null) System.out.println(stringTable[132] + settingsFile);
			}

			{
				// When a quality name is stored, it is set through CollectionUtil.enumValue, which
				// falls back to MEDIUM for a name it does not accept.
				final String str = CollectionUtil.cast(settings.get(stringTable[110]), String.class, false);

				if(str != null) RenderSettings2.setQuality(CollectionUtil.enumValue(Quality.class, str, Quality.MEDIUM));
				// Without a stored quality name, two boolean keys are applied in turn.
				// setHighQuality runs last, so the result is HIGH or NONE; a missing or non-"true"
				// value parses as false and gives NONE.
				if(str == null || strings == null)
				{
					Log.logger.warn(stringTable[51]);

					setMediumQuality(Boolean.parseBoolean((String)settings.get(stringTable[70])));
					setHighQuality(Boolean.parseBoolean((String)settings.get(stringTable[4])));

					final Object obj = settings.get(stringTable[20]);

					if(obj instanceof String) Log.logger.error(stringTable[21] + obj);
				}
			}

			// From here on any parse failure, such as Integer.parseInt on a missing key or an
			// unknown enum name, throws into the catch block, so the fields after the failing line
			// keep their earlier values.
			showGrid = Boolean.parseBoolean((String)settings.get(stringTable[169]));
			autoSave = Boolean.parseBoolean((String)settings.get(stringTable[176]));
			debugOverlay = Boolean.parseBoolean((String)settings.get(stringTable[67]));
			compactView = Boolean.parseBoolean((String)settings.get(stringTable[131]));
			statsVisible = Boolean.parseBoolean((String)settings.get(stringTable[42]));
			// showGrid is assigned twice from keys that both name showGrid, and this second
			// assignment is the one that holds.
			showGrid = Boolean.parseBoolean((String)settings.get(stringTable[32]));
			antialias = AppContext4.antialias = Boolean.parseBoolean((String)settings.get(stringTable[164]));
			lighting = AppContext4.lighting = Boolean.parseBoolean((String)settings.get(stringTable[90]));
			vsync = AppContext4.vsync = Boolean.parseBoolean((String)settings.get(stringTable[30]));
			fullscreen = AppContext4.fullscreen = Boolean.parseBoolean((String)settings.get(stringTable[189]));
			reflections = AppContext4.reflections = Boolean.parseBoolean((String)settings.get(stringTable[133]));
			transparency = AppContext4.transparency = Boolean.parseBoolean((String)settings.get(stringTable[137]));
			fog = AppContext4.fog = Boolean.parseBoolean((String)settings.get(stringTable[118]));
			// Particles are switched on without reading the store.
			particles = AppContext4.particles = true;
			bloom = AppContext4.bloom = Boolean.parseBoolean((String)settings.get(stringTable[40]));
			motionBlur = AppContext4.motionBlur = Boolean.parseBoolean((String)settings.get(stringTable[19]));
			depthOfField = AppContext4.depthOfField = Boolean.parseBoolean((String)settings.get(stringTable[94]));
			ambientOcclusion = AppContext4.ambientOcclusion = Boolean.parseBoolean((String)settings.get(stringTable[92]));
			textureFiltering = AppContext4.textureFiltering = Boolean.parseBoolean((String)settings.get(stringTable[93]));
			normalMapping = AppContext4.normalMapping = Boolean.parseBoolean((String)settings.get(stringTable[15]));
			waterEffects = AppContext4.waterEffects = Boolean.parseBoolean((String)settings.get(stringTable[35]));
			skyboxes = AppContext4.skyboxes = Boolean.parseBoolean((String)settings.get(stringTable[108]));
			clouds = AppContext4.clouds = Boolean.parseBoolean((String)settings.get(stringTable[61]));
			highlights = AppContext4.highlights = Boolean.parseBoolean((String)settings.get(stringTable[127]));
			labels = AppContext4.labels = Boolean.parseBoolean((String)settings.get(stringTable[154]));
			heatmap = AppContext4.heatmap = Boolean.parseBoolean((String)settings.get(stringTable[123]));
			outlines = AppContext4.outlines = Boolean.parseBoolean((String)settings.get(stringTable[160]));
			snapToGrid = Layer.layerVisible = Boolean.parseBoolean((String)settings.get(stringTable[106]));
			invertY = Boolean.parseBoolean((String)settings.get(stringTable[84]));
			mirrored = Boolean.parseBoolean((String)settings.get(stringTable[38]));
			doubleSided = Boolean.parseBoolean((String)settings.get(stringTable[29]));
			recentFiles = Boolean.parseBoolean((String)settings.get(stringTable[0]));
			storedFlag = Boolean.parseBoolean((String)settings.get(stringTable[138]));
			// The presence check and the read use two table entries that hold the same key name,
			// so the flag keeps its current value unless the key is present.
			if(settings.containsKey(stringTable[81])) optionalFlag = Boolean.parseBoolean((String)settings.get(stringTable[139]));
			if(settings.containsKey(stringTable[120])) secondOptionalFlag = Boolean.parseBoolean((String)settings.get(stringTable[34]));
			showTooltips = Boolean.parseBoolean((String)settings.get(stringTable[136]));
			// getString supplies the text "true" when the key is absent, so rulers, axes and
			// normals default to shown.
			showRulers = Boolean.parseBoolean(settings.getString(stringTable[41], stringTable[141]));
			showAxes = Boolean.parseBoolean(settings.getString(stringTable[96], stringTable[145]));
			showNormals = Boolean.parseBoolean(settings.getString(stringTable[152], stringTable[145]));
			// Each limit falls back to its own current value, so a missing key leaves it
			// unchanged, while a present but non-numeric value throws.
			defaultWidth = Integer.parseInt(settings.getString(stringTable[63], String.valueOf(defaultWidth)));
			defaultHeight = Integer.parseInt(settings.getString(stringTable[162], String.valueOf(defaultHeight)));
			altDefaultWidth = Integer.parseInt(settings.getString(stringTable[11], String.valueOf(altDefaultWidth)));
			maxHeight = Integer.parseInt(settings.getString(stringTable[158], String.valueOf(maxHeight)));
			Layer.layerIndex = Integer.parseInt((String)settings.get(stringTable[23]));
			CacheSizes.setSize(false, Integer.parseInt((String)settings.get(stringTable[56])));
			CacheSizes.setSize(true, Integer.parseInt((String)settings.get(stringTable[97])));

			// A missing camera mode key skips this block and leaves cameraMode as it was.
			final String camModeName = settings.getString(stringTable[36], null);
			CameraMode camMode;
			if(camModeName != null)
			{ // Camera mode
				// valueOf throws for any name that is not a CameraMode constant, which ends the
				// load in the catch block.
				camMode = CameraMode.valueOf(camModeName);

				Log.logger.warn(CollectionUtil.format(stringTable[31], new Object[]{camModeName}));
				boolean useDefault = true;
				// A stored mode is only adopted while DebugFlags is enabled and the mode is not
				// NOP. Every other case, including a null environment lookup, resets cameraMode to
				// LOOKAT.
				if(DebugFlags.isEnabled() && camMode != CameraMode.NOP)
				{
					Log.logger.info(stringTable[111]);
					cameraMode = camMode;
					useDefault = strings == null;
				}
				if(useDefault)
				{
					Log.logger.info(stringTable[114]);
					cameraMode = CameraMode.LOOKAT;
				}
			}
			ColorSettings.scheme = settings.getString(stringTable[48], ColorSettings.scheme);
			savedFlag = Boolean.parseBoolean((String)settings.get(stringTable[153]));
			clipX0 = Integer.parseInt((String)settings.get(stringTable[82]));
			clipX1 = Integer.parseInt((String)settings.get(stringTable[14]));
			// Stored positions are converted back to floats; for example, scale position 50
			// becomes 0.5 and contrast position -100 becomes 0.001 instead of 0.
			final int scalePos = Integer.parseInt((String)settings.get(stringTable[1]));
			final int contrastPos = Integer.parseInt((String)settings.get(stringTable[129]));
			scaleX = positionToScale(scalePos);
			scaleY = positionToContrast(contrastPos);
			clipY0 = Integer.parseInt((String)settings.get(stringTable[101]));
			clipY1 = Integer.parseInt((String)settings.get(stringTable[163]));
			final int sliderScalePos = Integer.parseInt((String)settings.get(stringTable[13]));
			final int sliderContrastPos = Integer.parseInt((String)settings.get(stringTable[181]));
			final int brightnessPos = Integer.parseInt((String)settings.get(stringTable[121]));
			sliderX = positionToScale(sliderScalePos);
			sliderY = positionToContrast(sliderContrastPos);
			brightness = positionToBrightness(brightnessPos);
			// These values are snapshotted only after they have all loaded, so restoreDefaults
			// returns to the values loaded from disk rather than the class defaults.
			savedInts[0] = clipX0;
			savedInts[1] = clipX1;
			savedInts[2] = clipY0;
			savedInts[3] = clipY1;
			savedFloats[0] = sliderX;
			savedFloats[1] = sliderY;
			savedFloats[2] = brightness;
			savedPairs[0] = scaleX;
			savedPairs[1] = scaleY;
			// The false argument is passed to each context4 setter, and each stored value falls
			// back to 10 or 0.1 when its key is absent.
			context4.setPanSpeed(settings.getDouble(stringTable[39], 10), false);
			context4.setZoomSpeed(settings.getDouble(stringTable[79], 10), false);
			context4.setMinStep(settings.getDouble(stringTable[177], .1), false);
			context4.setMaxStep(settings.getDouble(stringTable[9], .1), false);
			ClRotatedNode.defaultRotation = settings.getInt(stringTable[115], ClRotatedNode.defaultRotation);
			Tree.spacing = settings.getFloat(stringTable[112], Tree.spacing);
			Tree.divisions = settings.getInt(stringTable[144], Tree.divisions);
			Tree.majorEvery = settings.getInt(stringTable[80], Tree.majorEvery);
			BaseDockable.defaultDock = settings.getInt(stringTable[8], BaseDockable.defaultDock);
			SceneGraphBuilder.maxBudget = settings.getInt(stringTable[172], SceneGraphBuilder.maxBudget);
			Item.expanded = settings.getBoolean(stringTable[52], Item.expanded);
			configFlag = settings.getBoolean(stringTable[6], configFlag);
			extraFlag = Boolean.parseBoolean((String)settings.get(stringTable[17]));
			userScale = ConfigParser.parseNumber(settings.getString(stringTable[159], "")).floatValue();
			unit = CollectionUtil.enumValue(LengthUnit.class, settings.getString(stringTable[22], stringTable[119]), LengthUnit.METRE);
			// The loaded unit is pushed into ModelSettings.PIPE_DIAM right away, with the same
			// false flag as the speed setters.
			ModelSettings.PIPE_DIAM.setValue(unit, false);
			timeoutMs = settings.getInt(stringTable[103], timeoutMs);

			gammaValue = settings.getFloat(stringTable[149], gammaValue);
			fovValue = settings.getFloat(stringTable[47], fovValue);
			loadedFlag = settings.getBoolean(stringTable[76], false);
		}
		catch(Exception ex)
		{
			// The dialog is parented to the main window's frame when one exists, and otherwise
			// gets a null parent.
			final String message = Messages.get(stringTable[45], new Object[0]) + settingsFile + "\n" + stringTable[60] + len
					+ stringTable[98] + err + "";
			final String title = Messages.get(stringTable[86], new Object[0]);

			JFrame logWin = null;

			if(AppContext4.getMainWindow() != null) logWin = AppContext4.getMainWindow().getFrame();

			JOptionPane.showMessageDialog(logWin, message, title, JOptionPane.ERROR_MESSAGE);

			if(Log.logger != null)
			{
				Log.logger.error(stringTable[65] + settingsFile + stringTable[46] + len + stringTable[150]
								+ err + "");
				Log.logger.error(Log.stackTrace(ex));
			}
		}

		// This logging runs after both a successful and a failed load, and lists every key in the
		// store with its value.
		Log.logger.info(stringTable[5]);
		Log.logger.info(stringTable[68]);

		for(final Object key : settings.keyArray())
		{
			Log.logger.info(String.format(stringTable[122], key, settings.get(key)));

			if(key.equals(stringTable[95])) if(settings.get(key).equals(stringTable[145]))
			                                Log.logger.info(stringTable[126]);
		}
	}

	/**
	 * Writes a short key=value file to the data directory's render.properties, which is the last
	 * file loadSettings reads. FileWriter truncates the existing file, so only these five entries
	 * remain in it.
	 */
	public void writeSettingsFile(final AppContext4 context4)
	{
		final String[] strings = Platform2.getEnvironment();
		final Path settingsFile = AppContext.getInstance().getDataDir().resolve(stringTable[140]);

		// Try-with-resources closes both writers even when a println fails; an IOException is
		// logged and not rethrown.
		try(final FileWriter writer = new FileWriter(settingsFile.toFile()); final PrintWriter out = new PrintWriter(writer))
		{
			String value;
			// The separator text from stringTable[130], "=", is captured in value on the first
			// line and reused for the remaining four.
			out.println(stringTable[43] + (value = stringTable[130])
							+ context4.getConfig().getDouble(stringTable[161], 10));
			out.println(stringTable[87] + value + context4.getConfig().getDouble(stringTable[156], 10));
			out.println(stringTable[59] + value + context4.getConfig().getDouble(stringTable[148], .1));
			out.println(stringTable[58] + value + context4.getConfig().getDouble(stringTable[37], .1));
			out.println(stringTable[55] + value + context4.getConfig().getBoolean(stringTable[55], true));
		}
		catch(IOException ex)
		{
			Log.logger.error(stringTable[12] + Log.stackTrace(ex));
		}
	}



	/**
	 * Restores the clip, slider and scale values saved by the last load.
	 */
	public static void restoreDefaults()
	{
		// Before any load has run, the arrays still hold the field values from class
		// initialization: clip 0, 255, 0, 255; slider 0, 1 and brightness 1; scale 0, 1.
		clipX0 = savedInts[0];
		clipX1 = savedInts[1];
		clipY0 = savedInts[2];
		clipY1 = savedInts[3];
		sliderX = savedFloats[0];
		sliderY = savedFloats[1];
		brightness = savedFloats[2];
		scaleX = savedPairs[0];
		scaleY = savedPairs[1];
	}

	/**
	 * Parses the specified file into {@link #settings}.
	 */
	private String readFile(final File file)
	{
		// The parser's returned string is passed back, but loadSettings ignores it.
		return ConfigParser.parseFile(file, settings);
	}

	/**
	 * <p>Steps the scale position by one and shifts the contrast position by the same amount.</p>
	 *
	 * @param add true to step up, else step down.
	 * @param all true to adjust the slider values, else the scale values
	 */
	public static void adjustLevel(boolean add, boolean all)
	{
		final String[] strings = Platform2.getEnvironment();
		// With all set, the position is read from sliderX, or from scaleX when the environment
		// lookup returned null; without all it always comes from scaleX.
		int pos = all ? ((strings == null) ? scaleToPosition(scaleX) : scaleToPosition(sliderX)) : scaleToPosition(scaleX);

		int newPos = pos;
		if(add)
		{
			// Stepping up is undone when the environment lookup returned null, so the delta
			// becomes 0 and the method returns after rewriting the scale with its current value.
			newPos = pos + 1;
			if(strings == null) newPos--;
		}
		else newPos = pos - 1;

		// Clamping keeps the position inside the slider range, so a step past 100 or -100 stays at
		// the bound and yields a zero delta.
		if(newPos < -100) newPos = -100;
		if(newPos > 100) newPos = 100;

		float newScale;
		if(all)
		{
			sliderX = newScale = positionToScale(newPos);
			if(strings == null) scaleX = newScale = positionToScale(newPos);
		}
		else scaleX = newScale = positionToScale(newPos);

		// newPos now holds the applied delta, usually 1 or -1, which shifts the contrast position
		// by the same amount.
		newPos = newPos - pos;

		if(newPos == 0) return;

		// Example: scaleY 1.0 gives position 0, and adding a delta of 1 gives 1, so scaleY becomes
		// 1.01.
		int newCnr = (all) ? (contrastToPosition(sliderY) + newPos) : (contrastToPosition(scaleY) + newPos);

		if(newCnr < -100) newCnr = -100;
		if(newCnr > 100) newCnr = 100;

		// A contrast position that lands on 0 is moved to the delta instead. For example, scaleY
		// 0.99 has position -1; adding 1 gives 0, which becomes 1, so scaleY ends at 1.01 and not
		// 1.0.
		if(newCnr == 0) newCnr = newPos;

		// With all set, only the slider contrast changes, unless the environment lookup returned
		// null; in that case control falls through and scaleY is set too.
		if(all)
		{
			sliderY = newScale = positionToContrast(newCnr);
			if(strings != null) return;
		}
		scaleY = newScale = positionToContrast(newCnr);
	}



	/**
	 * Adjust brightness slider by 3 in the specified direction.
	 *
	 * @param up true to add 3 to slider, else subtract 3
	 */
	public static void adjustBrightness(final boolean up)
	{
		final String[] strings = Platform2.getEnvironment();
		// Example: brightness 1 is position 0. Stepping up gives 3, so brightness becomes 1 + 4 *
		// 0.03 = 1.12, and stepping down gives -3, so brightness becomes 0.97.
		int newPos = brightnessToPosition(brightness);
		if(up)
		{
			newPos = newPos + 3;
			// As in adjustLevel, stepping up is cancelled when the environment lookup returned
			// null, which leaves brightness unchanged.
			if(strings == null) newPos = newPos - 3;
		}
		else newPos -= 3;

		if(newPos > 100) newPos = 100;
		if(newPos < -100) newPos = -100;

		brightness = positionToBrightness(newPos);
	}

	/**
	 * Primary width or height limit.
	 *
	 * @return {@link #altDefaultWidth} or {@link #defaultWidth} depending on {@link #useAltLimits}
	 */
	public static int getPrimaryLimit()
	{
		if(useAltLimits) return altDefaultWidth;

		return defaultWidth;
	}

	/**
	 * Secondary width or height limit
	 *
	 * @return {@link #maxHeight} or {@link #defaultHeight} depending on {@link #useAltLimits}
	 */
	public static int getSecondaryLimit()
	{
		if(useAltLimits) return maxHeight;

		return defaultHeight;
	}

	/**
	 * Convert position [-100;100] value to scale [-1;+1]
	 *
	 * @see #scaleToPosition(float)
	 */
	public static float positionToScale(final int position)
	{
		// Linear mapping: position 50 gives 0.5 and position -100 gives -1; no clamping is applied
		// here.
		return position * 2f / 200f;
	}

	/**
	 * Convert scale (-1 to +1) to position (-100 to +100).
	 *
	 * @see #positionToScale(int)
	 */
	public static int scaleToPosition(final float scale)
	{
		// Math.round snaps the value to the nearest whole position, so 0.504 becomes 50 and
		// converting 50 back gives 0.5.
		return Math.round(scale * 200f / 2f);
	}

	/**
	 * convert position (-100 to 100) to a contrast value (0 to 2, with 0 replaced by 0.001)
	 *
	 * @see #contrastToPosition(float)
	 */
	public static float positionToContrast(final int position)
	{
		// Position -100 would give 0, which is replaced by 0.001 so the contrast factor never
		// becomes zero; position 100 gives 2.
		float cnt = 1f * (position / 100f) + 1f;
		if(cnt == 0) cnt = .001f;

		return cnt;
	}

	/**
	 * convert contrast value to a slider position
	 *
	 * @see #positionToContrast(int)
	 */
	public static int contrastToPosition(final float factor)
	{
		// Inverse of positionToContrast: 0.001 rounds to -100 and 2 gives 100.
		return Math.round(100 * (factor - 1) / 1);
	}

	/**
	 * Convert position (-100 to 100) to the brightness value (0 to 5).
	 *
	 * @param position slider value
	 * @see #brightnessToPosition(float)
	 */
	public static float positionToBrightness(final int position)
	{
		// A piecewise mapping with its midpoint at 1. The negative half is linear from 0 to 1 (-50
		// gives 0.5), and the positive half spans 1 to 5 (50 gives 3). Inputs beyond ±100 are
		// clamped.
		if(position >= 100) return 5;
		if(position <= -100) return 0;
		if(position == 0) return 1;
		if(position < 0) return 1 + (position / 100f);

		//positive
		return 1 + 4 * (position / 100f);
	}

	/**
	 * convert brightness to slider position (-100 to 100)
	 *
	 * @param brightness brightness value
	 * @return position value
	 * @see #positionToBrightness(int)
	 */
	public static int brightnessToPosition(final float brightness)
	{
		if(brightness >= 5) return 100;
		if(brightness <= 0) return -100;
		// Below 1 the inverse is 100 * (b - 1), so 0.5 gives -50; at or above 1 it is 100 * (b -
		// 1) / 4, so 3 gives 50.
		if(brightness < 1) return Math.round(100 * (brightness - 1));

		return Math.round(100 * (brightness - 1) / 4);
	}






	/**
	 * If {@link #quality} matches {@link Quality#NONE}.
	 */
	public static boolean isQualityOff()
	{
		return getQuality().matches(Quality.NONE);
	}

	/**
	 * Set {@link #quality} to {@link Quality#HIGH} if <i>high</i> is <code>true</code>, else to {@link Quality#NONE}.
	 *
	 * @deprecated Use {@link #setQuality(Quality)}.
	 */
	@Deprecated
	public static void setHighQuality(final boolean high)
	{
		// Any false argument maps to NONE, so this setter can switch quality off entirely.
		RenderSettings2.setQuality(high ? Quality.HIGH : Quality.NONE);
	}

	/**
	 * Set {@link #quality} to {@link Quality#MEDIUM} if <i>medium</i> is <code>true</code>, else to {@link Quality#HIGH}.
	 *
	 * @deprecated Use {@link #setQuality(Quality)}.
	 */
	@Deprecated
	public static void setMediumQuality(final boolean medium)
	{
		RenderSettings2.setQuality(medium ? Quality.MEDIUM : Quality.HIGH);
	}


	/**
	 * @return {@link #quality}
	 */
	@NonNull
	public static Quality getQuality()
	{
		return quality;
	}


	/**
	 * Set current global quality setting.
	 *
	 * @param quality New {@link #quality} constant/setting
	 *
	 * @see Quality
	 */
	public static boolean setQuality(@NonNull final Quality quality)
	{
		// A null argument throws NullPointerException with the message from stringTable[178] and
		// leaves the quality unchanged; otherwise the method always returns true.
		RenderSettings2.quality = Objects.requireNonNull(quality, stringTable[178]);

		return true;
	}

	/**
	 * If the current quality's size is {@link ImageSize#ORIG}.
	 */
	public static boolean isOriginalOrientation()
	{
		// Tests the size of the current quality, while isZOrientation tests its default size.
		if(RenderSettings2.getQuality().getSize() == ImageSize.ORIG) return true;

		return false;
	}

	/**
	 * If the current quality's default size is {@link ImageSize#Z}.
	 */
	public static boolean isZOrientation()
	{
		if(RenderSettings2.getQuality().getDefaultSize() == ImageSize.Z) return true;

		return false;
	}



	/**
	 * Assigned at the end of the static initializer from the entry also used for the profile and
	 * data directory file names.
	 */
	public static final String settingsFileName;

	private static final String[] stringTable;

	/**
	 * Builds stringTable before any method can read it; field initializers above this block do not
	 * use the table.
	 */
	static
	{
		// Decodes the string table.
		final String[] tmp = new String[199];
		// Filling first means every index the steps below do not set holds an empty string instead
		// of null.
		java.util.Arrays.fill(tmp, "");
		int dst = 0;
		String str = "";
		int sLen = str.length();
		char chunkLen = '\u001b';
		int idx = -1;
		int key = 100;
		boolean lastPart = false;
		// Works in chunks: each chunk is copied out, transformed character by character, interned
		// and stored at the next index. The character after a chunk gives the length of the next
		// chunk.
		while(sLen > 0)
		{
			idx++;
			final char[] chars = str.substring(idx, idx + chunkLen).toCharArray();
			int pos = 0;
			do
			{
				// Each character is XORed with the current key combined with one of seven
				// constants chosen by its position modulo 7.
				chars[pos] = (char)(chars[pos] ^ (key ^ (switch(pos % 7)
				{
					case 0 -> 49;
					case 1 -> 13;
					case 2 -> 16;
					case 3 -> 98;
					case 4 -> 124;
					case 5 -> 84;
					default -> 28;
				})));
				pos++;
			}
			while(pos < chars.length);

			tmp[dst++] = new String(chars).intern();

			// Once the first source is used up, the loop restarts on a second source with its own
			// key and first chunk length; lastPart makes it stop after that second pass.
			idx += chunkLen;
			if(idx < sLen)
			{
				chunkLen = str.charAt(idx);
				continue;
			}
			if(lastPart) break;
			str = "";
			sLen = str.length();
			chunkLen = '6';
			idx = -1;
			key = 40;
			lastPart = true;
		}
		// The named assignments that follow overwrite their indices, and several names, such as
		// panSpeed, appear at more than one index.
		stringTable = tmp;
		stringTable[0] = "recentFiles";
		stringTable[1] = "scaleX";
		stringTable[2] = "zoomSpeed";
		stringTable[3] = "divisions";
		stringTable[6] = "configFlag";
		stringTable[7] = "antialias";
		stringTable[8] = "defaultDock";
		stringTable[9] = "maxStep";
		stringTable[10] = "secondaryLimit";
		stringTable[11] = "altDefaultWidth";
		stringTable[13] = "sliderX";
		stringTable[14] = "clipX1";
		stringTable[15] = "normalMapping";
		stringTable[16] = "primaryLimit";
		stringTable[17] = "extraFlag";
		stringTable[18] = "clipX0";
		stringTable[19] = "motionBlur";
		stringTable[22] = "unit";
		stringTable[23] = "layerIndex";
		stringTable[24] = "layerIndex";
		stringTable[25] = "doubleSided";
		stringTable[26] = "ambientOcclusion";
		stringTable[27] = "autoSave";
		stringTable[28] = "highlights";
		stringTable[29] = "doubleSided";
		stringTable[30] = "vsync";
		stringTable[32] = "showGrid";
		stringTable[33] = "userScale";
		stringTable[34] = "secondOptionalFlag";
		stringTable[35] = "waterEffects";
		stringTable[36] = "cameraMode";
		stringTable[37] = "maxStep";
		stringTable[38] = "mirrored";
		stringTable[39] = "panSpeed";
		stringTable[40] = "bloom";
		stringTable[41] = "showRulers";
		stringTable[42] = "statsVisible";
		stringTable[43] = "panSpeed";
		stringTable[44] = "invertY";
		stringTable[47] = "fovValue";
		stringTable[48] = "scheme";
		stringTable[49] = "normalMapping";
		stringTable[50] = "statsVisible";
		stringTable[52] = "expanded";
		stringTable[53] = "clipY1";
		stringTable[54] = "minStep";
		stringTable[55] = "configFlag";
		stringTable[56] = "primaryLimit";
		stringTable[57] = "labels";
		stringTable[58] = "maxStep";
		stringTable[59] = "minStep";
		stringTable[61] = "clouds";
		stringTable[62] = "expanded";
		stringTable[63] = "defaultWidth";
		stringTable[64] = "showTooltips";
		stringTable[66] = "storedFlag";
		stringTable[67] = "debugOverlay";
		stringTable[69] = "reflections";
		stringTable[71] = "vsync";
		stringTable[72] = "altDefaultWidth";
		stringTable[73] = "scheme";
		stringTable[74] = "defaultDock";
		stringTable[75] = "showNormals";
		stringTable[76] = "loadedFlag";
		stringTable[78] = "bloom";
		stringTable[79] = "zoomSpeed";
		stringTable[80] = "majorEvery";
		stringTable[81] = "optionalFlag";
		stringTable[82] = "clipX0";
		stringTable[83] = "extraFlag";
		stringTable[84] = "invertY";
		stringTable[85] = "depthOfField";
		stringTable[87] = "zoomSpeed";
		stringTable[88] = "motionBlur";
		stringTable[89] = "defaultRotation";
		stringTable[90] = "lighting";
		stringTable[91] = "spacing";
		stringTable[92] = "ambientOcclusion";
		stringTable[93] = "textureFiltering";
		stringTable[94] = "depthOfField";
		stringTable[96] = "showAxes";
		stringTable[97] = "secondaryLimit";
		stringTable[99] = "unit";
		stringTable[101] = "clipY0";
		stringTable[103] = "timeoutMs";
		stringTable[104] = "savedFlag";
		stringTable[105] = "quality";
		stringTable[106] = "snapToGrid";
		stringTable[107] = "transparency";
		stringTable[108] = "skyboxes";
		stringTable[109] = "lighting";
		stringTable[110] = "quality";
		stringTable[112] = "spacing";
		stringTable[113] = "waterEffects";
		stringTable[115] = "defaultRotation";
		stringTable[116] = "fullscreen";
		stringTable[117] = "scaleX";
		stringTable[118] = "fog";
		stringTable[119] = "METRE";
		stringTable[120] = "secondOptionalFlag";
		stringTable[121] = "brightness";
		stringTable[123] = "heatmap";
		stringTable[124] = "snapToGrid";
		stringTable[127] = "highlights";
		stringTable[128] = "clipY0";
		stringTable[129] = "scaleY";
		stringTable[130] = "=";
		stringTable[131] = "compactView";
		stringTable[133] = "reflections";
		stringTable[134] = "textureFiltering";
		stringTable[136] = "showTooltips";
		stringTable[137] = "transparency";
		stringTable[138] = "storedFlag";
		stringTable[139] = "optionalFlag";
		stringTable[140] = "render.properties";
		stringTable[141] = "true";
		stringTable[142] = "majorEvery";
		stringTable[144] = "divisions";
		stringTable[145] = "true";
		stringTable[146] = "render.properties";
		stringTable[147] = "outlines";
		stringTable[148] = "minStep";
		stringTable[149] = "gammaValue";
		stringTable[151] = "showAxes";
		stringTable[152] = "showNormals";
		stringTable[153] = "savedFlag";
		stringTable[154] = "labels";
		stringTable[156] = "zoomSpeed";
		stringTable[157] = "showRulers";
		stringTable[158] = "maxHeight";
		stringTable[159] = "userScale";
		stringTable[160] = "outlines";
		stringTable[161] = "panSpeed";
		stringTable[162] = "defaultHeight";
		stringTable[163] = "clipY1";
		stringTable[164] = "antialias";
		stringTable[165] = "clouds";
		stringTable[166] = "skyboxes";
		stringTable[167] = "fog";
		stringTable[168] = "defaultWidth";
		stringTable[169] = "showGrid";
		stringTable[170] = "maxStep";
		stringTable[171] = "maxBudget";
		stringTable[172] = "maxBudget";
		stringTable[174] = "particles";
		stringTable[176] = "autoSave";
		stringTable[177] = "minStep";
		stringTable[179] = "sliderY";
		stringTable[180] = "recentFiles";
		stringTable[181] = "sliderY";
		stringTable[182] = "brightness";
		stringTable[183] = "mirrored";
		stringTable[185] = "heatmap";
		stringTable[186] = "clipX1";
		stringTable[189] = "fullscreen";
		stringTable[190] = "debugOverlay";
		stringTable[191] = "defaultHeight";
		stringTable[192] = "panSpeed";
		stringTable[193] = "sliderX";
		stringTable[195] = "maxHeight";
		stringTable[196] = "scaleY";
		stringTable[198] = "compactView";
		// Ties the public file name to entry 140, so it matches the name loadSettings and
		// writeSettingsFile resolve.
		settingsFileName = stringTable[140];
	}

}
