/*
 * Lays out three toggle buttons, all sharing one label, inside an inner panel that sits on a
 * fixed-size outer panel. The layout constraints, the button label and three public key strings
 * come from a string table that the static initializer builds. Any exception during construction
 * is logged and not rethrown, so the panel can end up partly built. update forwards to refresh,
 * which performs no work.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToggleButtonPanel extends JPanel
{
   private static final long serialVersionUID = 1L;
   private JPanel buttonPanel;
   /**
    * The key strings are set from the table at the end of the static block, so they become
    * readable once the class is initialized.
    */
   public static final String titleKey;
   public static final String valueKey;
   public static final String nameKey;
   public static final int STATE_SELECTED = 1;
   public static final int STATE_HIDDEN = 2;
   /**
    * One static label is used for all three buttons.
    */
   private static String buttonLabel;
   private JToggleButton firstButton;
   private JToggleButton secondButton;
   private JToggleButton thirdButton;
   private static final String[] lookupStrings;

   static
   {
      // Works like the chunk reader in MessagePanel, with a first block read at chunk length 13
      // and key 77 and a second at chunk length 6 and key 9. For example, at index 3 the mask is
      // 59, so the char is XORed with 77 ^ 59 = 118.
      String[] strings = new String[14];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 13;
      int position = -1;
      int key = 77;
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
               mask = 62;
               break;
            case 1:
               mask = 106;
               break;
            case 2:
               mask = 36;
               break;
            case 3:
               mask = 59;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 41;
               break;
            default:
               mask = 49;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);

         strings[count++] = new String(chars).intern();

         // If data remains, the char at the new position gives the length of the next chunk.
         if((position += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(position);
            continue;
         }

         if(lastBlock)
         {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = 6;
         position = -1;
         key = 9;
         lastBlock = true;
      }

      lookupStrings = strings;
      // These assignments have to come after lookupStrings is set, since they read its slots.
      titleKey = lookupStrings[12];
      nameKey = lookupStrings[4];
      valueKey = lookupStrings[11];
      buttonLabel = lookupStrings[1];
   }

   public ToggleButtonPanel(AppContext3 appContext, final Container parent)
   {
      this.setBorder(null);

      try
      {
         this.buttonPanel = new JPanel();
         this.setLayout(new MigLayout(lookupStrings[5], lookupStrings[7], lookupStrings[13]));
         // Fixed preferred size of 99 by 168 pixels, whatever the button contents are.
         this.setPreferredSize(new Dimension(99, 168));
         this.buttonPanel.setLayout(new MigLayout(lookupStrings[8], lookupStrings[9], lookupStrings[3]));
         this.add(this.buttonPanel, lookupStrings[10]);
         this.firstButton = new JToggleButton(buttonLabel);
         this.buttonPanel.add(this.firstButton, lookupStrings[6]);
         this.secondButton = new JToggleButton(buttonLabel);
         this.buttonPanel.add(this.secondButton, lookupStrings[2]);
         this.thirdButton = new JToggleButton(buttonLabel);
         this.buttonPanel.add(this.thirdButton, lookupStrings[0]);
      }
      catch(Exception ex)
      {
         // Once an exception occurs, any button not yet created stays null and the panel shows
         // only what was already added.
         Log.logger.error(ex);
      }
   }

   /**
    * Ignores both arguments and only calls refresh.
    */
   public void update(Observable o, Object arg)
   {
      refresh();
   }

   /**
    * Does nothing, so update currently has no visible effect.
    */
   public void refresh()
   {}
}
