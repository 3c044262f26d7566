package unnamed;

import java.util.EventListener;

public interface ToolListener extends EventListener
  {
  public void onRemoved(ToolEventData data);

  public void onChildUpdated(ToolEventData data);

  public void onAdded(ToolEventData data);

  public void onChanged(ToolEventData data);

  public void onSwapped(ToolEventData data);
  
  /** The vector tool chose {@code target}. */
  default void targetSelected(Item target) {
  }

  /** The vector tool took {@code point}. */
  default void pointAdded(geometry.Point3 point) {
  }

  /** The pointer of the vector tool is at {@code point}. */
  default void pointMoved(geometry.Point3 point) {
  }

  /** The vector tool was reset. */
  default void toolReset() {
  }

  /** The vector tool's target is now {@code target}. */
  default void update(Item target) {
  }

  /** The vector tool's anchor is now {@code anchor}. */
  default void update(geometry.Point3 anchor) {
  }
}
