package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import geometry.Transform;
import org.jogamp.java3d.BranchGroup;

public class SceneBrowserDialog extends JDialog implements ChangeListener3, SceneListener, PropertyChangeListener
{

	private static final long serialVersionUID = 1L;
	ActionListener escapeAction = (e) -> handleEscape(e);
	private boolean dirty = false;
	private Controller context = null;
	static ResourceLocator locator;
	private Session settings;
	boolean updating = false;
	private ColorPathChooserPanel fileChooser;
	JPanel infoPanel;
	private UnitSettingsPanel sidePanel;
	private Path currentPath = FileUtil.EMPTY_PATH;
	/**
	 * Scene listener
	 */
	protected Container3 observer = null;
	private SceneNode scene = null;
	private boolean loaded = false;
	private FilterPanel3 rowTable = null;
	private @SuppressWarnings("unused") JPanel extraPanel = null;
	private Component2 view;

	public static final String defaultLabel;
	private @SuppressWarnings("unused") JRadioButton radioButton = null;
	private ProgressPanel stateHolder = new ProgressPanel();
	private Group2 rootGroup;

	/**
	 * Constructor for the dialog.
	 *
	 * @param parent
	 */
	public SceneBrowserDialog(final Window parent, final Controller context, final Session preferences,
			final ResourceLocator locator)
	{
		super(parent, Dialog.ModalityType.MODELESS);
		this.setIconImage(
				Toolkit.getDefaultToolkit().getImage(SceneBrowserDialog.class.getResource(strings[13])));
		addWindowListener(new DialogWindowHandler(this));
		addComponentListener(new DialogComponentHandler(this));
		SceneBrowserDialog.locator = locator;
		this.context = context;
		settings = preferences;
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setTitle(strings[8]);
		observer = context.getSceneContainer();
		observer.addListener(this);
		view = buildViewPanel();
		context.registerView(view);
		JPanel listPanel = buildTablePanel();
		this.sidePanel = new UnitSettingsPanel(this);
		JSplitPane top = new JSplitPane(JSplitPane.VERTICAL_SPLIT, view, this.sidePanel);
		top.addPropertyChangeListener(strings[3], new SplitDividerHandler(this));
		top.setOneTouchExpandable(true);
		top.setContinuousLayout(true);
		JSplitPane middle = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, top);
		middle.addPropertyChangeListener(strings[10], new MainDividerHandler(this));
		middle.setOneTouchExpandable(true);
		middle.setContinuousLayout(true);
		middle.setDividerLocation(0.6);
		middle.setResizeWeight(0.25);
		getContentPane().add(strings[15], middle);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setSize(800, 500);
		setLocationRelativeTo(context.getFrame());
	}

	/**
	 * Create and initialize the table of Scene objects involved.
	 */
	private JPanel buildTablePanel()
	{
		int focusMode = AppSession.getModeValue();
		SceneTable table = context.getSceneTable();

		JPanel listPanel = new JPanel(new BorderLayout());
		if (table == null)
		{
			Log.logger.error(strings[12]);
			if (focusMode != 0)
				return listPanel;
		}
		table.bind(context.getSceneModel());
		table.setAutoCreateRowSorter(true);
		String[] content = context.getFilterModel();
		FilterPanel3 filterPanel = new FilterPanel3(context, content);
		filterPanel.setTable(table);
		listPanel.add(filterPanel, strings[7]);
		JScrollPane scrollPane = new JScrollPane(table);
		listPanel.add(scrollPane, strings[5]);

		return listPanel;
	}

	/**
	 * Create and initialize the view panel.
	 */
	private Component2 buildViewPanel()
	{

		ViewMode mode = ViewMode.MANUAL;
		boolean useCenter = true;
		WalkViewPanel base = new ViewOptionsPanel(this, context, mode, useCenter, null);
		base.putFlag(strings[6]);
		base.setToolbarEnabled(false);
		base.setRenderModeEnabled(RenderMode2.SCAN, false, true);
		base.setRenderModeEnabled(RenderMode2.UHD, false, true);
		base.setRenderModeEnabled(RenderMode2.SCANUHD, false, true);
		base.setSelectionEnabled(false);
		base.setMeasureEnabled(false);
		base.setClippingEnabled(false);
		base.setLightingEnabled(false);
		base.setMinimumSize(new Dimension(300, 300));
		base.setHelpText(strings[1]);
		base.setPanelName(strings[4]);
		base.setStatusBarVisible(false);
		final String fit = strings[16],
				tip = strings[0], imageName = strings[14];
		// Fits the view to the bounds of the loaded scene
		@SuppressWarnings("unused")
		Consumer doFit = v -> {
			Block vse = scene.getBounds();
			if (!Block.isValid(vse))
				return;
			view.getRenderer().fitToBounds(vse, rootGroup, true);
		};
		NavigationToolbar.addButton(null, base, fit, tip, imageName, doFit).setChecked(true);
		base.getRenderer().setRenderStyle(RenderStyle.ESON);
		base.getRenderer().setPickingEnabled(false);
		return base;
	}

	/**
	 * Applies the side panel's settings to the scene and refreshes the view.
	 */
	public void refreshSelection()
	{
		if (scene == null || rootGroup == null)
			return;
		scene.setEnabled(sidePanel.isCheckBoxSelected());
		scene.setScale(sidePanel.getSelectedFactor());
		scene.setUnit(sidePanel.getSelectedScale());
		updateSelection(true);
	}

	/**
	 * Update view panel to highlight the current selection
	 */
	private void updateSelection(boolean eye)
	{
		HashSet<BranchGroup> select = new HashSet<>();
		if (rootGroup != null)
		{
			Consumer iterator = n -> {
				SceneBinding eu = SceneBindings.find((SceneItem) n, view.getRenderer());
				if (eu != null)
				{
					if (eu.branch != null)
						select.add(eu.branch);
				}
			};
			rootGroup.forEachItem(iterator);
		}
		/**
		 * A disabled scene is highlighted with the identity transform.
		 */
		Transform highlight = scene.isEnabled() ? null //
				: IdentityTransform.DEFAULT;
		applyHighlight(select, highlight, eye);
	}

	/**
	 * Applies the highlight to the given groups and, if asked, fits the view to
	 * the scene bounds.
	 *
	 * @param select
	 * @param highlight
	 */
	private void applyHighlight(Collection<BranchGroup> select, Transform highlight, boolean eye)
	{
		view.getRenderer().getHighlighter().highlight(select, highlight);
		if (eye)
		{
			Block bx = this.scene.getBounds();
			if (!Block.isValid(bx))
				return;
			view.getRenderer().fitToBounds(bx, rootGroup, true);
		}
	}

	/**
	 * Determine if there is a scene loaded.
	 *
	 * @return true if loaded
	 */
	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * If loaded get the object scene
	 *
	 * @return the object scene
	 */
	public SceneNode getScene()
	{
		return scene;
	}

	/**
	 * Property change on the file path.
	 */
	public void onPathChanged()
	{
		if (!fileChooser.getPath().equals(currentPath))
		{
			currentPath = fileChooser.getPath();
			setPath(currentPath);
		}
	}

	/**
	 * Set the path to indicated choice
	 *
	 * @param path the path to set
	 */
	public void setPath(Path path)
	{
		context.showPath(path);
	}

	final void restoreSettings()
	{
		try
		{
			updating = true;
			dirty = false;
			fileChooser.setAppendProjectName(false);
			fileChooser.setPath(settings.getLastPath());
			updating = false;
		} catch (Exception exp)
		{
			Log.logger.debug(Log.formatException(exp));
		}
	}

	/**
	 * Close the dialog
	 */
	final void closeDialog()
	{
		int ok = JOptionPane.OK_OPTION;
		if (dirty)
		{
			ok = JOptionPane.showConfirmDialog(this, strings[2], strings[9], JOptionPane.OK_CANCEL_OPTION);
		}
		if (ok == JOptionPane.OK_OPTION)
		{
			dirty = false;
			loaded = false;
			if (infoPanel != null)
				infoPanel.setVisible(false);
			settings.setLastPath(Session2.getInstance().getDefaultPath());
			if (rowTable != null)
				rowTable.reset();
			setDialogVisible(false);
			context.browserClosed();
		}
		dispose();
	}

	/**
	 * Sets the dialog display.
	 *
	 * @param visible true for visible
	 */
	public void setDialogVisible(boolean visible)
	{
		view.setActive(visible);
		setVisible(visible);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	@Override
	public void onDataChanged(Triple event)
	{
		if (!updating)
			dirty = true;
		onPathChanged();
	}

	/**
	 * Load the scene into the side panel.
	 *
	 * @param item the model
	 */
	private void loadScene(final SceneNode item)
	{
		try
		{
			Path path;
			path = settings.getLastPath();
			try
			{
				if (currentPath.equals(FileUtil.EMPTY_PATH))
					currentPath = path;
			} catch (Exception exp)
			{
				throw unwrap(exp);
			}
			scene = item;
			sidePanel.showItem(scene);
			Group2 m;
			try
			{
				m = scene != null ? item.getGeometry() : null;
			} catch (Exception exp)
			{
				throw unwrap(exp);
			}
			rootGroup = m;
			loaded = true;
		} catch (Exception exp)
		{
			Log.logger.debug(Log.formatException(exp));
			loaded = false;
		}
	}

	/**
	 * Called when a scene has been loaded.
	 */
	@Override
	public void onSceneLoaded(final SceneEvent evt)
	{
		loadScene((SceneNode) evt.getSource());
		updateSelection(true);
	}

	@Override
	public void onSceneUnloaded(final SceneEvent evt)
	{
	}

	@Override
	public void onSceneClosed(final SceneEvent evt)
	{
	}

	private void handleEscape(final ActionEvent e)
	{
		closeDialog();
	}

	private static final String[] strings;
	// Decodes the string table
	static
	{
		String[] s = new String[17];
		java.util.Arrays.fill(s, "");
		int i = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0013';
		int pos = -1;
		int key = 101;
		boolean lastBlock = false;
		while (dataLength > 0)
		{
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch (k % 7)
				{
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 34;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			s[i++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = "".length();
			partLength = '\u0006';
			pos = -1;
			key = 54;
			lastBlock = true;
		}
		strings = s;
		strings[5] = BorderLayout.CENTER;
		strings[7] = BorderLayout.NORTH;
		strings[15] = BorderLayout.CENTER;
		strings[3] = JSplitPane.DIVIDER_LOCATION_PROPERTY;
		strings[10] = JSplitPane.DIVIDER_LOCATION_PROPERTY;
		defaultLabel = strings[11];
	}

	private static Exception unwrap(Exception exp)
	{
		return exp;
	}

};
