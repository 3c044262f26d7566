/*
 * Starts the application from the command line. Arguments become an option map, and the run may be
 * handed to an already running instance; if not, the code checks stale lock files, the output
 * path, the install folder and the language, then resolves a licence, an account and a project
 * session before giving control to the runner. runApplication prints build information and handles
 * the version and launcher flags, then calls execute for the main sequence. Each rejection found
 * after the licence provider proves valid returns through finish, which releases the provider.
 * Static state set during parsing (remoteEnabled, skipChecks) and by the environment check
 * (tempFile) is read later in the same run, so execute must parse arguments before anything else.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

/**
 * Subclasses can override checkLicence, createLicence, bindProject and checkRemote, and can use
 * the empty onRunnerSet and onShutdown hooks; the static helpers and fields stay shared by all of
 * them.
 */
public class Launcher extends BaseApplication {
    public static final String PROJECT_KEY;
    public static final String ACTIVATION_KEY;
    public static final String LICENCE_FILE_KEY;
    public static final String VERBOSE_KEY;
    public static final String SAFE_MODE_KEY;
    public static final String OUTPUT_DIR_KEY;
    public static final String MANIFEST_KEY;
    public static final String HELP_KEY;
    public static final String VERSION_KEY;
    public static final String SKIP_CHECK_KEY;
    public static final String LANGUAGE_KEY;
    public static final String TEMP_DIR_KEY;
    public static final String PATH_KEY;
    /**
     * Appended to the working directory by checkRuntimeFile, and also searched for in the class
     * path when that first location is missing.
     */
    private static String installSuffix;
    /**
     * Set from the parsed options in execute; when true, packageProject only logs and writes no
     * package.
     */
    private static boolean skipChecks;
    /**
     * Created on first use by getHelper and reused after that; shutdown disconnects it.
     */
    protected static RemoteClient helper;
    /**
     * Set by the constructor so that the static setRunner and shutdown can reach the overridable
     * hooks of the running launcher.
     */
    private static Launcher instance;
    /**
     * Turned on only by the option group 3 in parseOptions; checkRemote tries a remote run only
     * when it is set.
     */
    private static boolean remoteEnabled;
    /**
     * Gives the suffix used both to name this process's lock file and to find lock files left by
     * other processes.
     */
    public static final FileFilter2 projectFileType;
    /**
     * Set by checkEnvironmentFiles to this process's lock file; deleteTempFile removes it on abort
     * or at cleanup.
     */
    protected static File tempFile;
    /**
     * Holds every message and option key the class uses, looked up by fixed index.
     */
    private static final String[] stringTable;

    static {
        // Decodes the string table from two encoded blocks of length-prefixed parts
        String[] table = new String[152];
        // Filling first means that any slot not set by decoding or by the literal assignments
        // below holds an empty string rather than null, so later lookups and concatenations do not
        // fail.
        java.util.Arrays.fill(table, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The length of the first part of the first block; the length of each later part is read
        // from the character that follows the previous part.
        char partLength = '\u0016';
        int key = 91;
        boolean lastBlock = false;
        // Starting at -1 lets the ++pos at the top of the loop land on index 0 for the first part;
        // on later parts the same increment steps over the length character.
        int pos = -1;

        while (encodedLength > 0) {
            ++pos;
            // Takes exactly partLength characters, so an encoded block must hold a length
            // character after every part except the last.
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters and depends only on the position inside
                // the part, so each part restarts at the first mask value.
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 28;
                        break;
                }

                // Each character is XORed with the block key combined with the position mask; XOR
                // with the same value reverses itself, so encoding uses this same step.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            // Parts are stored in order of decoding, so the position of a part in the blocks fixes
            // its index in the table.
            table[count++] = new String(chars).intern();
            pos += partLength;
            // When another part follows, its length character is read and the loop continues in
            // the same block.
            if (pos < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }

            // Reaching the end of the second block ends decoding; reaching the end of the first
            // switches to the second.
            if (lastBlock) {
                break;
            }

            // The second block uses its own key and initial part length, and pos is reset to -1
            // for the same reason as at the start.
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\b';
            key = 82;
            lastBlock = true;
            pos = -1;
        }

        // The field points at the same array as table, so the literal assignments that follow are
        // visible through stringTable too.
        stringTable = table;
        // These slots get fixed text whatever decoding put there; some of them (88 and 104, 99 and
        // 136, 35 and 127, 113 and 123) hold the same text, so code that checks one index and
        // reads the other hits the same map key.
        table[3] = "quadro";
        table[5] = "lock";
        table[9] = "true";
        table[11] = "-platform";
        table[20] = "station";
        table[28] = "-v";
        table[35] = "logdebug";
        table[37] = "-poc";
        table[39] = "-loadstation";
        table[40] = "cw";
        table[42] = "java.class.path";
        table[44] = "-logdebug";
        table[52] = " ";
        table[55] = "-cw";
        table[59] = "-connect";
        table[76] = "true";
        table[77] = "-safe";
        table[78] = "lookat";
        table[80] = "-load";
        table[83] = "-s";
        table[87] = "-quadro";
        table[88] = "licence";
        table[91] = "java.io.tmpdir";
        table[92] = "-launcher";
        table[99] = "skipchecks";
        table[103] = "-l";
        table[104] = "licence";
        table[105] = "-profile";
        table[110] = "-station";
        table[112] = "%20";
        table[113] = "project";
        table[118] = "%s,%s,%s";
        table[123] = "project";
        table[127] = "logdebug";
        table[128] = ".zip";
        table[129] = "-shortcut";
        table[136] = "skipchecks";
        table[141] = "-lookat";
        table[143] = "-p";
        table[144] = "-project";
        table[146] = " ";
        table[150] = "-license";
        // The key constants are read after the literal assignments, so a key taken from a literal
        // slot gets that text and the rest keep the decoded value or the empty default.
        LANGUAGE_KEY = table[35];
        TEMP_DIR_KEY = table[40];
        VERBOSE_KEY = table[131];
        ACTIVATION_KEY = table[75];
        VERSION_KEY = table[26];
        LICENCE_FILE_KEY = table[148];
        MANIFEST_KEY = table[85];
        SAFE_MODE_KEY = table[137];
        HELP_KEY = table[3];
        PROJECT_KEY = table[113];
        SKIP_CHECK_KEY = table[99];
        PATH_KEY = table[104];
        OUTPUT_DIR_KEY = table[101];
        // Read once at class load, so checkRuntimeFile always uses the same suffix for the whole
        // run.
        installSuffix = ResourceLocator.getBasePath();
        skipChecks = false;
        // The lock file type is built from a literal slot, so its suffix does not depend on the
        // decoded blocks.
        projectFileType = new ExtensionFileType(stringTable[5]);
    }

    /**
     * The helper is built lazily, so runs that never use the remote path or shutdown never create
     * one.
     */
    protected static RemoteClient getHelper() {
        if (helper == null) {
            helper = new RemoteClient();
        }

        return helper;
    }

    protected Launcher() {
        // The latest instance created replaces any earlier one in the static field.
        instance = this;
    }

    public static void main(String[] args) {
        launch(new Launcher(), args);
    }

    /**
     * A SUCCESS result returns without exiting, so the JVM keeps running whatever the runner
     * started; any other result ends the process with the ordinal of the code as the exit status.
     */
    @Override
    protected void handleResult(ExitCode res) {
        if (res != ExitCode.SUCCESS) {
            if (res == ExitCode.USER_ABORT || res == ExitCode.LICENCE_REJECTED || res == ExitCode.NOTALLOAWED_BYADMIN) {
                // The lock file is removed for these three outcomes only; after other failures it
                // stays on disk, and the next launch's cleanTempFiles reports it as stale once
                // this process has ended.
                deleteTempFile();
            }

            System.exit(res.ordinal());
        }

    }

    /**
     * A flag recognised by FlagChecker wins over everything else; otherwise a console factory
     * built from the arguments is used when one is returned, and a plain Controller is the
     * default.
     */
    @Override
    protected Controller createRunner(String[] args) {
        if (FlagChecker.containsFlag(args)) {
            return new FlagChecker();
        } else {
            Controller controller = null;
            Supplier<? extends Controller> consoleFactory = ConsoleInteraction.createFactory(args);
            if (consoleFactory != null) {
                controller = (Controller)consoleFactory.get();
            } else {
                controller = new Controller();
            }

            return controller;
        }
    }

    @Override
    protected ExitCode runApplication(AppContext4 runner, String[] args) {
        // The environment is checked before anything is printed or parsed, so a failing check
        // stops the launch before execute runs.
        runner.checkEnvironment();
        Path projectPath = null;
        // With debug flags on, build data comes from three property resources on the class path;
        // otherwise it comes from the manifest of the jar this class was loaded from.
        if (DebugFlags.isEnabled()) {
            try {
                Properties properties = new Properties();
                ClassLoader classLoader = this.getClass().getClassLoader();
                properties.load(classLoader.getResourceAsStream(stringTable[81]));
                Properties contextProperties = new Properties();
                contextProperties.load(AppContext4.class.getClassLoader().getResourceAsStream(stringTable[54]));
                Properties extraProperties = new Properties();
                extraProperties.load(this.getClass().getClassLoader().getResourceAsStream(stringTable[0]));
                BuildInfo.describe(contextProperties, properties, extraProperties);
            } catch (IOException e) {
                Log.logger.debug(Log.format(e));
            }
        } else {
            try {
                // The code source location is turned into a file path so the manifest can be read;
                // a location that is not a valid URI is only logged and the launch goes on.
                URI location = Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(stringTable[27] + location);
                File jar = Paths.get(location).toFile();
                System.out.println(stringTable[38] + jar + "");

                // Try with resources closes the jar after reading the manifest, including when
                // reading fails.
                try (JarFile jarFile = new JarFile(jar)) {
                    BuildInfo.readManifest(jarFile.getManifest());
                } catch (IOException e) {
                    Log.logger.debug(Log.format(e));
                }
            } catch (URISyntaxException e) {
                Log.logger.debug(Log.format(e));
            }
        }

        // Echoes the raw arguments, joined by single spaces, before any of them is read.
        System.out.println(stringTable[13] + String.join(stringTable[146], args));
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; ++i) {
                // Arguments are lowercased before matching, so flags are not case sensitive; the
                // values that follow them are read from args unchanged.
                String arg = args[i].toLowerCase();
                // The hash code only narrows the choice; the equals check against the table entry
                // decides the match, so two texts that share a hash cannot be confused.
                switch (arg.hashCode()) {
                    case 1513:
                        if (arg.equals(stringTable[28])) {
                            System.out.println(stringTable[8] + BuildInfo.getVersion() + stringTable[114] + BuildInfo.getLabel());
                            // The version flag prints the version and label and returns at once,
                            // so no later argument and no part of execute runs.
                            return ExitCode.SUCCESS;
                        }
                        break;
                    case -1138322739:
                        if (arg.equals(stringTable[92])) {
                            System.out.println(stringTable[51]);
                            // The launcher flag takes the next argument as the project path only
                            // when one follows; the loop index is moved past it so it is not read
                            // as a flag. As the last argument, the flag leaves projectPath null.
                            if (i < args.length - 1) {
                                ++i;
                                projectPath = Paths.get(args[i]).toAbsolutePath();
                            }
                        }
                        break;
                }
            }
        }

        System.out.println(stringTable[66]);
        // A fresh log tag is made before execute; execute records it and makes a new one just
        // before the runner starts.
        Log.tag = Log.newTag();

        try {
            return this.execute(runner, args, projectPath);
        } catch (Exception e) {
            if (Log.logger != null) {
                Log.logger.error(Log.format(e));
            } else {
                System.err.println(Log.format(e));
            }

            runner.showDialog(new Messages(stringTable[119], Log.format(e)), new Messages(stringTable[67]), MessageLevel.ERROR, null);
            return ExitCode.FAILED;
        }
    }

    private ExitCode execute(AppContext4 appRunner, String[] args, Path projectPath) {
        // Parsing must come first: it sets remoteEnabled, which checkRemote reads on the next
        // lines, and its map feeds the licence, account and logging choices below.
        Map<String, String> options = parseArgs(args);
        Session session = Session.create();
        Messages2.initialize();
        // A false result means the run was handed over, or waiting was interrupted; the launch
        // then ends with SUCCESS without opening a project.
        if (!this.checkRemote(options)) {
            Log.logger.info(stringTable[124]);
            return ExitCode.SUCCESS;
        } else {
            // Stale lock files are handled before the project is opened, so safe mode chosen in
            // the prompt applies to the rest of the launch.
            checkEnvironmentFiles(session, appRunner);
            ThemeManager.checkTheme(ThemeManager.resolveTheme());
            this.initProject(projectPath, session);
            session.putSetting(session.getBaseDir(), stringTable[151]);
            if (DebugFlags.isEnabled()) {
                session.putSetting(session.getBaseDir(), stringTable[108]);
            }

            // A configured data path that does not exist stops the launch with NOTALLOAWED_BYADMIN
            // after checkOutputPath has shown its warning.
            if (!this.checkOutputPath(appRunner, session)) {
                return ExitCode.NOTALLOAWED_BYADMIN;
            } else if (!this.checkRuntimeFile(appRunner, session)) {
                return ExitCode.FAILED;
            } else {
                session.prepareRun();
                // The language is asked for only when none is set yet; a non-interactive session
                // takes the code chosen by a combo box for the default locale's language.
                if (CollectionUtil.isBlank(AppContext.getLanguage())) {
                    String internalName = Locale.getDefault().getLanguage();
                    if (session.isInteractive()) {
                        LanguageDialog dialog = new LanguageDialog(null, null, internalName);
                        dialog.setVisible(true);
                        if (dialog.cancelled) {
                            AppContext.setLanguage(dialog.selectedLanguage);
                        }
                    } else {
                        LabeledComboBox box = new LabeledComboBox();
                        box.selectItem(internalName);
                        AppContext.setLanguage(box.getSelectedCode());
                    }
                }

                // The chosen language becomes the JVM default locale and is pushed to the message
                // and bundle loaders, so texts built later in the launch are localised.
                Locale currentLocale = new Locale(Session.getLanguage());
                Locale.setDefault(currentLocale);
                Messages2.setLocale(currentLocale);
                LocaleManager.applyLocale(currentLocale);
                LocaleManager.loadBundles(currentLocale);
                System.out.println(stringTable[102] + currentLocale.getLanguage());
                String name = session.getProductName();
                System.out.println(stringTable[107] + name);
                System.out.println(stringTable[135] + session.getVersion());
                String appName = session.getProjectName();
                System.out.println(stringTable[96] + appName);
                System.out.println(stringTable[49] + System.getenv(stringTable[79]));
                System.out.println(stringTable[17] + session.getProjectName());
                String rootName = session.getRootName();
                ProjectRegistry registry = new ProjectRegistry(rootName, name);
                this.bindProject(session, registry);
                // A null or invalid provider ends the launch with LICENCE_REJECTED without going
                // through finish.
                ItemProvider prov = this.createLicenceFor(session, options);
                if (prov != null && prov.isValid()) {
                    Account account = appRunner.resolveFolder(options, session, registry);
                    // A null account counts as a user abort; handleResult then deletes the lock
                    // file before exiting.
                    if (account == null) {
                        Log.logger.warn(stringTable[16]);
                        return this.finish(ExitCode.USER_ABORT, prov);
                    } else {
                        // The presence check and the value lookup use two slots holding the same
                        // key, so a skip checks option set by parseOptions turns on skipChecks
                        // here.
                        if (options.containsKey(stringTable[136])) {
                            skipChecks = Boolean.valueOf(options.get(stringTable[99]));
                        }

                        // Pattern matching both tests and binds the project session; any other
                        // result, null included, is treated as no project.
                        if (!(Session2.resolve(account, session, registry) instanceof ProjectSession compactSession)) {
                            Log.logger.info(stringTable[34]);
                            Log.logger.error(stringTable[97]);
                            appRunner.showDialog(new Messages(stringTable[2]), new Messages(stringTable[14]), MessageLevel.ERROR, null);
                            return this.finish(ExitCode.NO_PROJECT, prov);
                        } else {
                            ProjectSecurity security = compactSession.getSecurity();
                            // A missing security object and a root name the security does not
                            // allow both end with PROJECT_SECURITY, each with its own dialog.
                            if (security == null) {
                                appRunner.showDialog(new Messages(stringTable[62]), new Messages(stringTable[126]), MessageLevel.ERROR, ResourceLocator.defaultIcon());
                                return this.finish(ExitCode.PROJECT_SECURITY, prov);
                            } else if (!security.isAllowed(session.getRootName())) {
                                appRunner.showDialog(new Messages(stringTable[58]), new Messages(stringTable[111]), MessageLevel.ERROR, ResourceLocator.getSplashIcon());
                                return this.finish(ExitCode.PROJECT_SECURITY, prov);
                            } else {
                                // Security, its groups and the project name are stored in the
                                // session before the registry entry is made, so later steps can
                                // read them.
                                session.putSetting(stringTable[138], security);
                                List<?> group = security.getGroups();
                                session.putSetting(stringTable[19], group);
                                session.putSetting(compactSession.getName(), stringTable[149]);
                                ProjectEntry resource = registry.createItem(appName, compactSession);
                                resource.setSource(compactSession.getSourcePath());
                                // The entry is committed before its date is copied into the
                                // project session as the last update time.
                                resource.commit();
                                compactSession.setLastUpdate(resource.getDate());
                                Level logLevel = Level.INFO;
                                // The debug option defaults to a table value; only the value equal
                                // to the slot holding true switches to DEBUG. For example,
                                // -logdebug is stored by parseOptions with that same true value,
                                // so it selects DEBUG here.
                                String debugStatus = options.getOrDefault(stringTable[127], stringTable[48]);
                                if (debugStatus.equals(stringTable[9])) {
                                    AppContext4.debugMode = true;
                                    logLevel = Level.DEBUG;
                                }

                                AppContext4.setLogLevel(logLevel);
                                // The diagnostic report is written at the chosen level, and its
                                // path becomes the session output in initProjectFiles.
                                Path logFile = DiagnosticReporter.writeDiagnosticReport(registry, session, compactSession, logLevel);
                                RunLogWriter.writeLogFor(session, compactSession, null);
                                Log.logger.info(stringTable[70] + String.join(stringTable[52], args));
                                Log.logger.info(stringTable[122] + AppContext4.getLevel().toString());
                                this.setOptions(options);
                                this.initProjectFiles(session, registry, compactSession, logFile);
                                Path loadPath = session.getTargetPath();
                                // The project is saved under the session target path before
                                // packaging and before the duplicate check below.
                                registry.save(compactSession, false, session.getProjectName(), loadPath);
                                FileChooser.open(session.getProjectPath(compactSession, false).toFile());
                                this.packageProject(args, session, registry, compactSession);
                                DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
                                dfs.setDecimalSeparator('.');
                                dfs.setGroupingSeparator(' ');
                                // An existing project at the session project path ends the launch
                                // with DUPLICATE_PROJECT, even after packaging has run.
                                if (Session.exists(session.getProjectPath(false))) {
                                    appRunner.showDialog(new Messages(stringTable[24]), new Messages(stringTable[134]), MessageLevel.ERROR, ResourceLocator.defaultIcon());
                                    return this.finish(ExitCode.DUPLICATE_PROJECT, prov);
                                } else {
                                    // Feature and licence rules are checked last, just before the
                                    // runner starts; the first rule that fails decides the exit
                                    // code.
                                    ExitCode licenceCheck = this.checkFeatures(appRunner, session, prov, compactSession);
                                    if (licenceCheck != ExitCode.SUCCESS) {
                                        return this.finish(licenceCheck, prov);
                                    } else {
                                        Log.logger.info(stringTable[46]);
                                        Log.record(stringTable[31], Log.tag);
                                        Log.tag = Log.newTag();
                                        // The runner's result is returned as is; only a successful
                                        // Controller has its inner runner attached to the remote
                                        // helper, so a later remote call can reach it.
                                        ExitCode res = appRunner.run(session, account, options);
                                        if (res == ExitCode.SUCCESS && appRunner instanceof Controller) {
                                            Controller controller = (Controller)appRunner;
                                            getHelper().attachRunner(controller.getRunner());
                                        }

                                        return res;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return ExitCode.LICENCE_REJECTED;
                }
            }
        }
    }

    /**
     * The licence text file in the base directory is tried first; only when it is missing or gives
     * an invalid provider is an override from the options or a key file used. With neither of
     * those, createLicence builds the default provider.
     */
    private ItemProvider createLicenceFor(Session session, Map<String, String> options) {
        ItemProvider prov = null;
        String licenceDir = loadLicenceText(session);
        if (!CollectionUtil.isBlank(licenceDir)) {
            prov = new ItemProvider(session, licenceDir);
            session.setProvider(prov);
        }

        if (prov == null || !prov.isValid()) {
            licenceDir = this.findLicenceOverride(session, options);
            if (licenceDir != null) {
                // The provider from an override is returned even when invalid; execute then
                // rejects it by checking isValid.
                prov = this.resolveLicence(session, licenceDir);
            } else {
                prov = this.createLicence(session);
            }
        }

        return prov;
    }

    /**
     * Returns null both for a null session and for any read error; the error is logged only at
     * debug level, so a missing file is not treated as a failure.
     */
    private String loadLicenceText(Session savedSession) {
        if (savedSession != null) {
            Path licenceFile = savedSession.getBaseDir().resolve(stringTable[29]);

            try {
                String text = Files2.readFile(licenceFile);
                Log.logger.info(stringTable[90], text);
                return text;
            } catch (IOException e) {
                Log.logger.debug(e.getMessage());
                return null;
            }
        }

        return null;
    }

    /**
     * Releases the provider before returning the code, so rejections found after licensing do not
     * keep it held.
     */
    private ExitCode finish(ExitCode exitCode, ItemProvider prov) {
        if (prov != null) {
            prov.release();
        }

        return exitCode;
    }

    /**
     * An explicit licence option wins over the key file in the base directory. When that option
     * was the last argument, parseOptions stored an empty value, which is returned here as is.
     */
    private String findLicenceOverride(Session session, Map<String, String> options) {
        if (options.containsKey(stringTable[88])) {
            return options.get(stringTable[104]);
        }

        Path key = session.getBaseDir().resolve(stringTable[72]);

        try {
            String text = Files2.readFile(key);
            Log.logger.info(stringTable[68]);
            return text;
        } catch (IOException e) {
            Log.logger.debug(e.getMessage());
            return null;
        }
    }

    /**
     * Only the parent of the project file becomes the project directory; the path from the
     * launcher flag is already absolute, so it has a parent unless it is a root.
     */
    private void initProject(@Nullable Path projectFile, @NonNull Session session) {
        session.setMainClass(Launcher.class);
        if (projectFile != null) {
            session.setProjectDir(projectFile.getParent().toString());
        }

    }

    /**
     * Returns true when the install folder exists under the working directory; otherwise it looks
     * again at a location taken from the class path, and shows an error dialog if that also fails.
     */
    private boolean checkRuntimeFile(AppContext4 runner, Session session) {
        String path = session.getWorkingDir() + installSuffix;
        File file = new File(path);
        boolean exists = file.exists();
        if (!exists) {
            System.err.println(stringTable[145] + path);
            String propertyValue = System.getProperty(stringTable[42]);
            // Encoded spaces in the class path are turned back into real spaces, so File can find
            // folders whose names contain spaces.
            propertyValue = propertyValue.replace(stringTable[112], " ");
            if (propertyValue.contains(installSuffix)) {
                // Keeps the text before the character that comes just ahead of the first
                // occurrence of the suffix, then appends the suffix; only the first match in the
                // whole class path is used.
                propertyValue = propertyValue.substring(0, propertyValue.indexOf(installSuffix) - 1);
                path = propertyValue + "" + installSuffix;
                file = new File(path);
                exists = file.exists();
            }
        }

        if (!exists) {
            runner.showDialog(new Messages(stringTable[93], file.getAbsolutePath()), new Messages(stringTable[134]), MessageLevel.ERROR, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The background service starts for any value of this option other than the one table value;
     * with the option absent, the default decides.
     */
    private void setOptions(Map<String, String> options) {
        String rField = options.getOrDefault(stringTable[47], stringTable[43]);
        if (!rField.equals(stringTable[48])) {
            Globals.instance.getService().start();
        }

    }

    /**
     * The project is attached only when the session has none yet. Reset, settings reload, theme,
     * output and provider all run before commit, so one commit stores the full state.
     */
    private void initProjectFiles(Session session, ProjectRegistry registry, ProjectSession project, Path output) {
        session.setRegistry(registry);
        if (!session.hasProject()) {
            session.attach((ProjectModel) project);
        }

        session.resetState();
        session.reloadSettings();
        ThemeManager.checkTheme(session.getTheme());
        session.setOutput(output);
        session.setProvider((ProjectModel) project);
        session.commit();
    }

    /**
     * Rules are checked in a fixed order: licence, smart only mode, forced project, locked
     * project, then a blocked runner. The first one that fails shows its dialog and returns
     * LICENCE_REJECTED.
     */
    private ExitCode checkFeatures(AppContext4 runner, Session session, ItemProvider prov, ProjectSession project) {
        Log.logger.info(stringTable[30]);
        if (Feature.EVAL.isEnabled()) {
            Feature.EVAL.setEnabled(true);
        }

        if (!this.checkLicence(prov, project, session)) {
            runner.showDialog(new Messages(stringTable[140]), new Messages(stringTable[86]), MessageLevel.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        } else if (Feature.SMART_ONLY.isEnabled()) {
            runner.showDialog(new Messages(stringTable[139]), new Messages(stringTable[50]), MessageLevel.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        } else if (!Feature.ProtectedProjectReading.isEnabled() && project.isForced()) {
            runner.showDialog(new Messages(stringTable[109]), new Messages(stringTable[100]), MessageLevel.ERROR, ResourceLocator.getSplashIcon());
            return ExitCode.LICENCE_REJECTED;
        } else if (!Feature.ProtectedProjectReading.isEnabled() && project.isLocked()) {
            runner.showDialog(new Messages(stringTable[22]), new Messages(stringTable[106]), MessageLevel.ERROR, ResourceLocator.getSplashIcon());
            return ExitCode.LICENCE_REJECTED;
        } else if (!Feature.MSCREATOR.isEnabled() && runner.isBlocked()) {
            runner.showDialog(new Messages(stringTable[61]), new Messages(stringTable[74]), MessageLevel.ERROR, ResourceLocator.getSplashIcon());
            return ExitCode.LICENCE_REJECTED;
        } else {
            return ExitCode.SUCCESS;
        }
    }

    /**
     * Default rule used by checkFeatures; it looks only at the provider and ignores both sessions,
     * which overriding classes can use.
     */
    protected boolean checkLicence(ItemProvider provider, ProjectSession session, Session savedSession) {
        return provider.isLicensed();
    }

    /**
     * The provider is registered on the session and marked as not required before it is tested.
     * When it is unlicensed and of one particular type, the stored licence state is cleaned and
     * tested once more; null means no usable licence.
     */
    protected ItemProvider createLicence(Session savedSession) {
        ItemProvider prov = new ItemProvider(savedSession, LicenceProduct.MYSURVEYAPPLICATION);
        savedSession.setProvider(prov);
        prov.setRequired(false);
        if (prov.isLicensed()) {
            return prov;
        } else {
            if (prov.getType() == LicenceType.CRYPTLEX) {
                LicenceCleaner.clean(null, savedSession);
            }

            return prov.isLicensed() ? prov : null;
        }
    }

    /**
     * Registers the provider built from the given content on the session without testing it; the
     * caller decides on validity.
     */
    private ItemProvider resolveLicence(Session session, String content) {
        ItemProvider prov = new ItemProvider(session, LicenceProduct.MYSURVEYAPPLICATION, content);
        session.setProvider(prov);
        return prov;
    }

    /**
     * Hook that fills the registry from the saved session; execute calls it before the licence is
     * resolved.
     */
    protected void bindProject(Session savedSession, ProjectRegistry registry) {
        registry.load(savedSession);
    }

    /**
     * An empty data path counts as allowed. A configured path must already exist, otherwise a
     * warning dialog is shown and false is returned.
     */
    private boolean checkOutputPath(AppContext4 appRunner, Session session) {
        Path needle = session.getDataPath();
        if (CollectionUtil.isEmpty(needle) || needle.toFile().exists()) {
            if (!CollectionUtil.isEmpty(needle)) {
                Log.logger.info(stringTable[65] + needle);
            }

            return true;
        } else {
            Log.logger.info(stringTable[6] + needle);
            appRunner.showDialog(new WarningMessage(session.getWarningTitle()), new WarningMessage(session.getWarningText()), MessageLevel.WARNING, null);
            Log.logger.info(stringTable[147]);
            return false;
        }
    }

    /**
     * Packaging is skipped in debug mode, when skipChecks is set, or when the session does not
     * auto load; each case is only logged, and errors inside are logged without stopping the
     * launch.
     */
    private void packageProject(String[] args, Session session, ProjectRegistry registry, ProjectSession project) {
        if (!DebugFlags.isEnabled()) {
            if (skipChecks) {
                Log.logger.info(stringTable[73]);
            } else if (!session.isAutoLoad()) {
                Log.logger.info(stringTable[125]);
            } else {
                String runName = session.getRunName();
                // The product path defaults to the run name under the working directory; an
                // argument equal to the table entry below replaces it.
                Path product = Paths.get(session.getWorkingDir(), runName);

                try {
                    // The package name is a prefix, the project identifier and a zip extension.
                    String fileName = stringTable[64] + project.getIdentifier() + stringTable[128];
                    Path backupFolder = Paths.get(System.getProperty(stringTable[91]), stringTable[94]);
                    Path runFolder = null;
                    boolean tryRun = false;

                    try {
                        // A run directory that cannot be turned into a path is logged and
                        // runFolder stays unset, which sends the code to the backup folder below.
                        runFolder = Paths.get(session.getRunDirectory(project));
                    } catch (Exception e) {
                        Log.logger.error(stringTable[115] + session.getRunDirectory(project));
                    }

                    if (!CollectionUtil.isEmpty(runFolder)) {
                        tryRun = true;
                        // The run folder is created when missing; if creation fails, tryRun
                        // becomes false and the backup folder under the system temporary directory
                        // is used.
                        if (!runFolder.toFile().exists()) {
                            tryRun = runFolder.toFile().mkdirs();
                        }
                    }

                    if (!tryRun) {
                        Log.logger.error(stringTable[60] + runFolder + stringTable[53]);
                        runFolder = backupFolder;
                    }

                    // The override needs a following argument; when it appears more than once, the
                    // last one wins.
                    for (int i = 0; i < args.length; ++i) {
                        if (stringTable[116].equals(args[i]) && i < args.length - 1) {
                            ++i;
                            product = Paths.get(args[i]);
                        }
                    }

                    Log.logger.info(stringTable[82] + product + stringTable[32] + runFolder);
                    Path destination = runFolder.resolve(fileName);
                    Packager packager = Packager.open(product.toFile());
                    packager.setBaseDir(product.getParent());
                    packager.setProperty(stringTable[98], project.getSourcePath().toString());
                    packager.include(product);
                    // The release already at the destination is read only to log its name and
                    // version before it is overwritten.
                    Packager release = Packager.read(destination);
                    Log.logger.info(stringTable[84] + product + stringTable[12] + destination);
                    if (release != null) {
                        Log.logger.info(stringTable[15] + release.getName() + stringTable[33] + release.getVersion());
                    }

                    // A failed write is logged and ends packaging; the launch still goes on.
                    if (!packager.write(destination)) {
                        Log.logger.error(stringTable[71]);
                        return;
                    }

                    Log.logger.info(stringTable[36]);
                } catch (IOException e) {
                    Log.logger.error(stringTable[25]);
                    Log.logger.error(Log.format(e));
                }

            }
        }
    }

    /**
     * The lock file is named by this process's id plus the lock suffix, inside the given run path;
     * for example, id 4242 gives 4242 followed by the suffix.
     */
    public static File getTempFileFor(Path runPath) {
        Path needle = runPath.resolve(String.valueOf(ProcessUtils.getProcessId()) + projectFileType.getSuffix());
        return needle.toFile();
    }

    /**
     * Returns true only when at least one lock file belonged to a process that is no longer
     * running. Such a file counts as cleaned even when deleting it fails.
     */
    public static boolean cleanTempFiles(Path processDir) {
        boolean cleaned = false;
        if (!CollectionUtil.isEmpty(processDir) && processDir.toFile().exists()) {
            // The filter lowercases names, so lock files match whatever the case of their suffix.
            File[] listFiles = processDir.toFile().listFiles((dir, name) -> {
                return name.toLowerCase().endsWith(projectFileType.getSuffix());
            });
            // listFiles returns null when the folder cannot be read; that case is reported as no
            // stale files.
            if (listFiles == null) {
                Log.logger.warn(stringTable[1]);
                return false;
            } else {
                for (File file : listFiles) {
                    // The base name of each lock file is the id of the process that made it, so a
                    // file whose process is still alive is left alone.
                    if (!ProcessUtils.isProcessRunning(FilenameUtils.getBaseName(file.getName()))) {
                        Log.logger.warn(stringTable[95] + file);
                        if (!file.delete()) {
                            Log.logger.error(stringTable[132] + file);
                        }

                        cleaned = true;
                    }
                }

                // With debug flags on, stale files are still deleted but false is returned, so no
                // safe mode prompt follows.
                if (DebugFlags.isEnabled() && cleaned) {
                    Log.logger.error(stringTable[21]);
                    return false;
                } else {
                    return cleaned;
                }
            }
        } else {
            Log.logger.warn(stringTable[89]);
            return false;
        }
    }

    /**
     * Stale lock files lead to a safe mode prompt unless safe mode is already on; then this
     * process's lock file is chosen and, when ready, a cleanup that deletes it is registered.
     */
    private static boolean checkEnvironmentFiles(Session session, AppContext4 runner) {
        boolean validTempFile = true;
        Path dir = session.getTargetPath();
        boolean staleFilesFound = cleanTempFiles(dir);
        if (staleFilesFound && !Feature.SafeMode.isEnabled()) {
            if (runner.confirm(new Messages(stringTable[57]), new Messages(stringTable[4]), MessageLevel.QUESTION)) {
                Feature.SafeMode.setEnabled(true);
            }
        }

        // The lock file is set even when it is not ready, so deleteTempFile always has a path to
        // work on.
        tempFile = getTempFileFor(dir);
        Log.logger.debug(stringTable[7] + tempFile);
        if (Files2.isReady(tempFile)) {
            AppContext4.registerCleanup((e) -> {
                deleteTempFile();
            }, new Label(stringTable[117]));
        } else {
            validTempFile = false;
            Log.logger.error(stringTable[121]);
        }

        return validTempFile;
    }

    /**
     * Returns true when the lock file is already gone or was deleted, and false when none was ever
     * chosen or deletion failed.
     */
    public static boolean deleteTempFile() {
        Log.logger.info(stringTable[133] + tempFile);
        if (tempFile == null) {
            return false;
        } else {
            return !tempFile.exists() || tempFile.delete();
        }
    }

    /**
     * Without the connect option this always returns true and the launch stays local.
     */
    protected boolean checkRemote(Map<String, String> options) {
        if (remoteEnabled) {
            return this.tryRemoteRun(options);
        }

        return true;
    }

    /**
     * Returns true to go on locally and false when the launch should stop. No active helper, or a
     * remote error, means go on. A remote call that succeeds means another instance took the run.
     * A failed call waits until the helper is no longer active, then goes on.
     */
    private boolean tryRemoteRun(Map<String, String> options) {
        try {
            if (!getHelper().isActive()) {
                System.out.println(stringTable[45]);
                return true;
            }

            System.out.println(stringTable[23]);
            if (getHelper().call(options)) {
                return false;
            }

            do {
                // Polls every half second until the helper stops being active; an interrupt during
                // the wait ends it.
                Thread.sleep(500L);
            } while(getHelper().isActive());

            return true;
        } catch (RemoteException e) {
            return true;
        } catch (InterruptedException e) {
            // The interrupt flag is set again so code further up can still see it; the launch then
            // stops with SUCCESS.
            Thread.currentThread().interrupt();
            Log.logger.error(stringTable[63]);
            return false;
        }
    }

    /**
     * No arguments give an empty map. A single argument naming an existing file is taken as the
     * project. Anything else, one unknown flag included, goes to parseOptions.
     */
    private static Map<String, String> parseArgs(String[] args) {
        Map<String, String> map = new HashMap<>();
        if (CollectionUtil.isBlank(args)) {
            return map;
        } else if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
            map.put(stringTable[113], args[0]);
            return map;
        } else {
            return parseOptions(args);
        }
    }

    /**
     * Each flag is first mapped to an option group number, so several spellings can share one
     * handler; unknown arguments get -1 and are skipped without error.
     */
    private static Map<String, String> parseOptions(String[] args) {
        Map<String, String> options = new HashMap<>();

        for (int i = 0; i < args.length; ++i) {
            String arg = args[i].toLowerCase();
            // Maps the argument to its option group
            int option = -1;
            // As in runApplication, the hash case only narrows the choice and equals decides; an
            // argument whose hash matches but text differs keeps option -1.
            switch (arg.hashCode()) {
                case -2008162116:
                    if (arg.equals(stringTable[44])) {
                        option = 9;
                    }
                    break;
                case -1562090209:
                    if (arg.equals(stringTable[130])) {
                        option = 7;
                    }
                    break;
                case -780082073:
                    if (arg.equals(stringTable[110])) {
                        option = 1;
                    }
                    break;
                case -309310695:
                    if (arg.equals(stringTable[123])) {
                        option = 12;
                    }
                    break;
                case -211512934:
                    if (arg.equals(stringTable[10])) {
                        option = 12;
                    }
                    break;
                case -73572493:
                    if (arg.equals(stringTable[129])) {
                        option = 13;
                    }
                    break;
                case 1503:
                    if (arg.equals(stringTable[103])) {
                        option = 1;
                    }
                    break;
                case 1507:
                    if (arg.equals(stringTable[143])) {
                        option = 12;
                    }
                    break;
                case 1510:
                    if (arg.equals(stringTable[83])) {
                        option = 1;
                    }
                    break;
                case 46433:
                    if (arg.equals(stringTable[55])) {
                        option = 11;
                    }
                    break;
                case 1451767:
                    if (arg.equals(stringTable[37])) {
                        option = 4;
                    }
                    break;
                case 44885651:
                    if (arg.equals(stringTable[80])) {
                        option = 1;
                    }
                    break;
                case 45080890:
                    if (arg.equals(stringTable[77])) {
                        option = 5;
                    }
                    break;
                case 166756945:
                    if (arg.equals(stringTable[104])) {
                        option = 0;
                    }
                    break;
                case 185864575:
                    if (arg.equals(stringTable[141])) {
                        option = 10;
                    }
                    break;
                case 334128177:
                    if (arg.equals(stringTable[87])) {
                        option = 8;
                    }
                    break;
                case 807627996:
                    if (arg.equals(stringTable[105])) {
                        option = 6;
                    }
                    break;
                case 807743052:
                    if (arg.equals(stringTable[144])) {
                        option = 12;
                    }
                    break;
                case 878823867:
                    if (arg.equals(stringTable[41])) {
                        option = 2;
                    }
                    break;
                case 901810783:
                    if (arg.equals(stringTable[120])) {
                        option = 11;
                    }
                    break;
                case 1220044210:
                    if (arg.equals(stringTable[69])) {
                        option = 11;
                    }
                    break;
                case 1283811188:
                    if (arg.equals(stringTable[150])) {
                        option = 0;
                    }
                    break;
                case 1734156097:
                    if (arg.equals(stringTable[39])) {
                        option = 1;
                    }
                    break;
                case 2068405277:
                    if (arg.equals(stringTable[59])) {
                        option = 3;
                    }
                    break;
                case 2143611808:
                    if (arg.equals(stringTable[11])) {
                        option = 12;
                    }
                    break;
            }

            switch (option) {
                case 0:
                    // The licence flag takes the next argument when there is one. As the last
                    // argument it still stores an empty value, so findLicenceOverride sees the
                    // option as present.
                    if (i < args.length - 1) {
                        ++i;
                        options.put(stringTable[104], args[i]);
                    } else {
                        options.put(stringTable[104], "");
                    }
                    break;
                case 1:
                    // Station, load and similar flags store the next argument under one shared
                    // key; a later flag from this group overwrites an earlier one, and as the last
                    // argument the flag is ignored.
                    if (i < args.length - 1) {
                        ++i;
                        options.put(stringTable[20], args[i]);
                    }
                    break;
                case 2:
                    if (i < args.length - 1) {
                        ++i;
                        options.put(stringTable[18], args[i]);
                    }
                    break;
                case 3:
                    // Only sets the flag; checkRemote acts on it once parsing has finished.
                    remoteEnabled = true;
                    break;
                case 4:
                    Feature.POCFeatures.setEnabled(true);
                    break;
                case 5:
                    Feature.SafeMode.setEnabled(true);
                    break;
                case 6:
                    FeatureFlags.setEnabled(true);
                    break;
                case 7:
                    try {
                        // Needs two following arguments; for args of length 3 with this flag at
                        // index 0, the test 0 < 1 passes. Both numbers are formatted to five
                        // places into one string, and a parse error is printed and skipped.
                        if (i < args.length - 2) {
                            ++i;
                            double first = CollectionUtil.parseNumber(args[i].replace("", ""));
                            ++i;
                            double second = CollectionUtil.parseNumber(args[i].replace("", ""));
                            options.put(stringTable[142], String.format(stringTable[56], CollectionUtil.formatNumber(first, 5), CollectionUtil.formatNumber(second, 5)));
                        }
                    } catch (Throwable e) {
                        System.err.print(Log.format(e));
                        System.err.println();
                    }
                    break;
                case 8:
                    options.put(stringTable[3], stringTable[76]);
                    break;
                case 9:
                    options.put(stringTable[35], stringTable[76]);
                    break;
                case 10:
                    try {
                        // Needs three following numbers; for example, -lookat 1 2 3 formats each
                        // to five places and joins them with commas under one key. Too few
                        // arguments leave the option unset.
                        if (i < args.length - 3) {
                            ++i;
                            double first = CollectionUtil.parseNumber(args[i].replace("", ""));
                            ++i;
                            double second = CollectionUtil.parseNumber(args[i].replace("", ""));
                            ++i;
                            double third = CollectionUtil.parseNumber(args[i].replace("", ""));
                            options.put(stringTable[78], String.format(stringTable[118], CollectionUtil.formatNumber(first, 5), CollectionUtil.formatNumber(second, 5), CollectionUtil.formatNumber(third, 5)));
                        }
                    } catch (Throwable e) {
                        System.err.print(Log.format(e));
                        System.err.println();
                    }
                    break;
                case 11:
                    options.put(stringTable[40], stringTable[76]);
                    break;
                case 12:
                    // The project flags store the next argument as the project and also turn on
                    // skip checks, so packaging is skipped for projects named on the command line.
                    if (i < args.length - 1) {
                        ++i;
                        options.put(stringTable[113], args[i]);
                        options.put(stringTable[99], stringTable[76]);
                    }
                    break;
                case 13:
                    // Turns on skip checks without naming a project.
                    options.put(stringTable[99], stringTable[76]);
                    break;
            }
        }

        return options;
    }

    /**
     * Forwards to the hook of the instance stored by the constructor.
     */
    public static void setRunner(Controller runner) {
        instance.onRunnerSet(runner);
    }

    protected void onRunnerSet(Controller runner) {
    }

    public static void shutdown() {
        // getHelper creates a helper if none exists yet, so disconnect always has one to call; the
        // hook runs only when a launcher was constructed.
        getHelper().disconnect();
        if (instance != null) {
            instance.onShutdown();
        }

    }

    protected void onShutdown() {
    }
}
