/*
 * Holds two transforms, both null until a caller assigns them.
 */
package unnamed;

import geometry.Transform;

public class DualSlot {
  public Transform first = null;
  public Transform second = null;
}
