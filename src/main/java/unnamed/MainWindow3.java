package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.Logger;

public class MainWindow3 implements KeyHandler, Supplier<JFrame> {

	private static File lastDirectory;
	static boolean topmost;
	static Dimension windowSize;
	private static final String[] columnNames;
	private Controller host = null;
	boolean modal = false;
	JRadioButton modeButton = null;
	private static MainWindow3 instance;
	JFrame frame;
	private CheckUtils controller;
	private JToolBar toolBar;
	private boolean checkedFlag;
	private static int[] sessionIds;

	private static final String[] strings;

	static {
		String[] decoded = new String[112];
		int count = 0;

		setSessionIds(new int[4]);
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0007';
		int position = -1;
		int key = 60;
		boolean secondPart = false;
		java.util.Arrays.fill(decoded, "");

		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;

			do {
				int mask;

				switch (index % 7) {
					case 0:
						mask = 103;
						break;

					case 1:
						mask = 64;
						break;

					case 2:
						mask = 124;
						break;

					case 3:
						mask = 22;
						break;

					case 4:
						mask = 61;
						break;

					case 5:
						mask = 60;
						break;

					default:
						mask = 59;
						break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;

			if (position < dataLength) {
				// the next chunk's length is stored in front of it
				chunkLength = data.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				data = "";
				dataLength = data.length();
				chunkLength = '\u0014';
				position = -1;
				key = 50;
			} else {
				break;
			}
		}

		decoded[34] = BorderLayout.NORTH;
		decoded[35] = BorderLayout.CENTER;
		decoded[41] = BorderLayout.CENTER;
		decoded[91] = "report";
		decoded[95] = BorderLayout.NORTH;
		strings = decoded;
		lastDirectory = null;
		topmost = false;
		windowSize = new Dimension(1000, 800);
		columnNames = new String[]{strings[30]};
	}

	public Controller getHost() {
		return host;
	}

	public static void show(AppContext4 o) {
		if (instance == null) {
			instance = new MainWindow3(o);
		}
		instance.showWindow();
	}

	private MainWindow3(AppContext4 o) {
		Account account = AppContext3.getAccount();
		Model model = account.getModel();

		account.initialize();
		account.refresh();
		JFrame owner = o.getFrame();

		this.frame = new MainWindowFrame(this);

		this.host = (Controller) o;
		this.frame.addWindowFocusListener(new FrameFocusListener(this));
		this.controller = new CheckUtils(this.host, account);

		URL url = ResourceLocator.findResource(strings[89]);

		List<Image> iconList = new ArrayList<>();

		iconList.add(ImageLoader.renderUrl(url, 10));
		iconList.add(ImageLoader.renderUrl(url, 12));
		iconList.add(ImageLoader.renderUrl(url, 14));
		iconList.add(ImageLoader.renderUrl(url, 16));
		iconList.add(ImageLoader.renderUrl(url, 18));
		iconList.add(ImageLoader.renderUrl(url, 20));
		this.frame.setIconImages(iconList);

		String project = Messages.format(strings[10], new Object[0]);
		String subProject = strings[108];
		TreeModelHolder treeModelHolder = model.getTreeHolder();
		treeModelHolder.setUpdating(true);

		Bundle treeNode = treeModelHolder.currentData();
		String[] hosts = AppConfig.getHosts();
		boolean promotable = AppConfig.isStandard();
		int maxPlayers = AppConfig.getMaxPlayers();
		AppConfig.getServerName();
		PropertyStore names = StringTables.namesFor(hosts);
		PropertyStore styles = StringTables.stylesFor(hosts);
		ArrayList profiles = AppConfig.getProfiles();
		PropertyStore extraSettings = AppConfig.getExtraSettings();
		TreeTableModel2 treeModel = new TreeTableModel2(treeNode, hosts);

		treeModel.addTreeModelListener(new TreeListener());

		SearchableTreeTable component = new SearchableTreeTable(treeModelHolder, treeModel, AppConfig.rawConfig,
				promotable, maxPlayers, names, styles, profiles, extraSettings);

		AppContext3.getInstance().register(component);
		Session2.current().register(component);
		component.setDisplayOptions(this.host.getDisplayOptions());
		component.setAutoCreateRowSorter(true);
		component.setHorizontalScrollEnabled(true);
		component.expandAll();

		String[] localeString = columnNames;
		String locale = AppConfig.getLocale();

		if (locale != null) {
			localeString = locale.split("");
		}

		FilterPanel3 filterPanel3 = new FilterPanel3(this.host, localeString);

		filterPanel3.setTable(component);

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(filterPanel3, strings[34]);
		panel.add(new JScrollPane(component), strings[41]);

		PropertyStore propertyStore = new PropertyStore();

		propertyStore.put(strings[74], treeModelHolder);
		propertyStore.put(strings[0], component);
		propertyStore.put(strings[28], panel);
		propertyStore.put((Object) strings[75], (Object) project);
		propertyStore.put((Object) strings[9], (Object) subProject);
		AppConfig.overrides = propertyStore;
		treeModelHolder.setContainerValue((ContainerValue) null);

		JToolBar bar = this.createToolBar();

		if (this.controller.getResults() == null) {
			for (Component c : bar.getComponents()) {
				if (c.getName() == strings[90]) {
					c.setEnabled(false);
				}
			}
		}

		Container contentPane = this.frame.getContentPane();

		contentPane.add(strings[34], bar);
		this.frame.getContentPane().add(strings[35], panel);
		this.frame.setTitle(Messages.format(strings[104], new Object[0]));
		this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.frame.pack();
		this.frame.setSize(windowSize);
		this.frame.setLocationRelativeTo(owner);
		this.frame.setAlwaysOnTop(topmost);
		this.frame.toFront();
	}

	final void refreshToolBar() {
		if (this.toolBar != null) {
			this.frame.getContentPane().remove(this.toolBar);
		}

		this.toolBar = this.createToolBar();
		this.frame.getContentPane().add(strings[95], this.toolBar);
	}

	public void showWindow() {
		this.frame.setVisible(true);
		this.frame.revalidate();
		this.frame.repaint();
	}

	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(0);

		toolBar.setFloatable(false);

		String iconDirectory = strings[32];
		String iconExtension = null;

		int iconSize = AppContext.getIconSize();

		if (iconSize <= 0) {
			iconSize = 32;
		}

		String modeIcon = strings[42];
		String modeRolloverIcon = strings[59];
		String modePressedIcon = strings[18];
		String modeSelectedIcon = strings[11];
		Messages tooltip = new Messages(strings[33]);

		ModeToggleAction modeAction = new ModeToggleAction(this, "");
		this.modeButton = ButtonFactory.createRadioButton(Messages.DEFAULT, modeIcon, modeRolloverIcon,
				modePressedIcon, modeSelectedIcon, iconDirectory, iconExtension, modeAction, tooltip, iconSize);

		this.modeButton.setSelected(topmost);
		toolBar.add(this.modeButton);
		toolBar.add(this.createSeparator());

		String folderIcon = strings[88];
		String folderRolloverIcon = strings[80];
		String folderPressedIcon = strings[105];
		String folderDisabledIcon = strings[24];

		tooltip = new Messages(strings[77]);
		toolBar.add(ButtonFactory.createButton(null, folderIcon, folderRolloverIcon, folderPressedIcon,
				folderDisabledIcon, iconDirectory, iconExtension, ButtonFactory.createAction(this::chooseDirectory),
				tooltip, iconSize));

		if (DebugFlags.isEnabled()) {
			tooltip = new Messages(strings[20]);
			toolBar.add(ButtonFactory.createButton(null, folderIcon, folderRolloverIcon, folderPressedIcon,
					folderDisabledIcon, iconDirectory, iconExtension, ButtonFactory.createAction(this::importFiles),
					tooltip, iconSize));
		}

		toolBar.add(this.createSeparator());

		String reportIcon = strings[102];
		String reportRolloverIcon = strings[99];
		String reportPressedIcon = strings[52];
		String reportDisabledIcon = strings[103];

		tooltip = new Messages(strings[40]);
		JButton reportButton = ButtonFactory.createButton(null, reportIcon, reportRolloverIcon, reportPressedIcon,
				reportDisabledIcon, iconDirectory, iconExtension, ButtonFactory.createAction(this::openReport), tooltip,
				iconSize);

		reportButton.setName(strings[91]);

		if (this.controller.getResults() == null) {
			reportButton.setEnabled(false);
		}

		toolBar.add(reportButton);
		this.checkedFlag = false;

		JCheckBox checkBox = new JCheckBox(strings[29]);

		checkBox.addActionListener(event -> this.checkedFlag = checkBox.isSelected());
		toolBar.add(checkBox);
		toolBar.add(Box.createHorizontalGlue());

		double firstLimit = DataRow.getFirstLimit();
		SpinnerNumberModel firstModel = new SpinnerNumberModel(firstLimit, 1.0, 10.0, 1.0);

		firstModel.addChangeListener(event -> applyFirstLimit(firstModel.getValue().toString()));
		toolBar.add(new JLabel(strings[111]));

		JSpinner firstSpinner = new JSpinner(firstModel);

		firstSpinner.setMaximumSize(new Dimension(150, 25));
		toolBar.add(firstSpinner);

		double secondLimit = DataRow.getSecondLimit();
		SpinnerNumberModel secondModel = new SpinnerNumberModel(secondLimit, 1.0, 20.0, 1.0);

		secondModel.addChangeListener(event -> applySecondLimit(secondModel.getValue().toString()));
		toolBar.add(new JLabel(strings[23]));

		JSpinner secondSpinner = new JSpinner(secondModel);

		secondSpinner.setMaximumSize(new Dimension(150, 25));
		toolBar.add(secondSpinner);

		String infoIcon = strings[61];
		String infoRolloverIcon = strings[63];
		String infoPressedIcon = strings[63];
		String infoDisabledIcon = strings[63];

		tooltip = new Messages(strings[50]);
		toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, infoIcon, infoRolloverIcon, infoPressedIcon,
				infoDisabledIcon, iconDirectory, iconExtension, null, tooltip, iconSize));

		return toolBar;
	}

	private void applySecondLimit(String value) {
		try {
			DataRow.setSecondLimit(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			Logger logger = Log.logger;

			logger.error(new StringBuilder(strings[68]).append(value).append(strings[26])
					.toString());
		}
	}

	private void applyFirstLimit(String value) {
		try {
			DataRow.setFirstLimit(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			Logger logger = Log.logger;

			logger.error(new StringBuilder(strings[2]).append(value).append(strings[5])
					.toString());
		}
	}

	private JToolBar.Separator createSeparator() {
		return new JToolBar.Separator(new Dimension(30, 10));
	}

	@Override
	public boolean handleKeyPressed(KeyEvent event) {
		if (!this.modal) {
			return false;
		}

		// End, Home and the arrow keys are consumed while modal
		switch (event.getKeyCode()) {
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				return true;

			default:
				return false;
		}
	}

	@Override
	public boolean isEnabledForInput() {
		return !this.modal;
	}

	@Override
	public JFrame get() {
		return this.frame;
	}

	private void importFiles() {
		FileChooser fileChooser = new FileChooser(lastDirectory);

		fileChooser.setDialogTitle(strings[12]);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(strings[45], strings[48], strings[78]));

		if (fileChooser.showDialog(this.frame, strings[109]) == 0) {
			Account account = AppContext3.getAccount();
			File file = fileChooser.getSelectedFile();

			if (file == null || !file.isFile()) {
				return;
			}

			if (!file.exists()) {
				return;
			}

			List entries = ImportEntry.readAll(file.toPath());

			if (!CollectionUtil.isEmpty((Collection) entries)) {
				Map modeToBlocks = new HashMap<>();
				Context2 context = this.buildStore(account);
				List unhandledTypes = new ArrayList<>();
				int skipped = 0;

				Iterator iterator = entries.iterator();

				while (iterator.hasNext()) {
					ImportEntry entry = (ImportEntry) iterator.next();

					if (entry == null) {
						skipped++;
						continue;
					}

					if (!this.controller.collect(entry, account, modeToBlocks)) {
						unhandledTypes.add(entry.getType());
					}
				}

				for (ImportMode mode : ImportMode.values()) {
					List blocks = (List) modeToBlocks.get(mode);

					this.controller.apply(mode, context, blocks);
				}

				if (skipped > 0) {
					Log.logger.warn(new StringBuilder(String.valueOf(skipped)).append(strings[43]).toString());
				}

				int unknownCount = unhandledTypes.size();

				if (unknownCount > 0) {
					Logger logger = Log.logger;
					StringBuilder builder = new StringBuilder(String.valueOf(unknownCount));

					logger.warn(builder.append(strings[106]).toString());
					String collectedTypes = (String) unhandledTypes.stream().limit(5L)
							.collect(Collectors.joining(strings[51]));

					if (unknownCount > 5) {
						Log.logger.warn(CollectionUtil.format(strings[79],
								new Object[] { collectedTypes, Integer.valueOf(unknownCount - 5) }));
					} else {
						Log.logger.warn(new StringBuilder(strings[56]).append(collectedTypes).append("").toString());
					}
				}

				Log.logger.info(new StringBuilder(strings[86]).append(file.toString()).toString());

				Tree tree = context.getEvents();

				tree.fireChange(ChangeKind.STRUCTURE_MODIFIED, context, false, null);
				return;
			}

			Log.logger.error(CollectionUtil.format(strings[25], new Object[] { file }));
		}
	}

	private void chooseDirectory() {
		FileChooser fileChooser = new FileChooser(lastDirectory);

		fileChooser.setDialogTitle(strings[72]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);

		if (fileChooser.showDialog(this.frame, strings[37]) == 0) {
			File fromDirectory = fileChooser.getSelectedFile();

			if (fromDirectory == null || !fromDirectory.isDirectory()) {
				return;
			}

			Account account = AppContext3.getAccount();

			account.initialize();
			account.refresh();
			lastDirectory = fromDirectory;
			Context2 context = this.buildStore(account);

			NotificationCenter eventBus = this.host.getNotificationCenter();
			TaskRow task = new TaskRow(eventBus);

			task.setTitle(Messages.format(strings[70], new Object[0]));

			Consumer progressListener = (Consumer<Float>) progress -> {
				task.setProgress(progress);
				task.setDescription(Messages.format(strings[92], new Object[0]));
			};

			if (this.controller != null) {
				eventBus.add(task);
				task.start();
				CompletableFuture
						.runAsync(() -> this.controller.scan(fromDirectory, context, this.checkedFlag,
								progressListener))
						.thenApplyAsync(ignored -> {
							new ReportFrame(this.frame, this.controller).show();
							this.controller.getResults().update(this.controller.getPath(),
									this.controller.getContext(), this.controller.getTreeModel());

							for (Component component : this.toolBar.getComponents()) {
								if (strings[91].equals(component.getName())) {
									if (!component.isEnabled()) {
										component.setEnabled(true);
									}
								}
							}

							task.setDescription(Messages.format(strings[27], new Object[0]));
							eventBus.remove(task);
							return true;
						});
			}
		}
	}

	private Context2 buildStore(Account account) {
		GroupSource group = GroupSource.TagElements;
		PropertyStore settings = DefaultSettings.forGroup(group);

		return account.getModel().createGroup(group.getKey(), group.getLabel(), 0L, settings).getContext();
	}

	private void openReport() {
		new ReportFrame(this.frame, this.controller).show();
	}

	public String buildHelpText() {
		String marker = strings[14];
		int[] ids = getSessionIds();
		String cellPrefix = strings[83];
		String rowPrefix = cellPrefix + strings[54];
		String text = strings[6];
		text = text + strings[64];
		text = text + strings[16];
		text = text + strings[57];
		text = text + strings[47];
		text = text + strings[71];
		text = text + strings[53];
		text = text + strings[82];
		text = text + strings[7] + marker + strings[87];
		text = text + strings[60];
		text = text + strings[36];
		text = text + strings[85];
		text = text + rowPrefix;
		text = text + strings[46];

		String minRatio = String.format(strings[98], Double.valueOf(AppConfig.getMinRatio()));
		String maxRatio = String.format(strings[67], Double.valueOf(AppConfig.getMaxRatio()));
		String description = lookupDescription(strings[84]);
		text = text + strings[13] + description + strings[31] + cellPrefix;
		text = text + strings[21];
		text = text + strings[69] + maxRatio + strings[44];
		text = text + rowPrefix;
		description = lookupDescription(strings[39]);
		text = text + strings[3] + description + strings[62] + cellPrefix;
		text = text + strings[55] + minRatio + strings[4] + maxRatio + strings[19];
		text = text + strings[65];
		text = text + rowPrefix;
		description = lookupDescription(strings[22]);
		text = text + strings[3] + description + strings[62] + cellPrefix;
		text = text + strings[81] + minRatio + strings[66];
		text = text + rowPrefix;
		text = text + strings[1];
		text = text + strings[73];
		text = text + strings[17];
		text = text + strings[8];
		text = text + strings[49];
		text = text + rowPrefix;
		text = text + strings[100];
		description = lookupDescription(strings[93]);
		text = text + strings[3] + description + strings[62] + cellPrefix;
		text = text + strings[96];
		text = text + rowPrefix;
		description = lookupDescription(strings[107]);
		text = text + strings[3] + description + strings[62] + cellPrefix;
		text = text + strings[58];
		text = text + rowPrefix;
		text = text + strings[73];
		text = text + strings[73];
		text = text + strings[17];
		text = text + strings[8];
		text = text + strings[110];
		text = text + strings[73];
		text = text + strings[76];
		text = text + rowPrefix;
		text = text + strings[97];
		text = text + strings[38];
		if (ids == null) {
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
		}
		return text;
	}

	private String lookupDescription(String key) {
		int[] ids = getSessionIds();
		String description = IconLoader.loadIconFromDirAndName("", (String) AppConfig.rawConfig.get(key), 32)
				.getDescription();

		if (description != null) {
			String result = description.replace(strings[94], strings[101]);

			if (ids != null) {
				return result;
			}
		}

		Log.logger.error(new StringBuilder(strings[15]).append(key).toString());
		return "";
	}

	/** Repaints the window when the model of its tree table changes. */
	class TreeListener implements javax.swing.event.TreeModelListener {
		private void repaint() {
			if (frame != null)
				frame.repaint();
		}

		@Override
		public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
			repaint();
		}

		@Override
		public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
			repaint();
		}

		@Override
		public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
			repaint();
		}

		@Override
		public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
			repaint();
		}
	}

	public static void setSessionIds(int[] ids) {
		MainWindow3.sessionIds = ids;
	}

	public static int[] getSessionIds() {
		return sessionIds;
	}
}
