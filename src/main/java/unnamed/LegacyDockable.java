/*
 * Deprecated dockable that wraps a Block. It returns its source block from the base class whatever
 * flag is passed, and factory exposes its constructor as a Block-to-BaseDockable function.
 */
package unnamed;

import java.util.function.Function;

@Deprecated
public class LegacyDockable extends BaseDockable
{
  public LegacyDockable(Block block){
    super(block);
  }
  
  @Override
  public Block getBlock(boolean isLegacy){
     return super.getSourceBlock();
  }
  
  public static Function<Block, BaseDockable> factory(){
   return LegacyDockable::new;
  }
  
}
