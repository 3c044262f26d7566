/*
 * Defines a two-step workflow that takes a geometry marker, then a valid polyline, and builds a
 * Bend where the polyline's axis meets the marker's line. Workflow drives the steps. createSteps
 * declares the two expected types, and isAcceptable also rejects an invalid polyline at the second
 * step. Once both items are collected, fetchInput calls buildConnector and returns the bend, or an
 * empty array, to Workflow's processing.
 */
package unnamed;

import unnamed.Location;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

/**
 * Workflow that builds an arc (bend) from a geometry marker and a polyline
 * axis.
 */
public class ArcWorkflow extends Workflow {
  /** Message texts, decoded once when the class is loaded */
  private static final String[] strings;

  static {
    final String[] table = new String[10];
    java.util.Arrays.fill(table, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 29;
    int key = 119;
    boolean last = false;
    int pos = -1;
    // Each chunk is followed by a char giving the next chunk's length. When the first block runs
    // out, the loop switches once to a second block with its own key and starting length, and
    // stops at that block's end.
    while (dataLength > 0) {
      pos++;
      final String chunk = data.substring(pos, pos + chunkLength);
      table[count++] = decode(chunk, key);
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
      } else if (last) {
        break;
      } else {
        // continue with the second block of texts
        data = "";
        dataLength = "".length();
        chunkLength = 13;
        key = 57;
        last = true;
        pos = -1;
      }
    }
    strings = table;
    // Index 1 is set directly, so the label from getLabel does not depend on the decoded table.
    strings[1] = "Build arc";
  }

  private static String decode(final String chunk, final int key) {
    final char[] chars = chunk.toCharArray();
    int n = 0;
    // The do-while reads chars[0] before testing the length, so the chunk must not be empty.
    do {
      final int mask;
      switch (n % 7) {
        case 0:
          mask = 116;
          break;
        case 1:
          mask = 81;
          break;
        case 2:
          mask = 68;
          break;
        case 3:
          mask = 82;
          break;
        case 4:
          mask = 75;
          break;
        case 5:
          mask = 61;
          break;
        default:
          mask = 106;
          break;
      }
      // Each char is XORed with the key combined with one of seven masks chosen by position, so
      // position 7 reuses the mask of position 0.
      chars[n] = (char) (chars[n] ^ (key ^ mask));
      n++;
    } while (n < chars.length);
    return new String(chars).intern();
  }

  @Override
  public List<ResourceConfig> createSteps() {
    // Step 0 expects a GeometryMarker and step 1 a PolylineShape; fetchInput casts items in this
    // same order.
    return CollectionUtil.listOf(new ResourceConfig(GeometryMarker.class, new Messages(strings[0]), strings[5]),
        new ResourceConfig(PolylineShape.class, new Messages(strings[4]), strings[6]));
  }

  /**
   * @param nStartAt  position of the button
   * @param ofTabList the list the button is added to
   */
  public ArcWorkflow(final int nStartAt, final List<ButtonFactory> ofTabList) {
    // Workflow's constructors call getLabel and getName while registering the menu entry or
    // button; these read the static table, which is filled before any constructor runs.
    super(nStartAt, ofTabList);
  }

  /** @param nStartAt - location of the menu item */
  public ArcWorkflow(final List<MenuEntry> ofPulldownMenu, final int nStartAt) {
    super(ofPulldownMenu, nStartAt);
  }

  public ArcWorkflow(final JToolBar parent, final int index) {
    super(parent, index);
  }

  @Override
  public Messages getLabel() {
    return new Messages(strings[1]);
  }

  @Override
  public String getName() {
    return strings[9];
  }

  @Override
  public boolean isAcceptable(final Object input) {
    if (!super.isAcceptable(input)) {
      return false;
    }

    // Index equals the count of items already added, so 1 means the polyline step; the cast relies
    // on super.isAcceptable having matched that step's PolylineShape type.
    if (index == 1) {
      if (!((PolylineShape) input).isValid()) {
        Log.LOGGER.error(strings[2]);
        return false;
      }
    }
    return true;
  }

  /*
   * Builds the arc from the two collected items.
   */
  @Override
  public Object fetchInput() {
    final Bend p;
    final GeometryMarker ge = (GeometryMarker) items.get(0);
    final PolylineShape deparr = (PolylineShape) items.get(1);
    p = buildConnector(ge, deparr);
    // A null from buildConnector becomes an empty Bend array, so processing receives a non-null
    // payload.
    if (p == null)
      return new Bend[0];
    p.setLayerAndMaterial(ge.getLayer(), ge.getMaterial());
    return p;
  }

  public static Bend buildConnector(final GeometryMarker ge, final PolylineShape deparr) {
    if (!deparr.isValid())
      Log.LOGGER.error(strings[3]);
    else {
      final Account acctx = ge.getAccount();
      final boolean absolute = false;
      Location p0 = new Location(deparr.getOrigin());
      // The origin and axis move from the polyline's account into the marker's, so all later math
      // uses the marker's coordinates.
      p0 = Session2.transformPoint(p0, deparr.getAccount(), acctx);
      Vector3 v0 = Session2.transformVector(deparr.getAxis(), deparr.getAccount(), acctx);
      final Vector3 v1 = ge.getDirection(absolute);
      final Location p1 = ge.getPoint(0, absolute);
      final double length0 = ge.getLength(absolute);
      final Location intersectPoint = new Location();
      final double parameter = Geometry2.intersect(p0.x, p0.y, p0.z, v0.x, v0.y, v0.z, p1.x, p1.y, p1.z, v1.x, v1.y, v1.z, intersectPoint);
      // Only a parameter from 0 to length0 inclusive yields a bend; otherwise the method falls
      // through to return null.
      if (!(parameter < 0) && !(parameter > length0)) {
        final double angle = Math.acos(Geometry2.dot(v0, v1));
        final double height = ge.getWidth(absolute) / 2.0F;
        // Height is half the marker width: width 4 gives height 2, and an angle of 60 degrees (cos
        // 0.5) gives radius 4.
        final double radius = height / Math.cos(angle);
        final Bend p = new Bend(AppContext4.getInstance(), ge.getAccount());
        p.setPosition(intersectPoint, acctx, false);
        p.setRadius(radius, false);
        p.setHeight(height, false);
        // orientation
        final Vector3 v2 = Geometry2.cross(v0, v1);
        v2.normalize();
        final Vector3 v3 = Geometry2.cross(v0, v2);
        v3.normalize();
        p.setOrientation(v3.x, v3.y, v3.z, v0.x, v0.y, v0.z);
        // comment
        p.setComment(strings[8] + ge.getTitle() + strings[7] + deparr.getTitle(), false);
        p.update();
        return p;
      }
    }
    return null;
  }
}
