/*
 * Callback set through which a tree model tells observers that nodes were added, changed, removed,
 * moved or selected, or that the structure changed.
 */
package unnamed;

import java.util.EventListener;

public interface TreeEventListener2 extends EventListener {
   void nodeChanged(final ItemEvent2 p0);
   
   void nodeRemoved(final ItemEvent2 p0);
   
   void structureChanged(final ItemEvent2 p0);
   
   void nodeMoved(final ItemEvent2 p0);
   
   void nodeAdded(final ItemEvent2 p0);
   
   void nodeSelected(final ItemEvent2 p0);
}
