/*
 * Groups child options into one JPanel, optionally framed by a titled border and optionally
 * collapsible. The collapsible state is an AtomicBoolean held by reference, so panels given the
 * same instance share it. createComponent builds the panel, then adds each child's component using
 * the child's own constraints or the panel layout's defaults. appendDescription writes an indented
 * text outline of the panel and recurses into its children two levels deeper. Text such as border
 * prefixes, icon names and outline labels comes from a string table filled by the static
 * initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TogglePanel implements Option {
   /**
    * Arrays.copyOf takes a shallow copy, so reassigning slots in the caller's array later does not
    * change this panel.
    */
   public final Option[] children;
   public final Messages title;
   @Deprecated
   private final int span;
   private final Editor layout;
   /**
    * Null means the panel is not toggleable; any non-null value makes it collapsible.
    */
   private AtomicBoolean expanded = null;
   private static final String[] strings;

   @Deprecated
   public TogglePanel setExpanded(boolean expanded) {
      // A fresh AtomicBoolean is wrapped here, so this state is never shared with another panel.
      return this.setExpandedState(new AtomicBoolean(expanded));
   }

   public TogglePanel expand() {
      return this.setExpandedState(new AtomicBoolean(true));
   }

   public TogglePanel setExpandedState(AtomicBoolean value) {
      // The given instance is stored, not copied, so every panel holding it flips together.
      this.expanded = value;
      return this;
   }

   public boolean isToggleable() {
      return this.expanded != null;
   }

   /**
    * Every other constructor delegates here, passing -1 for span and null for layout when they are
    * not given.
    */
   public TogglePanel(Messages title, int span, Editor layout, Option... children) {
      this.title = title;
      this.children = Arrays.copyOf(children, children.length);
      this.span = span;
      if (layout == null) {
         layout = (new LayoutBuilder()).withLayout(strings[9]).withColumns(strings[2]).withRows("");
      }

      this.layout = layout;
   }

   public boolean isEmpty() {
      return this.children.length == 0;
   }

   public TogglePanel(Messages title, int span, Option... children) {
      this(title, span, (Editor)null, children);
   }

   public TogglePanel(Messages title, Option... children) {
      this(title, -1, (Editor)null, children);
   }

   public TogglePanel(Option... children) {
      this((Messages)null, -1, (Editor)null, children);
   }

   public TogglePanel(Messages title, List<Option> children) {
      // The list is turned into an array, so it must not be null.
      this(title, -1, (Editor)null, children.toArray(new Option[children.size()]));
   }

   @Override
   public int getSpan() {
      return this.span;
   }

   @Override
   public Editor getLayout() {
      return this.layout;
   }

   @Override
   public JComponent createComponent() {
      // An empty panel becomes a plain label, with no border and no toggle button.
      if (this.isEmpty()) {
         return new JLabel();
      }

      ImageIcon chevronUp = IconLoader.loadIconFromDirAndName("", strings[8], 16);
      ImageIcon chevronDown = IconLoader.loadIconFromDirAndName("", strings[3], 16);
      JPanel panel = new JPanel(this.layout.createLayout());
      // With a null title and a toggle, the border gets a single-space title. A blank title
      // without a toggle gets an empty title. Any other title is shown with a tooltip, prefixed by
      // string slot 7 when toggleable.
      if (this.title != null || this.isToggleable()) {
         if (this.title == null) {
            panel.setBorder(BorderFactory.createTitledBorder(" "));
         } else if (this.title.isBlank() && !this.isToggleable()) {
            panel.setBorder(BorderFactory.createTitledBorder(""));
         } else {
            if (this.isToggleable()) {
               panel.setBorder(BorderFactory.createTitledBorder(new StringBuilder(strings[7]).append(this.title.toString()).toString()));
            } else {
               panel.setBorder(BorderFactory.createTitledBorder(this.title.toString()));
            }

            panel.setToolTipText(this.title.tooltip().toString());
         }
      }

      if (this.isToggleable()) {
         JButton collapse = new JButton("");
         collapse.setContentAreaFilled(false);
         collapse.setBorder(BorderFactory.createEmptyBorder(2, 8, 0, 0));
         // a null event only shows the current state, a click flips it
         ActionListener al = (event) -> {
            collapse.setText(" ");
            if (event != null) {
               this.expanded.set(!this.expanded.get());
            }

            if (this.expanded.get()) {
               collapse.setIcon(chevronUp);
               panel.removeAll();
            } else {
               collapse.setIcon(chevronDown);
               addChildren(panel);
            }

            panel.add(collapse, strings[10]);
            collapse.setText("");
         };
         collapse.addActionListener(al);
         // The initial call passes null, so the panel is drawn in its current state without
         // flipping it.
         al.actionPerformed((ActionEvent)null);
      } else {
         addChildren(panel);
      }

      return panel;
   }

   private void addChildren(JPanel panel) {
      int i = 0;

      while(i < this.children.length) {
         Option option = this.children[i];
         // A null child still fills a layout cell with an empty label.
         if (option == null) {
            panel.add(new JLabel());
         } else {
            JComponent component = ComponentBuilder.build(option);
            Editor editor = option.getLayout();
            String config;
            // A child without its own layout falls back to the panel layout's default constraints.
            if (editor == null) {
               config = this.layout.defaultConstraints;
            } else {
               config = editor.constraints();
            }

            panel.add(component, config);
         }

         ++i;
      }

   }

   @Override
   public ItemType getType() {
      return Accelerator.DEFAULT_TYPE;
   }

   @Override
   public Accelerator getParent() {
      return null;
   }

   @Override
   public boolean appendDescription(List<String> result, int level) {
      String indent = TextUtil.indent(level);
      // A missing title falls back to string slot 11 instead of calling id().
      result.add(indent + strings[5] + (this.title == null ? strings[11] : this.title.id()));
      result.add(indent + strings[4]);
      // When not toggleable, slot 6 is written; otherwise String.valueOf prints the
      // AtomicBoolean's current boolean value.
      result.add(indent + strings[0] + (this.expanded == null ? strings[6] : String.valueOf(this.expanded)));
      if (this.children.length > 0) {
         result.add(indent + strings[12]);

         for(Option child : this.children) {
            // Children are written two indent levels deeper, so nested panels indent further at
            // each level.
            child.appendDescription(result, level + 2);
         }

         result.add(indent + strings[1]);
      }

      // Returns true whatever was written.
      return true;
   }

   static {
      // Thirteen slots, each prefilled with an empty string in case the loop produces fewer
      // values.
      String[] decoded = new String[13];
      Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 14;
      int offset = -1;
      int key = 115;
      boolean lastPart = false;

      while(dataLength > 0) {
         ++offset;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         // the first character is decoded before the length is checked
         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 8;
               break;
            case 1:
               mask = 114;
               break;
            case 2:
               mask = 107;
               break;
            case 3:
               mask = 66;
               break;
            case 4:
               mask = 101;
               break;
            case 5:
               mask = 80;
               break;
            default:
               mask = 112;
               break;
            }

            // Same XOR scheme as the other table, with its own seven masks; index 3, for example,
            // uses mask 66 with key 115 on the first pass.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         offset += chunkLength;
         if (offset < dataLength) {
            // the length of the next chunk is stored in front of it
            chunkLength = data.charAt(offset);
            continue;
         }

         if (lastPart) {
            break;
         }

         data = "";
         dataLength = "".length();
         // The second pass uses its own data, a first chunk length of 5 and key 92, and lastPart
         // ends the loop after it.
         chunkLength = 5;
         offset = -1;
         key = 92;
         lastPart = true;
      }

      strings = decoded;
   }
}
