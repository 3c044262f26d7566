/*
 * Popup menu that, when hidden, clears its owner's popup field, but only while that field still
 * refers to this menu.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnerContextMenu extends JPopupMenu
{
  @Override
  public void setVisible(final boolean b) {
    super.setVisible(b);
    if (!b && this.owner.popup == this) {
      this.owner.popup = null;
    }
  }

  final NotificationCenter owner;

  OwnerContextMenu(final NotificationCenter owner) {
    this.owner = owner;
  }
}
