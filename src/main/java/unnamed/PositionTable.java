/*
 * Mutable record of four grid slots, an offset and five optional names, filled from strings
 * through setters. Integer.MIN_VALUE marks an unset coordinate or offset, and null marks an unset
 * name. buildLayout copies the slots into a GeometryRecord; when an override is requested, it
 * first rotates each set x coordinate by an amount derived from the map entry's angle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.GridCell;

/**
 * Holds slot coordinates, an offset and optional names, and builds a layout
 * from the slots, optionally shifted by an angle.
 */
class PositionTable {
  /** Number of slots. */
  static final int SLOTS = 4;

  /**
   * Slot coordinates.
   */
  final GridCell[] slots;

  int offset;

  String primaryName;
  String secondaryName;
  String tertiaryName;
  String quaternaryName;
  String fallbackName;

  private static final String logTag = "".intern();

  PositionTable() {
    this.slots = new GridCell[SLOTS];
    // MIN_VALUE marks an unset offset, just as it does for the slot coordinates below.
    this.offset = Integer.MIN_VALUE;
    this.primaryName = null;
    this.secondaryName = null;
    this.tertiaryName = null;
    this.quaternaryName = null;
    this.fallbackName = null;

    for (int i = 0; i < SLOTS; i++) {
      slots[i] = new GridCell();
      slots[i].x = Integer.MIN_VALUE;
      slots[i].y = Integer.MIN_VALUE;
    }
  }

  /**
   * There is no bounds check, so slot must be 0 to 3 or the array access throws.
   */
  public GridCell getSlot(int slot) {
    return slots[slot];
  }

  public int getX(int slot) {
    return getSlot(slot).x;
  }

  public int getY(int slot) {
    return getSlot(slot).y;
  }

  public void setX(int slot, String value) {
    // MIN_VALUE is passed to parseInteger as its second argument; it is the same marker the
    // constructor uses for an unset coordinate.
    getSlot(slot).x = ConfigParser.parseInteger(value, Integer.MIN_VALUE).intValue();
  }

  public void setY(int slot, String value) {
    getSlot(slot).y = ConfigParser.parseInteger(value, Integer.MIN_VALUE).intValue();
  }

  public int getOffset() {
    return offset;
  }

   public void setOffset(String value) {
    offset = ConfigParser.parseInteger(value, Integer.MIN_VALUE).intValue();
  }

  public String getPrimaryName() {
    return primaryName;
  }

  public void setPrimaryName(String name) {
    // An empty string becomes null, so the getter reports both empty and null input as unset.
    primaryName = "".equals(name) ? null : name;
  }

  public String getSecondaryName() {
    return secondaryName;
  }

  public void setSecondaryName(String name) {
    secondaryName = "".equals(name) ? null : name;
  }

    public String getTertiaryName() {
    return tertiaryName;
  }

  public void setTertiaryName(String name) {
    tertiaryName = "".equals(name) ? null : name;
  }

  public String getQuaternaryName() {
    return quaternaryName;
  }

  public void setQuaternaryName(String name) {
    quaternaryName = "".equals(name) ? null : name;
  }

  public String getFallbackName() {
    return fallbackName;
  }

  public void setFallbackName(String name) {
    fallbackName = "".equals(name) ? null : name;
  }

  public String getDisplayName() {
    // The tertiary name takes priority and the quaternary name is the fallback; the result is null
    // when both are unset.
    return getTertiaryName() != null ? getTertiaryName() : getQuaternaryName();
  }

  public GeometryRecord buildLayout(boolean hasGeometryOverride, Candidate2 mapEntry, int span) {
    List<GridCell> gridPoints = new ArrayList<GridCell>(slots.length);

    // The slots are copied so that the rotation below never changes this table's own slots.
    for (GridCell slot : slots) {
      GridCell geoPoint = new GridCell(slot);
      gridPoints.add(geoPoint);
    }

    if (hasGeometryOverride) {
      double theta = mapEntry.getAngle();
      // Maps an angle in radians from -pi to pi onto 0 to span, with the int cast truncating
      // toward zero. For example, theta = 0 and span = 360 give 180 * 360 / 360 = 180, and theta =
      // -pi gives 0.
      int adjusted = (int) ((180 + 180 * (theta / Math.PI)) * span / 360);
      // A negative result, which comes from an angle below -pi, is wrapped by adding span once.
      if (adjusted < 0) {
        adjusted += span;
      }

      String angleNote = mapEntry.getName();
      double fDelta = (double) adjusted / span;
      Log.logger.info(logTag, angleNote, fDelta);

      for (int i = 0; i < gridPoints.size(); ++i) {
        // Unset slots keep MIN_VALUE instead of being shifted.
        if (this.slots[i].x == Integer.MIN_VALUE) continue;
        // Wraps into the span: x = 300, adjusted = 180 and span = 360 give 480 % 360 = 120.
        int d = (this.slots[i].x + adjusted) % span;
        gridPoints.get(i).x = d;
      }
    }

    GeometryRecord geometryRecord = new GeometryRecord();
    // mapEntry is passed even without an override; when hasGeometryOverride is true it must be
    // non-null, because getAngle is called on it above.
    geometryRecord.setGridPoints(gridPoints, span, mapEntry);

    return geometryRecord;
  }
}
