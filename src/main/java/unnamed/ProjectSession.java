package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ProjectSession extends Account
{
	public void setForced(boolean forced)
	{
		this.forced = forced;
	}

	private void setHidden(boolean sourceObj)
	{
		this.hidden = sourceObj;
	}

	private void setRootName(String rootName)
	{
		this.rootName = rootName;
	}

	private void setRootPath(String rootPath)
	{
		this.rootPath = rootPath;
	}

	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isForced()
	{
		return (forced || isReadOnly());
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public String getRootName()
	{
		return rootName;
	}

	public String getRootPath()
	{
		return rootPath;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public String getName()
	{
		return name;
	}




	private Date lastUpdate = null;

	public java.util.Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(java.util.Date date) {
		lastUpdate = date;
	}



	private String title = "";

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private String description = "";

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	private String owner = "";

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private String version = null;



	public java.io.File getSourceDir() {
		return sourceDir;
	}

	public void setSourceDir(java.io.File sourceDir) {
		this.sourceDir = sourceDir;
	}

	private java.io.File sourceDir = null;

	public java.io.File getTargetDir() {
		return targetDir;
	}

	public void setTargetDir(java.io.File targetDir) {
		this.targetDir = targetDir;
	}

	private java.io.File targetDir = null;




	public static final Path defaultPath;

	public ProjectSession(String path, Path activeFile)
	{
		super(path, activeFile, false);
	}

	public ProjectSession(String path, Path activeFile, boolean licenseOnly)
	{
		super(path, activeFile, licenseOnly);
	}

	public ProjectSession(Path activeFile)
	{
		this("", activeFile);
	}

	public ProjectSession(String source)
	{
		this((Path) null);

		try
		{
			configFile = null;
			setSource(source);

			String text = getRawText();

			if (!text.contains(""))
			{
				Log.logger.error(strings[28] + text + "");
				return;
			}

			if (!text.equals(""))
			{
				setKey(text);
				String[] parts = text.split(Pattern.quote(""));

				if (parts.length > 0)
				{
					setFormat(parts[0]);

					if (getFormat().equals(""))
					{
						setKey(parts[1]);
						setTag(parts[2]);
						String attval = parts[3];
						String prefix = attval.length() > 3 ? attval.substring(0, 4) : attval;
						String locale = attval.length() > 9 ? attval.substring(4, 10) : "";
						String extra = attval.length() > 10 ? attval.substring(10, attval.length()) : "";
						setLocale(locale);

						setExtra((Object) extra);
					}
				}
				else
				{
					Log.logger.error(strings[7] + text + "");
				}
			}
		}
		catch (Exception ex)
		{
			Log.logger.error(strings[7] + getRawText() + "");
		}
	}

	@Override
	public boolean isReadOnly()
	{
		if (readOnlyCache == null)
			readOnlyCache = computeReadOnly();
		return readOnlyCache;
	}

	@NonNull
	private Boolean computeReadOnly()
	{
		File file = Catalog.resolveMainFile(this);
		File alt = Catalog.resolveAltFile(this, false);
		if (file.exists())
		{
			if (pendingPlan == null)
				Log.logger.warn(strings[25] + file.toString() + strings[17]);
			return true;
		}
		if (alt.exists())
		{
			return false;
		}
		Log.logger.warn(strings[30] + alt.toString() + strings[8]);
		return false;
	}

	@Override
	public InputStream decodeStream(InputStream is) throws CryptoException
	{
		if (isReadOnly())
			return CryptUtil.decryptStream(getLaunchUrl(), is);
		return is;
	}

	protected boolean forced = false;

	protected boolean hidden = false;

	protected String name = null;

	protected String rootName = null;

	protected String rootPath = null;

	protected String baseUrl = null;

	protected List<CatalogEntry> savedEntries = null;

	private BuildFlags configFile;

	@Override
	public int hashCode()
	{
		return (String.valueOf(getClass().getCanonicalName()) + strings[2] + getPath()).hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ProjectSession)
		{
			String k1 = key;
			String k2 = ((ProjectSession) obj).computeKey(false);

			return (!CollectionUtil.isBlank(k1)) && (k1.equals(k2)) && (getPath().equals(((ProjectSession) obj).getPath()));
		}
		else
			return false;
	}


	BuildFlags getConfigFile()
	{
		return configFile;
	}

	public BuildFlags loadConfig()
	{
		if (configFile == null)
		{
			loadFrom(path);
		}

		getState().setLocked(false);

		return configFile;
	}

	@Override
	public void initialize(boolean interactive, boolean expand, boolean flatten, @Nullable BackgroundTask task, int taskIdx)
	{
		loadConfig();

		super.initialize(interactive, expand, flatten, task, taskIdx);
	}

	public boolean loadFrom(Path path)
	{
		boolean quiet = Account.isQuietMode();

		if (CollectionUtil.isEmptyPath(path))
			return false;

		configFile = new BuildFlags(path.toFile(), true, isSite());

		if (hasConfigFile())
		{
			applyConfig(false);
				
			File file = getConfigFileOrNull();

			if (!ReportWriter.fileChecker.accepts(file))
			{
				Log.logger.info(strings[18] + file);

				if (isSite())
				{
					runLauncher(this.path, LaunchMode.SITE_MYP);

					if (!quiet)
						return true;
				}

				runLauncher(this.path, LaunchMode.MYP);
			}
		}

		return true;
	}

	private boolean checkFile(File file)
	{
		if (CollectionUtil.isEmptyFile(file))
			return false;


		if (ReportWriter.fileChecker.accepts(file))
			return true;

		Log.logger.info(strings[6] + file);

		if (file.exists() && !FileUtil.isUsable(file))
		{
			Log.logger.warn(strings[23] + file);
			return false;
		}
		return true;
	}



	public File getConfigFileOrNull()
	{
		return configFile == null ? null : configFile.getFile();
	}

	public boolean hasConfigFile()
	{
		return getConfigFileOrNull() != null;
	}

	@Override
	public String replaceTokens(String text)
	{
		if (configFile == null) return text;

		for (Map.Entry<Object, Object> entry: configFile.getVariables().entries())
		{
			Object k = entry.getKey();
			Object v = entry.getValue();

			if ((k instanceof String) && (v instanceof String))
				text = text.replace("" + (String) k + "", (String) v);
		}

		for (Map.Entry<Object, Object> entry: configFile.getOverrides().entries())
		{
			Object k = entry.getKey();
			Object v = entry.getValue();

			if ((k instanceof String) && (v instanceof String))
				text = text.replace("" + (String) k + "", (String) v);
		}

		return super.replaceTokens(text);
	}

	@Override
	public String lookupValue(String key)
	{
		if (key.equals(strings[16]))
			return getDisplayTitle();

		if (key.equals(strings[5]))
			return DateFormatter.format(getCreatedDate(), strings[3]);

		return super.lookupValue(key);
	}

	@Override
	public void setValue(String name, String value)
	{
		if (name.equals(strings[12]) || name.equals(strings[14]))
			setExtra(value);
		else if (name.equals(strings[13]) || name.equals(strings[1]))
			setCreatedDate(value);
		else
			super.setValue(name, value);
	}

	private Boolean readOnlyCache = null;

	public boolean isSecured()
	{
		return BugReportLauncher.isUsable(this);
	}

	public boolean existsOnDisk()
	{
		Path activeFile = getPath();

		if (!CollectionUtil.isEmptyPath(activeFile))
		{
			return activeFile.toFile().exists();
		}

		return false;
	}

	private void applyConfig(boolean reload)
	{
		if (configFile == null) return;

		if (configFile.getFile() != null && configFile.getFile().exists())
		{
			if (reload)
			{
				configFile.clearAll();
				configFile.reloadAll();
			}

			String v = configFile.getText();

			setKey(configFile.getKey());
			setTag(configFile.getTag());
			setCategory(configFile.getCategory());
			setSubCategory(configFile.getSubCategory());
			setTag(configFile.getTagObject());
			setBuild(configFile.getBuild());
			setRevision(configFile.getRevision());
			setVersion(configFile.getVersion());
			setDescription(configFile.getDescription());
			setLocale(configFile.getLocale());

			if (!isSite())
				setLocation(configFile.getLocation());

			setStatus(configFile.getStatus());
			setExtra((Object) configFile.getExtra());
			setMode(configFile.getMode());
			setChannel(configFile.getChannel());
			setTheme(configFile.getTheme());
			setLabel(configFile.getLabel());
			setGroup(configFile.getGroup());
			setOwnerRef(configFile.getOwnerRef());
			setNote(configFile.getNote());
			setComment((Object) configFile.getComment());
			setCount(configFile.getCount());
			setVersionCode(configFile.getVersionCode());
			setBuildDate(DateFormatter.format((Object) configFile.getBuildDate()));

			setExtra(configFile.getExtraText());

			setForced(configFile.isForcedFlag());
			setLegacy(configFile.isLegacy());
			setLicenseText(v);
		}	
	}

	@Override
	public EditMode getAccess()
	{
		if (AppContext4.query(AppContext4::isSecureMode, false))
			return EditMode.ENABLED;

		return EditMode.READ_ONLY;
	}

	public boolean runLauncher(Path path, LaunchMode launchMode)
	{
		File file = path.resolve(launchMode.getFileName()).toFile();
		BuildFlags description = new BuildFlags(file, false, isSite());

		if (!isSurveyPending())
		{
			String uuid = describe(SurveyKind.MY_SURVEY);
			Log.logger.info(strings[29] + uuid);
			setLicenseText(uuid);
		}

		if (!description.apply(this, file, launchMode))
			return false;

		cleanUp(path);

		return true;
	}

	private void cleanUp(Path path)
	{
		boolean quiet = Account.isQuietMode();

		if (isSite())
		{
			Session.clearCache();

			if (!quiet)
				return;
		}

		File file = path.resolve(Session.getCacheDirName()).toFile();

		checkFile(file);
	}

	@Override
	public boolean onFinished(@NonNull BackgroundTask task)
	{
		if (!super.onFinished(task)) return false;

		String str = computeKey(true);

		task.getReporter().setMessage(strings[11] + str);

		setLicenseText(str);

		setAccess(EditMode.READ_ONLY);

		launch();

		return true;
	}

	@Override
	public boolean launch()
	{
		return runLauncher(this.path, LaunchMode.MYP);
	}

	public String getLaunchUrl()
	{
		if (DebugFlags.isEnabled() && getBaseUrl() == null)
			return strings[19];

		return getBaseUrl() + (getName() != null ? getName() : "");
	}

	public Plan getActivePlan()
	{
		return activePlan;
	}

	public void setActivePlan(Plan activePlan)
	{
		this.activePlan = activePlan;
		setForced(true);
		setTargetDir(activePlan.getTargetDir());
		pendingPlan = null;
		setHidden(activePlan.isHidden());
		setRootName(activePlan.getRootName());
		setRootPath(activePlan.getRootPath());
		setBaseUrl(activePlan.getBaseUrl());

		setLegacy(true);
	}

	private Plan activePlan = null;

	@Override
	public boolean handleEvent(AppContext session) throws ActivationException
	{
		if (session instanceof Session)
		{
			LicenseChecker checker = new LicenseChecker(null, session, this);

			if (!checker.isActivated())
			{
				throw new ActivationException(this);
			}

			setPendingPlan(checker.getLicense());

			return true;
		}

		return false;
	}

	public LicenseManager2 getPendingPlan()
	{
		return pendingPlan;
	}

	public void setPendingPlan(LicenseManager2 info)
	{
		this.pendingPlan = info;

		if (info != null)
		{
			setForced(true);
			setSourceDir(info.getLicenseFile());
			setHidden(info.getTrialMode());
			setName(info.getActivationKey());
			setRootName(info.getUserName());
			setRootPath(info.getUserEmail());
			setBaseUrl(info.getUserCompany());
		}
	}

	private LicenseManager2 pendingPlan = null;

	public static ProjectSession open(Path path, boolean full)
	{
		File file = path.toFile();
		boolean exists = file.exists();
		Path activeFile = file.isDirectory() || !exists ? path : path.getParent();

		if (SourceDocument.isLoadable(activeFile))
		{
			return new SourceDocument(activeFile);
		}

		ProjectSession account = new ProjectSession(activeFile);

		if (full)
			account.loadConfig();

		return account;
	}

	public void setTrusted(boolean trusted)
	{
		this.trusted = trusted;
	}

	public final boolean isSurveyPending()
	{
		if (CollectionUtil.isBlank(key))
			return false;

		return !strings[20].equals(key);
	}

	@Override
	void load(@Nullable BackgroundTask task, int taskIdx)
	{
		catalogEntries = collectEntries();
		String dirName = strings[4];
		Path entriesPath = Paths.get(storage.getRootDir(), dirName);
		savedEntries = getEntryStore().readEntries(entriesPath.toFile());
		super.load(task, taskIdx);
	}

	private List<CatalogEntry> collectEntries()
	{
		List<CatalogRecord> records = RecordRegistry.getInstance().findRecords(this, true, true);

		if (!CollectionUtil.isEmpty(records) && storage != null)
		{
			EntryStore store = getEntryStore();
			List<CatalogEntry> entries = new ArrayList<>();

			for (CatalogRecord record : records)
			{
				CatalogEntry entry = store.createEntry(record.getLocation());
				entry.kind = strings[15];
				RecordInfo info = RecordInfoFactory.create(record);
				PropertyMap properties = entry.properties;
				properties.put(strings[27], info.getId());
				properties.put(strings[21], record);
				entries.add(entry);
			}

			return entries;
		}

		return null;
	}

	@Override
	protected void prepareItem(CatalogEntry entry, CatalogItem item)
	{
	}

	@Override
	protected void finishItem(CatalogEntry entry, CatalogItem item)
	{
		if (item == null)
			return;

		PropertyMap properties = item.getProperties();
		Object source = properties.get(strings[33]);

		if (!(source instanceof CatalogRecord))
			source = entry.getProperty(strings[33]);

		if (source instanceof CatalogRecord record)
		{
			properties.put(strings[33], record);
			String location = record.getLocation().toString();
			properties.put(strings[31], (Object) location);
			Date created = record.getCreated();
			item.setCreated(created);
			Date modified = record.getModified();
			item.setModified(modified, false);
			item.setAttribute(ItemAttribute.MODIFIED, Long.valueOf(modified.getTime()), false);
			item.setAttribute(ItemAttribute.REVISION, record.getRevision(), false);
			item.setAttribute(ItemAttribute.SOURCE_MODIFIED, Long.valueOf(record.getModified().getTime()), true);
			item.setFlag(ChangeFlag.GROUP_MODIFIED_LIGHT, false, ChangeScope.globally);

			long size = item.getSize();

			if (item.getChildCount() == 1)
				size = item.getChild(0).getSize();

			record.setSize(size);

			if (ItemChecks.hasChecksum(item))
				record.setChecksum(item.getChecksum());

			record.setSyncState(SyncState.UP_TO_DATE);

			CatalogEntry recordEntry = record.getEntry();

			if (recordEntry != null)
			{
				Path path = recordEntry.getPath();

				if (!CollectionUtil.isEmpty(savedEntries))
				{
					// Take over the settings stored for the same path
					for (CatalogEntry saved : savedEntries)
					{
						if (path.equals(saved.getPath()))
						{
							recordEntry.applySettings(saved.getSettings(), true);
							break;
						}
					}
				}
			}

			Log.logger.debug(strings[10]);
			Log.logger.debug(strings[32]);

			TaskSequence progress = (TaskSequence) properties.get(strings[22]);

			if (progress != null)
			{
				progress.setProgress(Float.valueOf(100.0F));
				TaskQueue queue = AppContext4.getInstance().getTaskQueue();
				QueueJob job = new QueueJob(queue);
				job.setName(strings[9]);
				queue.attach(progress, job);
				queue.submit(job);
			}
		}
	}

	@Override
	public void unload()
	{
		super.unload();

		List<CatalogRecord> records = RecordRegistry.getInstance().findRecords(this, false, true);

		if (!CollectionUtil.isEmpty(records))
		{
			for (CatalogRecord record : records)
			{
				CatalogEntry entry = record.getEntry();

				if (entry != null)
					entry.release();
			}
		}
	}

	@Override
	public void save()
	{
		super.save();
		exportEntries();
	}

	private void exportEntries()
	{
		String appId = AppInfo.getId();
		String rootDir = storage.getRootDir();
		String dirName = strings[0];
		String absolutePath = Paths.get(rootDir, dirName).toFile().getAbsolutePath();
		List<CatalogRecord> records = RecordRegistry.getInstance().findRecords(this, false, true);

		if (!CollectionUtil.isEmpty(records))
		{
			List<CatalogEntry> entries = new ArrayList<>();

			for (CatalogRecord record : records)
			{
				CatalogEntry entry = record.getEntry();

				if (entry != null && entry.getData() != null)
					entries.add(entry);
			}

			EntryStore.writeEntries(entries, absolutePath, appId);
		}
	}

	@Override
	public boolean launchSecured()
	{
		return runSecuredLauncher(LaunchMode.MYP, getPath());
	}

	public boolean runSecuredLauncher(LaunchMode launchMode, Path path)
	{
		File file = path.resolve(launchMode.getFileName()).toFile();
		BuildFlags flags = new BuildFlags(file, false, isSite());
		flags.setLaunchFileName(LaunchFile.SECUREDLAUNCHFILE.getName());
		return flags.apply(this, file, launchMode);
	}

	@NonNull
	public Map<String, String> getOverrideMap()
	{
		if (getConfigFile() != null)
			return getConfigFile().getOverrides().toMap();

		return new HashMap<>();
	}

	// Facts of the project session, as the launcher, the licence check and the reports read them.

	/** The folder of the site the project lies in: the project folder. */
	public Path getSitePath()
	{
		return getPath();
	}

	/** The project folder. */
	public Path getSourcePath()
	{
		return getPath();
	}

	/** The name of the project folder. */
	public String getFileName()
	{
		return getPath() == null || getPath().getFileName() == null ? "" : getPath().getFileName().toString();
	}

	/** The name of the user running the program. */
	public String getUserName()
	{
		return AppContext.getUserName();
	}

	/** The key saved for the project. */
	public String getSavedKey()
	{
		return key;
	}

	/** The project's identifier: its key, made when it has none. */
	public String getIdentifier()
	{
		return computeKey(true);
	}

	/** The id of the session: the project's key. */
	public String getSessionId()
	{
		return computeKey(false);
	}

	/** The key of the session's licence. */
	public String getSessionKey()
	{
		return getLicense();
	}

	/** The security settings of the project (the program context's). */
	public ProjectSecurity getSecurity()
	{
		return (ProjectSecurity) AppContext.getInstance().getService(ProjectSecurity.class.getSimpleName());
	}

	public String getEdition()
	{
		return lookupValue("mode");
	}

	public String getRegion()
	{
		return lookupValue("locale");
	}

	public String getSeat()
	{
		return lookupValue("group");
	}

	/** The platform the program runs on. */
	public String getPlatform()
	{
		return System.getProperty("os.name");
	}

	public Date getCreated()
	{
		return getCreatedDate();
	}

	public Date getUpdated()
	{
		return getLastUpdate();
	}

	/** The source text the session was made from. */
	public String getSource()
	{
		return getRawText();
	}

	public File getTarget()
	{
		return getTargetDir();
	}

	/** The expiry of the licence plan applied, or null. */
	public Date getExpiry()
	{
		if (pendingPlan == null || pendingPlan.getLicense() == null || pendingPlan.getLicense().getLicenseText() == null)
			return null;
		return pendingPlan.getLicense().getLicenseText().getLicenseExpireDate();
	}

	/** The number of catalog items of the project. */
	public int getFileCount()
	{
		return getCatalogItems().size();
	}

	/** The size of the catalog items of the project, in bytes. */
	public long getFileSize()
	{
		long size = 0;
		for (CatalogItem item : getCatalogItems())
			size += item.getSize();
		return size;
	}

	public static final String sitePrefix;

	private static final String[] strings;

	// Decodes the string table: two encoded blocks of length-prefixed chunks
	static
	{
		String[] decoded = new String[34];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0012';
		int offset = -1;
		int key = 95;
		boolean secondBlock = false;

		while (dataLength > 0)
		{
			offset++;
			decoded[count++] = decode(data.substring(offset, offset + chunkLength), key);
			offset += chunkLength;

			if (offset < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			if (secondBlock)
				break;

			data = "";
			dataLength = data.length();
			chunkLength = '\u001d';
			offset = -1;
			key = 104;
			secondBlock = true;
		}

		strings = decoded;
		decoded[0] = "entries.properties";
		decoded[4] = "entries.properties";
		sitePrefix = strings[26];
		defaultPath = Paths.get(strings[24]);
	}

	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;

		do
		{
			int mask;

			switch (index % 7)
			{
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 12;
					break;
			}

			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);

		return new String(chars).intern();
	}
}
