package unnamed;

public abstract class AbstractTarget extends Element2 {

   public AbstractTarget(final TargetModel target, final Transforms owner) {
      super(target, owner);
   }

   public TargetModel getTarget() {
      return (TargetModel) getModel();
   }
}
