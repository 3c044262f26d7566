package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {

	private final static String protocolPrefix;
	private static String basePath;
	private final static String classpathPrefix;
	private final static String manifestName;
	private final static String fileProtocol;
	private final static String logTag;
	private final static String errorPrefix;
	private final static String gifSuffix;
	private final static String iconPrefix;
	private final static String separator;
	private static Counter[] guards;
	private final static String[] strings;
	static {
		final String[] strlist = new String[36];
		java.util.Arrays.fill(strlist, "");
		final Counter[] gcs = new Counter[5];
		int strIdx = 0;
		setGuards(gcs);
		// Decode the string table: two encoded sources, each read in slices
		// whose length is given by the character following the previous slice
		String chars = "";
		int max = "".length();
		char chunkSize = '\u0016';
		int startIdx = -1;
		int key = 125;
		boolean lastSource = false;
		while (max > 0) {
			final char[] slice = chars.substring(++startIdx, startIdx + chunkSize).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 33;
					break;
				}
				slice[pos] = (char) (slice[pos] ^ (key ^ mask));
				pos++;
			} while (pos < slice.length);
			strlist[strIdx++] = new String(slice).intern();
			if ((startIdx += chunkSize) < max) {
				chunkSize = chars.charAt(startIdx);
				continue;
			}
			if (lastSource) {
				break;
			}
			chars = "";
			max = "".length();
			chunkSize = '\u0004';
			startIdx = -1;
			key = 53;
			lastSource = true;
		}
		strings = strlist;
		strings[0] = "icon.png";
		strings[1] = "icon.png";
		strings[5] = "icon_alt.png";
		strings[15] = "file";
		strings[16] = "logo_alt_dark.png";
		strings[22] = "logo.png";
		strings[23] = "logo_alt.png";
		strings[25] = "/";
		strings[26] = "images/";
		strings[27] = "logo_dark.png";
		strings[28] = "splash.png";
		strings[34] = "file";
		gifSuffix = strings[8];
		classpathPrefix = strings[30];
		manifestName = strings[24];
		logTag = strings[2];
		errorPrefix = strings[12];
		fileProtocol = strings[10];
		protocolPrefix = strings[35];
		iconPrefix = strings[7];
		separator = strings[25];
		basePath = strings[26];
	}

	public static String getBasePath() {
		return basePath;
	}

	public static void setBasePath(String basepath) {
		basePath = basepath;
	}

	public static URL defaultUrl() {
		AppContext4 context = AppContext4.getInstance();
		URL u;
		if (context == null) {
			u = findResource(strings[0]);
		} else if (context.usesAlternateResources()) {
			u = findResource(strings[5]);
		} else {
			u = findResource(strings[1]);
		}
		return u;
	}

	/**
	 * @see ResourceLocator#defaultUrl()
	 */
	public static Icon defaultIcon() {
		return new ImageIcon( defaultUrl() );
	}

	public static URL getLogoUrl( boolean isDark ) {
		AppContext4 context = AppContext4.getInstance();
		URL u;
		if (context == null || !context.usesAlternateResources()) {
			if (isDark) {
				u = findResource(strings[27]);
			} else {
				u = findResource(strings[22]);
			}
		} else if (isDark) {
			u = findResource(strings[16]);
		} else {
			u = findResource(strings[23]);
		}
		return u;
	}

	public static Icon getLogoIcon(boolean isDark) {
		return new ImageIcon( getLogoUrl(isDark) );
	}

	public static URL getSplashUrl() {
		return findResource(strings[28]);
	}

	public static Icon getSplashIcon() {
		return new ImageIcon( getSplashUrl() );
	}

	public static final String getSeparator() {
		return strings[25];
	}

	/**
	 * @return The class whose class loader resolves the resources
	 */
	public static Class<ResourceLocator> getHostClass(){
		return ResourceLocator.class;
	}

	public static URL resolveUrl( String icon, String gifSuffix ) {
		icon =  new StringBuilder(
					String.valueOf(icon)
				).append(
					gifSuffix
				).toString();
		return findResource(icon);
	}

	/**
	 * Finds the classpath resource using the class loader, without the base path.
	 *
	 * @param url a '/' concatenated string of packages and resource
	 */
	@Nullable
	public static URL findClasspathResource(String url) {

		if (url == null) {
			return null;
		}

		if (DebugFlags.isEnabled()) {
			if (url.contains( strings[18] )) {
				Log.logger.error( new StringBuilder(
								strings[21]
							).append(
								url
							).toString() );
			}
		}
		if ( url.startsWith("/") ) {
			url = url.substring(1);
		}

		return getHostClass().getClassLoader().getResource( url );
	}

	/** Finds resource w/ prepended base.
	 *  @param url a '/' concatenated string
	 *  			of packages and resource */
	@Nullable
	public static URL findResource(String url) {
		if (url == null) {
			return null;
		}
		url = new StringBuilder().append(basePath).append(
				url).toString();

		return findClasspathResource( url );
	}

	@Nullable
	public static URL toResource( Path path ) {
		return findResource( PathUtil.toResourcePath(path) );
	}

	/**
	 * Resolves the path on the classpath without the base path.
	 *
	 * @see #findClasspathResource(String)
	 */
	@Nullable
	public static URL toClasspathResource(Path path) {
		return findClasspathResource( PathUtil.toResourcePath(path) );
	}

	/**
	 * @see #locateUrl(String, boolean)
	 * @deprecated Legacy
	 */
	@Deprecated
	public static URL getLegacyUrl( String path ) {
		return locateUrl( path, true );
	}

	/**
	 * @see #getLegacyUrl(String)
	 * @deprecated Legacy
	 * @param getBase whether failures are logged as errors
	 */
	@Deprecated
	public static URL locateUrl(String filenameURL, boolean getBase) {
		final Counter[] gcs = getGuards();
		// Basic attempt
		URL u = findResource(filenameURL);
		resolve: {
			if (u != null) {
				u = checkCanonical(basePath, filenameURL, u, getBase);
				if( gcs != null ) break resolve;
			}
			try {
				if (filenameURL != null) {
					u = new File(filenameURL).toURI().toURL();
				}
			} catch (MalformedURLException e) {
				Log.logger.debug( Log.format(e) );
			}
			if (u != null) {
				if (!strings[15].equals(u.getProtocol())) break resolve;
				u = checkCanonical(basePath, filenameURL, u, true);
				if( gcs != null ) break resolve;
			}
			u = getDefaultBaseUrl();
			if (getBase) {
				if (filenameURL != null) {
					Log.logger.error(
							new StringBuilder().append(
									strings[19]).append(
											basePath).append(filenameURL).toString());
				}
				if (filenameURL == null || gcs == null) {
					Log.logger.error( new StringBuilder(
							strings[33]).append(
									basePath).toString() );
				}
			}
			// Only check stack trace if all else FAILS
			StackTraceElement[] elements = Thread.currentThread()
					.getStackTrace();
			int i = 0;
			boolean checkBounds = gcs != null;
			while (!checkBounds || i < elements.length) {
				checkBounds = true;
				String line = elements[i].toString();
				if (line.indexOf( "" ) > -1) {
					line = line.substring(line.indexOf(""), line.length());
				}
				report: {
					if (Log.logger != null) {
						Log.logger.log( Log.traceLevel, new StringBuilder(
								strings[3]).append(
									line).toString() );
						if( gcs != null ) break report;
					}
					System.err.println( new StringBuilder(
								strings[20]).append(
									line).toString() );
				}
				i++;
			}
		}
		if (Counter.getValue() != 0) {
			setGuards(new Counter[2]);
		}
		return u;
	}

	/**
	 * @param base The prepended package/path value
	 * @see #findResource(String)
	 * @see #findClasspathResource(String)
	 */
	@Deprecated
	private static URL checkCanonical( String base, String fileURL,
			URL u, boolean getBase) {
		try {
			final File g = new File(u.getFile());
			final File g2 = new File(u.getFile()).getCanonicalFile();
			if ( !g.getName().equals( g2.getName() ) ) {
				if(getBase) {
					Log.logger.error(new StringBuilder(
							strings[29]).append(
								base).append(fileURL).append(
										strings[9]).append(g2.getName()).toString());
				}
				// NOT getLegacyUrl()
				u = getHostClass().getClassLoader().getResource(
						new StringBuilder().append(base).append(separator)
								.toString());
			}
		} catch (IOException e) {
			if (getBase) {
				Log.logger.error( new StringBuilder(
						strings[31]).append(
							base).append(fileURL).append(strings[32]).append(
									e.getMessage()).toString());
			}
			u = getHostClass().getClassLoader().getResource(
					new StringBuilder(
								String.valueOf(base)).append(separator).toString());
		}
		return u;
	}

	public static URL getDefaultBaseUrl() {
		return getHostClass().getClassLoader().getResource(new StringBuilder(
				String.valueOf(basePath)).append(strings[11]).toString());
	}

	/**
	 * Returns a file URL for the argument, or a resource under the base path
	 * when the argument does not resolve to a file.
	 */
	@Deprecated
	public static URL getFileUrl(String url) {
		final Counter[] gcs = getGuards();
		URL fileURL = null;
		try {
			if (url != null) {
				fileURL = new File(url).toURI().toURL();
			}
		} catch (MalformedURLException e) {
			Log.logger.debug( Log.format(e) );
		}

		if (fileURL != null) {
			if (!strings[34].equals(fileURL.getProtocol())) {
				return fileURL;
			}
			try {
				final File g = new File(fileURL.getFile());
				final File g2 = new File(fileURL.getFile()).getCanonicalFile();
				if ( !g.getName().equals( g2.getName() ) ) {
					Log.logger.error( new StringBuilder(strings[6]).append(url).append(
							strings[4]).append(g2.getName()).toString() );
					fileURL = findResource(new StringBuilder().append(basePath).append(
							separator).toString());
				}
				return fileURL;
			} catch (IOException e) {
				Log.logger.error( new StringBuilder(strings[13]).append(
						url).append( strings[14] ).append(e.getMessage()).toString() );
				fileURL = findResource(new StringBuilder().append(basePath).append(
						separator).toString());
				if (gcs != null) {
					return fileURL;
				}
				int count = Counter.getValue();
				count++;
				Counter.setValue(count);
			}
		}
		fileURL = findResource(new StringBuilder().append(basePath).append(
				separator).toString());
		if (url != null) {
			Log.logger.error( new StringBuilder(
					strings[17]).append(
							basePath).append(url).toString() );
		}
		return fileURL;
	}
	public static void setGuards(Counter[] gcs) {
		guards = gcs;
	}

	public static Counter[] getGuards() {
		return guards;
	}
}
