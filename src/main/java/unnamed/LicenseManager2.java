package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2
{

	public static final String HEADER_PREFIX;

	public static final String FOOTER_SUFFIX;

	public static final String BANNER_TEXT;
	public static final String FILE_MARKER;

	/**
	 * @var LICENSE_SUFFIX The suffix appended to the session path to build
	 *      the path of the license file.
	 */
	private static String LICENSE_SUFFIX;

	private static String BUILD_DATE_PATTERN;

	/**
	 * @var licenseFile The file object for the current license
	 */
	private File licenseFile;

	/**
	 * @var license The current license object
	 */
	private License license;

	private static Icon dialogIcon;

	/**
	 * @var status The current license status.
	 */
	EdfMode status = EdfMode.UNDEFINED;

	/**
	 * @var ready True when the license manager is ready to be used to execute
	 *      license enquiries.
	 */
	private boolean ready = false;

	/**
	 * @var cacheFile The file object for the cached license data, used when
	 *      no other license data can be read.
	 */
	private File cacheFile = null;

	/**
	 * @var backupFile The file object for the backup of the license. Contains
	 *      the license itself and the last known EDF status.
	 */
	private File backupFile = null;

	/**
	 * @var licensePath The path to the current license file
	 */
	private String licensePath = null;

	/**
	 * @var customerName The customer name taken from the loaded license data.
	 */
	private String customerName = "";

	/**
	 * @var sourcePath The path of the file which has been used as the
	 *      information source of the last call to loadLicense
	 */
	private String sourcePath = "";

	/**
	 * @var fileStatus The status of the license as indicated in the file from
	 *      which the license details were last read
	 */
	private EdfMode fileStatus;

	/**
	 * @var requestedStatus The status of the data the program would like to
	 *      have
	 * @var currentStatus The status of the data the program has been given last
	 *      time data has been requested
	 */
	private EdfMode requestedStatus;
	private EdfMode currentStatus;

	/**
	 * @var hasGenerationDate True when the license loaded by this manager has a
	 *      generation date
	 */
	private boolean hasGenerationDate = false;

	/**
	 * @var generatedTooLate True when the license loaded by this manager has a
	 *      generation date which is newer than the build date of this version.
	 */
	private boolean generatedTooLate = false;

	/**
	 * Storage for the last license object which has been encountered.
	 */
	private String storedLicense;

	private Component parentComponent = null;

	public boolean autoSave = true;

	private LicenceProduct productType;

	private boolean trialMode = false;

	private String activationKey = null;

	private String customerId = null;

	private String userName = null;

	private String userEmail = null;

	private String userCompany = null;

	/**
	 * Sets the license object
	 * 
	 * @param l
	 *            The license object to set
	 */
	public void setLicense(License l)
	{
		license = l;
	}

	/**
	 * Returns the license object
	 * 
	 * This method returns the license object which is stored in the manager
	 * 
	 * @return The license object
	 */
	public License getLicense()
	{
		return license;
	}

	/**
	 * Sets the license file
	 * 
	 * @param f
	 *            The license file to set
	 */
	public void setLicenseFile(File f)
	{
		licenseFile = f;
	}

	/**
	 * Returns the license file
	 * 
	 * This method returns the file object which is assigned to licenseFile
	 * 
	 * @return The license file
	 */
	public File getLicenseFile()
	{
		return licenseFile;
	}

	/**
	 * Returns the product type
	 * 
	 * This method returns the product type which is associated with the license
	 * manager
	 * 
	 * @return The product type
	 */
	public LicenceProduct getProductType()
	{
		return productType;
	}

	/**
	 * Returns the status of the manager
	 * 
	 * @return The current status of the manager
	 */
	public EdfMode getStatus()
	{
		return status;
	}

	/**
	 * Sets the status of the license
	 * 
	 * This method assigns the status to the field which receives the current
	 * license status and passes it on to the status listener.
	 * 
	 * @param value
	 *            The status to assign
	 */
	public void setStatus(EdfMode value)
	{
		this.status = value;
		StatusListener.statusChanged(this.status);
	}

	/**
	 * Returns the manager's ready status
	 * 
	 * This method returns a boolean which indicates if the manager is ready.
	 * 
	 * @return True when the manager is ready, false otherwise
	 */
	public boolean isReady()
	{
		return ready;
	}

	/**
	 * Returns the cache file
	 * 
	 * This method returns the file object which stores the cache file for the
	 * manager.
	 * 
	 * @return The license manager's cache file
	 */
	public File getCacheFile()
	{
		return cacheFile;
	}

	/**
	 * Returns the backup file
	 * 
	 * This method returns the file object which stores the license together
	 * with its last known status.
	 * 
	 * @return The license manager's backup file
	 */
	public File getBackupFile()
	{
		return backupFile;
	}

	/**
	 * Returns the customer name
	 * 
	 * @return The customer name read from the license data.
	 */
	public String getCustomerName()
	{
		return customerName;
	}

	/**
	 * Returns the source path
	 * 
	 * This method returns the path of the last read file which has been parsed
	 * with loadLicense.
	 * 
	 * @return The source path of the license manager.
	 */
	public String getSourcePath()
	{
		return sourcePath;
	}

	/**
	 * Returns the requested status
	 * 
	 * This method returns the status requested by the license manager.
	 * 
	 * @return The status which is requested.
	 */
	public EdfMode getRequestedStatus()
	{
		return requestedStatus;
	}

	/**
	 * Returns the current status
	 * 
	 * This method returns the status currently assigned to the license manager.
	 * Current status means the status of the last call to loadLicense.
	 * 
	 * @return The current status.
	 */
	public EdfMode getCurrentStatus()
	{
		return currentStatus;
	}

	/**
	 * Sets the current status
	 * 
	 * This method sets the current status to the specified status.
	 * 
	 * @param status
	 *            The new current status of the license manager.
	 */
	public void setCurrentStatus(EdfMode status)
	{
		currentStatus = status;
	}

	/**
	 * Returns true when this manager has a generation date for the current
	 * license.
	 * 
	 * @return The generation date status
	 */
	public boolean isGenerationDateKnown()
	{
		return hasGenerationDate;
	}

	/**
	 * Returns the license data read from the cache file.
	 * 
	 * @return The license data read from the cache file.
	 */
	public String getStoredLicense()
	{
		return storedLicense;
	}

	public LicenseManager2(LicenceProduct product, License l, File f)
	{
		productType = product;
		license = l;
		licenseFile = f;
	}

	public LicenseManager2(LicenceProduct product)
	{
		productType = product;
	}

	public boolean validate(Session session, boolean cleanOnSuccess)
	{
		JFrame frame = new JFrame();
		this.parentComponent = frame;

		// try to load the license information
		this.setupPaths(frame, session);
		this.license = this.loadLicense(frame);

		boolean reset = cleanOnSuccess;

		License l = this.getLicense();

		if (l != null)
		{

			String licenseName = l.getLicenseString();
			if (licenseName == null)
			{
				licenseName = stringTable[63];
			}
			else
			{
				if (licenseName.indexOf("") > -1)
				{
					licenseName = licenseName.substring(0,
							licenseName
									.indexOf("") + 1);
				}
			}

			Log.logger.info(stringTable[20] +
					licenseName);

			if (!ItemProvider.isItemAvailable(session.getProductItem()))
			{
				return false;
			}

			else
			{
				if (l.getValidationStatus() == null)
				{
					Log.logger.info(stringTable[30]);
					JOptionPane.showMessageDialog(frame,
							Messages2.getString(stringTable[0]),
							Messages2.getString(stringTable[4]),
							JOptionPane.ERROR_MESSAGE);
					reset = true;
				}
				else if (l.getValidationStatus() == ValidationStatus.LICENSE_VALID)
				{
					if (l.isActivationRequired()
							|| l.getLicenseActivationDaysRemaining(null) == 0)
					{
						reset = true;

						Log.logger.info(stringTable[29]);
						JOptionPane.showMessageDialog(frame,
								Messages2.getString(stringTable[59]),
								Messages2.getString(stringTable[11]),
								JOptionPane.WARNING_MESSAGE);
					}
				}

				else
				{
					reset = true;

					String shortMessage = "";
					String longMessage = "";

					if (l.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
							|| l.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED)
					{
						Date expirationDate = l.getLicenseText().getLicenseExpireDate();
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								stringTable[54]);
						String expirationDateFormatted = dateFormat.format(expirationDate);

						shortMessage = Messages2.getString(stringTable[17])
								+ " "
								+ expirationDateFormatted
								+ stringTable[24];

						longMessage = Messages2.getString(stringTable[42]);

						Log.logger.info(
								stringTable[14]
										+ expirationDateFormatted);
					}
					else
					{
						shortMessage = Messages2.getString(stringTable[25])
								+ l.getValidationStatus()
								+ "";

						longMessage = Messages2.getString(stringTable[40]);

						Log.logger.info(shortMessage);
					}

					Log.logger.info(stringTable[16]);
					JOptionPane.showMessageDialog(frame,
							shortMessage
									+ Messages2.getString(stringTable[21]),
							longMessage,
							JOptionPane.WARNING_MESSAGE);

				}
			}

		}
		else if (session.isLicenseResetRequested())
		{
			reset = true;
		}

		if (reset)
		{
			LicenceCleaner.clean(frame, session);
		}

		boolean configured = session.getSettings().isComplete();

		boolean status = true;

		if (this.getStatus() == null || this.getStatus() == EdfMode.UNDEFINED || !configured)
		{
			status = false;
			Log.logger.info(stringTable[5]);
		}

		return status;

	}

	/**
	 * Sets up permanent paths for the license manager.
	 * <p>
	 * This method sets up the persistent pathnames which the license manager
	 * needs to manage licence information for the program. In addition, it also
	 * checks if the cache directory exists and makes an attempt to create it if
	 * necessary.
	 * 
	 * @param component
	 *            the AWT component used to display dialogs if any require to
	 *            create the cache directories
	 * @param session
	 *            the session in context of which the license manager is being
	 *            set up
	 * @return true when the cache directory is available
	 */
	public boolean setupPaths(Component component, Session session)
	{
		parentComponent = component;
		requestedStatus = EdfMode.UNDEFINED;
		String prefix = "";
		Path cacheDir = null;
		String licensePrefix = "";

		switch (this.getProductOrdinalMap()[this.getProductType().ordinal()])
		{
			case 2:
				licensePrefix = LicenceProduct.MYSURVEYADMIN.getPrefix();
				cacheDir = session.getCacheDirectory();
				break;
			default:
				licensePrefix = session.getLicensePrefix();
				cacheDir = session.getCacheDirectory();
				if (this.findLicenseFile(session))
				{
					prefix = stringTable[33];
				}
				break;
		}

		File cacheDirFile = cacheDir.toFile();

		ready = true;

		if (!cacheDirFile.exists())
		{
			if (!cacheDirFile.mkdirs())
			{
				JOptionPane.showMessageDialog(
						parentComponent,
						Messages2.getString(stringTable[9])
								+ cacheDir,
						Messages2.getString(stringTable[52]),
						JOptionPane.ERROR_MESSAGE);
				ready = false;
			}
		}

		cacheFile = cacheDir
				.resolve(licensePrefix
						+ prefix
						+ stringTable[26])
				.toFile();
		backupFile = cacheDir.resolve(licensePrefix + prefix +
				stringTable[50])
				.toFile();
		return this.isReady();
	}

	/**
	 * Tries to find a license file
	 * <p>
	 * This method checks if a license file for the session is present on the
	 * filesystem.
	 * 
	 * @param session
	 *            the session in context of which the license manager is being
	 *            set up
	 * @return true when the license file exists
	 */
	public boolean findLicenseFile(Session session)
	{
		licensePath = session.getLicenseBasePath() + LICENSE_SUFFIX;
		if (new File(licensePath).exists())
		{
			requestedStatus = EdfMode.EDFSTANDARD;
			return true;
		}
		return false;
	}

	/**
	 * Loads the license information from a source
	 * <p>
	 * This method loads a license from the license file or the backup file.
	 * If neither provides data, the cache file is used instead.
	 * 
	 * @param component
	 *            the AWT component used to display dialogs if any appear
	 * @return the loaded license, or null if none could be loaded
	 */
	public License loadLicense(Component component)
	{
		String edfData = "";
		boolean secondaryData = false;
		boolean fromLicenseFile = false;

		try
		{
			sourcePath = "";

			if (EdfMode.isActive(requestedStatus))
			{
				fromLicenseFile = true;
				secondaryData = true;
				sourcePath = licensePath;

				// load the information from the external file given.
				edfData = FileUtils.readFileToString(new File(licensePath));
				currentStatus = requestedStatus;

				if (backupFile.exists())
				{

					String old = FileUtils.readFileToString(backupFile);

					fileStatus = EdfMode.EDFSTANDARD;

					if (old.startsWith(stringTable[13]))
					{
						fileStatus = EdfMode.fromHeader(old);

						if (!EdfMode.isActive(fileStatus))
						{
							fileStatus = EdfMode.EDFSTANDARD;
						}

					}
					else
					{
						edfData = old;
					}

					currentStatus = fileStatus;

					Log.logger.info(
							stringTable[55]
									+ currentStatus
											.getName()
									+ stringTable[51]
									+ sourcePath);

				}

			}
			else
			{

				fileStatus = EdfMode.UNDEFINED;
				sourcePath = backupFile.getAbsolutePath();

				if (backupFile.exists())
				{
					secondaryData = true;

					String contents = FileUtils.readFileToString(backupFile);

					if (contents.startsWith(stringTable[38]))
					{
						fileStatus = EdfMode.fromHeader(contents);
						int status = contents.lastIndexOf(stringTable[38]);

						if (contents.length() > status + 4)
						{
							edfData = contents.substring(status + 4);
						}
						else
						{
							edfData = "";
						}

					}
					else
					{
						edfData = contents;
					}
					currentStatus = fileStatus;

					Log.logger.info(
							stringTable[45] +
									currentStatus
											.getName()
									+ stringTable[32] +
									sourcePath);
				}
			}

			// without data from the license or backup file the cache file is
			// used below
			if (secondaryData)
			{
				if (edfData.startsWith(""))
				{

					String elements[] = edfData.split(" ");

					if (elements.length > 4)
					{
						if (elements[1].equals(stringTable[37]))
						{
							customerName = elements[2] + " " +
									elements[3];
						}
					}

				}

				if (edfData.equals(""))
				{
					license = null;
				}
				else
				{
					license = new LicenseSettings(edfData,
							this.productType).getLicense(false);

					if (!fromLicenseFile)
					{
						EdfMode licenseStatus = LicenseSettings.getMode(license);

						if (licenseStatus != currentStatus)
						{

							if (licenseStatus == null)
							{
								Log.logger.error(stringTable[56]);
							}
							else
							{
								Log.logger.error(stringTable[12]
										+ currentStatus.getName()
										+ stringTable[60]
										+ licenseStatus.getName()
										+ "");
							}

							if (license == null
									|| license.getLicenseText() == null)
							{
								Log.logger.error(stringTable[35]
										+
										edfData);
							}
							else
							{
								Long generationDateTime = license.getLicenseText().getLicenseGenerationDateTime();
								if (generationDateTime != null)
								{
									Date generationDate = new Date(generationDateTime);

									Log.logger.error(stringTable[48]
											+ generationDate);

									Date compareDate = new Date();

									try
									{
										compareDate = DateFormatter.getDateFormat().parse(BUILD_DATE_PATTERN);
									}
									catch (ParseException e)
									{
										Log.logger.error(stringTable[10]
												+ BUILD_DATE_PATTERN);
									}

									hasGenerationDate = true;

									if (generationDate.compareTo(compareDate) > 0)
									{
										generatedTooLate = true;
									}
									else
									{
										generatedTooLate = false;
									}

								}

								if (generatedTooLate)
								{
									String title = Messages2.getString(stringTable[19]);
									String errorMessage = Messages2.getString(stringTable[53]);

									JOptionPane.showMessageDialog(
											component,
											MessageFormat.format(
													errorMessage,
													currentStatus,
													licenseStatus),
											title,
											JOptionPane.WARNING_MESSAGE, dialogIcon);

									Log.logger.error(MessageFormat.format(
											stringTable[49],
											currentStatus, licenseStatus));

									currentStatus = licenseStatus;
									this.writeLicenseFile(backupFile,
											currentStatus.getName(), license
													.getLicenseString());

								}
								else
								{
									String cfg = Messages2.getString(stringTable[43]);
									String extra = Messages2.getString(stringTable[28]);

									JOptionPane.showMessageDialog(component,
											extra,
											cfg,
											JOptionPane.INFORMATION_MESSAGE, dialogIcon);
								}
							}
						}
					}

					if (cacheFile.exists())
					{
						storedLicense = this.stripHeader(
								FileUtils.readFileToString(cacheFile));
					}

				}

				if (license == null)
				{
					setLicense(null);
					if (requestedStatus != EdfMode.UNDEFINED)
					{
						requestedStatus = EdfMode.UNDEFINED;
						currentStatus = EdfMode.UNDEFINED;
					}

					setStatus(currentStatus);
				}
				else
				{
					setStatus(currentStatus);
					LicenseSettings.register(license, autoSave);
					this.setLicense(license);
				}

				return license;
			}

		}
		catch (IOException e)
		{
			Log.logger.warn(e);
		}

		try
		{
			if (cacheFile.exists())
			{
				String json = FileUtils.readFileToString(cacheFile);
				fileStatus = EdfMode.fromHeader(json);
				currentStatus = fileStatus;
				storedLicense = this.stripHeader(json);

				Log.logger.info(
						stringTable[18]
								+ currentStatus
										.getName()
								+ stringTable[32]
								+ cacheFile);
				license = new LicenseSettings(storedLicense,3,
						LicenseSettings.DEFAULT_SOURCE,this.getProductType()).getLicense(false);
				setStatus(currentStatus);
			}
			return license;
		}
		catch (IOException f)
		{
			Log.logger.error(f);
			return null;
		}
	}
	
	public void setLicenseWithStatus(License l, EdfMode status)
	{
		license = l;
		requestedStatus = status;
		currentStatus = status;
		fileStatus = status;
		setStatus(status);
		licenseLoaded = true;
	}

	private boolean licenseLoaded;

	/**
	 * Writes a license file with a status header to the specified file
	 * 
	 * This method writes the status header and the license text to the
	 * specified filesystem location. Nothing is written once a license has
	 * been set with setLicenseWithStatus. On failure an error dialog is shown.
	 * 
	 * @param file
	 *            The file to write the license to
	 * @param statusType
	 *            The status name written into the header line
	 * @param licenseText
	 *            The license text to write to the file
	 * @return True if the file was written or writing was not needed, false
	 *         otherwise
	 */
	public boolean writeLicenseFile(File file, String statusType, String licenseText)
	{

		if (licenseLoaded)
		{
			return true;
		}

		try (FileWriter s = new FileWriter(file, false);)
		{
			PrintWriter out = new PrintWriter(s);
			out.println(wrapWithMarkers(statusType));

			out.print(licenseText);
			out.close();

			Log.logger.info(stringTable[7]
					+ statusType
					+ stringTable[6]
					+ file.getAbsolutePath());
		}
		catch (IOException f)
		{
			Log.logger.error(
					stringTable[41]
							+ statusType
							+ stringTable[58]
							+
							file.getAbsolutePath());
			Log.logger.error(f);

			String warning = Messages2.getString(stringTable[61])
					+ "\n" + file.getAbsolutePath();

			String warningTitle = Messages2.getString(stringTable[36]);

			JOptionPane.showMessageDialog(parentComponent, warning,
					warningTitle, JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

	/**
	 * Creates a String which is wrapped in file markers
	 * 
	 * @param string
	 *            The string to wrap in markers
	 * @return The string with the markers applied
	 */
	public static String wrapWithMarkers(String string)
	{
		return stringTable[57] +
				string +
				stringTable[39];
	}

	/**
	 * Extracts the license body from a string wrapped by file_marker elements.
	 * 
	 * @param string
	 *            This string to extract the body from. The string must be
	 *            wrapped with the file_marker elements.
	 * @return The license body with the file_marker wrappers stripped
	 */
	public static String extractLicenseBody(String string)
	{

		String[] elements = stringTable;
		int begin = elements[62].length();
		return string.substring(begin, string.indexOf(elements[44], begin));
	}

	/**
	 * Strips the header of a license file off 
	 * 
	 * @param data
	 *            The license file information to use
	 * @return The license string without the header, or an empty string for
	 *         null input
	 */
	public String stripHeader(String data)
	{

		if (data == null)
		{
			return "";
		}

		if (data.startsWith(stringTable[38]))
		{
			int status = data.lastIndexOf(stringTable[38]);

			if (data.length() > status + 4)
			{
				return data.substring(status + 4);
			}
			else
			{
				return "";
			}

		}

		return data;
	}

	public boolean getTrialMode()
	{
		return trialMode;
	}

	public void setTrialMode(boolean mode)
	{
		this.trialMode = mode;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserEmail()
	{
		return userEmail;
	}

	public void setUserEmail(String userMail)
	{
		this.userEmail = userMail;
	}

	public String getUserCompany()
	{
		return userCompany;
	}

	public void setUserCompany(String userCompany)
	{
		this.userCompany = userCompany;
	}

	public String getCustomerId()
	{
		return customerId;
	}

	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
	}

	public String getActivationKey()
	{
		return activationKey;
	}

	private boolean codeMatched;

	private String hardwareId;

	private String licenseDns;

	private String keyString;

	public void setCodeMatched(boolean codeMatched)
	{
		this.codeMatched = codeMatched;
	}

	public void setHardwareId(String hardwareId)
	{
		this.hardwareId = hardwareId;
	}

	public void setLicenseDns(String licenseDns)
	{
		this.licenseDns = licenseDns;
	}

	public void setKeyString(String keyString)
	{
		this.keyString = keyString;
	}

	public void setActivationKey(String activationKey)
	{
		this.activationKey = activationKey;
	}

	public String getUserField(UserInfoField field)
	{
		if (license == null)
		{
			return "";
		}

		License l = this.getLicense();
		if (l == null)
		{
			return "";
		}

		LicenseText t = l.getLicenseText();
		if (t == null)
		{
			return "";
		}
		switch (this.getUserFieldOrdinalMap()[field.ordinal()])
		{
			case 1:
				return t.getUserFullName() != null ?
						t.getUserFullName() : "";
			case 2:
				return t.getUserEMail() != null ?
						t.getUserEMail() : "";
			case 3:
				return t.getUserCompany() != null ?
						t.getUserCompany() : "";
			default:
				break;
		}

		return "";
	}

	public License loadLicenseFromString(String licenseString)
	{
		hasGenerationDate = false;

		currentStatus = EdfMode.UNDEFINED;

		String jsonData = licenseString.trim();

		License l = new LicenseSettings(jsonData,3,
				LicenseSettings.DEFAULT_SOURCE,this.getProductType()).getLicense(false);

		return l;
	}

	public void autoActivate()
	{
		License license = this.getLicense();
		if (license != null)
		{
			License activateLicense = LicenseValidator.autoActivate(license);

			if (activateLicense.isActivationCompleted() || !activateLicense.isActivationRequired())
			{
				this.setLicense(activateLicense);

				// reset the current status
				EdfMode newStatus = LicenseSettings.getMode(activateLicense);

				if (newStatus != this.getCurrentStatus())
				{
					Log.logger.error(stringTable[1]
							+ this.getCurrentStatus()
									.getName()
							+ stringTable[27] +
							newStatus.getName()
							+ "");

					Log.logger.error(stringTable[23]
							+ newStatus
									.getName());

					this.setCurrentStatus(newStatus);
				}

				this.setStatus(this.getCurrentStatus());

				String storedLicense = stringTable[2];

				if (activateLicense.isActivationCompleted())
				{
					storedLicense = this.license.getLicenseString();
				}

				this.writeLicenseFile(
						this.getBackupFile(),
						this.getCurrentStatus()
								.getName(),
						storedLicense);

				LicenseSettings.register(this.license, autoSave);
			}
		}
	}

	/**
	 * for compiled switch statement
	 */
	private static volatile int[] productOrdinalMap;

	/**
	 * for compiled switch statement
	 */
	private static volatile int[] userFieldOrdinalMap;

	/**
	 * for compiled switch statement
	 */
	static int[] getProductOrdinalMap()
	{
		if (productOrdinalMap != null)
		{
			return productOrdinalMap;
		}

		int[] array = new int[LicenceProduct.values().length];

		try
		{
			array[LicenceProduct.MYSURVEYADMIN.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			array[LicenceProduct.MYSURVEYAPPLICATION.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			array[LicenceProduct.MYSURVEYPROJECT.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}

		return productOrdinalMap = array;

	}

	/**
	 * for compiled switch statement
	 */
	static int[] getUserFieldOrdinalMap()
	{
		if (userFieldOrdinalMap != null)
		{
			return userFieldOrdinalMap;
		}

		int[] array = new int[UserInfoField.values().length];

		try
		{
			array[UserInfoField.USER_COMPANY.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			array[UserInfoField.USER_MAIL.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			array[UserInfoField.USER_NAME.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}

		return userFieldOrdinalMap = array;

	}

	/**
	 * Decodes one chunk of the encoded string table.
	 */
	private static String decodeChunk(String data, int key)
	{
		char[] chars = data.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 105;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * String constants of this class, decoded from two encoded blocks where
	 * each chunk length is stored in front of the chunk.
	 */
	private static final String[] stringTable;
	static
	{
		String[] strings = new String[64];
		java.util.Arrays.fill(strings, "");
		int count = 0;

		String encrypted = "";
		int encLength = encrypted.length();

		int chunkSize = 27;
		int key = 114;
		boolean secondPart = false;
		int offset = -1;

		while (encLength > 0)
		{
			offset++;
			String data = encrypted.substring(offset, offset + chunkSize);
			strings[count++] = decodeChunk(data, key);
			offset += chunkSize;

			if (offset < encLength)
			{
				chunkSize = encrypted.charAt(offset);
				continue;
			}

			if (secondPart)
			{
				break;
			}

			// continue with the second encoded block
			encrypted = "";
			encLength = encrypted.length();
			chunkSize = 11;
			key = 112;
			offset = -1;
			secondPart = true;
		}

		stringTable = strings;

		HEADER_PREFIX = stringTable[3];
		BANNER_TEXT = stringTable[22];
		FILE_MARKER = stringTable[8];
		FOOTER_SUFFIX = stringTable[47];
		LICENSE_SUFFIX = stringTable[15];
		BUILD_DATE_PATTERN = stringTable[46];
		dialogIcon = IconLoader.loadIconFromDirAndName(
				stringTable[31],
				stringTable[34], 24);
	}


}
