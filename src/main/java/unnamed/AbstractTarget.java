/*
 * Base for elements whose model is an Item, returned by getTarget.
 */
package unnamed;

public abstract class AbstractTarget extends Element2 {

   public AbstractTarget(final Item target, final Transforms owner) {
      super(target, owner);
   }

   public Item getTarget() {
      return (Item) getModel();
   }
}
