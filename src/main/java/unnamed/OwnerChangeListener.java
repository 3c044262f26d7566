/*
 * On each change notification, resets the owner's state, then calls updateProtected.
 */
package unnamed;

class OwnerChangeListener implements ChangeListener2
{
 final ClBufferOperation owner;

 OwnerChangeListener(ClBufferOperation owner)
 {
  this.owner = owner;
 }

 @Override
 public void onChange()
 {
  owner.resetState();
  owner.updateProtected();
 }
}
