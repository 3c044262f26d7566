/*
 * Builds a tabbed settings dialog that edits the display settings of the item shown in the active
 * panel, along with a set of global render values. The constructor builds the general and size
 * tabs, adds the tabs that features allow, and then loads slider positions through updateSliders;
 * showing the dialog first pulls stored properties through updateSliders2. User changes go back
 * through applySettings and writeSettings, which convert slider units to metres, write them into
 * the displayed item's settings and reload the views showing that item. A shared updating flag
 * stops values being loaded into the controls from being written back. Static fields hold the last
 * tab index and a mode value that many branches read through getModeValue and getMode.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that holds the settings tabs.
 */
public class AppSession extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;

	@NonNull
	private AppHost project;

	private JPanel contentPanel;
	private JTabbedPane tabs;
	private JPanel settingsPanel;
	private JRadioButton manualRadio;
	private JRadioButton automaticRadio;
	private JRadioButton noneRadio;
	private JPanel modePanel;
	private JPanel automaticPanel;
	private JPanel detailsPanel;

	private JPanel extraPanel;
	private JPanel distancePanel;
	private JPanel viewPanel;
	private OtherSettingsPanel otherPanel;
	private JPanel manualPanel;
	private FontComboBox nameBox;
	private JCheckBox flagTwoBox;
	private JCheckBox flagOneBox;
	private JComboBox<Object> unitBox;
	private JSlider widthSlider;
	private JSlider scaleSlider;
	private JSlider depthSlider;
	private JSlider offsetSlider;
	private JSlider spacingSlider;
	private JSlider heightSlider;
	private JSlider countSlider;
	private JSlider lengthSlider;
	private JSlider radiusSlider;
	private JSlider minDepthSlider;
	private JSlider maxDepthSlider;
	private JSlider stepSlider;
	/**
	 * These four sliders are left package-visible, so other classes in the package can reach them;
	 * the remaining sliders are private.
	 */
	JSlider opacitySlider;
	private JSlider secondaryOpacitySlider;
	private JSlider tertiaryOpacitySlider;
	JSlider shadeSlider;
	JSlider attachedAreaSlider;
	JSlider nearestAreaSlider;
	/**
	 * True while the dialog is writing to the controller or loading values into its own controls.
	 * applySettings, writeSettings, updateSliders and the apply and set methods return at once
	 * while it is set, so a setValue that fires a change listener cannot push the value being
	 * loaded back out.
	 */
	private boolean updating = false;
	/**
	 * Bound to the Escape key in the constructor; dispose also deregisters the dialog from the
	 * controller.
	 */
	private ActionListener closeListener = e -> dispose();
	private ToolsPanel toolsPanel;
	private JLabel titleLabel;

	/**
	 * Shared by every instance: it is updated on each tab change and reapplied by
	 * updateModeVisibility, so a new dialog opens on the tab viewed last.
	 */
	private static int lastTabIndex;

	/**
	 * Read through getModeValue. With the default of 10, getMode returns 0. Several blocks stop at
	 * their first matching case only when this value is nonzero.
	 */
	private static int mode = 10;

	@Override
	public void doLayout() {
		// Applied again on every layout pass, so the user can resize the dialog but never below
		// 430 by 450 pixels; the starting size of 437 by 500 in the constructor sits above this
		// floor.
		setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}

	@NonNull
	private Controller getContext() {
		// Every controller access goes through the host, which is why the constructor rejects a
		// null host.
		return project.getController();
	}

	/**
	 * Constructor.
	 * 
	 * @param rootHost the parent owner.
	 * @param project the current project.
	 */
	public AppSession(JFrame rootHost, @NonNull AppHost project) {
		super(rootHost);
		// Fails at once with a NullPointerException when no host is given, rather than later
		// inside a listener.
		this.project = Objects.requireNonNull(project, strings[120]);

		// Excludes the dialog from toolkit-modal blocking, so it stays usable while a
		// toolkit-modal dialog is open.
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		// Escape anywhere in the focused window runs closeListener, which disposes the dialog.
		getRootPane().registerKeyboardAction(closeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// If building any tab throws, the exception is logged and the dialog keeps whatever tabs
		// and controls were built before the failure.
		try {

			setSize(437, 500);
			setLocationRelativeTo(project.getOwnerWindow());
			setTitle(Messages2.get(strings[9]));
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setResizable(true);

			contentPanel = new JPanel();
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setLayout(new BorderLayout(0, 0));
			setContentPane(contentPanel);

			tabs = new JTabbedPane(SwingConstants.TOP);
			tabs.setBorder(null);
			contentPanel.add(tabs, BorderLayout.CENTER);
			// The mode radios and their panel have to exist before buildGeneralTab, which lays
			// them out and puts them in one ButtonGroup.
			manualRadio = new JRadioButton(Messages2.get(strings[117]));
			automaticRadio = new JRadioButton(Messages2.get(strings[127]));
			noneRadio = new JRadioButton(Messages2.get(strings[107]));
			modePanel = new JPanel();
			modePanel.setBorder(null);

			buildGeneralTab();
			buildSizeTab();

			// On touch screens these four tabs are never added, so tab indices after the size tab
			// differ from the desktop layout.
			if (!Feature.TOUCH_SCREEN.isEnabled()) {
				addViewerTab();
				addOptionalTab();
				addComponentTab();
				addDebugTab();
			}

			addViewTab();
			addOtherTab();

			// The listener is attached only after every tab is in place, so adding tabs during
			// construction does not overwrite the static lastTabIndex.
			tabs.addChangeListener(this::onTabChanged);

			// Both calls rely on manualPanel and automaticPanel built above. updateSliders then
			// sets the slider positions and the selected mode radio from the current settings.
			updateModeVisibility();
			updateSliders();

		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}

	}

	/**
	 * Returns a chooser with an empty preview panel. Any chooser panel whose display name equals
	 * one of five entries of the strings table is removed; panels with other names are kept.
	 */
	public static JColorChooser createColorChooser() {
		JColorChooser chooser = new JColorChooser();
		chooser.setPreviewPanel(new JPanel());
		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();

		for (AbstractColorChooserPanel panel : panels) {
			String displayName = panel.getDisplayName();
			if (displayName.equals(strings[97]) || displayName.equals(strings[95]) || displayName.equals(strings[88])
					|| displayName.equals(strings[110]) || displayName.equals(strings[43])) {
				chooser.removeChooserPanel(panel);
			}
		}
		return chooser;
	}

	/**
	 * Builds the first tab. A details box holds the mode radios together with the manual, distance
	 * and automatic panels, and an extra box holds three more sliders. Each slider's unit is fixed
	 * by the label formatter installed with it and by the matching conversion in writeSettings and
	 * updateSliders.
	 */
	private void buildGeneralTab() {
		settingsPanel = new JPanel();
		settingsPanel.setBorder(null);

		tabs.addTab(Messages2.get(strings[158]), null, settingsPanel, null);
		settingsPanel.setLayout(new MigLayout(strings[96], strings[47], strings[10]));

		detailsPanel = new JPanel();
		detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[31]), TitledBorder.LEADING, TitledBorder.TOP, null));
		settingsPanel.add(detailsPanel, strings[82]);
		detailsPanel.setLayout(new MigLayout("", strings[143], strings[23]));

		detailsPanel.add(modePanel, strings[56]);

		ButtonGroup buttonGroup = new ButtonGroup();
		modePanel.setLayout(new MigLayout(strings[91], strings[92], strings[24]));

		modePanel.add(manualRadio, strings[111]);
		// Manual is the default selection; updateSliders may later switch it to match the
		// displayed item's flags.
		manualRadio.setSelected(true);
		buttonGroup.add(manualRadio);

		modePanel.add(automaticRadio, strings[167]);
		buttonGroup.add(automaticRadio);

		modePanel.add(noneRadio, strings[79]);
		buttonGroup.add(noneRadio);

		manualPanel = new JPanel();
		detailsPanel.add(manualPanel, strings[161]);
		manualPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		manualPanel.setLayout(new MigLayout("", strings[25], strings[13]));

		JLabel widthLabel = new JLabel(Messages2.get(strings[151]));
		manualPanel.add(widthLabel, strings[3]);
		widthLabel.setToolTipText(Messages2.get(strings[146]));

		// Positions are centimetres from 20 to 250. writeSettings stores them as metres through
		// setScale, so position 150 becomes 1.5.
		widthSlider = new JSlider(20, 250);
		widthSlider.addChangeListener(new PanelRefreshListenerA(this));
		SliderSupport.installSliderUiWithLabels(widthSlider, i -> new UnitValue<>(LengthUnit.CENTIMETER, i).format(0));

		manualPanel.add(widthSlider, strings[35]);

		JLabel pathLabel = new JLabel(Messages2.get(strings[49]));
		manualPanel.add(pathLabel, strings[132]);
		pathLabel.setToolTipText(Messages2.get(strings[29]));

		// Positions 0 to 30 are written as hundredths, 0.01 times the position, into setMinStep,
		// so 12 becomes 0.12. updateSliders converts metres back to centimetres, which uses the
		// same scale.
		scaleSlider = new JSlider(0, 30);
		scaleSlider.addChangeListener(new ScaleSliderListener(this));
		SliderSupport.installSliderUiWithLabels(scaleSlider, i -> i + strings[157]);

		manualPanel.add(scaleSlider, strings[168]);

		JLabel unitLabel = new JLabel(Messages2.get(strings[20]));
		manualPanel.add(unitLabel, strings[129]);

		// writeSettings stores the selected index, 0 or 1, as the item's mode, and updateSliders
		// restores the selection from that mode, so the order of the two items is part of the
		// stored value.
		unitBox = new JComboBox<>();
		manualPanel.add(unitBox, strings[34]);
		unitBox.addItem(Messages2.get(strings[57]));
		unitBox.addItem(Messages2.get(strings[0]));
		unitBox.addActionListener(e -> applySettings());

		distancePanel = new JPanel();
		detailsPanel.add(distancePanel, strings[159]);
		distancePanel.setBorder(null);
		distancePanel.setLayout(new MigLayout("", strings[44], strings[164]));

		JCheckBox useMetricsCheck = new JCheckBox(Messages2.get(strings[121]));
		useMetricsCheck.setEnabled(false);
		distancePanel.add(useMetricsCheck, strings[141]);

		JCheckBox quickMeasureBox = new JCheckBox(Messages2.get(strings[114]));
		quickMeasureBox.setEnabled(true);
		quickMeasureBox.setSelected(WalkViewPanel.isWalkEnabled());
		distancePanel.add(quickMeasureBox, strings[144]);
		// This checkbox starts from the global walk state and toggles it for all walk views at
		// once; it never touches the displayed item's settings.
		quickMeasureBox.addActionListener(e -> WalkViewPanel.setEnabledAll(quickMeasureBox.isSelected()));

		JLabel lengthLabel = new JLabel(Messages2.get(strings[26]));
		lengthLabel.setToolTipText(Messages2.get(strings[64]));

		distancePanel.add(lengthLabel, strings[105]);

		// Positions are decimetres from 10 to 300. Labels show metres with one decimal, and
		// writeSettings stores position 25 as 2.5 metres of spacing.
		lengthSlider = new JSlider(10, 300);
		lengthSlider.addChangeListener(new LengthSliderListener(this));
		SliderSupport.installSliderUiWithLabels(lengthSlider, i -> new UnitValue<>(LengthUnit.METRE, i * 0.1f).format(1));

		distancePanel.add(lengthSlider, strings[148]);

		JLabel radiusLabel = new JLabel(Messages2.get(strings[106]));
		radiusLabel.setToolTipText(Messages2.get(strings[60]));
		distancePanel.add(radiusLabel, strings[101]);

		// Whole metres from 0 to 40, passed unchanged to setFontSize and rounded back to an int in
		// updateSliders.
		radiusSlider = new JSlider(0, 40);
		radiusSlider.addChangeListener(new RadiusSliderListener(this));
		SliderSupport.installSliderUiWithLabels(radiusSlider, i -> new UnitValue<>(LengthUnit.METRE, i).format(1));

		distancePanel.add(radiusSlider, strings[119]);

		automaticPanel = new JPanel();
		automaticPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		detailsPanel.add(automaticPanel, strings[172]);

		automaticPanel.setLayout(new MigLayout("", strings[73], strings[7]));

		JLabel titleLabel = new JLabel(Messages2.get(strings[153]));
		titleLabel.setToolTipText(Messages2.get(strings[126]));
		automaticPanel.add(titleLabel, strings[45]);

		// writeSettings stores the selected font name as the item's title. The list starts at its
		// first entry and cannot be typed into.
		nameBox = new FontComboBox();
		nameBox.setEditable(false);
		nameBox.setFontName(strings[1]);
		nameBox.setSelectedIndex(0);
		nameBox.setFont(new Font(strings[52], Font.BOLD, 12));
		nameBox.addActionListener(e -> applySettings());

		automaticPanel.add(nameBox, strings[8]);

		// The two flags make up a two-bit index in writeSettings: the first adds 1 and the second
		// adds 2, so both checked gives 3.
		flagOneBox = new JCheckBox(Messages2.get(strings[74]));

		flagOneBox.addChangeListener(new FlagOneListener(this));
		automaticPanel.add(flagOneBox, strings[108]);

		flagTwoBox = new JCheckBox(Messages2.get(strings[150]));
		flagTwoBox.setHorizontalAlignment(SwingConstants.TRAILING);

		flagTwoBox.addChangeListener(new FlagTwoListener(this));
		automaticPanel.add(flagTwoBox, strings[84]);

		JCheckBox sepDirectoryBox = new JCheckBox(Messages2.get(strings[2]));
		automaticPanel.add(sepDirectoryBox, strings[139]);
		sepDirectoryBox.setVisible(false);

		JLabel heightLabel = new JLabel(Messages2.get(strings[21]));
		heightLabel.setToolTipText(Messages2.get(strings[128]));
		automaticPanel.add(heightLabel, strings[132]);

		// Steps of ten centimetres, 1 to 100. Labels show the position times 10 cm, and
		// writeSettings stores position 30 as 300 cm, or 3 metres, through setMaxScale.
		// updateSliders divides the centimetres by 10 again.
		heightSlider = new JSlider(1, 100);
		heightSlider.addChangeListener(new HeightSliderListener(this));
		SliderSupport.installSliderUiWithLabels(heightSlider, i -> new UnitValue<>(LengthUnit.CENTIMETER, i * 10).format(0));

		automaticPanel.add(heightSlider, strings[112]);

		// Passed straight to setLineWidth; updateSliders truncates the stored float back to an
		// int.
		countSlider = new JSlider(1, 30);
		countSlider.addChangeListener(new CountSliderListener(this));
		SliderSupport.installSliderUiWithLabels(countSlider, i -> i + strings[109]);

		automaticPanel.add(countSlider, strings[4]);

		JSlider sizingSlider = new JSlider(1, 10);
		SliderSupport.installSliderUi(sizingSlider);
		automaticPanel.add(sizingSlider, strings[155]);
		sizingSlider.setVisible(false);

		// Each mode radio switches panel visibility first and then writes the matching display
		// flags into the displayed item's settings.
		automaticRadio.addActionListener(e -> {
			updateModeVisibility();
			applySettings();
		});

		noneRadio.addActionListener(e -> {
			updateModeVisibility();
			applySettings();
		});

		manualRadio.addActionListener(e -> {
			updateModeVisibility();
			applySettings();
		});

		extraPanel = new JPanel();
		extraPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[22]), TitledBorder.LEADING, TitledBorder.TOP, null));
		settingsPanel.add(extraPanel, strings[145]);

		extraPanel.setLayout(new MigLayout("", strings[38], strings[81]));

		JLabel jiggleLabel = new JLabel(Messages2.get(strings[69]));
		jiggleLabel.setToolTipText(Messages2.get(strings[124]));
		extraPanel.add(jiggleLabel, strings[132]);

		JLabel lateralLabel = new JLabel(Messages2.get(strings[162]));
		lateralLabel.setHorizontalAlignment(SwingConstants.LEFT);
		extraPanel.add(lateralLabel, strings[3]);
		lateralLabel.setToolTipText(Messages2.get(strings[11]));

		// Centimetres from 20 to 250, stored as metres through setSpeedY.
		depthSlider = new JSlider(20, 250);
		SliderSupport.installSliderUiWithLabels(depthSlider, i -> new UnitValue<>(LengthUnit.CENTIMETER, i).format(0));

		extraPanel.add(depthSlider, strings[35]);

		depthSlider.addChangeListener(new WidthSliderListener(this));

		// Centimetres from 1 to 10, stored as 0.01 to 0.1 metres through setSpeedX. updateSliders
		// rounds back, so 0.05 metres gives position 5.
		offsetSlider = new JSlider(1, 10);
		SliderSupport.installSliderUi(offsetSlider);
		extraPanel.add(offsetSlider, strings[136]);

		offsetSlider.addChangeListener(new PanelRefreshListenerB(this));

		JLabel zoomLabel = new JLabel(Messages2.get(strings[169]));
		zoomLabel.setToolTipText(Messages2.get(strings[154]));
		extraPanel.add(zoomLabel, strings[45]);

		// Each step is 200 cm. writeSettings stores position 3 as 6 metres of radius, and
		// updateSliders divides the centimetres by 200 with integer division, so a radius of 7
		// metres comes back as 3.
		spacingSlider = new JSlider(1, 10);
		SliderSupport.installSliderUi(spacingSlider);
		spacingSlider.addChangeListener(new PanelRefreshListenerC(this));

		extraPanel.add(spacingSlider, strings[85]);

		settingsPanel.setBounds(0, 0, 425, 500);
	}

	/**
	 * Builds the second tab: two area-limit sliders, a group of four area-mode radios preselected
	 * from the stored areaMode property, a hidden volumetric box, and a display box with shade and
	 * opacity sliders. The last two boxes use absolute positioning, so each child carries fixed
	 * bounds.
	 */
	private void buildSizeTab() {

		JPanel advancedPanel = new JPanel();
		tabs.addTab(Messages2.get(strings[61]), null, advancedPanel, null);
		advancedPanel.setLayout(new MigLayout(strings[166], strings[50], strings[137]));

		JPanel leftPanel = new JPanel();
		advancedPanel.add(leftPanel, strings[102]);

		JPanel offlinePanel = new JPanel();
		offlinePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[40]), TitledBorder.LEADING, TitledBorder.TOP, null));
		advancedPanel.add(offlinePanel, strings[48]);

		offlinePanel.setLayout(new MigLayout("", strings[51], strings[133]));

		JLabel clipLabel = new JLabel(Messages2.get(strings[27]));
		clipLabel.setToolTipText(Messages2.get(strings[135]));

		offlinePanel.add(clipLabel, strings[115]);

		JLabel displayLabel = new JLabel(Messages2.get(strings[54]));
		displayLabel.setToolTipText(Messages2.get(strings[71]));
		displayLabel.setHorizontalAlignment(SwingConstants.LEFT);
		offlinePanel.add(displayLabel, strings[15]);

		// The upper bound comes from RenderSettings2. updateSliders2 clamps the stored value to
		// the same limit before setting it, and the nearest-area slider below follows the same
		// rule with its own limit.
		attachedAreaSlider = new JSlider(1, RenderSettings2.getPrimaryLimit());
		SliderSupport.installSliderUiWithLabels(attachedAreaSlider, i -> new UnitValue<>(LengthUnit.METRE, i).format(0));
		attachedAreaSlider.addChangeListener(new KSliderListener(this));

		offlinePanel.add(attachedAreaSlider, strings[78]);

		nearestAreaSlider = new JSlider(1, RenderSettings2.getSecondaryLimit());
		SliderSupport.installSliderUiWithLabels(nearestAreaSlider, i -> new UnitValue<>(LengthUnit.METRE, i).format(0));
		nearestAreaSlider.addChangeListener(new LSliderListener(this));

		offlinePanel.add(nearestAreaSlider, strings[140]);

		JPanel onlinePanel = new JPanel();
		advancedPanel.add(onlinePanel, strings[173]);

		onlinePanel.setLayout(new MigLayout("", strings[104], strings[28]));

		boolean enableOnline = false;

		// With no property store, or no stored value, the mode stays at the default.
		PropertyStore store = getContext().getProperties();
		AreaMode areaMode = AreaMode.DEFAULT;
		if (store != null) {
			areaMode = AreaMode.fromName(store.getString(strings[14], AreaMode.DEFAULT.toString()));
		}

		// Online availability comes from the catalog entry; when there is no entry it stays false.
		Catalog catalog = AppContext3.getDefault().getCatalog();

		if (catalog.getEntry() != null) {
			enableOnline = catalog.getEntry().isAvailable();
		}

		// Both site-local modes need online availability, so a stored site-local mode falls back
		// to the default while offline.
		if (!enableOnline && (areaMode == AreaMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || areaMode == AreaMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
			areaMode = AreaMode.DEFAULT;
		}

		JLabel todoLabel = new JLabel(Messages2.get(strings[72]));
		onlinePanel.add(todoLabel, strings[138]);

		// While offline the label shows a different message.
		if (!enableOnline) {
			todoLabel.setText(Messages2.get(strings[80]));
		}

		JRadioButton[] todoButtons = new JRadioButton[4];

		JRadioButton todoOneRadio = new JRadioButton(Messages2.get(strings[147]));
		onlinePanel.add(todoOneRadio, strings[134]);
		todoOneRadio.setEnabled(true);
		todoButtons[0] = todoOneRadio;

		JRadioButton todoTwoRadio = new JRadioButton(Messages2.get(strings[65]));
		onlinePanel.add(todoTwoRadio, strings[37]);
		todoTwoRadio.setEnabled(true);
		todoButtons[1] = todoTwoRadio;

		JRadioButton todoThreeRadio = new JRadioButton(Messages2.get(strings[90]));
		onlinePanel.add(todoThreeRadio, strings[62]);
		// The third and fourth radios are enabled only when online, which matches the site-local
		// fallback above.
		todoThreeRadio.setEnabled(enableOnline);
		todoButtons[2] = todoThreeRadio;

		JRadioButton todoFourRadio = new JRadioButton(Messages2.get(strings[103]));
		onlinePanel.add(todoFourRadio, strings[86]);
		todoFourRadio.setEnabled(enableOnline);
		todoButtons[3] = todoFourRadio;

		ButtonGroup todoGroup = new ButtonGroup();
		todoGroup.add(todoOneRadio);
		todoGroup.add(todoTwoRadio);
		todoGroup.add(todoThreeRadio);
		todoGroup.add(todoFourRadio);

		if (areaMode.getIndex() > 0) {
			int index = areaMode.getIndex();
			todoButtons[index - 1].setSelected(true);
		}

		JPanel volumetricSettings = new JPanel();
		// Null layout: every child below is placed by its setBounds call, and nothing moves when
		// the dialog is resized.
		volumetricSettings.setLayout(null);
		volumetricSettings.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(strings[18]), TitledBorder.LEADING, TitledBorder.TOP, null));
		advancedPanel.add(volumetricSettings, strings[94]);
		volumetricSettings.setVisible(false);

		JLabel unitsLabel = new JLabel(Messages2.get(strings[53]));
		unitsLabel.setToolTipText(Messages2.get(strings[83]));
		unitsLabel.setBounds(10, 77, 64, 14);
		volumetricSettings.add(unitsLabel);

		FontComboBox fontBox = new FontComboBox();
		fontBox.setSelectedIndex(0);
		fontBox.setFontName(strings[149]);
		fontBox.setFont(new Font(strings[118], Font.BOLD, 12));
		fontBox.setEditable(false);
		fontBox.setBounds(10, 20, 218, 20);
		volumetricSettings.add(fontBox);

		JCheckBox colorBox = new JCheckBox(Messages2.get(strings[5]));
		colorBox.setBounds(253, 20, 58, 23);
		volumetricSettings.add(colorBox);

		JCheckBox outlineBox = new JCheckBox(Messages2.get(strings[46]));
		outlineBox.setHorizontalAlignment(SwingConstants.TRAILING);
		outlineBox.setBounds(313, 20, 70, 23);
		volumetricSettings.add(outlineBox);

		JLabel minDepthLabel = new JLabel(Messages2.get(strings[77]));
		minDepthLabel.setToolTipText(Messages2.get(strings[152]));
		minDepthLabel.setBounds(10, 54, 55, 14);
		volumetricSettings.add(minDepthLabel);

		minDepthSlider = new JSlider(1, 100);
		minDepthSlider.setBounds(70, 51, 330, 20);
		SliderSupport.installSliderUi(minDepthSlider);
		volumetricSettings.add(minDepthSlider);

		maxDepthSlider = new JSlider(1, 30);
		maxDepthSlider.setBounds(70, 74, 330, 20);
		SliderSupport.installSliderUi(maxDepthSlider);
		volumetricSettings.add(maxDepthSlider);

		stepSlider = new JSlider(1, 10);
		stepSlider.setBounds(70, 97, 330, 20);
		SliderSupport.installSliderUi(stepSlider);
		volumetricSettings.add(stepSlider);

		JLabel stepLabel = new JLabel(Messages2.get(strings[113]));
		stepLabel.setToolTipText(Messages2.get(strings[68]));
		stepLabel.setBounds(10, 100, 64, 14);
		volumetricSettings.add(stepLabel);

		JSlider levelSlider = new JSlider(1, 100);
		levelSlider.setBounds(70, 120, 330, 20);
		volumetricSettings.add(levelSlider);
		SliderSupport.installSliderUi(levelSlider);

		JLabel levelLabel = new JLabel(Messages2.get(strings[19]));
		levelLabel.setBounds(10, 123, 64, 14);
		volumetricSettings.add(levelLabel);
		levelLabel.setToolTipText(Messages2.get(strings[160]));

		JPanel displayPanel = new JPanel();
		displayPanel.setLayout(null);
		displayPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[163]), TitledBorder.LEADING, TitledBorder.TOP, null));
		advancedPanel.add(displayPanel, strings[66]);

		JLabel opacityLabel = new JLabel(Messages2.get(strings[165]));
		opacityLabel.setToolTipText(Messages2.get(strings[42]));
		opacityLabel.setHorizontalAlignment(SwingConstants.LEFT);
		opacityLabel.setBounds(10, 53, 58, 14);
		displayPanel.add(opacityLabel);

		// Percent positions from 1 to 100. updateSliders2 sets them from the stored fraction times
		// 100, so 0.75 becomes 75. The shade slider below works the same way.
		opacitySlider = new JSlider(1, 100);
		opacitySlider.setBounds(70, 50, 330, 20);
		SliderSupport.installSliderUi(opacitySlider);

		displayPanel.add(opacitySlider);

		opacitySlider.addChangeListener(new OpacitySliderListener(this));

		secondaryOpacitySlider = new JSlider(1, 10);
		secondaryOpacitySlider.setEnabled(false);
		secondaryOpacitySlider.setVisible(true);
		secondaryOpacitySlider.setBounds(70, 73, 330, 20);
		SliderSupport.installSliderUi(secondaryOpacitySlider);
		displayPanel.add(secondaryOpacitySlider);
		secondaryOpacitySlider.setVisible(false);

		tertiaryOpacitySlider = new JSlider(1, 10);
		tertiaryOpacitySlider.setEnabled(false);
		tertiaryOpacitySlider.setVisible(true);
		tertiaryOpacitySlider.setBounds(70, 96, 330, 20);
		SliderSupport.installSliderUi(tertiaryOpacitySlider);
		displayPanel.add(tertiaryOpacitySlider);
		tertiaryOpacitySlider.setVisible(false);

		JLabel shadeLabel = new JLabel(Messages2.get(strings[33]));
		shadeLabel.setToolTipText(Messages2.get(strings[67]));
		shadeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		shadeLabel.setBounds(10, 30, 58, 14);
		displayPanel.add(shadeLabel);

		shadeSlider = new JSlider(1, 100);
		shadeSlider.setVisible(true);
		SliderSupport.installSliderUi(shadeSlider);
		shadeSlider.setBounds(70, 27, 330, 20);
		displayPanel.add(shadeSlider);

		shadeSlider.addChangeListener(new PercentSliderListener(this));
	}

	private void addViewerTab() {
		// No viewer tab is added when 3D view is off, or when the very-low detail level includes
		// the controller's current level.
		if (!Feature.view3D.isEnabled() || Detail.VERY_LOW.includes(getContext().getDetailLevel())) {
			return;
		}

		EffectEditorPanel filterPanel = new EffectEditorPanel(project);
		tabs.addTab(Messages2.get(strings[58]), null, filterPanel, null);
	}

	private void addViewTab() {
		viewPanel = createViewPanel();
		tabs.addTab(Messages2.get(strings[131]), null, viewPanel, null);
	}

	private void addOtherTab() {
		otherPanel = createOtherPanel();
		tabs.addTab(Messages2.get(strings[41]), null, otherPanel, null);
	}

	private void addOptionalTab() {
		// The device panel is added only when at least one of the two features is on. If building
		// it throws, the error is logged and the tab is left out.
		if (!Feature.DEMOL_VIEW.isEnabled() && !Feature.CloudSegmentation.isEnabled()) {
			return;
		}

		try {
			ClDevicePanel clPanel = new ClDevicePanel();
			tabs.addTab(strings[100], null, wrapInScrollPane(clPanel), null);
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}

	}

	private void addComponentTab() {
		// Requires any one of the three features. If the factory returns null, the tab still
		// appears with an empty panel.
		if (!Feature.isAnyEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
			return;
		}

		try {
			JComponent component = ViewerFactory.create(new Platform2(getContext()));
			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout(strings[98], strings[125], strings[142]));

			if (component != null) {
				panel.add(component);
			}
			tabs.addTab(strings[30], null, panel, null);
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
	}

	private void addDebugTab() {
		// Without either feature toolsPanel stays null, and updateTools then does nothing.
		if (!Feature.POCFeatures.isEnabled() && !Feature.DebugMode.isEnabled()) {
			return;
		}

		toolsPanel = createToolsPanel();
		tabs.addTab(Messages2.get(strings[6]), null, toolsPanel, null);
	}

	private void addLnTab() {
		SettingsPanel2 settingsPanel = new SettingsPanel2();
		tabs.addTab(Messages2.get(strings[12]), null, wrapInScrollPane(settingsPanel), null);
	}

	private void onTabChanged(ChangeEvent e) {
		// The index is stored statically so the next dialog opens on this tab. Validating the
		// newly shown component lays it out at once.
		Component c = tabs.getSelectedComponent();
		lastTabIndex = tabs.getSelectedIndex();

		if (c != null) {
			c.validate();
		}
	}

	private JScrollPane wrapInScrollPane(Component comp) {
		JScrollPane sp = new JScrollPane(comp);
		// The content is never scrolled sideways, so it is laid out to the viewport width and
		// scrolls only vertically.
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		return sp;
	}

	/**
	 * Builds the tools panel.
	 * 
	 * @return the tools panel.
	 */
	private ToolsPanel createToolsPanel() {
		// Builds the debugging tab, whose fields edit static values in RenderSettings2. With the
		// preset item selected, edits go to the slider and clipY values; with custom, they go to
		// the scale and clipX values. The fields are refilled from whichever set is active, and
		// each write path ends in refreshRunnable.
		ToolsOwnerListener ownerListener = new ToolsOwnerListener(this);

		// Both clip fields run from 0 to 255 and start from the current clipX values.
		SliderField clipX0Field = new SliderField(Messages2.get(strings[75]), 0, 255, RenderSettings2.clipX0);
		SliderField clipX1Field = new SliderField(Messages2.get(strings[130]), 0, 255, RenderSettings2.clipX1);

		// Marks every viewer of the controller as not included; each place below that changes
		// render values finishes through this runnable.
		Runnable refreshRunnable = () -> {

			for (Component2 viewer : getContext().getViewers()) {
				viewer.setIncluded(false);
			}

		};

		JRadioButtonMenuItem presetButton = new JRadioButtonMenuItem(Messages2.get(strings[17]));
		JRadioButtonMenuItem customButton = new JRadioButtonMenuItem(Messages2.get(strings[122]));

		ButtonGroup colorGroup = new ButtonGroup();
		colorGroup.add(presetButton);
		colorGroup.add(customButton);

		ActionListener clipListener = e -> {

			// A mode value of 0 makes the preset branch also copy the fields into clipX, so both
			// clip pairs change together.
			int modeValue = getModeValue();

			if (presetButton.isSelected()) {
				RenderSettings2.clipY0 = clipX0Field.getValue();
				RenderSettings2.clipY1 = clipX1Field.getValue();

				if (modeValue == 0) {
					RenderSettings2.clipX0 = clipX0Field.getValue();
					RenderSettings2.clipX1 = clipX1Field.getValue();
				}

			} else {
				RenderSettings2.clipX0 = clipX0Field.getValue();
				RenderSettings2.clipX1 = clipX1Field.getValue();
			}

			// The refresh is handed to the scheduler, so it runs later rather than inside the
			// field's action event.
			Scheduler.schedule(refreshRunnable, 500_000_000L, 50L);
		};

		clipX0Field.setEnabled(true);
		clipX1Field.setEnabled(true);

		clipX0Field.addActionListener(clipListener);
		clipX1Field.addActionListener(clipListener);

		// The stored values are mapped to positions from -100 to 100; scaleChangeListener maps the
		// positions back through the inverse functions.
		int defaultX = RenderSettings2.scaleToPosition(RenderSettings2.sliderX);
		SliderField scaleXField = new SliderField(Messages2.get(strings[87]), -100, 100, defaultX);

		int defaultY = RenderSettings2.contrastToPosition(RenderSettings2.sliderY);
		SliderField scaleYField = new SliderField(Messages2.get(strings[89]), -100, 100, defaultY);

		int defaultBrightness = RenderSettings2.brightnessToPosition(RenderSettings2.brightness);
		SliderField brightnessField = new SliderField(Messages2.get(strings[156]), -100, 100, defaultBrightness);

		// Refills the fields from the active value set. It runs on the preset item's change events
		// and is also called directly with a null event from refreshScale, so it must not read its
		// event.
		ChangeListener scaleListener = e -> {

			int mode = getMode();

			if (presetButton.isSelected()) {
				scaleXField.setValue(RenderSettings2.scaleToPosition(RenderSettings2.sliderX));
				scaleYField.setValue(RenderSettings2.contrastToPosition(RenderSettings2.sliderY));
				brightnessField.setValue(RenderSettings2.brightnessToPosition(RenderSettings2.brightness));
				clipX0Field.setValue(RenderSettings2.clipY0);
				clipX1Field.setValue(RenderSettings2.clipY1);

				clipX0Field.setEnabled(false);
				clipX1Field.setEnabled(false);
				brightnessField.setEnabled(true);

				// With getMode() returning 0, which holds for any nonzero mode value, the preset
				// values are kept. Otherwise the custom values below overwrite them.
				if (mode == 0) {
					return;
				}

			}

			scaleXField.setValue(RenderSettings2.scaleToPosition(RenderSettings2.scaleX));
			scaleYField.setValue(RenderSettings2.contrastToPosition(RenderSettings2.scaleY));
			brightnessField.setValue(RenderSettings2.brightnessToPosition(RenderSettings2.brightness));
			clipX0Field.setValue(RenderSettings2.clipX0);
			clipX1Field.setValue(RenderSettings2.clipX1);

			clipX0Field.setEnabled(true);
			clipX1Field.setEnabled(true);
			brightnessField.setEnabled(false);

		};

		// Decides whether preset mode applies, brings the two items in line with that decision,
		// and refills the fields.
		Runnable refreshScale = () -> {

			int modeValue = getModeValue();

			boolean simpleMode = false;

			// the owner's setting wins; otherwise the active panel's color mode decides
			lookup: {
				// The owner listener's Boolean wins when it is set. With a mode value of 0 the
				// active panel's color mode is checked as well and may override it; that mode
				// counts as preset whenever it is not gray.
				if (ownerListener.active != null) {
					simpleMode = ownerListener.active;

					if (modeValue != 0) {
						break lookup;
					}
				}

				PovPanel gp = PovPanel.findActive();
				if (gp != null) {
					simpleMode = gp.getCategory().getColorMode() != ColorMode.GRAY;
				}
			}

			// setSelected on the preset item fires its change listener, which already refills the
			// fields, so with a nonzero mode value the direct call below is skipped.
			if (simpleMode != presetButton.isSelected()) {
				presetButton.setSelected(simpleMode);

				customButton.setSelected(!simpleMode);

				if (modeValue != 0) {
					return;
				}
			}

			scaleListener.stateChanged(null);

		};

		ToolsPanel toolsPanel = new ToolsPanel(this, 1, refreshScale);

		toolsPanel.addFocusListener(new FocusSyncListener(this, refreshRunnable, refreshScale));
		toolsPanel.addComponentListener(new ComponentSyncListener(this, refreshRunnable, refreshScale, presetButton, customButton, ownerListener));

		ActionListener scaleChangeListener = e -> {

			float sliderX = RenderSettings2.positionToScale(scaleXField.getValue());
			int mode = getMode();
			float sliderY = RenderSettings2.positionToContrast(scaleYField.getValue());
			float brightness = RenderSettings2.positionToBrightness(brightnessField.getValue());

			if (presetButton.isSelected()) {
				RenderSettings2.sliderX = sliderX;
				RenderSettings2.sliderY = sliderY;
				RenderSettings2.brightness = brightness;

				if (mode != 0) {
					RenderSettings2.scaleX = sliderX;
					RenderSettings2.scaleY = sliderY;
				}
			} else {
				RenderSettings2.scaleX = sliderX;
				RenderSettings2.scaleY = sliderY;
			}

			refreshRunnable.run();

		};

		// A button's ChangeListener fires on every model change, including rollover and press, not
		// only on selection, so the fields are refilled often.
		presetButton.addChangeListener(scaleListener);
		scaleXField.addActionListener(scaleChangeListener);
		scaleYField.addActionListener(scaleChangeListener);
		brightnessField.addActionListener(scaleChangeListener);

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(presetButton);
		buttonBox.add(customButton);

		toolsPanel.add(buttonBox);
		Box clipBox = Box.createHorizontalBox();
		clipBox.add(clipX0Field);
		clipBox.add(clipX1Field);

		toolsPanel.add(clipBox);

		JSeparator separatorA = new JSeparator(SwingConstants.HORIZONTAL);
		toolsPanel.add(separatorA);

		Box scaleBox = Box.createHorizontalBox();
		scaleBox.add(scaleXField);
		scaleBox.add(scaleYField);

		toolsPanel.add(scaleBox);
		toolsPanel.add(brightnessField);
		// Widens the brightness field to the dialog's maximum width while keeping its own maximum
		// height.
		brightnessField.setMaximumSize(new Dimension(getMaximumSize().width, brightnessField.getMaximumSize().height));

		JSeparator div = new JSeparator(SwingConstants.HORIZONTAL);
		toolsPanel.add(div);

		JButton resetButton = new JButton(strings[59]);
		resetButton.addActionListener(e -> {

			// The defaults are restored first, then the viewers are refreshed, and refreshScale
			// then refills the fields from the restored values.
			RenderSettings2.restoreDefaults();
			refreshRunnable.run();
			refreshScale.run();
		});

		toolsPanel.add(resetButton);
		return toolsPanel;
	}

	/**
	 * Updates all controls in the debugging tab.
	 */
	public void updateTools() {
		// toolsPanel is null when the debug tab was never added, and hidden panels are not
		// refreshed.
		if (toolsPanel == null || !toolsPanel.isVisible()) {
			return;
		}

		toolsPanel.refresh();
	}

	/**
	 * Creates the export panel.
	 * 
	 * @return the panel.
	 */
	private JPanel createViewPanel() {
		return new ExportPanel(project);
	}

	/**
	 * Creates the panel with the remaining settings.
	 * 
	 * @return the panel.
	 */
	private OtherSettingsPanel createOtherPanel() {
		return new OtherSettingsPanel(PropertyManager.getDefault());
	}

	/**
	 * Selects the settings tab with the given index.
	 * 
	 * @param index the index of the tab.
	 */
	public void selectTab(int index) {
		// Indices at or beyond the tab count are ignored. The selected component is invalidated so
		// the next layout pass recomputes it.
		if (index < tabs.getTabCount()) {
			tabs.setSelectedIndex(index);
			tabs.getSelectedComponent().invalidate();
		}
	}

	/**
	 * Shows or hides the manual and automatic panels according to the selected mode.
	 */
	private void updateModeVisibility() {
		// Shows only the panel that belongs to the selected mode radio, then relays out the dialog
		// and restores the last tab.
		int modeValue = getModeValue();

		// When the mode value is nonzero, the first matching radio ends the block. When it is zero
		// the later checks still run, but the radios share a ButtonGroup, so at most one is
		// selected and the later checks change nothing.
		update: {
			if (manualRadio.isSelected()) {
				manualPanel.setVisible(true);
				automaticPanel.setVisible(false);

				if (modeValue != 0) {
					break update;
				}
			}

			if (automaticRadio.isSelected()) {
				manualPanel.setVisible(false);
				automaticPanel.setVisible(true);

				if (modeValue != 0) {
					break update;
				}
			}

			if (noneRadio.isSelected()) {
				manualPanel.setVisible(false);
				automaticPanel.setVisible(false);
			}
		}

		// Revalidating lets the layout reclaim the space of the panel that was just hidden.
		manualPanel.revalidate();
		automaticPanel.revalidate();
		detailsPanel.revalidate();
		tabs.setSelectedIndex(lastTabIndex);
		revalidate();
	}

	public static boolean isEnabled(String[] s) {
		// Returns false for every argument, null included.
		return false;
	}

	/**
	 * Passes the distance to the controller unless the dialog is updating itself.
	 * 
	 * @param value the new value.
	 * @param notify whether listeners are notified.
	 */
	private void applyDistance(double value, boolean notify) {
		// The flag is raised around the controller call, so a listener that the call reaches
		// cannot re-enter this dialog's apply methods.
		if (updating) {
			return;
		}

		updating = true;
		getContext().applyDistance(value, notify);
		updating = false;
	}

	/**
	 * Passes the distance to the controller unless the dialog is updating itself.
	 * 
	 * @param value the new value.
	 * @param notify whether listeners are notified.
	 */
	final void setDistance(double value, boolean notify) {
		if (updating) {
			return;
		}

		updating = true;
		getContext().setDistance(value, notify);
		updating = false;
	}

	/**
	 * Passes the length to the controller unless the dialog is updating itself.
	 * 
	 * @param value the new value.
	 * @param notify whether listeners are notified.
	 */
	final void applyLength(double value, boolean notify) {
		if (updating) {
			return;
		}

		updating = true;
		getContext().applyLength(value, notify);
		updating = false;
	}

	/**
	 * Passes the factor to the controller unless the dialog is updating itself.
	 * 
	 * @param factor the new factor.
	 * @param notify whether listeners are notified.
	 */
	final void applyFactor(double factor, boolean notify) {
		// Unlike the methods above, this one only checks the flag and never raises it.
		if (updating) {
			return;
		}

		getContext().applyFactor(factor, notify);
	}

	/**
	 * Applies settings changes in this panel to the selected item.
	 */
	final void applySettings() {
		// Walks from the active panel to its content, canvas, displayed item and that item's
		// settings; if any link is null the change is dropped without error.
		if (updating) {
			return;
		}

		if (project == null) {
			return;
		}

		DockPanel dockPanel = project.getActivePanel();
		HtmlPanel c = dockPanel != null ? dockPanel.getContent() : null;

		if (c == null) {
			return;
		}

		ActionController canvas = c.getCanvas();

		if (canvas == null) {
			return;
		}

		DockItem item = canvas.getDisplayedNode();

		if (item == null) {
			return;
		}

		AppSettings settings = item.getSettings();

		if (settings == null) {
			return;
		}

		writeSettings(item, settings);
	}

	/**
	 * Copies the settings currently selected in the options panel to the selected item.
	 * 
	 * @param item the selected item.
	 * @param settings the settings to modify.
	 */
	private void writeSettings(DockItem item, AppSettings settings) {
		// The mode is read before the guard; it decides whether each flag branch below stops at
		// its first match.
		int mode = getMode();

		if (updating) {
			return;
		}

		try {
			Object textItem = null;

			if (settings != null) {

				// set the display flags for the selected mode, then copy the slider values
				flags: {
					if (manualRadio.isSelected()) {
						if (!settings.isShowLabels()) {
							settings.setShowLabels(true);
						}

						if (settings.isShowGrid()) {
							settings.setShowGrid(false);
						}

						if (!settings.isShowAxes()) {
							break flags;
						}

						settings.setShowAxes(false);

						if (mode == 0) {
							break flags;
						}
					}

					if (automaticRadio.isSelected()) {
						if (settings.isShowLabels()) {
							settings.setShowLabels(false);
						}

						if (!settings.isShowGrid()) {
							settings.setShowGrid(true);
						}

						if (!settings.isShowAxes()) {
							break flags;
						}

						settings.setShowAxes(false);

						if (mode == 0) {
							break flags;
						}
					}

					if (settings.isShowLabels()) {
						settings.setShowLabels(false);
					}

					if (settings.isShowGrid()) {
						settings.setShowGrid(false);
					}

					if (settings.isShowAxes()) {
						settings.setShowAxes(false);
					}
				}

				// The unit combo index is stored directly as the mode, which updateSliders reads
				// back.
				settings.setMode(unitBox.getSelectedIndex());

				float km = widthSlider.getValue();
				float m = new UnitValue<>(LengthUnit.CENTIMETER, km).convertTo(LengthUnit.METRE).floatValue();
				settings.setScale(m);
				m = 0.01f * scaleSlider.getValue();

				settings.setMinStep(m);

				float value = lengthSlider.getValue();
				value = new UnitValue<>(LengthUnit.DECIMETER, value).convertTo(LengthUnit.METRE).floatValue();

				settings.setSpacing(value);

				float q = radiusSlider.getValue();
				float p = new UnitValue<>(LengthUnit.METRE, q).floatValue();
				settings.setFontSize(p);

				// Position 30 gives 300 cm, stored as 3 metres.
				q = heightSlider.getValue() * 10;
				q = new UnitValue<>(LengthUnit.CENTIMETER, q).convertTo(LengthUnit.METRE).floatValue();
				settings.setMaxScale(q);

				settings.setLineWidth(countSlider.getValue());

				q = depthSlider.getValue();
				// Alpha is always written as 1, whatever the sliders show.
				settings.setAlpha(1.0f);
				q = new UnitValue<>(LengthUnit.CENTIMETER, q).convertTo(LengthUnit.METRE).floatValue();
				settings.setSpeedY(q);

				q = offsetSlider.getValue();
				q = new UnitValue<>(LengthUnit.CENTIMETER, q).convertTo(LengthUnit.METRE).floatValue();

				settings.setSpeedX(q);

				q = spacingSlider.getValue() * 200;
				q = new UnitValue<>(LengthUnit.CENTIMETER, q).convertTo(LengthUnit.METRE).floatValue();
				settings.setRadius(q);

				settings.setTitle(nameBox.getSelectedFontName());

				// First flag adds 1, second adds 2: neither gives 0, both give 3.
				int index = 0;

				if (flagOneBox.isSelected()) {
					index++;
				}

				if (flagTwoBox.isSelected()) {
					index += 2;
				}

				settings.setIndex(index);

				// Reloads the views only after every setter has run, so they show the complete new
				// settings.
				reloadItems();
			}
		} catch (Exception e) {

			// Any failure is logged at debug level, and setters that ran before it stay applied.
			Log.logger.debug(Log.format(e));
		}
	}

	/**
	 * Reloads the focused item on the page and in every viewer that shows it.
	 */
	private void reloadItems() {
		// Follows the same chain as applySettings to find the displayed item again.
		if (project == null) {
			return;
		}

		DockPanel dockPanel = project.getActivePanel();
		HtmlPanel c = dockPanel != null ? dockPanel.getContent() : null;

		if (c == null) {
			return;
		}

		ActionController canvas = c.getCanvas();
		DockItem item = canvas.getDisplayedNode();

		if (item == null) {
			return;
		}

		// Views are updated only when the canvas is the content's main component. Each viewer's
		// map view is then reloaded when it shows the same item.
		if (canvas == c.getComponent()) {
			canvas.updateView();

			for (Component2 context : getContext().getViewers()) {
				MapPanel mapPane = context.getMapPanel();
				if (mapPane != null) {
					ActionController mapPanel = mapPane.getMapView();

					if (mapPanel.getDisplayedNode() == item) {
						mapPanel.updateView();
					}
				}
			}
		}
	}

	/**
	 * Returns a size from 0 to 100. Without an image file the factor is 1000, giving 1000 / 70 =
	 * 14. For a 1400 by 2100 image the larger side, 2100, gives 30; with a mode value of 0 the
	 * width, 1400, gives 20. Any side of 7070 or more is capped at 100.
	 */
	public int computeIconSize(DockItem item) {
		int modeValue = getModeValue();

		float factor = 1000.0f;
		float width;

		if (item.getFolder() != null && item.getFolder().isFile()) {

			String path = item.getFolder().getPath();
			File fp = item.getDirectory().resolve(path).toFile();

			Dimension size = ImageWriter.readDimension(fp);
			if (size.height > size.width) {
				width = size.height;

				if (modeValue == 0) {
					width = size.width;
				}
			} else {
				width = size.width;
			}

			factor = width;
		}

		int vlim = (int) (factor / 70f);

		if (vlim > 100) {
			vlim = 100;
		}

		return vlim;
	}

	/**
	 * Halves the value for five listed keys, triples it for one key and leaves it unchanged for
	 * all others; e.g. 10 gives 30 for the tripled key. When getMode() is not 0, every key returns
	 * the value unchanged.
	 */
	public int scaleForKey(String key, int value) {
		int mode = getMode();
		int result = value / 2;

		if (key.equals(strings[171])) {
			result = value * 3;
		} else if (!key.equals(strings[70]) && !key.equals(strings[170]) && !key.equals(strings[99])
				&& !key.equals(strings[36]) && !key.equals(strings[16])) {
			result = value;
		}

		if (mode != 0) {
			result = value;
		}

		return result;
	}

	/**
	 * Loads stored properties into the controls. The scale goes to the controller, the opacity and
	 * shade fractions become percent positions, and the two area values are clamped to the slider
	 * limits.
	 */
	public void updateSliders2() {
		try {
			double preferred;

			updating = true;

			PropertyStore store = getContext().getProperties();

			// Each stored value is cast to Double. A missing or differently typed value throws, is
			// logged at debug level, and leaves the remaining sliders unchanged.
			preferred = (Double) store.get(strings[116]);

			getContext().applyScale(preferred, false);

			preferred = (Double) getContext().getProperties().get(strings[93]) * 100;
			opacitySlider.setValue((int) preferred);

			preferred = (Double) getContext().getProperties().get(strings[76]) * 100;
			shadeSlider.setValue((int) preferred);

			preferred = (Double) getContext().getProperties().get(strings[32]);
			preferred = Math.min(preferred, RenderSettings2.getSecondaryLimit());
			nearestAreaSlider.setValue((int) preferred);

			preferred = (Double) getContext().getProperties().get(strings[55]);
			preferred = Math.min(preferred, RenderSettings2.getPrimaryLimit());
			attachedAreaSlider.setValue((int) preferred);
		} catch (Exception e) {

			Log.logger.debug(Log.format(e));

		} finally {
			// The flag is cleared in finally; updateSliders must come after this, because it
			// returns at once while the flag is set.
			updating = false;
		}

		updateSliders();
	}

	@Override
	public void dispose() {
		// Deregisters first so the controller stops reaching a disposed dialog.
		getContext().removeListener(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean b) {
		// Showing the dialog reloads the sliders and registers it with the controller, but a mode
		// value of 0 removes the registration again at once. Hiding it always deregisters.
		int modeValue = getModeValue();

		if (b) {
			updateSliders2();
			getContext().addListener(this);

			if (modeValue == 0) {
				getContext().removeListener(this);
			}
		} else {
			getContext().removeListener(this);
		}

		super.setVisible(b);
	}

	/**
	 * Copies values into the controls with the flag set, so the change and action listeners fired
	 * by setValue and setSelectedIndex do not write anything back.
	 */
	private void updateSliders() {
		if (updating) {
			return;
		}

		updating = true;

		try {
			int index = 0;

			// The unit index comes from the controller's page, while the mode radios below come
			// from the active panel through findBaseSettings.
			HtmlPanel c = getContext().getPage();
			if (c != null && c.getCanvas().getDisplayedNode() != null) {
				index = c.getCanvas().getDisplayedNode().getSettings().getMode();
			}

			unitBox.setSelectedIndex(index);

			// The slider values come from the AppSettings instance, not from the displayed item's
			// settings object.
			float metres = AppSettings.getInstance().getScale();
			int cm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).convertTo(LengthUnit.CENTIMETER).floatValue());

			widthSlider.setValue(cm);

			metres = AppSettings.getInstance().getMinStep();
			cm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).convertTo(LengthUnit.CENTIMETER).floatValue());

			scaleSlider.setValue(cm);

			metres = AppSettings.getInstance().getSpacing();
			int dm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).convertTo(LengthUnit.DECIMETER).floatValue());

			lengthSlider.setValue(dm);

			metres = AppSettings.getInstance().getFontSize();
			dm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).floatValue());

			radiusSlider.setValue(dm);

			metres = AppSettings.getInstance().getSpeedY();
			cm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).convertTo(LengthUnit.CENTIMETER).floatValue());

			depthSlider.setValue(cm);

			metres = AppSettings.getInstance().getSpeedX();
			cm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).convertTo(LengthUnit.CENTIMETER).floatValue());

			offsetSlider.setValue(cm);

			metres = AppSettings.getInstance().getRadius();
			cm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).convertTo(LengthUnit.CENTIMETER).floatValue());

			// Integer division by 200 reverses the times-200 step in writeSettings; e.g. 600 cm
			// gives 3.
			spacingSlider.setValue(cm / 200);

			metres = AppSettings.getInstance().getMaxScale();
			cm = Math.round(new UnitValue<>(LengthUnit.METRE, metres).convertTo(LengthUnit.CENTIMETER).floatValue());

			heightSlider.setValue(cm / 10);

			metres = AppSettings.getInstance().getLineWidth();
			cm = (int) metres;

			countSlider.setValue(cm);

			// Labels shown selects manual, grid shown selects automatic, otherwise none. With
			// getMode() returning 0, the first match ends the lambda.
			findBaseSettings().ifPresent(s -> {
				int mode = getMode();

				boolean b1 = s.isShowLabels();
				boolean b2 = s.isShowGrid();

				if (b1) {
					manualRadio.setSelected(true);
					if (mode == 0) {
						return;
					}
				}

				if (b2) {
					automaticRadio.setSelected(true);
					if (mode == 0) {
						return;
					}
				}

				noneRadio.setSelected(true);
			});

		} finally {
			updating = false;
		}

	}

	/**
	 * Same chain as applySettings, as an Optional that is empty when any link is null.
	 */
	private Optional<AppSettings> findBaseSettings() {
		return Optional.ofNullable(project.getActivePanel()).map(DockPanel::getContent).map(HtmlPanel::getCanvas).map(ActionController::getDisplayedNode).map(DockItem::getSettings);
	}

	@Override
	public boolean shouldHandleKey(KeyEvent e) {
		// Keys are handled only while this dialog is the active window.
		return isActive();
	}

	public static void setModeValue(int value) {
		AppSession.mode = value;
	}

	public static int getModeValue() {
		return AppSession.mode;
	}

	/** The environment flag read by the saved-filter list (0 unless set). */
	private static int environment;

	public static int getEnvironment() {
		return environment;
	}

	public static int getListEnvironment() {
		return environment;
	}

	/**
	 * Maps a mode value of 0 to 60 and every other value to 0; with the default of 10 it returns
	 * 0.
	 */
	public static int getMode() {

		if (getModeValue() == 0) {
			return 60;
		}

		return 0;
	}

	/**
	 * Table of 174 strings used as message keys, layout constraints and property names. The static
	 * block builds it and then assigns fourteen entries directly.
	 */
	private static final String[] strings;

	static {
		String[] source = new String[174];
		// Every entry starts as an empty string, so an entry the block never assigns is empty
		// rather than null.
		java.util.Arrays.fill(source, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '%';
		int key = 9;
		boolean secondPart = false;
		int position = -1;

		// each chunk is preceded by its length; the chunks are xor-decoded with a rolling key
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position and is combined with
				// the current key, so character n uses key ^ mask[n % 7].
				switch (n % 7) {
					case 0:
						mask = 0x13;
						break;
					case 1:
						mask = 0x1e;
						break;
					case 2:
						mask = 0x47;
						break;
					case 3:
						mask = 0x33;
						break;
					case 4:
						mask = 0x6e;
						break;
					case 5:
						mask = 0x5c;
						break;
					default:
						mask = 0x66;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);

			source[count++] = new String(chars).intern();
			position += chunkLength;

			// The char right after a chunk gives the next chunk's length. Once the first packed
			// text is used up, a second one is set up with chunk length 25 and key 0x19, and the
			// loop ends after that one.
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}

			if (secondPart) {
				break;
			}

			packed = "";
			packedLength = "".length();
			chunkLength = 25;
			position = -1;
			key = 0x19;
			secondPart = true;
		}

		strings = source;
		strings[6] = "Debug";
		strings[14] = "areaMode";
		strings[30] = "Component";
		strings[32] = "nearestArea";
		strings[41] = "Other";
		strings[55] = "attachedArea";
		strings[58] = "Viewer";
		strings[61] = "Sizes";
		strings[76] = "shade";
		strings[93] = "opacity";
		strings[100] = "OpenCL";
		strings[116] = "scale";
		strings[131] = "View";
		strings[158] = "General";
		// Every dialog starts on the first tab until a tab change records another index.
		lastTabIndex = 0;
	}


	/** The counter read as a guard by the model editor (safe value: 0). */
	private static int flag;

	public static int getFlag() {
		return flag;
	}

	public static void setFlag(int value) {
		flag = value;
	}
}
