package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class OptionDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
   private static final String FIRST_LABEL;
   private static final String SECOND_LABEL;
   JOptionPane pane;
   private boolean confirmed = false;
   private Object[] options;
   private ButtonGroup group;
   private JRadioButtonMenuItem[] menuItems;
   private static final String[] labels;

   static {
      String[] decoded = new String[13];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0007';
      int offset = -1;
      int key = 34;
      boolean secondBlock = false;

      // Each encoded part is followed by the length of the next one
      while (dataLength > 0) {
         offset++;
         char[] chars = data.substring(offset, offset + partLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 91;
                  break;
               case 1:
                  mask = 2;
                  break;
               case 2:
                  mask = 127;
                  break;
               case 3:
                  mask = 42;
                  break;
               case 4:
                  mask = 89;
                  break;
               case 5:
                  mask = 111;
                  break;
               default:
                  mask = 83;
                  break;
            }

            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += partLength;
         if (offset < dataLength) {
            partLength = data.charAt(offset);
         } else if (!secondBlock) {
            data = "";
            dataLength = "".length();
            partLength = '\u0010';
            offset = -1;
            key = 35;
            secondBlock = true;
         } else {
            break;
         }
      }

      labels = decoded;
      labels[3] = "OK";
      labels[8] = "OK";
      labels[10] = "Cancel";
      FIRST_LABEL = labels[3];
      SECOND_LABEL = labels[6];
   }

   public JOptionPane getPane() {
      return this.pane;
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   public int getSelectedIndex() {
      String flag = ProgressDialog.getFlag();
      Enumeration elements = this.group.getElements();
      int index = 0;
      boolean skipCheck = flag == null;

      while (skipCheck || elements.hasMoreElements()) {
         skipCheck = false;
         AbstractButton button = (AbstractButton)elements.nextElement();
         if (button.isSelected()) {
            return index;
         }

         ++index;
      }

      return -1;
   }

   public OptionDialog(Window owner, Component parent, String title, String message, String[] choices, int selectedIndex) {
      super(owner, Dialog.ModalityType.APPLICATION_MODAL);
      String flag = ProgressDialog.getFlag();
      Object[] optionLabels = new Object[]{labels[3], labels[10]};
      this.options = optionLabels;
      this.group = new ButtonGroup();
      this.menuItems = null;
      this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
      this.setResizable(false);
      this.setTitle(title);
      Dimension parentSize = parent != null ? parent.getSize() : new Dimension(0, 0);
      if (parentSize != null) {
         this.setLocationRelativeTo(parent);
      }

      this.setBounds(parentSize.width / 2, parentSize.height / 2, 300, 300);
      JPanel choicePanel = new JPanel(new GridLayout(0, 1));
      choicePanel.setBorder(BorderFactory.createTitledBorder(message));
      int index = 0;
      boolean skipCheck = flag == null;

      while (skipCheck || index < choices.length) {
         skipCheck = false;
         String choice = choices[index];
         JRadioButton button = new JRadioButton(choice);
         choicePanel.add(button);
         this.group.add(button);
         if (index == selectedIndex) {
            button.setSelected(true);
         }

         ++index;
      }

      BufferedImage emptyImage = new BufferedImage(1, 1, 2);
      this.pane = new JOptionPane(new JScrollPane(choicePanel), 2, -1, new ImageIcon(emptyImage), this.options, this.options[0]);
      this.setContentPane(this.pane);
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.addWindowListener(new DialogWindowListener(this));
      this.addComponentListener(new DialogComponentListener(this));
      this.pane.addPropertyChangeListener(this);
      if (owner != null) {
         this.setLocationRelativeTo(owner);
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      if (this.isVisible() && event.getSource() == this.pane && (JOptionPane.VALUE_PROPERTY.equals(propertyName) | labels[5].equals(propertyName))) {
         Object value = this.pane.getValue();
         if (value instanceof String) {
            if (labels[8].equals((String)value)) {
               this.confirmed = true;
            }
         }

         if (AppContext4.getKeyHandlerRegistry() != null) {
            AppContext4.getKeyHandlerRegistry().unregister(this);
         }

         this.setVisible(false);
      }
   }

   @Override
   public boolean shouldHandleKey(KeyEvent event) {
      return this.isVisible();
   }

   @Override
   public void setVisible(boolean visible) {
      if (visible) {
         if (AppContext4.getKeyHandlerRegistry() != null) {
            AppContext4.getKeyHandlerRegistry().register(this);
         }
      } else if (AppContext4.getKeyHandlerRegistry() != null) {
         AppContext4.getKeyHandlerRegistry().unregister(this);
      }

      super.setVisible(visible);
   }

   public static void main(String[] args) {
      String title = labels[7];
      String message = labels[9];
      String[] choices = new String[]{labels[4], labels[0], labels[2], labels[1]};
      int selectedIndex = 0;
      OptionDialog dialog = new OptionDialog((Window)null, (Component)null, title, message, choices, selectedIndex);
      dialog.setVisible(true);
      if (dialog.isConfirmed()) {
         int selected = dialog.getSelectedIndex();
         System.out.println(labels[11] + selected);
      }
   }
}
