/*
 * Carries the arguments of one node-apply request. HtmlPanel.showNode fills it with the panel, the
 * resolved node, that node's entity, its tab-only flag, a point and a target, then fires it
 * through the model.
 */
package unnamed;

import annotations.Nullable;

import java.nio.file.Path;

public class ApplyRequest 
{
  public HtmlPanel panel;
  public DockItem node;
  public Transforms entity;
  public boolean force;
  public Path path;
  
  @Nullable
  public geometry.Point3 point;
  
  @Nullable
  public Transforms target;
    
  /**
   * Stores every argument as given, with no checks; only point and target may be null.
   */
  public ApplyRequest(HtmlPanel pnl, DockItem node, Transforms entity, boolean force,
      @Nullable geometry.Point3 pnt, @Nullable Transforms target) {
    this.panel = pnl;
    this.node = node;
    this.entity = entity;
    this.force = force;
    this.point = pnt;
    this.target = target;
  }
  
}
