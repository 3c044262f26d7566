/*
 * A Swing window for building or editing one group of timed 3D points and saving it through a
 * session. The constructor takes a session and an optional group; passing no group starts a new
 * one, and that null parameter is checked again inside the button handlers to pick between create
 * and edit behaviour. Typing values and pressing Add converts them to a point, appends it to the
 * group and mirrors the values as a row in a table model. Rows for points already in the group are
 * loaded from the group when the window opens. Finish names and closes the group and hands it to
 * the session, while Cancel only hides the window. Labels and layout constraints come from a
 * static string table filled once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

/**
 * Editor frame; it also implements the key and mouse callbacks, and those do no work beyond
 * returning true for keys.
 */
public class TrajectoryEditor extends JFrame implements KeyHandler, MouseListener {
    /**
     * Indexed text for labels, titles, layout constraints and messages, filled in the static block
     * and shared by every instance.
     */
    private static final String[] strings;

    static {
        // Sized to 91 entries and pre-filled so that any slot not written by the decoding loop or
        // the assignments below is non-null.
        String[] decoded = new String[91];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '-';
        int position = -1;
        int key = 18;
        boolean lastBlob = false;
        // every chunk is prefixed by its length; two blobs with different keys are read in turn
        while (blobLength > 0) {
            // On entry, position sits on the length character of the chunk just read, or at -1
            // before the first chunk, whose length is preset; the increment moves to the chunk's
            // first character.
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so for example character 9 uses the
                // same mask as character 2, since 9 % 7 = 2.
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                // Each character is XORed with the blob key combined with the positional mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning means equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Skips past the chunk; if data remains, the character there is the next chunk's
            // length, and the loop's increment then steps over it.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // The second blob sets lastBlob, so the loop reads at most two blobs and then stops.
            if (lastBlob) {
                break;
            }
            // Resets the cursor state for the second blob, which uses its own key and a preset
            // first chunk length.
            blob = "";
            blobLength = "".length();
            chunkLength = '\u001b';
            position = -1;
            key = 49;
            lastBlob = true;
        }
        strings = decoded;
        // These fixed assignments overwrite the slots for button captions and table headers,
        // whatever the loop put there.
        strings[8] = "Add";
        strings[12] = "X";
        strings[13] = "Cancel";
        strings[38] = "Finish";
        strings[39] = "Y";
        strings[41] = "Finish";
        strings[49] = "Yaw";
        strings[53] = "Id";
        strings[65] = "Attach";
        strings[66] = "Description";
        strings[73] = "Duration";
        strings[82] = "Z";
    }

    private JPanel contentPanel;
    private JTextField inputField;
    /**
     * Package-visible, like tableModel, project and columnIndexes, so the helper classes that are
     * handed this frame can reach them.
     */
    JTable table;
    private Session3 manager = null;
    DefaultTableModel tableModel;
    Group3 project = null;
    /**
     * Maps each table header to its column position, for example "Id" to 0, "X" to 1 and
     * "Description" to 7.
     */
    HashMap<String, Integer> columnIndexes = new HashMap<>();

    public static void main(String[] args) {
        // Defers building the window to the Swing event thread.
        EventQueue.invokeLater(new EditorLauncher(TrajectoryEditor::new));
    }

    public Session3 getManager() {
        return manager;
    }

    public void setManager(Session3 manager) {
        this.manager = manager;
    }

    public ArrayList<Group3> getProjects() {
        // Dereferences manager without a check, so it requires a session to be set.
        return manager.getPaths();
    }


    /**
     * Creates the editor window; a new group is created when none is given.
     */
    public TrajectoryEditor(Session3 manager, Group3 project) {
        // Read once here and used only for the construction counter below; the Finish handler
        // reads the flag again when it is clicked.
        boolean debug = RecordListFrame.isDebugMode();
        this.manager = manager;
        this.project = project;
        setAlwaysOnTop(true);
        String renameTo = "";
        // A new group gets an id one above the current group count, with 0 used as the count when
        // the session returns no list. Its name is a table prefix followed by the count and then
        // the digit 1, because append(1) adds text.
        if (this.project == null) {
            renameTo = new StringBuilder(strings[28]).append(getProjects() != null ? getProjects().size() : 0).append(1).toString();
            this.project = new Group3(manager,
                    (getProjects() != null ? getProjects().size() : 0) + 1, renameTo);
        }
        // From here on, project means the constructor parameter, not the field. It stays null in
        // create mode even though the field now holds the new group, so each later project == null
        // test, including those inside the lambdas, means "creating".
        setTitle(new StringBuilder(String.valueOf(project == null ? strings[71] : strings[57])).append(strings[26]).toString());
        setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(500, 700));
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", strings[43], strings[23]));

        addWindowFocusListener(new DialogFocusListener(this, manager));

        // Refreshes the session before the panels are built, and only when a session was supplied.
        if (this.manager != null)
            this.manager.refresh(null);

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[88], strings[15]));
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[61], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        JPanel editPane = new JPanel();
        editPane.setLayout(new MigLayout("", strings[88], strings[36]));
        editPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[30], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        contentPanel.add(panel, strings[19]);
        contentPanel.add(editPane, strings[34]);
        panel.add(new JLabel(strings[76]), strings[32]);
        JTextField traj_idt = new JTextField();
        // Prefills the name field from the group; Finish later copies the field back as the
        // group's name.
        traj_idt.setText(this.project.getName());
        traj_idt.setColumns(10);
        panel.add(traj_idt, strings[16]);

        editPane.add(new JLabel(strings[74]), strings[32]);
        JTextField elem_xyz_x = new JTextField();
        elem_xyz_x.setText("");
        elem_xyz_x.setColumns(10);
        editPane.add(elem_xyz_x, strings[79]);
        JTextField elem_xyz_y = new JTextField();
        elem_xyz_y.setText("");
        elem_xyz_y.setColumns(10);
        editPane.add(elem_xyz_y, strings[54]);
        JTextField elem_xyz_z = new JTextField();
        elem_xyz_z.setText("");
        elem_xyz_z.setColumns(10);
        editPane.add(elem_xyz_z, strings[59]);
        editPane.add(new JLabel(strings[40]), strings[77]);
        JTextField elem_y = new JTextField();
        elem_y.setText("");
        elem_y.setColumns(10);
        editPane.add(elem_y, strings[17]);

        String[] attach_points = {"", "", ""};
        JComboBox<String> attach_pointLst = new JComboBox<>(attach_points);
        editPane.add(attach_pointLst, strings[2]);

        editPane.add(new JLabel(strings[27]), strings[35]);
        JTextField duration = new JTextField();
        duration.setText("");
        duration.setColumns(10);
        editPane.add(duration, strings[90]);
        // Duration unit chooser, which starts on seconds and is reset to seconds after each Add.
        JComboBox<Unit> actualTimeUnitList = new JComboBox<>(Unit.values());
        actualTimeUnitList.setSelectedItem(Unit.SECONDS);
        editPane.add(actualTimeUnitList, strings[22]);
        editPane.add(new JLabel(strings[3]), strings[68]);
        JTextField desc_nt = new JTextField();
        desc_nt.setText("");
        desc_nt.setColumns(10);
        editPane.add(desc_nt, strings[69]);
        JButton add_btn = new JButton(strings[8]);
        add_btn.addActionListener(arg0 -> {
            // The row id is one more than the current row count, so ids run 1, 2, 3 as long as
            // rows are only appended.
            int id = tableModel.getRowCount() + 1;
            // Double.parseDouble throws on empty or non-numeric text, which ends the handler
            // before the point is created, leaving the group, the table and the inputs unchanged.
            double x = Double.parseDouble(elem_xyz_x.getText());
            double y = Double.parseDouble(elem_xyz_y.getText());
            double z = Double.parseDouble(elem_xyz_z.getText());
            // The point stores coordinates after the view-to-model transform, while the table row
            // below keeps the values as typed.
            App.Vector3 xyz_zed = IdentityTransform.fromView(x, y, z);
            double yaw = Double.parseDouble(elem_y.getText());
            // Degrees become radians, for example 90 gives about 1.5708, narrowed to float.
            float yaw_rad = (float) (yaw * Math.PI / 180.0f);
            String attach_to = (String) attach_pointLst.getSelectedItem();
            double durval = Double.parseDouble(duration.getText());
            Unit durunit = (Unit) actualTimeUnitList.getSelectedItem();
            // The entered duration is converted with the selected unit, then truncated toward zero
            // by the cast to long.
            long durationValue = (long) Unit.convert(durval, durunit);
            String description = desc_nt.getText();
            Account2 pp = new Account2(id, project,
                    (float) xyz_zed.x, (float) xyz_zed.y, (float) xyz_zed.z,
                    yaw_rad, attach_to,
                    durationValue,
                    description);

            // The point goes into the group now, so later pressing Cancel does not remove it.
            this.project.addPoint(pp);

            // The table shows the raw input values and yaw in degrees, with the duration formatted
            // back from the stored long.
            Object[] objects = new Object[]{id, x, y, z, yaw, attach_to, FormBuilder.formatDuration(durationValue),
                    description};
            tableModel.addRow(objects);
            // Clears the inputs so the next point starts empty, with seconds again as the unit.
            elem_xyz_x.setText("");
            elem_xyz_y.setText("");
            elem_xyz_z.setText("");
            elem_y.setText("");
            attach_pointLst.setSelectedItem("");
            duration.setText("");
            actualTimeUnitList.setSelectedItem(Unit.SECONDS);
            desc_nt.setText("");
        }
        );
        editPane.add(add_btn, strings[4]);
        editPane.add(new JSeparator(), strings[5]);

        JSeparator separator = new JSeparator();
        editPane.add(separator, strings[37]);

        JPanel table_p = new JPanel();
        JScrollPane scrollPane = new JScrollPane();
        table_p.setLayout(new MigLayout("", strings[88], strings[36]));
        table_p.setBorder(new TitledBorder(new EtchedBorder(
                EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[18],
                TitledBorder.CENTER, TitledBorder.TOP, null, null));
        table_p.add(scrollPane, strings[55]);
        contentPanel.add(table_p, strings[47]);
        // Header order fixes the column order used by both columnIndexes and every row array built
        // in this class.
        Object[] headers = new Object[]{strings[53], strings[12],
                strings[39], strings[82], strings[49], strings[65], strings[73],
                strings[66]};

        // In debug mode, each window built bumps a shared counter.
        if (debug) {
            int counter = RuntimeCounter.get();
            counter++;
            RuntimeCounter.set(counter);
        }

        // Filled before the table model is created, so the model and table can look up columns by
        // header as soon as they exist.
        for (int i = 0; i < headers.length; i++) {
            columnIndexes.put(headers[i].toString(), i);
        }

        // The model receives this frame and no initial rows; rows are added only through addRow.
        tableModel = new EditableTableModelT(this, null, headers);

        // Loads existing points by reversing the Add conversions: the inverse transform gives view
        // coordinates and radians become degrees. The stored index, not the row count, becomes the
        // id.
        if (this.project.getObservations().size() > 0) {
            for (Account2 pp : this.project.getObservations()) {
                App.Vector3 tform = IdentityTransform.toView(pp.getOffset().x,
                        pp.getOffset().y, pp.getOffset().z);
                String rawStr = pp.getMoveType();
                double yaw = pp.getAngle();
                double yaw_deg = yaw * 180.0f / Math.PI;
                Object[] objects = new Object[]{pp.getIndex(),
                        tform.x, tform.y, tform.z, yaw_deg,
                        rawStr, FormBuilder.formatDuration(pp.getDuration()),
                        pp.getComment()};
                tableModel.addRow(objects);
            }
        }

        table = new EntryTable(this, tableModel);
        scrollPane.setViewportView(table);
        // Row mouse handling is delegated to a separate listener that is given this frame.
        table.addMouseListener(new AccountRowMouseListener(this));

        // RENAME is another reference to the same shared array, and the local contentPanel below
        // is the same panel as the field.
        String[] RENAME = strings;
        JPanel panel_1 = new JPanel();
        JPanel contentPanel = this.contentPanel;
        contentPanel.add(panel_1, RENAME[31]);
        JButton finishBtn = new JButton(project == null ? strings[38] : strings[41]);
        finishBtn.addActionListener(
                arg0 -> {
                    boolean silent = RecordListFrame.isDebugMode();

                    // An empty group asks for confirmation. Only an explicit No aborts; Yes or
                    // closing the dialog both continue with saving.
                    if (this.project.getObservations().size() == 0) {
                        String confirm_statement = new StringBuilder(strings[11]).append(project == null ? strings[45] : strings[7]).toString();
                        boolean confirmity = JOptionPane.showConfirmDialog(this,
                                new StringBuilder(confirm_statement).append(strings[60]).toString(),
                                new StringBuilder(String.valueOf(project == null ? strings[1] : strings[50])).append(strings[42]).toString(),
                                JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION;

                        if (confirmity)
                            return;
                    }

                    // The name is copied from the field before finishEdit, so finishing sees the
                    // edited name.
                    this.project.setName(traj_idt.getText());
                    this.project.finishEdit();
                    // Create mode adds the group to the session only when the session returns a
                    // group list, and stores it only when debug mode was off at click time. Edit
                    // mode always stores the group.
                    if (project == null) {
                        if (getProjects() != null) {
                            manager.addPath(this.project);
                            if (!silent) {
                                this.manager.storePath(this.project);
                            }
                        }
                    } else {
                        this.manager.storePath(this.project);
                    }
                    // Hides rather than disposes, as Cancel does.
                    setVisible(false);
                });

        panel_1.setLayout(new MigLayout("", RENAME[24], RENAME[6]));
        panel_1.add(finishBtn, RENAME[62]);

        JButton cancel_btn = new JButton(RENAME[13]);
        cancel_btn.addActionListener(arg0 -> setVisible(false));
        panel_1.add(cancel_btn, RENAME[52]);

        String iconPath = RENAME[75];
        // The message text is built once here and handed to the icon button.
        Messages messages = new Messages(null, buildMessageText());

        // The same icon path is passed for all four icon arguments, and the action bound to the
        // button is given this frame and an empty string.
        JButton imgbtn_1 = ButtonFactory.createButton(
                null,
                iconPath, iconPath, iconPath, iconPath, RENAME[80], null,
                new NoOpTrajectoryAction(this, ""),
                messages, 32);

        imgbtn_1.setSelected(false);
        panel_1.add(imgbtn_1, RENAME[9]);
    }

    public String buildMessageText() {
        // Joins fixed table entries in a set order, inserting part between entries 29 and 63 when
        // part is non-null; entry 78 is appended three times.
        String part = strings[84];
        String text = strings[67];
        text = new StringBuilder(String.valueOf(text)).append(strings[51]).toString();
        if (part != null) {

            text = new StringBuilder(String.valueOf(text)).append(strings[29]).append(part).append(strings[63]).toString();
        }
        text = new StringBuilder(String.valueOf(text)).append(strings[48]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[25]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[72]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[46]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[10]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[87]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[20]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[78]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[14]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[56]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[64]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[81]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[78]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[85]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[0]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[21]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[89]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[86]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[44]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[33]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[70]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[78]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[83]).toString();
        text = new StringBuilder(String.valueOf(text)).append(strings[58]).toString();
        return text;
    }

    @Override
    public boolean handleKey(KeyEvent env) {
        // Every key code, Control included, returns true.
        switch (env.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                return true;
        }

        return true;
    }


    /**
     * The mouse callbacks have empty bodies, so mouse events delivered to this frame through this
     * interface have no effect; table clicks go to the row listener added in the constructor.
     */
    @Override
    public void mouseClicked(MouseEvent env) {
    }

    @Override
    public void mouseEntered(MouseEvent env) {
    }

    @Override
    public void mouseExited(MouseEvent env) {
    }

    @Override
    public void mousePressed(MouseEvent env) {
    }

    @Override
    public void mouseReleased(MouseEvent env) {
    }

}
