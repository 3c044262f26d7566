/*
 * Lays out, paints and describes a milestone entry in a chart, treating its children as rows
 * stacked under a header. arrange must run first, because it sets top, which both paint methods
 * read; it also places each child one row lower than the last. paintLabels draws the header box, a
 * separator and the title, and paintRows draws the separator; both then pass the same arguments on
 * to every child and return true if anything reported a hit. describe and getKind read their fixed
 * text from the texts table, which the static block builds.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import geometry.Point2;

public class Milestone extends Element3 implements Drawable {

   public String getLabel()
   {
      return this.label;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   private String label = "";

   Milestone(String ll)
   {
      title = ll;
   }

   Milestone()
   {
   }

   /**
    * Passing text through a StringBuilder hands the superclass a new String, and a null text
    * arrives as the four characters "null".
    */
   Milestone(String[] fields, String id, ArrayList<String> list, String ref, String text, String kind, Calendar l_st, Calendar l_e, Calendar l_sl, Calendar l_el, Calendar o_st, Calendar o_e, String extra, String l_no)
   {
      super(fields, id, list, ref, new StringBuilder().append(text).toString(), kind, l_st, l_e, l_sl, l_el, o_st, o_e, extra, l_no);
   }

   /**
    * Stores depth as top and stacks the children below the header, one rowHeight apart. With top
    * 100, headerHeight 30 and rowHeight 20, three children get 130, 150 and 170. The result is
    * true in every case.
    */
   @Override
   public boolean arrange(int depth)
   {
      top = depth;
      boolean ref = Element3.isFlagged();
      int sy = top+getMetrics().headerHeight;
      Iterator it = children.iterator();
      // without the flag the first child is taken before hasNext is checked
      boolean skipCheck = false;
      while(skipCheck || it.hasNext()) {
         skipCheck = false;
         Element3 child = (Element3) it.next();
         child.arrange(sy);
         sy += getMetrics().rowHeight;
      }
      return true;
   }

   /**
    * draw is passed on to Painter.drawShape and to each child, while the line and the title are
    * painted only when it is true.
    */
   @Override
   public boolean paintLabels(boolean draw, Point2 t, Graphics2D g2d, Calendar c, Context3 sd, EventHolder la, int w)
   {
      boolean ref = Element3.isFlagged();
      // A hidden milestone skips itself and all its children unless the settings ask to show
      // everything.
      if(!settings.isShowAll() && !visible) {
         return false;
      }
      boolean retval = false;
      Color c1 = new Color(100,100,100);
      Stroke butt_str = null;
      BasicStroke white_str = new BasicStroke(0.5f);
      Composite trans = null;
      Composite trans0 = null;
      AffineTransform a0 = new AffineTransform();
      a0.setToIdentity();
      Layout l = getMetrics();
      int bh = l.width;
      int bw = l.headerHeight;

      Color c3 = new Color(255,255,255);
      // The box is as tall as the header plus one row per child: headerHeight 30, rowHeight 20 and
      // three children give 90. When drawShape returns true, this milestone is stored as la.hit.
      if(Painter.drawShape(draw, t, g2d, new Vector2(0.0, top), bh, bw + (l.rowHeight)*(children.size()), Fill.FILLED, c3, c1, butt_str,
               white_str, trans, trans0)) {
         retval = true;
         la.hit = this;
      }
      if(draw) { // Milestone
         Painter.drawLine(g2d, new Vector2(0.0, top), new Vector2(w, top), c1, white_str, null);
      }
      StringBuilder d = new StringBuilder();
      d.append(title);
      if(draw) {
         Font f1 = new Font(texts[6], Font.PLAIN, 16);
         float ty = Painter.measureText(g2d, d.toString(), f1);
         // The title's y is top plus half the header height plus half the value measureText
         // returned for this font.
         Painter.drawText(g2d, d.toString(), new Vector2(0.0, top+0.5*bw+0.5*ty), f1, false,
            new Color(0,0,0), new Color(0,0,0), 2.0f, 0.0f, a0);
      }
      Iterator it = children.iterator();
      boolean skipCheck = false;
      while(skipCheck || it.hasNext()) {
         skipCheck = false;
         Element3 child = (Element3) it.next();
         if(child.paintLabels(draw, t, g2d, c, sd, la, w)) { retval = true; }
      }
      return retval;
   }

   /**
    * Adds no shape of its own, so the result is true only when some child's paintRows returns
    * true.
    */
   @Override
   public boolean paintRows(boolean draw, Point2 t, Graphics2D g2d, Calendar c, Context3 sd, EventHolder la, int w)
   {
      boolean ref = Element3.isFlagged();
      if(!settings.isShowAll() && !visible) {
         return false;
      }
      boolean retval = false;
      Color c1 = new Color(100,100,100);
      BasicStroke butt_str = null;
      BasicStroke white_str = new BasicStroke(0.5f);
      AlphaComposite trans = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
      Composite trans0 = null;
      AffineTransform a0 = new AffineTransform();
      a0.setToIdentity();
      Layout l = getMetrics();
      double bh = l.width;
      double bw = l.headerHeight;

      bw += (l.rowHeight)*(children.size());

      if(draw) {
         Painter.drawLine(g2d, new Vector2(0.0, top), new Vector2(w,top), c1, white_str, null);
      }
      Iterator it = children.iterator();
      boolean skipCheck = false;
      while(skipCheck || it.hasNext()) {
         skipCheck = false;
         Element3 child = (Element3) it.next();
         if(child.paintRows(draw, t, g2d, c, sd, la, w)) { retval = true; }
      }
      return retval;
   }

   /**
    * The first child whose GanttTask.accepts rejects the item makes the result false, and the
    * remaining children are not asked.
    */
   @Override
   public boolean accepts(Item ti)
   {
      boolean ref = Element3.isFlagged();
      Iterator it = children.iterator();
      boolean skipCheck = !ref;
      while(skipCheck || it.hasNext()) {
         skipCheck = false;
         Element3 child = (Element3) it.next();
         if(!((GanttTask) child).accepts(ti)) return false;
      }
      return true;
   }

   /**
    * The text holds the title, the start and end dates (formatted with the patterns in texts[13]
    * and texts[10]), and the detail. When there are resources, each one follows, wrapped in
    * texts[9] and texts[8].
    */
   @Override
   public String describe()
   {
      boolean ref = Element3.isMarked();
      StringBuilder str = new StringBuilder(texts[4]).append(title).append(texts[0]);
      str = str.append(texts[1]);
      str = str.append(texts[11]).append(DateFormatter.format(this.getStart().getTime(), texts[13])).append(texts[2]).append(DateFormatter.format(this.getEnd().getTime(), texts[10])).append(texts[7]);
      str = str.append(texts[3]).append(getDetail()).append(texts[8]);
      if(resources != null && resources.size() > 0) {
         str = str.append(texts[12]);
         Iterator it = getResources().iterator();
         // with the flag the first entry is taken before hasNext is checked
         boolean skipCheck = ref;
         while(skipCheck || it.hasNext()) {
            skipCheck = false;
            String res = (String) it.next();
            str = str.append(texts[9]).append(res).append(texts[8]);
         }
      }
      return str.toString();
   }

   /**
    * texts[5] is overwritten in the static block with NodeKind.BUSINESS, so this returns that
    * constant.
    */
   @Override
   public String getKind()
   {
      return texts[5];
   }

   private static final String texts[];
   static { // decodes the string table
      String[] decoded = new String[14];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      int chunkLength = 12;
      int offset = -1;
      int key = 89;
      boolean lastPart = false;
      while (dataLength > 0) {
         offset++;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0: mask = 55; break;
               case 1: mask = 18; break;
               case 2: mask = 46; break;
               case 3: mask = 26; break;
               case 4: mask = 101; break;
               case 5: mask = 29; break;
               default: mask = 74; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
         } else if (lastPart) {
            break;
         } else {
            data = "";
            dataLength = ""
                  .length();
            chunkLength = 24;
            offset = -1;
            key = 121;
            lastPart = true;
         }
      }
      texts = decoded;
      texts[5] = NodeKind.BUSINESS;
   }
}
