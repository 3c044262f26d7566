/*
 * Builds a bordered Swing panel with three regions: a header holding a label, a scroll pane whose
 * inner panel stacks rows vertically, and a lower strip holding a combo box and a confirmation
 * button. Layout constraints come from a string table decoded once in the static block, before any
 * instance exists. A static layout flag is shared by every instance and by other classes:
 * ControlPanel reads getGapSize, and when StateFlags.getFlag() is nonzero it stores that value
 * plus one back, so a gap of 50 becomes flag 51 and later gap reads return 0.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel
{

    /**
     * The confirmation button.
     */
    private JButton confirmButton;

    /**
     * The combo box of selections.
     */
    private JComboBox comboBox;

    /**
     * The panel shown inside the scroll pane, laid out vertically.
     */
    private JPanel listPanel;

    /**
     * The upper panel, holding the header label.
     */
    private JPanel headerPanel;

    /**
     * The lower panel, holding the combo box and the confirmation button.
     */
    private JPanel controlPanel;

    /**
     * The scrollpane containing the listPanel.
     */
    private JScrollPane scrollPane;
    /**
     * Static, so one value is seen by all panels and by ControlPanel; it starts at 0, which makes
     * getGapSize return 50.
     */
    private static int layoutFlag = 0;
    private static final String[] strings;

    // Decodes the packed string table used by this panel
    static
    {
        // Slots are pre-filled so that any index the loop never writes is still non-null when
        // constructors read it.
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each chunk's length is stored as a char; this first length is given here, and later ones
        // are read from the packed text itself.
        char chunkLength = '\u001b';
        int position = -1;
        FilterPanel.setLayoutFlag(0);
        int key = 41;
        boolean secondPart = false;
        while (packedLength > 0)
        {
            // Position starts at -1 and is stepped past the length char before each chunk is cut
            // out.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles every seven characters, so the same char decodes differently
                // depending on its place in the chunk.
                switch (index % 7)
                {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                // XOR with key ^ mask is its own inverse, so this single step both encodes and
                // decodes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength)
            {
                // The char right after a chunk holds the next chunk's length.
                chunkLength = packed.charAt(position);
                continue;
            }
            // The second source is decoded only once; reaching its end stops the loop.
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\r';
            position = -1;
            key = 39;
            secondPart = true;
        }
        strings = decoded;
        // Slot 1 is replaced after decoding, so the button label lookup below always uses this
        // fixed key.
        strings[1] = "Confirm";
    }

    public FilterPanel()
    {
        setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        setLayout(new MigLayout("", strings[3], strings[10]));

        headerPanel = new JPanel();
        headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

        add(headerPanel, strings[0]);

        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        add(scrollPane, strings[2]);

        listPanel = new JPanel();
        scrollPane.setViewportView(listPanel);
        // Y_AXIS stacks each row added through getListPanel top to bottom inside the scroll pane.
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

        controlPanel = new JPanel();
        add(controlPanel, strings[4]);
        controlPanel.setLayout(new MigLayout("", strings[7], strings[5]));

        comboBox = new JComboBox<String>();
        controlPanel.add(comboBox, strings[8]);

        // The label text is fetched from Messages using the key in slot 1, with no format
        // arguments.
        confirmButton = new JButton(Messages.getString(strings[1], new Object[0]));

        controlPanel.add(confirmButton, strings[6]);

        JLabel test = new JLabel(strings[9]);

        headerPanel.add(test);
    }


    /**
     * Sets the preferred and maximum size of this Panel and returns it
     * @param d overriding dimension
     */
    public Component fitToSize(Dimension d)
    {
        setPreferredSize(d);
        setMaximumSize(d);
        // Height is left unbounded so the scroll pane is capped only in width.
        scrollPane.setMaximumSize(new Dimension((int) d.getWidth(), Integer.MAX_VALUE));
        // Uses the viewport's width at the time of the call, which can be 0 if the panel has not
        // been laid out yet.
        listPanel.setMaximumSize(new Dimension(scrollPane.getViewport().getWidth(), Integer.MAX_VALUE));
        listPanel.getPreferredSize();
        getPreferredSize();
        // Revalidating after the size changes makes the parent layout pick up the new preferred
        // and maximum sizes.
        revalidate();
        repaint();
        return this;
    }


    /**
     * Returns the Confirmation button.
     */
    public JButton getConfirmButton()
    {
        return confirmButton;
    }


    /**
     * Returns the combo box.
     */
    public JComboBox<String> getComboBox()
    {
        return comboBox;
    }


    /**
     * Returns the list panel.
     */
    public JPanel getListPanel()
    {
        return listPanel;
    }


    /**
     * Returns the parent scroll pane containing the list panel.
     */
    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }


    public static void setLayoutFlag(int layoutFlag)
    {
        FilterPanel.layoutFlag = layoutFlag;
    }


    public static int getLayoutFlag()
    {
        return layoutFlag;
    }


    /**
     * Returns the gap size: 50 while the layout flag is 0, else 0.
     */
    public static int getGapSize()
    {
        // ControlPanel.applyState lets HOVER fall through to LIST only when this returns 0, that
        // is, when the flag is nonzero.
        return (FilterPanel.getLayoutFlag() == 0) ? 50 : 0;
    }


}
