/*
 * Default accept dispatches the object to the controller's visit method; getModel stays abstract.
 */
package unnamed;

import annotations.NonNull;

public interface Visitable {
   
   default void accept(@NonNull Controller v) {
      v.visit(this);
   }

   Component2 getModel();

}
