package unnamed;

import geometry.AngularPoint;
import geometry.Color3f2;
import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import annotations.Exported;
import annotations.NonNull;
import annotations.Nullable;

import refs.OwnerRef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PovPanel extends Component2 implements ActionListener, ContextMenuProvider
{

	private static final int MAX_HISTORY = 1000;
	private static final int PREVIEW_SIZE = 200;
	private static final long	serialVersionUID	= 1L;
	public static final String PANEL_NAME;
	public static final String PANEL_TYPE;
	public static final String FRUSTUM_MODE;
	OwnerRef<Candidate2> locatorRef = OwnerRef.of(this);
	private static final ArrayList<PovPanel> instances;
	private static final long REFRESH_DELAY = 150000000L;
	private static PovPanel activePanel = null;
	protected ImagePanel2 overlay = null;	
	private final List<LocatedSetting> history = new ArrayList<LocatedSetting>();
	private int historyIndex = 0;
	private Probe viewport = null;
	private Layer renderer = null;
	private boolean controlEnabled = true;	
	private boolean flipped = false;
	private double fov = 135;
	private String caption = "";
	private Candidate2 currentLocator;
	protected boolean interactive;
	private int pending = 0;
	private Runnable refreshTask = this::refresh;
	private boolean refreshing;
	private boolean overrideMode;
	private static final String[] strings;

	// decodes the string table
	static {
		String[] table = new String[78];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int mask = 47;
		boolean secondPart = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 63;
						break;
					case 1:
						key = 94;
						break;
					case 2:
						key = 52;
						break;
					case 3:
						key = 73;
						break;
					case 4:
						key = 121;
						break;
					case 5:
						key = 52;
						break;
					default:
						key = 78;
						break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			mask = 126;
		}
		table[25] = "decal";
		table[44] = "fov";
		table[74] = "imageMode";
		table[9] = "imageMode";
		table[5] = "panel";
		table[21] = "locator";
		table[55] = "history";
		table[20] = "position";
		table[53] = "fov";
		table[56] = "pov";
		table[30] = "renderer";
		table[39] = "renderer";
		table[52] = "caption";
		table[65] = "caption";
		table[34] = "locator";
		table[59] = "locator";
		table[23] = "mode";
		table[43] = "mode";
		table[69] = "open";
		table[50] = "open";
		table[77] = "closed";
		table[8] = "fov";
		table[28] = "fov";
		table[6] = "offset";
		table[47] = "offset";
		table[72] = "{0} {1} {2}";
		table[11] = "jpg";
		table[29] = "jpeg";
		table[1] = "png";
		table[7] = "bmp";
		table[67] = "tif";
		strings = table;
		FRUSTUM_MODE = strings[68];
		PANEL_NAME = strings[14];
		PANEL_TYPE = strings[15];
		instances = new ArrayList<>();
	}

	private final java.util.Map<ClickHandler, java.beans.PropertyChangeListener> panels = new java.util.concurrent.ConcurrentHashMap<>();

	/** Lets the dock panel {@code panel} hear of the panel's view events (see {@link #fireEvent(EventType2)}). */
	public void attachPanel(ClickHandler panel) {
		java.beans.PropertyChangeListener listener = e -> {
			for (EventType2 type : EventType2.values())
				if (type.name().equals(e.getPropertyName()))
					panel.onEvent(new Event2(this, type));
		};
		if (panels.putIfAbsent(panel, listener) == null)
			addPropertyChangeListener(listener);
	}

	/** Stops telling {@code panel} of the panel's view events. */
	public void removePanel(ClickHandler panel) {
		java.beans.PropertyChangeListener listener = panels.remove(panel);
		if (listener != null)
			removePropertyChangeListener(listener);
	}

	/** Sets the panel's current candidate (null: none). */
	public void setCandidate(Candidate2 candidate) {
		this.currentLocator = candidate;
	}

	public boolean isActiveFor(Candidate2 locator) {
		return locator.hasReference(this.locatorRef);
	}	
	
	public static PovPanel findActive()
	{		
		if(activePanel!=null)
			return activePanel;
		for(int i = 0; i<instances.size(); i++)
		{
			PovPanel current = instances.get(i);
			if(current.isOpen())
				return current;
		}
		if(instances.size()>0)
			return instances.get(0);
		return null;
	}
	
	public List<LocatedSetting> getHistory()
	{
		return this.history;
	}
	
	public int getHistoryIndex()
	{
		return this.historyIndex;
	}
	
	public void replaceHistoryEntry(int index, LocatedSetting oldSetting, LocatedSetting newSetting) {
		if(this.historyIndex==index && !newSetting.matchesLocator(oldSetting))
		{
			while(this.history.size()>index+1 && this.history.size()>0)
			{
				this.history.remove(this.history.size()-1);
			}
			this.historyIndex = this.history.size();
			this.history.add(newSetting);
		}		
	}
	
	@Override
	public void show(LocatedSetting setting, Category2 category, Layer renderer, FadeEffect task) {
		Candidate2 locator = setting.getLocator();
		if(task!=null) {
			new FadeEffect(this, FadeType.FADE_IN, 200, true);
			task.start();
		}		
		Candidate2 lastLocator = this.currentLocator;
		if(lastLocator!=null && lastLocator!=locator)
		{
			lastLocator.removeReference(locatorRef);
			Candidate2 linked = lastLocator.getLinked();
			if(linked!=null)
				linked.removeReference(locatorRef);
		}			
		if(locator!=null) {
			locator.addReference(this.locatorRef);
			this.applyView(locator, setting.getHolder(), setting.getFov());
			this.getScene().getRenderView().setLayer(renderer);
			this.canSelect(locator.getEntity());
			
			LocatedSetting current = this.currentEntry();
			this.replaceHistoryEntry(this.historyIndex, current, setting);
			
		}
		
		this.currentLocator = locator;
		this.renderer = renderer;		
		this.viewport.setLocator(locator, this.getCaption(), this.isFlipped(), category);
		this.finishPending();
		this.updateLocation();
		this.syncLocator();
		this.onLocatorSwitch(lastLocator, locator);
		{
			this.getRenderState().updated = true;
			this.setReady(true);
			this.setLoaded(renderer.isComplete());
			this.fireEvent(EventType2.EVT_TYPE_IMAGE_OK);
		}
		AppContext4.withInstance(context -> {
			context.locatorChanged(this, lastLocator, locator);
			context.post(EventType.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);			
		});
		this.scheduleRefresh();
		this.warnLowMemory();
	}
	
	public boolean canSelect(@Nullable Entity entity) {
		if(app == null)
			return false;
		
		ActionController panel = app.getMainPanel();
		if(entity == null || AppSettings.getInstance().getFontSize() <= 0 || panel == null || !panel.isOpen())
			return false;
		
		return app.select(entity, false, false);
	}
		
	private LocatedSetting currentEntry() {
		return this.history.size()>this.historyIndex && this.historyIndex>=0 ? this.history.get(this.historyIndex) : null;
	}
	
	@Deprecated
	private void warnLowMemory()
	{
		if(app == null)
			return;
		long overallMemory = Runtime.getRuntime().maxMemory();
		long reservedMemory = Runtime.getRuntime().totalMemory();
		long availableMemory = Runtime.getRuntime().freeMemory();
		double usedMemory = (double) reservedMemory / overallMemory;
		if(usedMemory<=0.80 || availableMemory>=reservedMemory*0.2)
			return;
		JDialog dialog = new JDialog(app.getFrame(),strings[75],false);
		JLabel label = new JLabel(strings[27]+Messages.format(strings[19], new Object[0]).replaceAll(strings[40],strings[13])+strings[35]);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(label);
		dialog.add(panel);
		label.setMaximumSize(new Dimension(400,1000));
		panel.setMaximumSize(new Dimension(400,1000));
		dialog.setLocationRelativeTo(app.getFrame());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setUndecorated(true);
		dialog.pack();
		dialog.setVisible(true);
		System.gc();
		dialog.setVisible(false);
		dialog.dispose();
	}
	
	/**
	 * @return true if history was rebuild
	 */
	public boolean rebuildHistory(Catalog activeCatalog)
	{
		List<LocatedSetting> tmpHist = new ArrayList<LocatedSetting>();
		int index = -1;
		synchronized (this.history) {
			tmpHist.addAll(this.history);
			index = this.historyIndex;
		}
		int tmpIndex = index;
		List<LocatedSetting> newHist = new ArrayList<LocatedSetting>();
		if(activeCatalog!=null) {
			int i = 0;
			for(LocatedSetting entry : tmpHist) {
				Candidate2 locator = entry.getLocator();
				Candidate2 parent = entry.getLocator().getParent();
				if(parent==null)
					parent = locator;				
				boolean virtual = locator.isVirtual();
				Candidate2 realParent = parent!=null ? activeCatalog.findByName(parent.getName()) : null;
				Candidate2 newLocator = activeCatalog.findByName(locator.getKey());
				if(newLocator==null && realParent!=null) {
					newLocator = realParent;
					if(virtual)
						newLocator = newLocator.toVirtual();					
				}				
				if(newLocator!=null)
					newHist.add(new LocatedSetting(this, newLocator, entry.getFov(), entry.getType()));
				else if(tmpIndex>0 && i<=index) {
					--tmpIndex;
				}				
				i++;
			}
		}
		synchronized(this.history) {
			this.history.clear();
			if(!newHist.isEmpty() && this.historyIndex==tmpIndex && tmpIndex<newHist.size()) {
				this.history.addAll(newHist);
				return true;
			}
		}
		return false;
	}
	
	public boolean isEditable() {
		if(this.isTracking() && !this.isGrayMode())
			return false;
		return true;
	}
	
	@Override
	@Exported
	public String getTypeName() {
		return KeyType.POV.name();
	}
	
	@Override
	public boolean isReady() {
		if(!super.isReady())
			return false;
		else if(this.getLocator()!=null && !this.getLocator().isVirtual()) {
			MapDimensions dimensions = this.getLocator().getMapDimensions();
			if(dimensions==null) {
				Log.logger.error(strings[41]);
				return false;
			}				
			if(dimensions.getData(true)!= null)
				return true;
		}
		return false;
	}
	
	@Override
	public boolean canSwitchTo(@Nullable Component2 component) {
		if(component==null)
			return false;
		switch (component.getLayerType()) {
			case POV: return component==this ? false : true;
			case TOP_VIEW: return this.matchesLocation(component.getDockItem());
			case VIEW3D: return false;
			default: return false;
		}
	}
	private boolean matchesLocation(@Nullable DockItem component) {
		if(component==null)
			return false;
		Candidate2 locator = this.getLocator();
		if(locator == null)
			return false;
		return Session2.getInstance().contains(component, locator);
	}
		
	@Override
	public BranchGroup buildGraph(Component2 context, BranchGroup base) {
		boolean instance = context instanceof ActionController;
		if(instance)
			return this.buildDecorations((ActionController) context, base);
		else if(context instanceof PovPanel || context instanceof WalkViewPanel)
			return this.buildGroup(base);
		return null;		
	}
	
	public BranchGroup buildGroup(BranchGroup base) {			
		Cursor3D cursor = app.getCursor3D();
		if(this.currentLocator!=null && cursorEnabled && this.isActivePanel() && (!this.currentLocator.isVirtual() && (app.isCursorMode() || app.isMeasureMode()))) {
			Point3 currentPos = viewModel.cursor.position;
			if(viewModel.cursor.visible) {
				BranchGroup cursorGroup = cursor.createCursorGraph(this.getPanelColor(), this.getScene().getPoint(null), currentPos);
				cursorGroup.setCapability(BranchGroup.ALLOW_DETACH);
				return cursorGroup;
			}	
		}
		return null;	
	}
	
	public BranchGroup buildDecorations(ActionController context, BranchGroup base) {		
		if(!this.isVisible() || this.getLocator()==null || this.isMinimized())
			return null;		
		
		AppSettings settingsContainer = context.getDisplaySettings();
		
		if(settingsContainer==null)
			return null;
		else if(!settingsContainer.isShowLabels() && !settingsContainer.isShowGrid())			
			return null;
		
		Highlight style = Highlight.UNSELECTED;
		Candidate2 currentLocator = this.getLocator();
		if(currentLocator.getParent()!=null)
			currentLocator = currentLocator.getParent();
		Entity location = currentLocator.getEntity();		
		if (!canSwitchTo(context))
			return null;
		double radius = app.getSettings().getDouble(strings[26], 25.0);
		if(settingsContainer.getRadius() != -1.0F)
			radius = settingsContainer.getRadius();
		if(location==null && currentLocator.getParent()!=null)
			location = currentLocator.getParent().getEntity();
		if(location==null) {
			return null;
		}
		Shape3DNode shape = location.getShape();
		if (shape.isSelected())
		{
			style = Highlight.SELECTED;
		}
		else if (shape.isHovered()) {
			style = Highlight.HOVERED;
		}
		Matrix3 rotation = Geometry2.defaultRotation();
		int width = this.getScene().getWidth();
		int height = this.getScene().getHeight();
		if (width != 0 && height != 0) {			
			BranchGroup root = new BranchGroup();
			root.setCapability(BranchGroup.ALLOW_DETACH);
			Vector3 l = new Vector3();
			Point3 position = new Point3();
			Vector3 h = new Vector3();
			this.getScene().getCamera(l, position, h, null);
			double angle = this.getScene().getFov();
			double r = Math.sin((float) (0.5*angle));
			double y = (double) width / (double) height;
			Vector3 b = Geometry2.cross(h, l);
			FaceAnalyzer finder = new FaceAnalyzer();
			Point3 fieldCenter = new Point3(position.x, position.y+100, position.z);
			finder.setOrigin(fieldCenter);
			finder.setAxes(b, h, false, false);
			Transform t = finder.toFrame();
			TransformGroup group = new TransformGroup();
			group.setTransform(new Transform3D(t));
			group.setUserData((this));
			root.setPickable(true);
			root.setUserData(this);
			root.addChild(group);
			Color c2 = getPanelColor();
			Appearance fill = Node5.createAppearance(style, strings[57], "",null, c2, context.getScene(), true);
			Appearance line = Node5.createAppearance(style, "", "",null, c2, context.getScene(), false);
			String mode = app.getSettings().getString(strings[17], strings[32]);
			if (mode.equals(strings[68]))
			{
				double halfHeight = radius*r/y;
				Vector3 glPosition = new Vector3(0.0, halfHeight, radius);					
				glPosition.normalize();
				Vector3 up = Geometry2.rotate(rotation, glPosition);					
				Vector3 glPosition2 = new Vector3(0.0, -halfHeight, radius);					
				glPosition.normalize();
				Vector3 up2 = Geometry2.rotate(rotation, glPosition2);					
				Point32[] topArc = ArcBuilder.buildArc(new Point32(), true, new Matrix3(glPosition),new Matrix3(up), (float)(angle*0.5),(float) radius,180);
				Point32[] bottomArc = ArcBuilder.buildArc(new Point32(), true, new Matrix3(glPosition2),new Matrix3(up2), (float)(angle*0.5),(float) radius,180);
				if (bottomArc==null || topArc==null)
					return null;
				Shape3D topSolid = new Shape3D();
				GeometryInfo topInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				topInfo.setCoordinates(topArc);
				int[] topStrips = new int[]{topArc.length};
				topInfo.setStripCounts(topStrips);
				Triangulator topTriangulator = new Triangulator();
				topTriangulator.triangulate(topInfo);
				NormalGenerator topNormalGenerator = new NormalGenerator();
				topNormalGenerator.generateNormals(topInfo);
				Stripifier topStripifier = new Stripifier();
				topStripifier.stripify(topInfo);
				topSolid.addGeometry(topInfo.getGeometryArray());					
				topSolid.setAppearance(fill);
				Shape3D topLine = new Shape3D(ArcBuilder.buildOutline(topArc, true, new Color3f2(c2), 0.0F));
				topLine.setAppearance(line);
				//bottom Solid
				Shape3D bottomSolid = new Shape3D();
				GeometryInfo bottomInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				bottomInfo.setCoordinates(bottomArc);
				int[] bottomStrips = new int[]{bottomArc.length};
				bottomInfo.setStripCounts(bottomStrips);
				Triangulator bottomTriangulator = new Triangulator();
				bottomTriangulator.triangulate(bottomInfo);
				NormalGenerator bottomNormalGenerator = new NormalGenerator();
				bottomNormalGenerator.generateNormals(bottomInfo);
				Stripifier bottomStripifier = new Stripifier();
				bottomStripifier.stripify(bottomInfo);
				bottomSolid.addGeometry(bottomInfo.getGeometryArray());					
				bottomSolid.setAppearance(fill);
				Shape3D bottomLine = new Shape3D(ArcBuilder.buildOutline(bottomArc, true, new Color3f2(c2), 0.0F));
				bottomLine.setAppearance(line);
				// connection
				Shape3D topSolid2 = new Shape3D();
				GeometryInfo cInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				Point32[] geom = new Point32[3];
				geom[0]=topArc[topArc.length-1];
				geom[1]=bottomArc[0];
				geom[2]=topArc[0];
				cInfo.setCoordinates(geom);
				int[] cStripCounts = new int[]{geom.length};				
				cInfo.setStripCounts(cStripCounts);
				topSolid2.addGeometry(cInfo.getGeometryArray());					
				topSolid2.setAppearance(fill);
				Shape3D topLine2 = new Shape3D(ArcBuilder.buildOutline(geom, true, new Color3f2(c2), 0.0F));
				topLine2.setAppearance(line);
				//connection 2
				Shape3D bottomSolid2 = new Shape3D();
				GeometryInfo cInfo2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				Point32[] geom2 = new Point32[3];
				geom2[0]=topArc[topArc.length-1];
				geom2[1]=topArc[topArc.length-2];
				geom2[2]=bottomArc[bottomArc.length-2];
				cInfo2.setCoordinates(geom2);
				int[] cStripCounts2 = new int[]{geom2.length};				
				cInfo2.setStripCounts(cStripCounts2);
				bottomSolid2.addGeometry(cInfo2.getGeometryArray());					
				bottomSolid2.setAppearance(fill);
				Shape3D bottomLine2 = new Shape3D(ArcBuilder.buildOutline(geom2, true, new Color3f2(c2), 0.0F));
				bottomLine2.setAppearance(line);
				//geometry ready adding on branches
				group.addChild(topSolid);
				group.addChild(topLine);
				group.addChild(bottomSolid);
				group.addChild(bottomLine);
				//outer
				group.addChild(topSolid2);
				group.addChild(topLine2);
				group.addChild(bottomSolid2);
				group.addChild(bottomLine2);
			}
			else
			{
				Vector3 glPosition = new Vector3(0.0, 0.0, radius);
				glPosition.normalize();
				Vector3 up = Geometry2.rotate(rotation, glPosition);
				Point32[] near = ArcBuilder.buildArc(new Point32(), true, new Matrix3(glPosition),new Matrix3(up), (float)(angle*0.5),(float) radius,180);
				if (near==null)
					return null;
				Shape3D nearSolid = new Shape3D();
				GeometryInfo nearInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				nearInfo.setCoordinates(near);
				int[] nearStrips = new int[]{near.length};
				nearInfo.setStripCounts(nearStrips);
				Triangulator triangulator = new Triangulator();
				triangulator.triangulate(nearInfo);
				NormalGenerator normalGenerator = new NormalGenerator();
				normalGenerator.generateNormals(nearInfo);
				Stripifier stripifier = new Stripifier();
				stripifier.stripify(nearInfo);
				nearSolid.addGeometry(nearInfo.getGeometryArray());					
				nearSolid.setAppearance(fill);
				Shape3D nearLine = new Shape3D(ArcBuilder.buildOutline(near, true, new Color3f2(c2), 0.0F));
				nearLine.setAppearance(line);					
				group.addChild(nearSolid);
			}
			if (cursorEnabled && isActivePanel() && !this.currentLocator.isVirtual()) {
				Cursor3D cursor = app.getCursor3D();
				Point3 currentPos = viewModel.cursor.position;
				if(viewModel.cursor.visible) {
					root.addChild(cursor.createCursorGraph(c2, this.getScene().getPoint(null), currentPos));
				}
			}
			return root;
		}	
		return null;					
	}
		
	public void finishPending() {
		if(this.renderer==null)
			return;
		this.renderer.finish();
	}
	
	public boolean isControlEnabled() {
		return this.controlEnabled;
	}
	
	public void setControlEnabled(boolean state) {
		this.controlEnabled = state;
		this.getScene().refreshControls();
		this.scheduleRefresh();
	}
	
	public boolean isPlaying() {
		if(this.renderer!=null)
			return this.renderer.isPlaying();
		return Layer.defaultPlaying;
		
	}
	
	public void setRendering(boolean state)
	{
		Layer renderer = this.renderer;
		if(renderer!=null)
			renderer.setPlaying(state);
		this.getOptions().render.paused = !state;		
	}
	
	public ShaderAttributeValue getShaderValue(String name)
	{
		return null;
	}
	
	public boolean isFlipped() {
		return this.flipped;
	}
	
	public void setFlipped(boolean state) {
		this.flipped = state;
	}
	
	public double getFov() {
		return this.fov;
	}
	
	public void setInteractive(boolean state) {
		this.interactive = state;
	}
	
	public boolean isInteractive() {
		return this.interactive;
	}
	
	@Override
	public String getCaption() {
		return this.caption;
	}
	
	@Override
	public void setViewpoint(Category2 type, boolean force, boolean hasRenderer) {
		if(type == null) {
			Log.logger.error(strings[49]);
			return;
		}
		if(!force && this.getCategory()!=null && this.getCategory().equals(type))
			return;
		category = type;
		if(hasRenderer)
			return;
		if(this.isGrayMode() && type.getColorMode()==ColorMode.GRAY)
			return;
		synchronized(this) {
			if(this.renderer!=null) {
				renderFlags.playing = this.renderer.isPlaying();
			}				
		}
		boolean adopt = this.currentLocator==null || !this.currentLocator.matches(type, false);
		switchLocator(this.currentLocator, null, null, adopt, this.getScene().getFov(), type, null,true);
	}
	
	private void syncLocator() {
		Candidate2 locator = this.getLocator();
		if(locator!=null)
			locator.getMapDimensions().setModified(false);
		PatchManager pt = PatchManager.getInstance();
		if(!pt.isActive())
			return;
		Account account = Session2.find(this.currentLocator, Account.class);		
		if(account==null) {
			Log.logger.error(strings[63]);
			return;
		}				
		ProjectFile projectEntry = account.getProjectFile();
		if(projectEntry==null) {
			Log.logger.error(strings[48]);
			return;
		}
		Boolean automatically = AppContext4.query(AppContext4::isAutoPatch, Boolean.valueOf(false)).booleanValue() 
				&& projectEntry.isWritable();
		pt.attach(this, automatically);		
	}
	
	public void warnZoom(double value) {
		if(!AppContext4.verbose) {
			return;
		}
		else {
			Log.logger.warn(strings[24]);
		}		
	}
		
	public PovPanel(Candidate2 locator, AppContext4 context, boolean original, boolean openWindow) {
		super(context, openWindow, true, LayerType.POV);
		this.overlay = new ImagePanel2(null);
		this.add(this.overlay);
		Node5 scene = this.getScene();
		scene.setShowAxes(false);
		this.getScene().getControls().setLocked(true);
		decal = ResolvedDecal.DEFAULT;
		if(context!=null)
		{
			PropertyStore settings = context.getSettings();
			if(settings!=null)
			{		
				decal = toDecal((String) settings.get(strings[25]));
				this.fov = (Double) settings.get(strings[44]);	
				if(settings.containsKey(strings[74]))
				{
					double imageMode = (Double) settings.get(strings[9]);
					category = adaptCategory(imageMode == 0.0 ? Category2.ALT_COLOR : Category2.COLOR);
				}		
			}
		}
		scene.setRotateEnabled(true);
		this.setResizable(false);
		scene.setZoomEnabled(true);
		this.setZoomable(true);	
		this.setRotatable(true);
		this.setPannable(true);
		
		this.enableAction(ActionKind.CHANGE_CAMERA_FIELD_OF_VIEW);
		scene.setPanEnabled(false);
		scene.setPanoramic(true);
		scene.applyStyle(SceneStyles.blackColor);		
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, scene);
		viewport = new Probe(locator, category, caption, original);
		this.getScene().setProbe(viewport);
		Account gmPage = locator!=null ? locator.getAccount() : null;
		this.getScene().setView(viewport.getTransform(), gmPage,false);
		this.setSelection((Shape3DNode) null);
		Point3 fallback = null;
		if(getLocator()!=null) {
			fallback = new Point3(getLocator().getPosition());
			getScene().setTarget(fallback, getLocator().getAccount());
		}
		try {
			PovPanel self = this;
			URL imageUrl = ResourceLocator.findResource(strings[2]);
			this.overlay.setUrl(imageUrl);			
			this.overlay.addMouseListener(new OverlayMouseListener(this,self, context));
		} catch (Exception e) {
			Log.logger.error(strings[60]);
			Log.logger.error(Log.stackTrace(e));
		}
		setRenderModeEnabled(RenderMode2.SCAN, AppContext4.scanEnabled, false);
		setRenderModeEnabled(RenderMode2.UHD, AppContext4.uhdEnabled, false);
		setRenderModeEnabled(RenderMode2.SCANUHD, AppContext4.scanEnabled || AppContext4.uhdEnabled, false);		
		scene.setAnimated(false);		
		scene.applySettings();
		
		if(getMapPanel() != null) {
			Candidate2 currentEntry = getScene().getProbe().getLocator();
			if(currentEntry != null && context != null) {
				Entity location = currentEntry.getEntity();
				if (location != null)
				{
					getMapPanel().setBounds(miniMapLocation.x, miniMapLocation.y, PREVIEW_SIZE, PREVIEW_SIZE);
					getMapPanel().setSelectedItem(location.getDockItem());
					getMapPanel().paintScaled(currentEntry.getPosition(), currentEntry.getAccount(), 3.0f, 5.0f);
					getMapPanel().applyNodeInSite(location.getDockItem());
				}			
			}
			if (getWidth() < 500 || getHeight() < 500)
			{
				getMapPanel().setVisible(false);
			}
			else
			{
				getMapPanel().setVisible(true);				
			}
		}
		instances.add(this);
		scene.addFilter(this::handleEvent);
		this.setMovementMode(MovementMode.STATIONNARY);
		this.finishSetup();
	}
	
	@Override
	protected boolean handleEvent(RenderStage stage) {
		if(this.renderer!=null) {
			if(stage==RenderStage.PRE_RENDER)
				this.renderer.beforeRender();
		}		
		if(Layer.overlayEnabled && stage==RenderStage.POST_RENDER && this.renderer!=null) {
			boolean isValid = this.renderer.render(this.getScene(), false);
			if(isValid || super.handleEvent(stage))
				return true;
			else
				return false;
		}
		else
			return super.handleEvent(stage);
	}
	
	@Override
	public void moveHistory(int offset)
	{		
		if(CollectionUtil.isEmpty(this.history))
		{
			return;
		}
		int index = this.historyIndex+offset;
		if(index<0)
			index = 0;		
		if(index>=this.history.size())
			index = this.history.size()-1;
		LocatedSetting entry = null;
		if(this.history.size()>index)
			entry = this.history.get(index);		
		if(entry==null)
		{
			return;
		}
		PropertyStore settings = new PropertyStore();
		settings.put(strings[5],this);
		settings.put(strings[21], entry.getLocator());
		settings.put(strings[55], Boolean.valueOf(true));
		settings.put(strings[20],entry.getHolder());
		settings.put(strings[53],entry.getFov());
		Object result = app.dispatch(EventType.SET_POV_PANEL, settings);
		if(result!=null)
			this.historyIndex = index;
	}
	
	@Override
	public String[] getBackHistory()
	{
		synchronized(this) {
			int maxEntries = this.historyIndex>0 ? this.historyIndex : 0;
			String[] entries = new String[maxEntries];
			for(int i=0;i<entries.length;i++)				
				entries[i] = this.history.get(entries.length-i-1).getLocatorName();
			return entries;
		}		
	}
	
	@Override
	public String[] getForwardHistory()
	{
		synchronized(this) {
			int maxEntries = this.history.size()-(this.historyIndex+1);
			if(maxEntries<=0)
				maxEntries = 0;
			String[] entries = new String[maxEntries];
			for(int i=0;i<entries.length;i++) {
				entries[i] = this.history.get(this.historyIndex+i+1).getLocatorName();				
			}
			return entries;
		}
	}
	
	public void removeFromHistory(Candidate2 locator) {
		boolean modified = false;
		for(int i=this.history.size()-1;i>=0;i--) {
			if(this.history.get(i).getLocator().matches(locator)) {
				if(this.historyIndex >= i)
					this.historyIndex--;
				this.history.remove(i);
				modified = true;
			}
		}
		if(modified)
			this.fireEvent(EventType2.EVT_TYPE_HISTORY_CHANGE);
	}
	
	@Override
	public boolean isPanoramic()
	{
		return this.pickMode(this.getLocator());
	}
	
	private boolean pickMode(Candidate2 entry) {
		boolean ret = false;
		if(entry!=null && entry.isVirtual() ) {
			ret = RenderSettings2.showTooltips;
		}			
		else
			ret = RenderSettings2.useAltLimits;
		return ret;
	}
	
	@Override
	public void updateOverlayIcon(boolean hide) {
		if(this.overlay==null)
			return;
		URL imageUrl;
		if(hide)
			imageUrl= ResourceLocator.findResource(strings[61]);
		else if(this.isGrayMode())
			imageUrl= ResourceLocator.findResource(strings[64]);
		else 
			imageUrl= ResourceLocator.findResource(strings[18]);
		if(this.overlay.getUrl() != imageUrl)
			this.overlay.setUrl(imageUrl);
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		String command = arg0.getActionCommand();
		if(command.equals(strings[76]))
		{
			// nothing to do for this command
		}
	}	
	
	@Override
	public Vector3 getUpVector() {
		Vector3 up = new Vector3(0, 1, 0);
		if(this.getScene().getProbe()!=null && this.getScene().getProbe().getLocator()!=null) {
			up = this.getScene().getProbe().getLocator().getUpVector();
		}
		return up;
	}

	@Override
	public void onDetach() {
		if(this.renderer!=null)
			this.renderer.detach();
		super.onDetach();
	}
	

	public boolean isOverride() {
		return this.overrideMode;
	}

	@Override
	public void scheduleRefresh() {
		if(refreshing)
			return;
		refreshing = true;
		try {
			Scheduler.schedule(refreshTask, REFRESH_DELAY, 1000);
		}
		finally {
			refreshing = false;
		}
	}
	
	protected void refresh() {
		boolean loaded = !isTracking() || (this.renderFlags!=null && this.renderFlags.loaded);
		this.updateOverlayIcon(loaded);
		boolean flagView = RenderSettings2.debugOverlay;
		boolean valid = this.renderer!=null && this.renderFlags!=null && !this.renderFlags.loaded && flagView && this.isPanoramic();
		if(valid) {
			this.renderer.updatePanorama();
		}
		super.scheduleRefresh();
	}

	@Override
	public void onVisibilityChanged(boolean newValue) {
		if(!this.isVisible())
			return;
		if(this.currentLocator!=null) {
			currentLocator.removeReference(this.locatorRef);
		}			
		if(newValue)
			this.setViewpoint(this.getCategory(), true, false);		
		if(this.renderer!=null)
			this.renderer.setDisplayMode(this.getDisplayMode());
	}		
	
	@Override
	public void setOpen(boolean tileView)
	{
		boolean oldValue = this.isOpen();
		super.setOpen(tileView);
		if(tileView && PovPanel.activePanel == null)
		{
			PovPanel.activePanel = this;
		}
		if(!tileView && PovPanel.activePanel == this)
		{
			PovPanel.activePanel = null;
		}
		this.fireEvent(tileView?EventType2.EVT_TYPE_OPEN:EventType2.EVT_TYPE_CLOSE);
		if(!tileView && oldValue)
			this.switchLocator(null, null, null, false, 0.0, null, null,true);
		if(tileView && !oldValue)
		{
			this.switchLocator(this.currentLocator, null, null, false, null, null, null,true);	
		}
	}
	
	@Override
	public void onRemoved() {
		if(PovPanel.activePanel == this)
		{
			PovPanel.activePanel = null;
		}
		super.onRemoved();
	}
	
	public void loadFromXml(Element element, BackgroundTask task)
	{
		if(element==null || app==null)
		{
			return;
		}
		
		setRenderEnabled(XmlUtils.getBoolean(element,strings[39]));
		String locatorName = XmlUtils.getTagValue(element, strings[59]);
		String type = XmlUtils.getTagValue(element, strings[43]);		
		double locatorFOV = Double.parseDouble(XmlUtils.getTagValue(element,strings[28]));		
		String viewOffset = XmlUtils.getTagValue(element,strings[47]);		
		
		//split position vector and add it to offset
		String[] data = viewOffset.split(" ");
		double xOffset = -Double.parseDouble(data[0].trim());
		double yOffset = Double.parseDouble(data[2].trim());
		double zOffset = Double.parseDouble(data[1].trim());
		String caption = XmlUtils.getTagValue(element, strings[65]);
		this.getScene().setFov(locatorFOV);
		if(renderer!=null)
			renderer.render(this.getScene(), true);
		if(type.equals(strings[50]))
		{
			this.setOpen(true);
			if(locatorName!=null && !locatorName.trim().equals(""))
			{
				if(caption!=null)
					applyCaption(caption, false);
				Candidate2 locator = Session2.getInstance().findCandidate(locatorName);
				this.flipped = false;
				if(locator!=null && locator.isVirtual()) {
					this.flipped = true;
				}				
				Point3 position = null;
				if(locator!=null) {
					this.getScene().setView(locator.getTransform(), locator.getAccount(), false);
					Point3 currentPos = this.getScene().getPoint(null);
					position = new Point3(currentPos.x+xOffset, currentPos.y+yOffset, currentPos.z+zOffset);
					this.getScene().moveCamera(currentPos, null, position, null, true, false);
				}				
				this.switchLocator(locator,position, null, false, locatorFOV, null, null,true);
			}
			if(caption!=null)
				applyCaption(caption, true);
		}
		else
		{
			this.setOpen(false);
		}
	}
	
	public void saveToXml(Document doc, Element node)
	{
		Element pov = doc.createElement(strings[56]);
		node.appendChild(pov);
		Candidate2 locator = this.getScene().getProbe().getLocator();
		Element hasRenderer = doc.createElement(strings[30]);
		hasRenderer.appendChild(doc.createTextNode(String.valueOf(this.renderEnabled)));
		pov.appendChild(hasRenderer);
		if(this.getCaption()!=null && !this.getCaption().equals(""))
		{
			Element caption = doc.createElement(strings[52]);
			caption.appendChild(doc.createTextNode(String.valueOf(this.getCaption())));
			pov.appendChild(caption);
		}				
		String candidateName = locator != null ? Session2.getInstance().nameOf(locator) : "";
		Element candidateElement = doc.createElement(strings[34]);
		candidateElement.appendChild(doc.createTextNode(candidateName));
		pov.appendChild(candidateElement);					
		String title = this.isOpen() ? strings[69] : strings[77];
		Element displayMode = doc.createElement(strings[23]);
		displayMode.appendChild(doc.createTextNode(title));
		pov.appendChild(displayMode);
		int factor = 3;
		float panFovRounded = (float) (Math.round(getScene().getFov()*(Math.pow(10.0, factor)))/(Math.pow(10.0, factor)));
		Element pan = doc.createElement(strings[8]);
		pan.appendChild(doc.createTextNode(Float.toString(panFovRounded)));
		pov.appendChild(pan);
		Vector3 f = new Vector3();
		Vector3 h = new Vector3();
		Point3 l = new Point3();
		this.getScene().getCamera(f, l, h, null);
		float xOffset = Math.round(f.x*1000.0)/1000.0F;
		float yOffset = Math.round(f.y*1000.0)/1000.0F;
		float zOffset = Math.round(f.z*1000.0)/1000.0F;
		String offsets = MessageFormat.format(strings[72], String.valueOf(-xOffset),String.valueOf(zOffset),String.valueOf(yOffset));
		Element panOffset = doc.createElement(strings[6]);
		panOffset.appendChild(doc.createTextNode(offsets));
		pov.appendChild(panOffset);
	}

	@Override
	public boolean acceptsOption(String option) {
		boolean result = true;
		if(option.equals(strings[16]) && this.controlEnabled)
			result = false;
		return result;
	}
	
	@Override
	protected boolean doOpen(boolean fromCatalogPanel) {
		boolean noda = true;
		if(app == null)
		{
			Shape3DNode station = viewModel != null ? viewModel.selection : null;
			if(station!=null)
			{				
				this.switchLocator(station.getModel(), null, null, noda, getScene().getFov(), this.getCategory(), null, false);
				return true;
			}				
			return false;
		}		
		if(SwingUtilities.isEventDispatchThread())
		{
			this.getExecutor().submit(() -> super.doOpen(fromCatalogPanel));
			return true;
		}			
		return super.doOpen(fromCatalogPanel);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
		if(this.overlay!=null)
			this.overlay.setBounds(this.getWidth()-this.overlay.width-this.overlay.borderWidth, this.overlay.borderWidth, 
						this.overlay.width, this.overlay.height);
		if(this.renderer!=null) {
			this.renderer.render(this.getScene(), true);
		}
	}
	
	public void onReady() {
	}
	
	private void applyOverride(Candidate2 station)
	{
		if(RenderSettings2.overrideEnabled)
		{
			this.overrideMode = true;
			this.enterOverride((Account) null);
			return;
		}
		this.overrideMode = false;
		leaveOverride((Account) null);
	}
	
	public void switchLocator(Candidate2 candidate, @Nullable Point3 startPosition, Transforms m, boolean recenter, Double fov, Category2 adopted
			, ProgressPanel task, boolean manual)
	{
		Candidate2 currentCandidate = this.currentLocator;
		if(candidate==null)
		{
			clearLocator();
			return;
		}
		else
		{
			boolean locatorChanged = manual | currentCandidate==null;
			candidate = Candidate2.resolve(candidate, 
				adopted==null ? this.isFlipped() : candidate.isVirtual() && Category2.FLIPPED.equals(adopted));
			if(currentCandidate!=null) {
				locatorChanged |= currentCandidate.isVirtual()^candidate.isVirtual();
			}
			adopted = candidate.resolveCategory(adopted==null ? this.category : adopted);
			if(adopted == null) {
				showError(candidate);
				return;
			}
			LocatedSetting lastSetting = this.currentEntry();
			LocatedSetting setting = new LocatedSetting(this, candidate, fov, adopted);			
			if(!locatorChanged && setting.matchesLocator(lastSetting))
			{
				Log.logger.debug(String.format(strings[66],this.getPanelName(), candidate!=null ? candidate.getName() : strings[36]));
				return;
			}			
			Point3 viewPosition = startPosition;
			if(viewPosition == null)
			{
				Vector3 upVector = new Vector3();
				this.getScene().getCamera(upVector, (Point3) null, (Vector3) null, m);
				viewPosition = Geometry2.offset(candidate.getPosition(), upVector);				
			}
			setting.setHolder(viewPosition);
			synchronized (this) {
				this.category = adopted;
				renderFlags.bind(this.renderer);
				boolean exportRGB = this.pickMode(candidate) && RenderSettings2.compactView;
				Layer newRenderer = this.buildTransition(candidate, exportRGB);				
				FadeEffect task2 = null;
				if(recenter)
					task2 = new FadeEffect(this, FadeType.FADE_OUT, 1000, false);				
				long delay = newRenderer.load(setting, adopted,exportRGB,task2);				
				String oldLocatorName = CollectionUtil.mapOrDefault(currentCandidate, Candidate2::getName, strings[38]);
				String newLocatorName = CollectionUtil.mapOrDefault(candidate, Candidate2::getName, strings[33]);
				Log.timing(CollectionUtil.format(strings[46], new Object[]{oldLocatorName, newLocatorName, Long.valueOf(delay)}), System.currentTimeMillis());
				this.setReady(false);				
				this.updateOverlayIcon(true);
				PovPanel.activePanel = this;
			}
		}
	}
	
	private Layer buildTransition(Candidate2 candidate, boolean exportRGB) {		
		return candidate.createLayer(this, exportRGB);
	}
	
	public static void showError(Candidate2 candidate)
	{
		String title = Messages.format(strings[4],candidate.getName());
		String label = Messages.format(strings[62], new Object[0]);
		Log.logger.error(title);
		JOptionPane.showMessageDialog(AppContext4.current()==null ? null : AppContext4.current().getFrame(), title, label, JOptionPane.INFORMATION_MESSAGE);
	}
	
	private void clearLocator() {		
		Log.logger.debug(String.format(strings[70], this));
		synchronized (this) {
			if(this.renderer!=null) {
				this.renderer.dispose();
				this.renderer = null;
			}
		}
		Probe probe = this.getScene().getProbe();
		if(probe!= null) {
			probe.reset();
			probe.setLocator(null, this.caption, this.isFlipped(), this.getCategory());
		}
		
		if(this.currentLocator!=null) {
			this.currentLocator.removeReference(this.locatorRef);
		}			
		this.currentLocator = null;
	}
		
	@Override
	public void mouseReleased(MouseEvent e) {
		PovPanel.activePanel = this;
		super.mouseReleased(e);
	}

	@Override
	public void onActiveChanged(boolean newValue) {
		renderFlags.active = true;
		this.setLoaded(newValue);
		super.onActiveChanged(newValue);
	}

	@Override
	public void onRendererChanged(@NonNull Layer layer) {
		if(renderFlags.suspended) {
			return;
		}
		if(!renderFlags.autoUpdate) {		
			return;
		}
		this.setLoaded(layer.isComplete());
	}

	public static PovPanel[] getAllPanels() {
		PovPanel[] result = new PovPanel[instances.size()];
		for(int i=0;i<instances.size();i++)
		{
			int index = i;
			result[index] = instances.get(index);
		}
		return result;
	}

	@Override
	public List<MenuEntry> getMenuItems(Object at) {
		MenuItemFactory2 source = null;
		if(app != null)
			source = app.getMenu();
		if(source!=null) {
			Resolver resolver = new Resolver(strings[42], source);
			PropertyStore settings = new PropertyStore();
			settings.put(strings[31], this);
			Point position = new Point();
			position.setLocation(this.getMousePosition());
			settings.put(strings[10], position);
			settings.put(strings[54], at);
			Object result = resolver.resolve(source, settings);
			if(result!=null)
				return (ArrayList) resolver.getItems(settings);
		}		
		return null;
	}

	public void onLocatorChange(ContextHolder2 context) {
		if(Objects.equals(Session2.getContext((Object) this.getLocator()), context.getContext()))
			this.closeIfSelected();
	}
	
	private void closeIfSelected() {
		PropertyStore settings = new PropertyStore();
		settings.put(strings[54], this);
		if(((Boolean) app.dispatch(EventType.BEFORE_CLOSE_POV_WINDOW, settings)))
			app.dispatch(EventType.CLOSE_POV_WINDOW, settings);
	}

	public void applyFilter(Candidate2 candidate, ImageSource sender, ProjectionTask filter, boolean vType) {
		Candidate2 current = this.getLocator();
		if(candidate != current)
			return;
		if(this.renderer!=null) {
			this.renderer.applyFilter(sender, filter);			
		}
		if(vType) {
			this.getScene().invalidate(null);
		}
	}

	@Override
	protected Account getGLContext() {
		Candidate2 loc = this.getLocator();
		if(loc!= null)
			return loc.getAccount();
		return super.getGLContext();
	}
	
	@Override
	public Candidate2 getLocator() {
		return this.currentLocator;
	}

	public void switchLocation(Point3 position) {
		if(app == null)
			return;
		if(!this.isTracking())
			return;
		PropertyStore settings = new PropertyStore();
		settings.put(strings[54], this);
		if(position != null)
			settings.put(strings[37], position);
		app.dispatch(EventType.SWITCH_LOCATOR_SCANUHDMODE, settings);
	}
	
	@Override
	public Event2 pickAt(int x, int y, FilterType type, boolean findedge, boolean highlightIfNoChanges, int collisionCount, boolean extrapoinatble) {
		Event2 picked = super.pickAt(x, y, type, findedge, highlightIfNoChanges, collisionCount, extrapoinatble);
		Event2 pole = null;
		AngularPoint transform = null;
		AngularPoint rotation = new AngularPoint(x, y);
		TransformedSegment e1 = new TransformedSegment(universe, transform, rotation, null);
		Candidate2 locator = this.getLocator();
		if(locator != null) {
			Vector3 rotated = Transforms.toLocal(e1.startBounds, locator.getAccount());
			Point3 temp = PickSupport.transformBounds(locator, rotated, type);
			if(temp != null) {
				Point3 bounds = Transforms.toWorldPoint(temp, locator.getAccount());
				AngularPoint cameraPole2 = locator.toAngular(rotated, Math.PI);
				PickSource source = new PickSource(bounds);
				pole = new Event2(source);
				pole.setObject(locator, PickType.PANORAMIC);				
				pole.angularPosition = cameraPole2;
			}
		}
		
		if(pole==null && picked == null)
			return null;
		if(pole==null)
			return picked;
		if(picked == null)
			return pole;
		return (Geometry2.distance((Tuple3d) e1.startPoint, (Tuple3d) pole.getLocation()) < Geometry2.distance((Tuple3d) e1.startPoint, (Tuple3d) picked.getLocation())) ? pole : picked;
	}

	public synchronized void setLocators(List<Transforms> locators, boolean mode)
	{
		this.showLocators = mode;
		if(mode) {
			updateLocators(locators, true);
			this.attachGroup(false);
		}			
		else {
			this.attachGroup(true);
			updateLocators(locators, false);
		}
	}
	
	private synchronized void attachGroup(boolean attach) {
		BranchGroup group = CollectionUtil.mapOrDefault(this.renderer, (Layer renderer) -> {
			return renderer.group;			
		}, null);
		if(group == null)
			return;
		if(attach) {
			if(group.getParent() != null)
				return;
			this.universe.getRoot().addChild(group);
		}
		else
			group.detach();
	}
	
	public Candidate2 getCurrentLocator()
	{
		return this.currentLocator;
	}

	@Override
	public boolean onFinished()
	{
		this.getRenderState().rendering = false;
		this.scheduleRefresh();
		long availableMB = Runtime.getRuntime().freeMemory();
		long maxMB = Runtime.getRuntime().maxMemory();
		long thresholdMB = Runtime.getRuntime().maxMemory();
		if (thresholdMB > 0.8*maxMB && availableMB < 0.3 * thresholdMB)
			System.gc();
		this.setLoaded(this.renderer!=null && this.renderer.isComplete());
		this.fireEvent(EventType2.EVT_TYPE_FINISHED);
		return true;
	}

	private void updateLocation()
	{
		MapPanel location = this.getMapPanel();
		if(AppContext4.current() == null || location==null)
			return;		
		Entity selectedStation = this.getLocationEntity();
		DockItem selectedLocation = selectedStation != null ? selectedStation.getDockItem() : null;
		boolean regionChanged = location.getSelectedItem()!= selectedLocation;
		if(regionChanged) {
			location.setSelectedItem(selectedLocation);
		}
		if(regionChanged)
			location.applyNodeInSite(selectedLocation);
		if(this.getCurrentLocator() != null)
			location.paintScaled(this.getCurrentLocator().getPosition(),
				this.getCurrentLocator().getAccount(), 3.0f, 10.0f);
	}

	/** Returns current scene item for this panel
	 * @return scene item, for current locator
	 */
	@Nullable
	private Entity getLocationEntity() {
		Entity eq =  CollectionUtil.mapOrDefault(this.currentLocator, Candidate2::getEntity, null);
		return eq;
	}

	public synchronized void onLocatorSwitch(Candidate2 oldLocator, Candidate2 newLocator)
	{
		if(!this.isOverride() || newLocator==null || !newLocator.isCompatible(oldLocator, false)) {
			this.applyOverride(newLocator);
		}
		if(!isDockVisible() || !isAttached()) {
			return;
		}
		try {
			this.refreshAccount((Account) null);
		} catch (Exception e) {
			Log.logger.error(strings[58]+this.getPanelName());
			Log.logger.error(Log.stackTrace(e));
		}
	}
	

	/**
	 * @return distance between mouse and candidate
	 */
	public double distanceTo(@NonNull Candidate2 candidate)
	{
		Point mousePosition = new Point(this.getMousePosition());
		return candidate.distanceTo(this.getScene().toWorld(mousePosition.x, mousePosition.y, candidate.getAccount()));
	}

	@Override
	protected void moveTo(Point3 viewPosition, SceneObject2 entity, boolean transition)
	{
		super.moveTo(viewPosition, null, false);
		if(transition) {
			this.focus(entity);
		}
	}
	
	@Override
	protected boolean onDrop(DropTargetDropEvent dtde) {
		Transferable transferable = dtde.getTransferable();
		NodeTransferable data = null;
		try {
			data = (NodeTransferable) transferable.getTransferData(NodeTransferable.DATA_FLAVOR);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return false;
		}
		if(!data.hasContent())
			return false;
		AppContext4 context = AppContext4.current();
		if(context == null)
			return false;
		Exportable item = data.getNode();
		if(item instanceof Entity) {
			if(this.getLayerType() != LayerType.POV)
				return true;
			Shape3DNode target = ((Entity) item).getShape();			
			PropertyStore settings = new PropertyStore();
			settings.put(strings[54], this);
			settings.put(strings[45], target);
			settings.put(strings[71], target.getModel());
			settings.put((Object) strings[0], (Object) null);
			settings.put((Object) strings[22], (Object) null);
			settings.put(strings[3], Boolean.valueOf(AppContext4.replaceLocator));
			
			Object result = context.dispatch(EventType.BEFORE_SET_POV_PANEL, settings);					
			if(!((Boolean) result))
				return true;
			result = context.dispatch(EventType.SET_POV_PANEL, settings);
		}
		else if(item instanceof SceneNode) {
			((SceneNode) item).buildGeometry(this);
					
		}
		return true;
	}

	@Override
	protected boolean dropFiles(DropTargetDropEvent dtde, List<File> draggedItems, @NonNull Component3 context) {
		FileNameExtensionFilter imageFilter = new FileNameExtensionFilter(
			    strings[51], strings[11], strings[29], strings[1], strings[7], strings[67]);	    
		Account account = AppContext3.getAccount();			
		ImageFolder entity = new ImageFolder(this.getSceneModel(), account);			
		PickOutcome info = Scheduler.pick(dtde.getLocation().x, dtde.getLocation().y, entity, this.getSceneModel(), this.getScene(), true, false, this.getScene().getPickMode(),true);
		Candidate2 locator = this.getLocator();
		entity.setDate(new Date());
		String name = "";
		for(File file : draggedItems) {
			if(imageFilter.accept(file)) {
				if(name.equals(""))
					name = FilenameUtils.getBaseName(file.getName());
				entity.addImage(file.toPath(), false, true);
			}				
		}	
		entity.setLabel(name, false);
		entity.place(Transforms.toLocal(info.point, entity.getAccount()), locator, true);			
		Context2 context2 = AppContext3.getAccount().getContext();
		account.getItemStore().addItem(entity, context2, new Options(false,true,false),true,-1,null);
		context2.getEvents().fireChange(ChangeKind.GROUP_MODIFIED,context2, false, null);
		return true;
	}

	@Override
	public void resetView() {
		this.finishPending();
		Vector3 up = new Vector3(0,0,1);
		this.lookTo(up);
	}

	public void lookTo(Vector3 rotation) {
		Point3 loc = new Point3();
		this.getScene().getCamera(null, loc, null, null);
		this.moveTo(Geometry2.offset(loc,rotation), null, false);
	}

	@Override
	protected List<ToolbarItem> getToolbarItems() {
		List<ToolbarItem> items = new ArrayList<ToolbarItem>();		
		items.add(ToolbarItem.ZOOM);
		items.add(ToolbarItem.RESET_VIEW);
		items.add(ToolbarItem.SEPARATOR);
		items.add(ToolbarItem.DISPLAY_STATIONS);
		items.add(ToolbarItem.FOREIGN_STATIONS);
		items.add(ToolbarItem.LOCALIZE_ON_2D);
		if(!Feature.TOUCH_SCREEN.isEnabled()) {
			items.add(ToolbarItem.SCREENSHOT);
			items.add(ToolbarItem.SWITCH_STATIONS);
		}
		return items;
	}

	@Override
	public void onOptionsChanged()
	{
		this.getScene().setFov(this.getScene().getDefaultFov());
	}

	public void flush() {
		if(this.renderer!=null) {
			this.renderer.flush();
		}
	}

	static ViewState viewStateOf(PovPanel panel) {
		return panel.viewState;
	}
}
