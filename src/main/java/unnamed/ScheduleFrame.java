/*
 * Builds a Swing window for editing one schedule item: a title field, a form for composing new
 * entries (name, active flag, start and end date pickers) and a table listing the item's entries.
 * The constructor only creates the empty panel skeleton and the two pickers, and init must run
 * afterwards to fill the panels, create the table model and add the bottom buttons. Pressing the
 * add button appends a new entry to the item's entry list and a matching row to the table model,
 * so the two grow together. Labels, layout constraints and date patterns are read by index from a
 * static string table that the static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ScheduleFrame extends JFrame implements KeyHandler, MouseListener {
   private JPanel contentPanel;
   private JTextField inputField;
   protected JTable table;
   protected Session3 session = null;
   protected AppContext4 config = null;
   protected DefaultTableModel tableModel;
   protected AppContext2 context;
   protected EntryHolder entry;
   protected Item2 schedule;
   /**
    * Starts empty and is handed out by reference through getItemMap, so callers read and change
    * this same map.
    */
   protected HashMap<String, Item2> itemMap = new HashMap();
   protected JComboBox comboBox;
   protected JTextField titleField;
   protected DateTimePickerDialog startPicker;
   protected DateTimePickerDialog endPicker;
   protected JTextField nameField;
   protected JPanel buttonPanel;
   protected JPanel leftPanel;
   protected JPanel actionPanel;
   protected JPanel bottomPanel;
   protected JScrollPane tableScroll;
   protected JPanel groupPanel;
   private JScrollPane scrollPane;
   protected JCheckBox activeBox;

   /**
    * Shared by every frame; the class initializer sets it to a five-element array, and whether it
    * is null picks branches in the constructor and in fillRows.
    */
   private static Counter[] tokens;
   /**
    * Holds 73 entries, looked up by fixed index throughout the class for labels, MigLayout
    * constraints and date patterns.
    */
   private static final String[] strings;

   public Session3 getSession() {
      return this.session;
   }

   public void setSession(Session3 session) {
      this.session = session;
   }

   public HashMap<String, Item2> getItemMap() {
      return this.itemMap;
   }

   public ArrayList<EntryHolder> getEntries() {
      // Returns the session's entry list, not the schedule item's own entries that the table
      // shows.
      return this.session.getEntries();
   }

   public ScheduleFrame(String title, AppContext2 context, Item2 schedule) {
      // Read once, so a later setTokens call does not change which branches this constructor
      // takes.
      Counter[] currentTokens = getTokens();
      this.buttonPanel = new JPanel();
      this.context = context;
      // Replaces the null field default, so the context must supply a controller; config is then
      // taken from that session.
      this.session = this.context.getController();
      this.config = this.session.getContext();
      this.schedule = schedule;
      if (this.schedule != null) {
         // Set only when a schedule item is given; otherwise it stays null and both pickers fall
         // back to their default date.
         this.entry = (EntryHolder)this.schedule.getHolder();
      }

      this.setTitle(title);
      this.setAlwaysOnTop(true);
      this.setBounds(100, 100, 450, 300);
      this.contentPanel = new JPanel();
      this.scrollPane = new JScrollPane(this.contentPanel);
      this.setContentPane(this.scrollPane);
      this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.contentPanel.setLayout(new MigLayout("", strings[69], strings[53]));
      // When tokens are present and an entry exists, both pickers start at the entry's calendar
      // time; the non-short-circuit | evaluates both operands, and both are plain reads.
      this.startPicker = currentTokens == null | this.entry == null
         ? new DateTimePickerDialog(2, false)
         : new DateTimePickerDialog(2, this.entry.getCalendar().getTime(), false);
      this.endPicker = currentTokens == null | this.entry == null
         ? new DateTimePickerDialog(2, false)
         : new DateTimePickerDialog(2, this.entry.getCalendar().getTime(), false);
      this.groupPanel = new JPanel();
      this.contentPanel.add(this.groupPanel, strings[19]);
      this.groupPanel.setLayout(new MigLayout("", strings[69], strings[7]));
      this.leftPanel = new JPanel();
      this.leftPanel.setLayout(new MigLayout("", strings[69], strings[7]));
      this.leftPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      this.groupPanel.add(this.leftPanel, strings[29]);
      this.actionPanel = new JPanel();
      this.actionPanel.setLayout(new MigLayout("", strings[69], strings[7]));
      this.actionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[57], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      this.groupPanel.add(this.actionPanel, strings[48]);
      this.bottomPanel = new JPanel();
      this.bottomPanel.setLayout(new MigLayout("", strings[69], strings[7]));
      this.bottomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[61], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      // Stays empty until buildTable places the table in its viewport.
      this.tableScroll = new JScrollPane();
      this.bottomPanel.add(this.tableScroll, strings[29]);
      this.groupPanel.add(this.bottomPanel, strings[41]);
      this.buttonPanel.setLayout(new MigLayout("", strings[47], strings[0]));
      // layoutButtons adds this same panel again with other constraints, which moves it under
      // those constraints.
      this.contentPanel.add(this.buttonPanel, strings[21]);
      this.addWindowFocusListener(new FocusHandler(this));
      this.validate();
      this.repaint(50L);
   }

   /**
    * Must be called once after construction; each call adds another full set of components and
    * builds a new table model.
    */
   public void init() {
      this.buildPanels();
      this.layoutButtons();
   }

   protected void buildPanels() {
      this.buildNamePanel();
      this.buildActionPanel();
      this.buildTable();
   }

   protected void buildNamePanel() {
      JLabel titleLabel = new JLabel(strings[2]);
      this.leftPanel.add(titleLabel, strings[22]);
      this.titleField = new JTextField();
      // A missing schedule item gives a blank title.
      this.titleField.setText(this.schedule != null ? this.schedule.getName() : "");
      this.leftPanel.add(this.titleField, strings[68]);
      this.titleField.setColumns(10);
   }

   protected void buildActionPanel() {
      JLabel nameLabel = new JLabel(strings[1]);
      this.actionPanel.add(nameLabel, strings[10]);
      this.nameField = new JTextField();
      this.nameField.setText("");
      this.actionPanel.add(this.nameField, strings[23]);
      this.nameField.setColumns(10);
      JPanel pickerPanel = new JPanel();
      pickerPanel.setLayout(new MigLayout("", strings[65], strings[11]));
      JLabel activeLabel = new JLabel(strings[55]);
      this.actionPanel.add(activeLabel, strings[46]);
      this.activeBox = new JCheckBox(strings[9], true);
      this.actionPanel.add(this.activeBox, strings[36]);
      // The listener receives the panel holding the start and end buttons, so toggling the
      // checkbox can act on those controls.
      this.activeBox.addActionListener(new CheckToggleListener(this, pickerPanel));
      JButton startButton = new JButton(strings[13]);
      // The pickers are dialogs shown on demand; their chosen dates are read only when Add is
      // pressed.
      startButton.addActionListener(event -> this.startPicker.setVisible(true));
      pickerPanel.add(startButton, strings[26]);
      JButton endButton = new JButton(strings[56]);
      endButton.addActionListener(event -> this.endPicker.setVisible(true));
      pickerPanel.add(endButton, strings[63]);
      JButton addButton = new JButton(strings[59]);
      addButton.addActionListener((event -> {
         String text = this.nameField.getText();
         boolean active = this.activeBox.isSelected();
         Date startDate = this.startPicker.getDate();
         Date endDate = this.endPicker.getDate();
         long duration = endDate.getTime() - startDate.getTime();
         // The id is one more than the current entry count as text, e.g. three existing entries
         // give "4"; the entry also carries the schedule item's date and the start and end times
         // in milliseconds.
         ScheduleEntry scheduleEntry = new ScheduleEntry(
            this.schedule.getScheduleEntries().size() + 1 + "",
            text,
            this.schedule.getDate().getTime(),
            active,
            startDate.getTime(),
            endDate.getTime()
         );
         // The list is updated before the row is added, so row order in the model follows list
         // order as long as rows come only from here and from fillRows.
         this.schedule.getScheduleEntries().add(scheduleEntry);
         // Column order matches createColumnNames, and the active flag is shown as the string
         // "true" or "false".
         Object[] row = new Object[]{
            scheduleEntry.getId(),
            scheduleEntry.getText(),
            String.valueOf(scheduleEntry.isActive()),
            DateFormatter.format(new Date(scheduleEntry.getStartTime()), strings[32]),
            DateFormatter.format(new Date(scheduleEntry.getEndTime()), strings[12])
         };
         this.tableModel.addRow(row);
      }));
      this.actionPanel.add(addButton, strings[5]);
      JSeparator separator = new JSeparator();
      this.actionPanel.add(separator, strings[72]);
      JSeparator separator2 = new JSeparator();
      this.actionPanel.add(separator2, strings[14]);
   }

   protected void buildTable() {
      Object[] columnNames = this.createColumnNames();
      // The model starts with no data and receives this frame; rows are added right after.
      this.tableModel = new ReadOnlyTableModelR(this, null, columnNames);
      // Has to follow the model's creation because fillRows adds rows to tableModel.
      this.fillRows();
      this.table = new ScheduleTable(this, this.tableModel);
      this.tableScroll.setViewportView(this.table);
      this.addTableListener();
   }

   protected void addTableListener() {
      this.table.addMouseListener(new TableMouseListener(this));
   }

   protected void fillRows() {
      Counter[] currentTokens = getTokens();
      // This size check ensures the forced first next() below has an element when tokens are null.
      if (this.schedule.getScheduleEntries().size() > 0) {
         Iterator iterator = this.schedule.getScheduleEntries().iterator();

         // without tokens the first entry is taken before hasNext is checked
         int skipCheck = currentTokens == null ? 1 : 0;
         // skipCheck is cleared after the first row, so later passes depend only on hasNext; with
         // two entries, pass one is forced or allowed, pass two sees hasNext true, then the loop
         // ends.
         while (skipCheck != 0 || iterator.hasNext()) {
            ScheduleEntry scheduleEntry = (ScheduleEntry)iterator.next();
            Object[] row = new Object[]{
               scheduleEntry.getId(),
               scheduleEntry.getText(),
               String.valueOf(scheduleEntry.isActive()),
               DateFormatter.format(new Date(scheduleEntry.getStartTime()), strings[12]),
               DateFormatter.format(new Date(scheduleEntry.getEndTime()), strings[12])
            };
            this.tableModel.addRow(row);
            skipCheck = 0;
         }
      }
   }

   protected Object[] createColumnNames() {
      // One name for each of the five values in every row.
      Object[] columnNames = new Object[]{strings[30], strings[27], strings[49], strings[64], strings[42]};
      return columnNames;
   }

   protected void layoutButtons() {
      // Re-adding the panel already placed in the constructor moves it to these constraints before
      // its buttons are added.
      this.contentPanel.add(this.buttonPanel, strings[33]);
      this.addFooterButtons();
      this.addToggleButton();
   }

   protected void addFooterButtons() {
      JButton okButton = new JButton(strings[20]);
      // OK and Cancel both only hide the frame; it is not disposed, so it can be shown again with
      // its fields and table as they were.
      okButton.addActionListener((event -> this.setVisible(false)));
      this.buttonPanel.add(okButton, strings[71]);
      JButton cancelButton = new JButton(strings[39]);
      cancelButton.addActionListener((event -> this.setVisible(false)));
      this.buttonPanel.add(cancelButton, strings[52]);
   }

   private void addToggleButton() {
      int size = 32;
      // The tooltip text is rebuilt from the string table here, once per toggle button.
      Messages messages = new Messages(null, this.buildMessage());
      NoOpScheduleAction action = new NoOpScheduleAction(this, "");
      String[] labels = strings;
      // The same table entry is passed for four of the factory's text or icon arguments, together
      // with size 32.
      JButton toggleButton = ButtonFactory.createButton(
         null,
         labels[8],
         labels[8],
         labels[8],
         labels[8],
         labels[3],
         null,
         action,
         messages,
         size
      );
      // The button starts unselected.
      toggleButton.setSelected(false);
      this.buttonPanel.add(toggleButton, strings[31]);
   }

   public String buildMessage() {
      // The detail part is wrapped between two separator entries and appended only when it is
      // non-null.
      String detail = strings[37];
      String heading = strings[34];
      String message = new StringBuilder(String.valueOf(heading)).append(strings[51]).toString();
      if (detail != null) {
         message = new StringBuilder(String.valueOf(message)).append(strings[40]).append(detail).append(strings[54]).toString();
      }
      StringBuilder builder = new StringBuilder(String.valueOf(message));
      String[] parts = strings;
      // Appends a fixed sequence of table entries; entry 17 recurs between several groups of
      // pieces.
      String result = builder.append(parts[70])
         .append(parts[4])
         .append(parts[35])
         .append(parts[58])
         .append(parts[28])
         .append(parts[60])
         .append(parts[24])
         .append(parts[17])
         .append(parts[50])
         .append(parts[18])
         .append(parts[16])
         .append(parts[17])
         .append(parts[44])
         .append(parts[62])
         .append(parts[38])
         .append(parts[17])
         .append(parts[66])
         .append(parts[45])
         .append(parts[17])
         .append(parts[15])
         .append(parts[6])
         .append(parts[17])
         .append(parts[43])
         .append(parts[67])
         .toString();
      return result;
   }

   @Override
   public boolean isKeyHandled(KeyEvent event) {
      // Every key code, including 17 (KeyEvent.VK_CONTROL), returns true.
      switch (event.getKeyCode()) {
         case 17:
            return true;
         default:
            return true;
      }
   }

   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mousePressed(MouseEvent event) {
   }

   @Override
   public void mouseReleased(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   public static void main(String[] args) {
      // Starts the application on the Swing event dispatch thread.
      EventQueue.invokeLater(new AppLauncher());
   }

   /**
    * Replaces the shared array for every frame built afterwards, since the constructor and
    * fillRows read it fresh.
    */
   public static void setTokens(Counter[] newTokens) {
      tokens = newTokens;
   }

   public static Counter[] getTokens() {
      return tokens;
   }

   // decodes the string table: length-prefixed chunks, each XOR-ed with a rotating key
   static {
      String[] decoded = new String[73];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      // Tokens are non-null right after class initialization unless setTokens is called with null
      // later.
      setTokens(new Counter[5]);
      String encoded = "";
      int encodedLength = "".length();
      // Only the first chunk uses this preset length; each later length is read from the character
      // that follows a chunk.
      int chunkLength = 6;
      int xorBase = 89;
      boolean secondPart = false;
      int position = -1;

      while (encodedLength > 0) {
         // Steps past the length character so the chunk starts on its first data character.
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 120;
                  break;
               case 1:
                  key = 3;
                  break;
               case 2:
                  key = 29;
                  break;
               case 3:
                  key = 109;
                  break;
               case 4:
                  key = 103;
                  break;
               case 5:
                  key = 49;
                  break;
               default:
                  key = 105;
            }

            // The mask is xorBase XOR a key that cycles with period 7 over the chunk's character
            // positions, so the same key sequence restarts with every chunk.
            chars[index] = (char)(chars[index] ^ (xorBase ^ key));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         // After this step position points at the next chunk's length character, or past the end.
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         // Running out of the second part ends decoding; running out of the first switches to the
         // second.
         if (secondPart) {
            break;
         }

         encoded = "";
         encodedLength = "".length();
         // The second part restarts at its own offset with a new base value and a first chunk of
         // length 25.
         chunkLength = 25;
         position = -1;
         xorBase = 123;
         secondPart = true;
      }

      strings = decoded;
      // These fixed assignments overwrite the decoded entries, so the button labels and both date
      // patterns do not depend on the table contents.
      strings[13] = "Start";
      strings[56] = "End";
      strings[59] = "Add";
      strings[20] = "OK";
      strings[39] = "Cancel";
      strings[32] = "yyyy-MM-dd HH:mm:ss";
      strings[12] = "yyyy-MM-dd HH:mm:ss";
   }
}
