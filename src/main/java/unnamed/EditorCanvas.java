/*
 * Draws the annotation tools over the base canvas image and routes mouse input to them, sharing
 * state with the owning AnnotationDialog (toolStack, currentTool, reselect, transform). Each
 * repaint stores the current view transform in the dialog. It then draws every tool in the stack,
 * first giving interactive widgets the mouse position mapped into image space. Mouse moves refresh
 * the current tool and repaint. A click either selects a hovered selectable tool or hands the
 * mapped click point to the current interactive tool, prunes tools when nothing new was selected,
 * and refreshes the dialog controls.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

final class EditorCanvas extends BaseCanvas
{
   /**
    * Owning dialog whose tool stack and selection state this canvas both reads and changes.
    */
   final AnnotationDialog editor;

   EditorCanvas(AnnotationDialog ed, BufferedImage img, String label, String newlabel)
   {
      super(img, label, newlabel);
      editor = ed;
   }

   @Override
   public void update(Graphics g)
   {
      super.update(g);

      String tag = AnnotationDialog.getTag();
      Point mousePoint = this.getMousePosition();

      // Storing the transform here lets the dialog and the tools use the same mapping that is used
      // to draw during this pass.
      editor.transform = this.getViewTransform();
      Iterator iterator = editor.toolStack.iterator();

      // when getTag() returns null the first tool is taken before hasNext() is checked
      boolean skipCheck = tag == null;
      while(skipCheck || iterator.hasNext())
      {
         skipCheck = false;

         Tool _tool = (Tool)iterator.next();
         if(_tool instanceof InteractiveWidget && mousePoint != null)
         {
            // The mouse point is in component pixels, and the inverse view transform maps it into
            // image coordinates; with a transform that scales by 2, a mouse at (100, 40) becomes
            // (50, 20).
            Point2D stroke = new Point2D.Double(mousePoint.getX(), mousePoint.getY());
            Point2D t2 = new Point2D.Double();

            try
            {
               t2 = editor.transform.inverseTransform(stroke, (Point2D)null);
            }
            catch(NoninvertibleTransformException ex)
            {
               // If the transform cannot be inverted, t2 keeps its default of (0, 0), and that
               // point is still passed to the widget.
               Log.logger.error(ex);
            }

            ((InteractiveWidget)_tool).setMousePoint(t2);
         }

         // Only the current tool, and only while it is hovered, is drawn highlighted.
         boolean highlighted = editor.currentTool == _tool && _tool.isHovered();
         _tool.draw(g, editor.transform, highlighted);
      }
   }

   @Override
   public void mouseMoved(final MouseEvent e)
   {
      super.mouseMoved(e);

      // Moving the mouse may happen with no tool selected, so the refresh is guarded.
      if(editor.currentTool != null)
      {
         editor.currentTool.refresh();
      }

      this.revalidate();
      // Repainting runs update again, which recomputes each widget's mapped mouse point.
      this.repaint();
   }

   @Override
   public void mouseClicked(final MouseEvent e)
   {

      String tag = AnnotationDialog.getTag();
      super.mouseClicked(e);
      // The transform is taken from the dialog's canvas reference rather than from this instance.
      AffineTransform _tf = editor.canvas.getViewTransform();

      handled:
      {
         if(editor.currentTool == null)
         {
            this.selectNextWidget();
            if(tag != null)
            {
               break handled;
            }
         }

         // reselect is set to true by selectNextWidget. While it is false, the click goes to the
         // current tool: the tool is reselected by kind and refreshed, and an interactive widget
         // receives the click point in image coordinates.
         if(!editor.reselect)
         {
            editor.selectTool(editor.currentTool.getKind());
            editor.currentTool.refresh();
            if(!(editor.currentTool instanceof InteractiveWidget))
            {
               break handled;
            }

            Point2D mp = new Point2D.Double((double)e.getX(), (double)e.getY());

            try
            {
               mp = _tf.inverseTransform(mp, (Point2D)null);
            }
            catch(NoninvertibleTransformException ex)
            {
               // On failure mp keeps the raw component coordinates, so the widget gets an unmapped
               // point.
               Log.logger.error(ex);
            }

            ((InteractiveWidget)editor.currentTool).clickedAt(mp);
            if(tag != null)
            {
               break handled;
            }
         }

         // When no hovered, selectable tool is found, the dialog is asked to prune its tools.
         if(!this.selectNextWidget())
         {
            editor.pruneTools();
         }
      }

      // The breaks leave only the labelled block, so the controls are refreshed after every click.
      editor.refreshControls();
   }

   /**
    * Takes the first tool, in stack order, that is both hovered and selectable; makes it current,
    * sets reselect and activates it. Returns false and leaves the selection unchanged if no tool
    * matches.
    */
   private boolean selectNextWidget()
   {
      String tag = AnnotationDialog.getTag();
      Iterator iterator = editor.toolStack.iterator();

      // when getTag() returns null the first tool is taken before hasNext() is checked
      boolean skipCheck = tag == null;
      while(skipCheck || iterator.hasNext())
      {
         skipCheck = false;

         Tool nexttool = (Tool)iterator.next();
         if(nexttool.isHovered() && nexttool.isSelectable())
         {
            editor.currentTool = nexttool;
            editor.reselect = true;
            nexttool.activate();
            return true;
         }
      }

      return false;
   }
}
