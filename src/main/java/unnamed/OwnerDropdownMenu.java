/*
 * Popup menu that, when hidden, clears its owner's popupMenu field and hides the owner's state
 * panel.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnerDropdownMenu extends JPopupMenu
{
  final FilterPopup owner;

  OwnerDropdownMenu(final FilterPopup host) {
    this.owner = host;
  }

  @Override
  public void setVisible(final boolean b) {
    super.setVisible(b);
    // The identity check stops an older menu being hidden from clearing a newer menu that replaced
    // it.
    if (!b && this == this.owner.popupMenu) {
      this.owner.popupMenu = null;
      FilterPopup.getState(this.owner).hidePanel();
    }
  }
}
