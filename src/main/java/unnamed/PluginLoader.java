/*
 * Finds plugin jars in directories, loads each jar's manifest Main-Class through its own
 * URLClassLoader, creates it as a CadPlugin and keeps it in a map keyed by name, which menu
 * collection walks. The constructor scans the scan and watch directories, registers the watch
 * directories with one WatchService and schedules processWatchEvents, so files created later go
 * through the same loadPluginFile path. loadPluginFile calls loadJar, isValidPlugin, isRegistered,
 * extractLibraries and registerPlugin in that order, and registerPlugin gives the plugin its class
 * loader and the owner. Library entries are copied into the directory chosen by getCacheDir. Log
 * messages are looked up in the strings table, which the static initializer fills before it builds
 * INSTANCE.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import geometry.Point2;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {
	/**
	 * Passed to each plugin's canLoad during registration; main and INSTANCE leave it null.
	 */
	private @Nullable AppContext4 owner;
	/**
	 * Keyed by plugin.getName(); a second put under the same name replaces the first entry, and
	 * isRegistered and collectInto both read this map.
	 */
	private final Map<String, CadPlugin> pluginsByName;
	private FilenameFilter createFilter() {
		// In debug mode names with either of two extensions pass, otherwise only one;
		// FilenameUtils.getExtension takes the text after the last dot and String.equals compares
		// it case-sensitively.
		return DebugFlags.DebugMode.isEnabled() ?
				(file, name) ->
				strings[2].equals(FilenameUtils.getExtension(name)) ? true :
				strings[4].equals(FilenameUtils.getExtension(name)) ? true :
				false
		:
				(file, name) -> strings[11].equals(FilenameUtils.getExtension(name));
	}
	/**
	 * Keys registered by the constructor; processWatchEvents drains them on each run.
	 */
	private final WatchKey[] watchKeys;
	private PluginLoader() {
		// Throws whenever it is called, so this no-argument constructor cannot produce an
		// instance, even through reflection.
		throw new IllegalAccessError(strings[18]);
	}

	public PluginLoader(@Nullable AppContext4 owner, File[] dirs, File[] watchDirs) {
		pluginsByName = new HashMap<>();
		this.owner = owner;

		// Scan directories are loaded at once, before any watch setup, and a failure in the watch
		// block does not undo them.
		for (File file : dirs) {
			Log.logger.debug(strings[13] + file);
			scanFiles(file);
		}

		// One slot per watch directory; slots stay null for directories the loop never reaches.
		WatchKey[] watchKeys = new WatchKey[watchDirs.length];
		try {
			if (watchDirs.length > 0) {
				WatchService watchService = FileSystems.getDefault().newWatchService();
				for (int i = 0; i < watchDirs.length; i++) {
					File file = watchDirs[i];
					Log.logger.debug(strings[24] + file);
					scanFiles(file);
					// Only create and modify events are requested, so only those kinds are queued
					// on these keys.
					watchKeys[i] = file.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
					// A poll is scheduled once for each directory, right after its key is
					// registered, with a delay of 500.
					Scheduler.schedule(this::processWatchEvents, 500L);
				}
			}
		} catch (NoSuchFileException e) {
			Log.logger.warn(strings[23]);
			// A missing directory ends the loop but keeps the earlier keys: with three directories
			// where the second is missing, the array shrinks to one key.
			watchKeys = Arrays.stream(watchKeys).filter(Objects::nonNull).toArray(WatchKey[]::new);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			// Any other failure drops every key, so processWatchEvents then has nothing to poll.
			watchKeys = new WatchKey[0];
		}
		this.watchKeys = watchKeys;
		if (FeatureFlags.isEnabled()) {
			for ( String item : new String[0] ) {
				// Each entry splits into package, class name and an optional third part, which
				// loadFromPath receives as its files argument.
				String[] pkgAndname = item.split(strings[14]);
				String pkg = pkgAndname[0];
				String description = pkgAndname[1];
				String name = null;
				Path rel = Paths.get(strings[32] + pkg);
				if (pkgAndname.length == 3) {
					name = pkgAndname[2];
				}
				loadFromPath(rel, description, name);
			}
		}
		
	}

	private void processWatchEvents() {

		if (watchKeys == null) {
			return;
		}
		for (WatchKey key : watchKeys) {
			for (WatchEvent<?> event : key.pollEvents()) {
				// The event context is a path relative to the watched directory, so it is resolved
				// against key.watchable() to get the real file.
				Path changed = ((Path) key.watchable()).resolve((Path) event.context());

				if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
					// A created file goes through the full loadPluginFile chain, so duplicate
					// names and disabled plugins are rejected as at startup.
					loadPluginFile(changed.toAbsolutePath().toFile());
				}

				if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
					String id = readPluginId(changed.toAbsolutePath().toFile());
					removePlugin(id);
				}
			}
		}
	}

	public boolean isPluginActive(String pluginName) {
		// A plugin already in the map counts as active without checking isLoaded.
		if (isRegistered(pluginName)) {
			return true;
		}

		ClassLoader classLoader = getClass().getClassLoader();

		try {
			// The name is remapped before lookup, and the class is resolved by this class's own
			// loader, not by a jar loader.
			Class<?> pluginImpl = classLoader.loadClass(NameRemapper.remapDescriptor(pluginName));

			if (pluginImpl != null) {
				CadPlugin plugin = instantiatePlugin(pluginImpl, classLoader);
				String name = registerPlugin(plugin, classLoader);

				// registerPlugin returns plugin.getName(); if that differs from the requested
				// name, the plugin stays registered under its own name but the result is false.
				if (pluginName.equals(name)) {
					if (plugin.isLoaded()) {
						return true;
					}
					return false;
				}
			}
		} catch (ClassNotFoundException e) {
			Log.logger.debug(strings[30] + pluginName);
			return false;
		} catch (InstantiationException e) {
			Log.logger.debug(strings[12] + pluginName);
			return false;
		} catch (IllegalAccessException e) {
			Log.logger.debug(strings[42] + pluginName);
			return false;
		} catch (SecurityException e) {
			Log.logger.debug(strings[17] + pluginName);
			return false;
		} catch (IllegalArgumentException | InvocationTargetException e) {

			Log.logger.debug(strings[35] + pluginName);
			return false;
		}
		return false;
	}

	private CadPlugin loadJar(File plugin) {
		try(JarFile jarFile = new JarFile(plugin) ) {
			// JarFile.getManifest returns null for a jar without a manifest; the
			// NullPointerException that follows is caught by the generic Exception handler.
			String main = jarFile.getManifest().getMainAttributes().getValue(java.util.jar.Attributes.Name.MAIN_CLASS);

			if(main == null) {
				return null;
			}
			// Each jar gets a new loader whose parent is the thread's context loader, addressed by
			// a "jar:file:" URL ending in "!/" so classes resolve from the jar root.
			URLClassLoader loader = URLClassLoader.newInstance(new URL[] { new URL("jar:file:" + plugin.getAbsolutePath() + "!/") }, Thread.currentThread()
				.getContextClassLoader());

			Class<?> mainClass = null;
			if (main != null) {
				mainClass = loader.loadClass(NameRemapper.remapDescriptor(main));

				Log.logger.debug(strings[29] + describeClass(mainClass));

				return instantiatePlugin(mainClass, loader);
			}
			Log.logger.error(String.format(strings[46]));
		} catch (ClassNotFoundException e) {
			Log.logger.error(String.format(strings[52]));
		} catch (IOException e) {
			Log.logger.error(String.format(strings[36]));
		} catch (InstantiationException e) {
			Log.logger.error(String.format(strings[26]));
			Log.logger.error(Log.stackTrace(e));
		} catch (IllegalAccessException e2) {
			Log.logger.error(String.format(strings[43]));
			Log.logger.error(Log.stackTrace(e2));
		} catch (Exception e) {
			Log.logger.error(String.format(strings[27]));
			Log.logger.error(Log.stackTrace(e));
		}
		// Every exception path logs its own message and then this one before returning null; a
		// missing Main-Class returns null without logging.
		Log.logger.error(String.format(strings[22]));

		return null;
	}

	private CadPlugin loadFromPath(Path rel, String fqdn, String files) {
		URLClassLoader urlClassLoader;
		try {

			List<URL> urls = new ArrayList<URL>();
			// The class path starts with one fixed entry under rel, then gains the jar URLs that
			// collectUrls returns for each part of files.
			urls.add(rel.resolve(strings[28]).toUri().toURL());
			if (files != null) {
				for (String file : files.split("")) {
					urls.addAll(collectUrls(rel.resolve(file).toFile(), rel.resolve(strings[21])
						.toFile()));
				}
			}
			URL[] urlsAry = new URL[urls.size()];
			
			for(int i = 0;i < urls.size();i++)
				urlsAry[i] = urls.get(i);

			urlClassLoader = URLClassLoader.newInstance(urlsAry, Thread.currentThread()
				.getContextClassLoader());
			// The class name is remapped, loaded from the new loader, created and registered
			// before the plugin is returned; every failure goes to stderr and gives null.
			CadPlugin plugin = instantiatePlugin(urlClassLoader.loadClass(NameRemapper.remapDescriptor(fqdn)), urlClassLoader);
			registerPlugin(plugin, urlClassLoader);

			return plugin;
		} catch (MalformedURLException e) {
			e.printStackTrace(System.err);
		} catch (ClassNotFoundException e) {
			e.printStackTrace(System.err);
		} catch (InstantiationException e) {
			e.printStackTrace(System.err);
		} catch (IllegalAccessException e) {
			e.printStackTrace(System.err);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		} catch (SecurityException e) {
			e.printStackTrace(System.err);
		} catch (IllegalArgumentException e) {
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e) {
			e.printStackTrace(System.err);
		}
		return null;
	}

	public Collection<? extends URL> collectUrls(File base, File cacheDir) throws IOException {
		ArrayList<URL> urls = new ArrayList<URL>();

		// Anything that is not a directory, including a missing path, gives an empty list.
		if (!base.isDirectory()) {
			return urls;
		}


		// Suffix checks lowercase the name, so "LIB.X" and "lib.x" match alike.
		String[] files = base.list((FilenameFilter) (File dir, String name) -> name.toLowerCase()
			.endsWith(strings[56]));
		Path cachePath = getCacheDir();
		if (!cachePath.toFile().exists()) {
			cachePath.toFile().mkdirs();
		}
		
		Path basePath = base.toPath();
		for(String file : files) {
			File afile = basePath.resolve(file).toFile();
			File cachedFile = cachePath.resolve(file).toFile();
			// An existing cached copy is never overwritten, even when the source file has changed.
			if(!cachedFile.exists()) {
				FileUtils.copyFile(afile, cachedFile);
			}
		}
		String[] jars = base.list((FilenameFilter) (File dir, String name) -> name.toLowerCase()
			.endsWith(strings[34]));
		Path path = cacheDir.toPath();
		for(String file : jars) {
			// The URLs point at the jars in base itself, not at cached copies.
			urls.add(basePath.resolve(file).toUri().toURL());
		}

		return urls;

	}

	private CadPlugin instantiatePlugin(final Class<?> pluginImpl, ClassLoader loader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
		CadPlugin plugin = null;
		Object object;
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		try {
			
			// For annotated classes each PluginInfo value names a directory whose files are copied
			// to the cache; the returned URLs are discarded and IO failures are only logged.
			if(FeatureFlags.isEnabled()) {
				if(pluginImpl.isAnnotationPresent(PluginInfo.class)) {
					File objectDir = getCacheDir().toFile();
					PluginInfo info = pluginImpl.getAnnotation(PluginInfo.class);
					for(String mavenId : info.value()) {
                        
						File baseDir = Paths.get(strings[31] + mavenId).toFile();
						try {
							collectUrls(baseDir, objectDir);
						} catch( IOException e) {
							Log.logger.debug(String.format(strings[1], baseDir, objectDir));
						}
					}
				}
			}
			Class<CadPlugin> pluginType = CadPlugin.class;
			if (!pluginType.isAssignableFrom(pluginImpl)) {
				// A class that is not a CadPlugin is logged but still created; the isInstance
				// check below then leaves plugin null.
				Log.logger.error(String.format(strings[49], describeClass(pluginImpl)));
			}
			// The plugin's loader is the context loader while its constructor runs, and both exit
			// paths restore the previous loader.
			Thread.currentThread().setContextClassLoader(loader);
			object = pluginImpl.newInstance();

			if (pluginType.isInstance(object)) {
				plugin = pluginType.cast(object);
			} else {
				Log.logger.warn(String.format(strings[55], describeClass(pluginImpl)));
			}
			
		} catch (Throwable t) {
			Thread.currentThread().setContextClassLoader(contextLoader);
			if (plugin != null) {
				Log.logger.debug(strings[38]);

			} else {
				Log.logger.debug(strings[50]);
				for (Method m : pluginImpl.getDeclaredMethods()) {
					Log.logger.debug(strings[48] + describeMethod(m));
				}
				Log.logger.debug(strings[39]);
				for (Class<?> type : pluginImpl.getInterfaces()) {
					Log.logger.debug(strings[45] + describeClass(type));
				}

				Class parent = pluginImpl;
				// Logs each superclass in turn, ending with Object itself.
				while (parent != null && !parent.equals(Object.class)) {
					parent = parent.getSuperclass();
					Log.logger.debug(strings[5] + describeClass(parent));
				}

			}
			throw t;
		}
		Thread.currentThread().setContextClassLoader(contextLoader);
			// A null plugin here means the created object was not a CadPlugin, so the same method,
			// interface and superclass dump is logged.
			if (plugin != null) {
				Log.logger.debug(strings[54]);

			} else {
				Log.logger.debug(strings[15]);
				for (Method m : pluginImpl.getDeclaredMethods()) {
					Log.logger.debug(strings[45] + describeMethod(m));
				}
				Log.logger.debug(strings[41]);
				for (Class<?> type : pluginImpl.getInterfaces()) {
					Log.logger.debug(strings[45] + describeClass(type));
				}

				Class parent = pluginImpl;
				while (parent != null && !parent.equals(Object.class)) {
					parent = parent.getSuperclass();
					Log.logger.debug(strings[19] + describeClass(parent));
				}

			}

		
		return plugin;

	}

	private static String describeMethod(Method m) {
		String text =MessageFormat
			.format(strings[53], m.toGenericString());

		return text;
	}

	private static String describeClass(Class<?> t) {
		String aFormat = strings[9];
		// The pattern receives the simple name, the canonical name (null for anonymous and local
		// classes) and the class's toString.
		String dest = MessageFormat.format(aFormat, t.getSimpleName(), t.getCanonicalName(), t);
		return dest;
	}

	private String readPluginId(File objectFile) {
		// Loads the jar again through loadJar, with a new loader and a new instance, just to read
		// the name.
		CadPlugin plugin = loadJar(objectFile);
		return plugin != null ? plugin.getName() : null;

	}

	private Path getCacheDir() {
		
		// With the feature flag the cache is a fixed path relative to the working directory;
		// otherwise it is the "plugins" folder under the application data directory.
		if( FeatureFlags.isEnabled()  ) {
			return new File(strings[33]).toPath();
		}
		String dataDir = AppContext.getInstance().getDataDir().toString();

		return Paths.get(dataDir).resolve(strings[37]);
	}

	public void removePlugin(String id) {
	}

	private String registerPlugin(CadPlugin plugin, ClassLoader classLoader) {
		if (plugin == null) {
			return null;
		}

		// The plugin is put into the map before setClassLoader and canLoad run, so it stays
		// registered even if canLoad throws.
		pluginsByName.put(plugin.getName(), plugin);

		plugin.setClassLoader(classLoader);
		plugin.canLoad(owner, this);

		Log.logger.debug(strings[6] + plugin.getClass().getSimpleName());

		return plugin.getName();

	}

	public String loadPluginFile(File plugin) {
		Log.logger.debug(strings[7] + plugin);
		CadPlugin instance = loadJar(plugin);
		if (!isValidPlugin(instance)) {
			Log.logger.error(String.format(strings[40], plugin.toString()));
			return null;
		}

		// A duplicate name keeps the first plugin and returns its name without extracting
		// libraries; the new instance is dropped.
		if (isRegistered(instance.getName())) {
			Log.logger.error(String.format(strings[25], instance.getName()));
			return instance.getName();
		}

		// Libraries are extracted before registration, so canLoad can already find them in the
		// cache.
		if (!extractLibraries(plugin)) {
			Log.logger.error(String.format(strings[44], instance.getName()));
			return null;
		}

		// The class's loader is the URLClassLoader that loadJar made for this jar.
		return registerPlugin(instance, instance.getClass().getClassLoader());

	}

	private boolean isRegistered(String pluginName) {
		// Map values are never null here, so this acts like containsKey.
		if (pluginsByName.getOrDefault(pluginName, null) != null) {
			return true;
		}
		return false;
	}

	private boolean extractLibraries(File plugin) {
		try (JarFile jarFile = new JarFile(plugin)) {
			Enumeration<JarEntry> entries = jarFile.entries();
			Path p = getCacheDir();
			File cacheDir = p.toFile();

			if (!cacheDir.exists()) {
				// mkdir creates only the last directory level, so the cache's parent must already
				// exist for the copies to land.
				cacheDir.mkdir();
			}

			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String name = entry.getName();
				if (name.endsWith(strings[3])) {
					// Entries are flattened to their base name, so two entries with the same name
					// in different folders give one file, and the first one wins.
					File outputFile = p.resolve(FilenameUtils.getName(name)).toFile();

					if (!outputFile.exists()) {
						try (InputStream entryStream = jarFile.getInputStream(entry)) {
							outputFile.createNewFile();
							OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile),
								4096);
							IOUtils.copy(entryStream, out);
							out.close();

						} catch (Exception e1) {
							// A failed entry is only logged; the method still returns true.
							Log.logger.debug(Log.stackTrace(e1));
						}

					}
				}
			}

			System.out.println(strings[8] + System.getProperty(strings[51]));
		} catch (IOException e1) {
			Log.logger.debug(Log.stackTrace(e1));
			// Only a failure to open or read the jar makes extraction fail.
			return false;
		}
		return true;
	}

	private boolean isValidPlugin(CadPlugin plugin) {
		// A null result from loadJar and a disabled plugin are both rejected.
		if (plugin == null) {
			return false;
		}
		if (!plugin.isEnabled()) {
			return false;
		}

		return true;
	}

	public void scanFiles(File dir) {

		if (!dir.exists()) {
			return;
		}

		if (dir.isDirectory()) {
			FilenameFilter filter = createFilter();
			
			// Only directory entries passing the extension filter are loaded, while a plain file
			// path is loaded without filtering.
			for (File file : dir.listFiles(filter)) {
				loadPluginFile(file);
			}
		} else {
			loadPluginFile(dir);
		}
	}
	public static final PluginLoader INSTANCE;

	static PluginLoader create(AppContext4 owner) {

		// Both arrays are empty, so the constructor loads nothing and registers no watches.
		File[] watchDirs = new File[] {};
		int[] probe = Point2.probe();
		File[] pluginDirs = new File[] {};

		PluginLoader dest;

		dest = new PluginLoader(
			owner,

			pluginDirs, // scan
			watchDirs // watch

		);

		// Counter is incremented only when Point2.probe returns null.
		if (probe == null) {
			int count = Counter.get();
			count++;
			Counter.set(count);
		}

		return dest;
	}

	public static void main(String[] args) {
		Point2.probe();
		System.out.println(strings[10]);
		PluginLoader s = create((AppContext4) null);
		// Loads "plugins/plugin.jar", resolved against the working directory, with a null owner.
		s.loadPluginFile(new File(strings[20]));
		if (Counter.value() != 0) {
			Point2.release(new int[1]);
		}
	}



	public List<MenuEntry> collect(Object originator) {
		List<MenuEntry> dest = new ArrayList<>();
		collectInto(originator, dest);
		return dest;
	}

	public void collectInto(Object originator, List<MenuEntry> dest) {
		// Plugins add their menu entries in HashMap iteration order, which has no set order.
		for( Map.Entry<String,CadPlugin> entry : pluginsByName.entrySet() ) {
			CadPlugin plugin = entry.getValue();
			plugin.collect(originator, dest);
		}
	}


	public void loadPath(String path) throws IOException {
		// The returned URLs are discarded; only the copy into the cache has an effect.
		collectUrls(new File(path), 
			new File(""));
	}

	private static final String[] strings;
	static {
		String[] __strings = new String[57];
		// Slots that receive no text hold empty strings rather than null.
		java.util.Arrays.fill(__strings, "");
		int index = 0;
		String cipherText = "";
		// c is the length of the first fragment, and each later length is read from the char that
		// follows a fragment; key starts at 60 and switches to 13 for the second text.
		int pos = -1, l = cipherText.length(), c = 12, key = 60;
		char[] keys = new char[] {
			60,
			94,
			121,
			19,
			6,
			35,
			102
		};
		MAIN_LOOP: while( l > 0 ) {
			pos++;
			String fragment = cipherText.substring(pos, pos + c);
			char[] deciphered = fragment.toCharArray();
			int i = 0;
			do {
				// Each char is XORed with key XOR keys[i % 7], so the mask cycles every seven
				// chars.
				deciphered[i] = (char) (deciphered[i] ^ (key ^ keys[i % keys.length]));
				i++;
			} while (i < deciphered.length);
			fragment = new String(deciphered).intern();
			__strings[index++] = fragment;
			pos += c;
			// While text remains, the char at pos gives the next length, and the pos++ at the loop
			// top skips that char.
			if ( pos < l ) {
				c = cipherText.charAt(pos);
				continue MAIN_LOOP;
			}
			// Reaching the end with key 13 means the second text is finished, so the loop stops.
			if (key == 13) {
				break MAIN_LOOP;
			}
			// the second cipher text is read with its own key
			cipherText = "";
			pos = -1;
			c = 35;
			l = cipherText.length();
			key = 13;
		}
		strings = __strings;
		// These three slots are set after decoding, so any text placed there earlier is replaced.
		strings[20] = "plugins/plugin.jar";
		strings[37] = "plugins";
		strings[51] = "java.library.path";
		// INSTANCE is built last because its constructor reads the strings table.
		INSTANCE = new PluginLoader(null, new File[0], new File[0]);
	}
}
