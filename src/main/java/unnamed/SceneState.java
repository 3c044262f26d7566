/*
 * Pairs a device with its branch group and a visibility flag that starts true.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class SceneState {
  boolean visible = true;
  BranchGroup group;
  final Component2 device;

  public SceneState(Component2 device) {
    this.device = device;
  }
}
