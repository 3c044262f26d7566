package unnamed;

import geometry.Color3f2;
import geometry.ClMatrix;
import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Exported;
import annotations.NonNull;
import annotations.Nullable;

import app.opencl.ClContext;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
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

public class WalkViewPanel extends Component2 implements ActionListener, Book
{
   private static final List<ToolbarItem> availableModes;

   private String label                 = "";
   private Color3f2 lightColor        = new Color3f2(1f, 1f, 1f);
   private int [] location              = new int [2];
   private int width                    = 500;
   private int height                   = 500;
   private double [] extent             = new double [] { 2, 2, 2 };

   List<Point32> items = new ArrayList<>();

   private static final String [] strings;
   // decodes the string table
   static
   {
      String [] decoded = new String [45];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0006';
      int pos = -1;
      int key = 64;
      boolean lastPart = false;
      while( dataLength > 0 )
      {
         pos++;
         char [] ch = data.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;
         do
         {
            int mask;
            switch( j % 7 )
            {
               case 0:
                  mask = 55;
                  break;
               case 1:
                  mask = 44;
                  break;
               case 2:
                  mask = 61;
                  break;
               case 3:
                  mask = 102;
                  break;
               case 4:
                  mask = 57;
                  break;
               case 5:
                  mask = 99;
                  break;
               default:
                  mask = 119;
                  break;
            }
            ch[j] = (char)( ch[j] ^ ( key ^ mask ) );
            j++;
         }
         while( j < ch.length );
         decoded[count++] = new String(ch).intern();
         if( (pos += chunkLength) < dataLength )
         {
            chunkLength = data.charAt(pos);
            continue;
         }
         if( lastPart )
            break;
         // second part: fixed chunk length and another key
         data = "";
         dataLength = "".length();
         chunkLength = '\u001f';
         pos = -1;
         key = 3;
         lastPart = true;
      }
      decoded[15] = "walkView";
      decoded[0] = "flag";
      decoded[27] = "flag";
      decoded[24] = "true";
      decoded[44] = "label";
      decoded[12] = "mode";
      decoded[40] = "mode";
      decoded[38] = "walk";
      decoded[10] = "fly";
      decoded[35] = "direction";
      decoded[30] = "direction";
      decoded[22] = "position";
      decoded[42] = "position";
      decoded[37] = "origin";
      decoded[5] = "origin";
      decoded[39] = "fontSize";
      decoded[19] = "fontSize";
      strings = decoded;
   }

   static
   {
      availableModes = new ArrayList<>();
      availableModes.add(ToolbarItem.MOVE_AROUND);
      availableModes.add(ToolbarItem.MOVE_LEGACY);
      availableModes.add(ToolbarItem.FLY_WALK);
      availableModes.add(ToolbarItem.HUMAN_HEIGHT);
      availableModes.add(ToolbarItem.PROJECTION_CAMERA);
      availableModes.add(ToolbarItem.RESET_VIEW);
      availableModes.add(ToolbarItem.SEPARATOR);
      availableModes.add(ToolbarItem.DISPLAY_POINT_CLOUD);
      availableModes.add(ToolbarItem.DISPLAY_STATIONS);
      availableModes.add(ToolbarItem.DISPLAY_AUTOLOAD);
   }

   private boolean active;
   private PropertyStore settings       = new PropertyStore();
   private MovementMode movementMode;

   public WalkViewPanel(AppContext4 appContext, ViewMode viewMode, boolean addGrid, String label)
   {
      super(appContext, false, addGrid, LayerType.VIEW3D);

      boolean save = RenderStage.saveState();

      this.active = false;
      getView3D().setAnimated(true);
      setOutlined(false);
      this.viewMode = viewMode;
      this.label = label;

      double scale = 500;
      PropertyStore pdh = appContext != null ? app.getSettings() : new PropertyStore();

      if( pdh.containsKey(strings[7]) )
         lightColor = pdh.getAs(strings[36], Color3f2.class);

      if( pdh.containsKey(strings[4]) )
         location = pdh.getAs(strings[33], int[].class);
      if( pdh.containsKey(strings[41]))
         extent = pdh.getAs(strings[13], double[].class);
      if( pdh.containsKey(strings[21]) )
         setAutoLevel(((Boolean)pdh.get(strings[25])).booleanValue());

      width = pdh.getInt(strings[1], 500);
      height = pdh.getInt(strings[23], 500);
      scale = pdh.getDouble(strings[2], 500);

      getView3D().setScale(scale);
      getView3D().getControls().setEnabled(false);

      double space = pdh.getAsOrDefault(strings[29], double.class, 1.6).doubleValue();
      getView3D().setNearClip(space);
      getView3D().setFarClip(space);
      getView3D().setLocked(false);

      setRotatable(true);
      setPannable(true);
      setZoomable(false);
      setEnableTilt(false);
      setEvent(CameraEvent.CHANGE_CAMERA_POSITION);
      getView3D().setVisibleHelpers(false);

      getView3D().setVisibleHelpers(false);

      initViewer();
      setBounds(location[0], location[1], width, height);
      selectMovementMode(MovementMode.FLY);

      if( Counter.getCount() == 0 )
         return;

      RenderStage.setState(!save);
   }

   public void setActive(boolean enable)
   {
      this.active = enable;

      if( canWalk() )
         Navigator.setMovementEnabled(false);
   }

   @Override
   protected List<ToolbarItem> getToolbarItems()
   {
      return availableModes;
   }

   private void initViewer()
   {
      getView3D().setGridVisible(false);
      getView3D().reset();
      BorderLayout layout = new BorderLayout();
      setLayout(layout);

      add(BorderLayout.CENTER, getView3D());

      if( getCanvas() != null )
         getCanvas().setVisible(false);

      GL gl = null;
      try
      {
         gl = GLContext.getCurrentGL();
      }
      catch(GLException e)
      {
         // no current GL context
      }

      GraphicsContext3D gc = getView3D().getGraphicsContext3D();
      Log.logger.debug(new StringBuilder(strings[8]).append(gc).append(strings[14]).append(gl).toString());
   }

   @Override
   public Vector3 getUpVector()
   {
      return new Vector3(0, 1, 0);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
   }

   @Override
   public boolean isActive()
   {
      return this.active;
   }

   @Override
   protected boolean isEnabledFor(RenderStage renderStage)
   {
      boolean isTimeToRender = super.isEnabledFor(renderStage) || OpenClCalculator.getInstance().hasPending();

      return isTimeToRender | Navigator.isEnabled(ClContext.getInstance().isAvailable());
   }

   public void loadXml(Element e, @Nullable BackgroundTask t)
   {
      if( e == null )
         return;

      String flag;
      if( (flag = XmlUtils.getTagValue(e, strings[0])) != null )
         setFlag(flag.equals(strings[24]));
      if( (flag = XmlUtils.getTagValue(e, strings[12])) != null )
         setOption(flag, true);

      String strDirection;
      strDirection = XmlUtils.getTagValue(e, strings[35]);
      Vector3 dir = null;
      if( strDirection != null )
      {
         String parts[] = strDirection.split(" ");

         double x = -Double.parseDouble(parts[0].trim());
         double y =  Double.parseDouble(parts[2].trim());
         double z =  Double.parseDouble(parts[1].trim());
         if( Math.abs(y) > .99 )
         {
            y = .9f;
            z = Math.sqrt(1 - y * y);
         }

         dir = new Vector3(x, y, z);
         dir.normalize();
      }

      String strPosition;
      strPosition = XmlUtils.getTagValue(e, strings[22]);
      Point3 pos = null;
      if(strPosition != null)
      {
         String parts[] = strPosition.split(" ");

         double x = -Double.parseDouble(parts[0].trim());
         double y =  Double.parseDouble(parts[2].trim());
         double z =  Double.parseDouble(parts[1].trim());

         pos = new Point3(x, y, z);
      }

      if(pos != null && dir != null)
      {
         Point3 tgt = new Point3(pos.x + dir.x, pos.y + dir.y, pos.z + dir.z);
         getView3D().moveCamera(pos, null, tgt, null, true, true);
      }

      String strPos;
      strPos = XmlUtils.getTagValue(e, strings[37]);
      if( strPos != null )
      {
         String parts[] = strPos.split(" ");

         double x = -Double.parseDouble(parts[0].trim());
         double y =  Double.parseDouble(parts[2].trim());
         double z =  Double.parseDouble(parts[1].trim());

         getView3D().setPosition(x, y, z, null);
      }

      String sizeStr = XmlUtils.getTagValue(e, strings[39]);
      if( sizeStr == null )
         return;

      try
      {
         float size = (float)Double.parseDouble(sizeStr.trim());
         this.getView3D().setFontSize(size);
      }
      catch(NumberFormatException ex)
      {
         Log.logger.error(strings[16]);
         Log.logger.error(Log.stackTraceOf(ex));
      }
   }

   public void saveXml(Document doc, Element ancestor)
   {
      String strValue;
      Element node;

      Element root = doc.createElement(strings[15]);
      ancestor.appendChild(root);

      node = doc.createElement(strings[27]);
      node.appendChild(doc.createTextNode(String.valueOf(flag)));
      boolean saved = RenderStage.loadState();
      root.appendChild(node);

      if( getCaption() != null && !getCaption().equals("") )
      {
         node = doc.createElement(strings[44]);
         node.appendChild(doc.createTextNode(String.valueOf(getCaption())));
         root.appendChild(node);
      }

      String saveAs;
      if( canWalk() )
      {
         saveAs = strings[38];
         if( !saved )
         {
            Counter.setCount(Counter.getCount() + 1);
            saveAs = strings[10];
         }
      }
      else
         saveAs = strings[10];

      node = doc.createElement(strings[40]);
      node.appendChild(doc.createTextNode(saveAs));
      root.appendChild(node);

      String strDirection;
      Vector3 direction = new Vector3();
      Vector3 viewUp = new Vector3();
      Point3 position = new Point3();
      getView3D().getCamera(direction, position, viewUp, null);

      float x = Math.round(direction.x*1000)/1000f;
      float y = Math.round(direction.y*1000)/1000f;
      float z = Math.round(direction.z*1000)/1000f;
      if( Math.abs(z) > .99 )
      {
         z = .9f;
         y = (float)Math.sqrt(1 - z * z);
      }
      strDirection = new StringBuilder(String.valueOf(String.valueOf(-x))).append(" ").append(String.valueOf(z)).append(" ").append(String.valueOf(y)).toString();

      node = doc.createElement(strings[30]);
      node.appendChild(doc.createTextNode(strDirection));
      root.appendChild(node);

      String strPosition;
      x = Math.round(position.x*1000)/1000f;
      y = Math.round(position.y*1000)/1000f;
      z = Math.round(position.z*1000)/1000f;
      strPosition = new StringBuilder(String.valueOf(String.valueOf(-x))).append(" ").append(String.valueOf(z)).append(" ").append(String.valueOf(y)).toString();

      node = doc.createElement(strings[42]);
      node.appendChild(doc.createTextNode(strPosition));
      root.appendChild(node);

      Point3 pos = getView3D().getPoint(null);
      if(pos != null)
      {
         x = Math.round(pos.x*1000)/1000f;
         y = Math.round(pos.y*1000)/1000f;
         z = Math.round(pos.z*1000)/1000f;

         strPosition = new StringBuilder(String.valueOf(String.valueOf(-x))).append(" ").append(String.valueOf(z)).append(" ").append(String.valueOf(y)).toString();

         node = doc.createElement(strings[5]);
         node.appendChild(doc.createTextNode(strPosition));
         root.appendChild(node);
      }

      strValue = String.valueOf(Math.round(getView3D().getFontSize()*1000) / 1000f);
      node = doc.createElement(strings[19]);
      node.appendChild(doc.createTextNode(strValue));
      root.appendChild(node);
   }

   @Override
   public boolean hasFlag(String name)
   {
      if( settings == null )
         return false;

      return settings.getBoolean(name, false);
   }

   public void putFlag(String name)
   {
      settings.put(name, Boolean.valueOf(true));
   }

   @Override
   public String getCaption()
   {
      return this.label;
   }

   @Override
   public @Exported String getTypeName()
   {
      return strings[11];
   }

   @Override
   public void setFlag(boolean enabled)
   {
      if( actions != null )
         actions.setEnabled(false);
      super.setFlag(enabled);
   }

   @Override
   protected boolean onDrop(DropTargetDropEvent dte)
   {
      Transferable tr = dte.getTransferable();
      NodeTransferable d;
      try
      {
         d = (NodeTransferable)tr.getTransferData(NodeTransferable.DATA_FLAVOR);
      }
      catch(Exception e)
      {
         Log.logger.debug(Log.stackTraceOf(e));
         return false;
      }

      if( !d.hasContent() )
         return false;

      AppContext4 ctx = AppContext4.current();
      if( ctx == null )
         return false;

      Exportable ex = d.getNode();
      if( ex instanceof SceneNode )
         ((SceneNode)ex).buildGeometry(this);

      return true;
   }

   @Override
   public List<MenuEntry> getMenuItems(Object t)
   {
      PropertyStore props = new PropertyStore();
      props.put(strings[17], this);

      Point location = new Point();
      location.setLocation(getMousePosition());
      props.put(strings[31], location);
      props.put(strings[32], t);

      MenuItemFactory2 factory = app.getMenu();
      if( factory == null )
         return null;
      Resolver res = new Resolver(strings[18], factory);

      if( res.resolve(factory, props) != null )
         return (ArrayList)res.getItems(props);

      return null;
   }

   @Override
   public boolean canSwitchTo(Component2 component)
   {
      if( !RenderSettings2.flagT )
         return false;

      if( !canWalk() )
         return false;

      if( super.canSwitchTo(component) )
         return true;
      if( component.getLayerType() == LayerType.TOP_VIEW )
         return true;

      return false;
   }

   @Override
   public BranchGroup buildGraph(Component2 component, BranchGroup group)
   {
      if( component instanceof ActionController )
         return buildGraph((ActionController)component, group);
      return null;
   }

   public BranchGroup buildGraph(ActionController component, BranchGroup group)
   {
      AppSettings appSettings = component.getDisplaySettings();
      if( appSettings == null )
         return null;

      if( !canSwitchTo(component) )
         return null;

      boolean isEnabled = RenderSettings2.flagT;
      boolean canDrawArc = getView3D().getOrientation() == Orientation.ORTHOGRAPHIC || isVisible();
      if (!canDrawArc && !isFloorLocked())
      {
         canDrawArc = true;
      }
      if( !isEnabled || (!canDrawArc) )
         return null;

      double scale = app.getSettings().getDouble(strings[34], 25);
      if( appSettings.getRadius() != -1 )
         scale = appSettings.getRadius();

      Matrix3 matrix = Geometry2.defaultRotation();
      int width = getView3D().getWidth();
      int height = getView3D().getHeight();
      if( width == 0 || height == 0 )
         return null;

      BranchGroup proto = new BranchGroup();
      proto.setCapability(BranchGroup.ALLOW_DETACH);

      Vector3 dir = new Vector3();
      Point3 pos = new Point3();
      Vector3 up = new Vector3();
      getView3D().getCamera(dir, pos, up, null);
      double depth = getView3D().getViewDistance();

      Vector3 ry = new Vector3(0, 0, scale);
      ry.normalize();
      Vector3 vRot = Geometry2.rotate(matrix, ry);

      Color frontForeColor = Color.yellow;
      Color frontBackColor = new Color(0xff, 0xff, 0);
      Highlight frontHighlight = Highlight.UNSELECTED;
      Appearance frontAppearance = Node5.createAppearance(
            frontHighlight,
            strings[26],
            "",
            null,
            frontForeColor,
            component.getView3D(),
            true);

      Appearance backAppearance = Node5.createAppearance(
            Highlight.UNSELECTED,
            strings[3],
            "",
            null,
            frontBackColor,
            component.getView3D(),
            true);

      Appearance invisibleAppearance = Node5.createAppearance(
            Highlight.UNSELECTED,
            "",
            "",
            null,
            frontForeColor,
            component.getView3D(),
            false);

      Point32[] pdst = ArcBuilder.buildArc(new Point32(),
         true,
         new Matrix3(ry),
         new Matrix3(vRot),
         (float)(0.5*depth),
         (float)scale,
         180);

      if( pdst == null )
         return null;

      Shape3D shape0 = GeometryFactory.createShape(GeometryFactory.createGeometry(strings[28]), backAppearance);
      TransformGroup wireTG = new TransformGroup();
      wireTG.addChild(shape0);
      Transform3D wireTransform = new Transform3D();
      wireTransform.setScale(0.25);
      wireTG.setTransform(wireTransform);

      Shape3D frontShape = new Shape3D();
      GeometryInfo geometryInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
      geometryInfo.setCoordinates(pdst);
      geometryInfo.setStripCounts(new int[] { pdst.length });
      Triangulator triangulator = new Triangulator();
      triangulator.triangulate(geometryInfo);
      NormalGenerator nGen = new NormalGenerator();
      nGen.generateNormals(geometryInfo);
      Stripifier st = new Stripifier();
      st.stripify(geometryInfo);

      frontShape.addGeometry(geometryInfo.getGeometryArray());
      frontShape.setAppearance(frontAppearance);

      Shape3D backShape = new Shape3D(ArcBuilder.buildOutline(pdst, true, new Color3f2(frontForeColor), 0f));
      backShape.setAppearance(invisibleAppearance);

      Vector3 viewAxis = Geometry2.subtract(up, dir);

      FaceAnalyzer mc = new FaceAnalyzer();
      Point3 ro = new Point3(pos.x, pos.y + 100, pos.z);
      mc.setOrigin((Tuple3d)ro);
      mc.setAxes(viewAxis, up, false, false);
      Transform mx = mc.toFrame();

      Transform3D rotMat = new Transform3D(mx);
      TransformGroup rotGroup = new TransformGroup();
      rotGroup.setTransform(rotMat);

      rotGroup.addChild(frontShape);
      rotGroup.addChild(backShape);
      rotGroup.addChild(wireTG);

      rotGroup.setUserData(this);
      proto.setPickable(true);
      proto.addChild(rotGroup);

      if( !cursorEnabled )
         return proto;

      Cursor3D cursor = app.getCursor3D();
      Point3 pc = viewModel.cursor.position;
      if( viewModel.cursor.visible )
         proto.addChild(cursor.createCursorGraph(frontForeColor, getView3D().getPoint(null), pc));

      return proto;
   }

   public boolean canFly()
   {
      return false;
   }

   public boolean isWalking()
   {
      if( movementMode == MovementMode.WALK )
         return true;
      return false;
   }

   public void toggleWalk()
   {
      boolean save = RenderStage.loadState();

      if( isWalking() )
      {
         selectMovementMode(MovementMode.FLY);
         if( save )
            return;
      }

      selectMovementMode(MovementMode.WALK);
   }

   public static boolean isWalkEnabled()
   {
      return RenderSettings2.flagT;
   }

   public static void setEnabledAll(boolean enabled)
   {
      RenderSettings2.flagT = enabled;

      AppContext4.withInstance((Consumer<AppContext4>) ctx ->
      {
         ctx.dispatch(kc -> kc.fireEvent(EventType2.EVT_TYPE_ORIENT_CHANGE), true);
         AppContext.getInstance().refresh();
      });
   }

   public void applyMode()
   {
      boolean save = RenderStage.saveState();
      Navigator.setLocked(false);
      cameraEvent = CameraEvent.CHANGE_CAMERA_POSITION;

      if( isWalking() )
      {
         super.setMovementMode(MovementMode.WALK);
         if( save )
            super.setMovementMode(MovementMode.FLY);
      }
      else
         super.setMovementMode(MovementMode.FLY);

      Navigator.setSpeed(Navigator.getSpeed());
      Vector3 direction = new Vector3();
      Point3 center = new Point3();
      Navigator.getCameraFrame(direction, center, null, null);
      Point3 pos = Geometry2.offset(center, direction, Navigator.getHeight());
      Navigator.setPosition(pos.x, pos.y, pos.z, null);
      Navigator.setTarget(getView3D().getDirection());

      refreshView();
   }

   public void selectMovementMode(MovementMode mode)
   {
      if(   mode != MovementMode.FLY
         && mode != MovementMode.WALK )
         throw new UnsupportedOperationException(strings[6]);
      movementMode = mode;
      applyMode();
   }

   public boolean snapToFloor()
   {
      Node5 v3d = getView3D();
      Transform tx = v3d.getTransform();
      Point3 pt = Transforms.getTranslation(tx);

      Float height = findFloorHeight(pt, v3d);
      if( height == null )
         return false;

      float offset = (float) Navigator.getHeight();

      pt = new Point3(pt.x, height.floatValue(), pt.z);

      Transforms.setTranslation(tx, Geometry2.offset(pt, new Vector3(0, 1, 0), offset));

      v3d.setView(tx, null, true);

      return true;
   }

   public static Float findFloorHeight(@NonNull Point3 start, @NonNull Node5 v3d)
   {
      Vector3 dir = new Vector3(0, -1, 0);
      Event2 isx = v3d.getPicker().pick(start, dir);
      Float f1 = isx != null ? new Float(isx.getLocation().y) : null;
      Float f2 = sampleHeightAlong(start, dir, v3d);

      if( f2 == null && f1 == null )
      {
         Log.logger.warn(new StringBuilder(strings[43]).append(Tools.toString(start)).toString());
         return null;
      }

      Float f;
      if( f2 == null )
         f = f1;
      else if( f1 == null )
         f = f2;
      else
         f = Math.abs(f2.floatValue() - start.y) < Math.abs(f1.floatValue() - start.y) ? f2 : f1;

      Log.logger.debug(String.format(strings[9], f));
      return f;
   }

   @Nullable
   public static Float sampleHeightAlong(@NonNull Point3 base, @NonNull Vector3 direction, @NonNull Node5 view)
   {
      final float STEP = 0.15f;
      float sum = 0;
      int count = 0;

      for( int ix = -1; ix < 2; ++ix )
         for( int iz = -1; iz < 2; ++iz )
         {
            Point3 point = new Point3(base.x + ix * STEP, base.y, base.z + iz * STEP);
            Event2 e = view.intersect(new TransformedSegment(point, direction), 2, false, 0, false);
            if( e != null && e.getLocation() != null )
            {
               sum += e.getLocation().y;
               ++count;
            }
         }
      if( count == 0 )
         return null;

      float avg = sum/count;

      return Float.valueOf(avg);
   }

   @Override
   protected void moveTo(Point3 o, SceneObject2 showcap, boolean useMask)
   {
      boolean saved = RenderStage.loadState();

      super.moveTo(o, null, false);

      if( useMask )
      {
         if( showcap == null )
         {
            Vector3 dx = Geometry2.scaleDirection(o, getView3D().getAspect());
            dx.scale(1.5);

            Point3 res = Geometry2.offset(o, dx);
            getView3D().moveCamera(res, null, o, null, false, false);
            if( !saved )
               getView3D().setView(showcap.getMatrix(), showcap.getGlCanvas(), false);
         }
         else
            getView3D().setView(showcap.getMatrix(), showcap.getGlCanvas(), false);
      }

      getView3D().setTarget(o, null);
   }
}
