/*
 * Stubs every Action method except actionPerformed, so a lambda can implement Action: values and
 * listeners are discarded, and isEnabled always returns false.
 */
package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

@FunctionalInterface
interface NoOpAction2 extends Action
{
  @Override
  default Object getValue(String key)
  {
    return null;
  }

  @Override
  default void putValue(String key, Object value)
  {
  }

  @Override
  default void setEnabled(boolean b)
  {
  }

  @Override
  default boolean isEnabled()
  {
    return false;
  }

  @Override
  default void addPropertyChangeListener(PropertyChangeListener listener)
  {
  }

  @Override
  default void removePropertyChangeListener(PropertyChangeListener listener)
  {
  }
}
