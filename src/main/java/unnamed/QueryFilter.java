/*
 * Tests render stages; onAccepted is a hook that does nothing by default.
 */
package unnamed;

public interface QueryFilter {

  boolean accepts(RenderStage node);

  default void onAccepted(Node5 node) {
    
  }
}
