/*
 * Builds one message entry for a notification list: a content panel holding a bordered title box,
 * an action button and a word-wrapped text area. Layout constraints and fixed texts are read from
 * a string table that the static initializer fills before any instance exists. The panel keeps its
 * own list of item strings and a selected index. Title and body changes go back to the
 * ComponentFactory through refresh, and onRemoved detaches the panel from it. applyState sets the
 * button's icon by display mode and returns the content panel, which is the component callers
 * place.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements Component3
{
   private static final long serialVersionUID = 2703316629242484504L;
   /**
    * ArrayList, so duplicates are kept; the constructor seeds it with one entry from the table.
    */
   private List<String> items;
   /**
    * A negative value means nothing is selected.
    */
   private int selectedIndex;
   private static final ItemKind messageType = ItemKind.MESSAGE;
   private JPanel contentPanel;
   private JTextArea textArea;
   private JLabel titleLabel;
   /**
    * Factory that makes the button's action listener and receives the refresh and detach calls.
    */
   private ComponentFactory listener;
   private JButton actionButton;
   private JPanel innerPanel;
   /**
    * Filled once in the static block; the constructor, setTitle and applyState index into it.
    */
   private static final String[] lookupStrings;

   static
   {
      // Each chunk is copied, transformed in place, interned and stored in the next slot, and
      // slots that are not reached keep the empty value from fill. For example, at index 8 the
      // case is 8 % 7 = 1, so the mask is 102, and with key 54 the char is XORed with 54 ^ 102 =
      // 80.
      String[] strings = new String[14];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 7;
      int position = -1;
      int key = 54;
      boolean lastBlock = false;

      // every chunk after the first is preceded by a char holding its length;
      // each char is XOR-ed with the block key and a mask repeating every 7 chars
      while(dataLength > 0)
      {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do
         {
            int mask;
            switch(index % 7)
            {
            case 0:
               mask = 29;
               break;
            case 1:
               mask = 102;
               break;
            case 2:
               mask = 80;
               break;
            case 3:
               mask = 33;
               break;
            case 4:
               mask = 37;
               break;
            case 5:
               mask = 40;
               break;
            default:
               mask = 2;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);

         strings[count++] = new String(chars).intern();

         // After the step, position points at the length char; the position++ at the top of the
         // loop then skips past it to the chunk.
         if((position += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(position);
            continue;
         }

         // The second block, read with chunk length 13 and key 67, ends the loop when it runs out.
         if(lastBlock)
         {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = 13;
         position = -1;
         key = 67;
         lastBlock = true;
      }

      lookupStrings = strings;
   }

   public MessagePanel(ComponentFactory listener)
   {
      this.items = new ArrayList();
      this.selectedIndex = -1;
      String titleText = lookupStrings[0];
      this.titleLabel = new JLabel(titleText);
      MessagePanel self = this;
      this.listener = listener;
      this.items.add(lookupStrings[7]);
      this.contentPanel = new JPanel();
      this.contentPanel.setLayout(new MigLayout("", lookupStrings[1], lookupStrings[6]));
      this.innerPanel = new JPanel();
      this.contentPanel.add(this.innerPanel, lookupStrings[12]);
      this.innerPanel.setLayout(new MigLayout("", lookupStrings[8], lookupStrings[13]));
      Component glue = Box.createHorizontalGlue();
      Box titleBox = Box.createHorizontalBox();
      this.innerPanel.add(titleBox, lookupStrings[2]);
      titleBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      titleBox.add(this.titleLabel);
      titleBox.add(glue);
      this.actionButton = new JButton("");
      this.innerPanel.add(this.actionButton, lookupStrings[10]);
      // The button's listener is built by the factory for this specific panel.
      this.actionButton.addActionListener(listener.createActionListener(self));
      this.textArea = new JTextArea();
      this.textArea.setWrapStyleWord(true);
      this.contentPanel.add(this.textArea, lookupStrings[11]);
      this.textArea.setLineWrap(true);
      this.textArea.setText(lookupStrings[4]);
      this.textArea.setOpaque(false);
      this.contentPanel.validate();
   }

   @Override
   public void setDescription(String title, String details)
   {}

   @Override
   public void setSelectedIndex(int index)
   {
      this.selectedIndex = index;
   }

   @Override
   public int getSelectedIndex()
   {
      // Any negative index is reported as -1; for example, a stored -5 returns -1.
      return this.selectedIndex < 0?-1:this.selectedIndex;
   }

   @Override
   public ItemKind getMessageType()
   {
      return messageType;
   }

   @Override
   public void setBody(String text)
   {
      // The text area's maximum size is capped before the new text is laid out, and then the
      // factory is told to refresh.
      this.textArea.setMaximumSize(NotificationCenter.PANEL_MAX_SIZE);
      this.textArea.setText(text);
      this.refresh();
   }

   @Override
   public void setTitle(String title)
   {
      // A title longer than 40 chars keeps its first 40 chars plus a suffix from the table; a
      // 50-char title becomes 40 chars plus the suffix, while exactly 40 chars stays unchanged.
      if(title.length() > 40)
      {
         title = title.substring(0, 40) + lookupStrings[5];
      }

      this.titleLabel.setText(title);
      this.refresh();
   }

   @Override
   public String getTitle()
   {
      return this.titleLabel.getText();
   }

   @Override
   public JPanel applyState(DisplayMode displayMode)
   {
      int layoutFlag = FilterPanel.getLayoutFlag();

      switch(displayMode)
      {
      case HOVER:
         // HOVER clears both the text and the icon, and LIST sets a 16-pixel icon loaded from the
         // table's directory and name.
         this.getPrimaryButton().setText("");
         this.getPrimaryButton().setIcon(null);
         if(layoutFlag == 0)
         {
            break;
         }
         // with the layout flag set, the list icon is applied as well
      case LIST:
         this.getPrimaryButton().setText("");
         this.getPrimaryButton().setIcon(IconLoader.loadIconFromDirAndName(lookupStrings[9], lookupStrings[3], 16));
         break;
      default:
         break;
      }

      // The border and alignment are applied for every mode. The content panel, never added to
      // this panel, is the component handed back to the caller.
      this.contentPanel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(0), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
      this.contentPanel.setAlignmentX(0.0F);
      this.getPreferredSize();
      return this.contentPanel;
   }

   @Override
   public void refresh()
   {
      this.listener.refresh();
   }

   @Override
   public MultiValueStore getInfo()
   {
      // Always returns null, so callers must cope with having no info.
      return null;
   }

   @Override
   public AbstractButton getPrimaryButton()
   {
      return this.actionButton;
   }

   @Override
   public List<String> getItems()
   {
      return this.items;
   }

   @Override
   public void addItem(String item)
   {
      // Appends to the end, so the items keep their insertion order.
      this.items.add(item);
   }

   @Override
   public void addItems(String[] items)
   {
      // with a zero gap flag the first entry is taken before the bounds check
      boolean skipCheck = FilterPanel.getGapSize() == 0;
      int length = items.length;

      for(int index = 0; (skipCheck && length > 0) || index < length; index++)
      {
         skipCheck = false;
         String item = items[index];
         this.items.add(item);
      }

   }

   @Override
   public void removeItem(String item)
   {
      // List.remove(Object) drops only the first equal entry, so duplicates beyond it remain.
      this.items.remove(item);
   }

   @Override
   public void removeItems(String[] items)
   {
      // with a zero gap flag the first entry is taken before the bounds check
      boolean skipCheck = FilterPanel.getGapSize() == 0;
      int length = items.length;

      for(int index = 0; (skipCheck && length > 0) || index < length; index++)
      {
         skipCheck = false;
         String item = items[index];
         this.items.remove(item);
      }

   }

   @Override
   public void onRemoved()
   {
      // Detaches from the factory so that it stops refreshing this panel.
      this.listener.detach(this);
   }
}
