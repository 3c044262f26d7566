package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ControlPanel extends JPanel implements Component3
{
    // Instance fields
    private ComponentFactory controller;
    private int selectedIndex = -1;
    private JLabel titleLabel;
    private JTextArea textArea;
    private JButton actionButton;
    private ControlPanel self;
    private JButton primaryButton;
    private List<String> items = new ArrayList<>();


    /**
     * Panel holding the title label
     */
    private JPanel labelPanel;

    // Constants
    private static final long serialVersionUID = -6785104035489165107L;
    private static final ItemKind messageType;
    private static final String[] strings;

    // Decodes the packed string table used by this panel
    static
    {
        String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 'F';
        int position = -1;
        int key = 110;
        boolean secondPart = false;
        while (packedLength > 0)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0007';
            position = -1;
            key = 118;
            secondPart = true;
        }
        strings = decoded;
        messageType = ItemKind.MESSAGEWITHACTION;
    }


    public ControlPanel(ComponentFactory controller)
    {
        setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.controller = controller;
        self = this;
        items.add(strings[17]);
        items.add(strings[1]);
        setLayout(new MigLayout("", strings[2], strings[3]));

        int offsetFlag = FilterPanel.getGapSize();

        labelPanel = new JPanel();
        labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        labelPanel.setOpaque(false);
        add(labelPanel, strings[6]);
        labelPanel.setLayout(new MigLayout(strings[4], strings[8], strings[15]));

        titleLabel = new JLabel(strings[11]);
        titleLabel.setFont(new Font(strings[5], Font.BOLD, 11));
        labelPanel.add(titleLabel, strings[16]);

        primaryButton = new JButton("");

        add(primaryButton, strings[13]);
        primaryButton.addActionListener(controller.createActionListener(this));

        textArea = new JTextArea();
        textArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setText(strings[9]);
        textArea.setOpaque(false);
        add(textArea, strings[14]);

        actionButton = new JButton("");
        actionButton.addActionListener((ev) -> {});
        actionButton.setIcon(new ImageIcon(ControlPanel.class.getResource(strings[18])));
        actionButton.setSelectedIcon(new ImageIcon(ControlPanel.class.getResource(strings[0])));

        //Adds the action button
        add(actionButton, strings[7]);

        if (StateFlags.getFlag() != 0)
        {
            FilterPanel.setLayoutFlag(++offsetFlag);
        }
    }


    /**
     * Sets the index of this panel item.
     * @param i the desired index
     */
    @Override
    public void setSelectedIndex(int i)
    {
        selectedIndex = i;
    }

    @Override
    public int getSelectedIndex()
    {
        return (selectedIndex < 0) ? -1 : selectedIndex;
    }


    /**
     * Returns the messageType of this Panel instance.
     * @return the message type for that class
     */

    @Override
    public ItemKind getMessageType()
    {
        return messageType;
    }


    @Override
    public void setDescription(String title, String description)
    {
    }


    @Override
    public void setBody(String s)
    {
        textArea.setText(s);
        refresh();
    }


    @Override
    public void setTitle(String s)
    {
        if (s.length() > 25)
        {
            s = s.substring(0, 24);
        }
        titleLabel.setText(s.toUpperCase());
        refresh();
    }


    @Override
    public String getTitle()
    {
        return titleLabel.getText();
    }


    /**
     * Adds a listener to the action button; events reach it with this panel as their source.
     * @param l the said listener
     */
    public void addButtonListener(ActionListener l)
    {
        actionButton.addActionListener((ev) -> {
            ev.setSource(this);
            l.actionPerformed(ev);
        });
    }


    @Override
    public JPanel applyState(DisplayMode d)
    {

        int offsetFlag = FilterPanel.getGapSize();

        switch (d)
        {
            case HOVER:
                getPrimaryButton().setText("");
                getPrimaryButton().setIcon(null);

                if (offsetFlag != 0)
                {
                    break;
                }
            case LIST:

                getPrimaryButton().setText("");
                getPrimaryButton().setIcon(IconLoader.loadIconFromDirAndName(strings[12], strings[10], 16));

                break;
            default:
                getPreferredSize();
                return self;
        }

        getPreferredSize();
        return self;

    }


    @Override
    public void refresh()
    {
        textArea.revalidate();
        textArea.repaint();
        controller.refresh();
        repaint();
    }


    @Override
    public AbstractButton getPrimaryButton()
    {
        return primaryButton;
    }


    /**
     * Returns the action button of this ControlPanel.
     * @return the action button
     */
    public AbstractButton getActionButton()
    {
        return actionButton;
    }


    /**
     * Sets the tooltip text of the action button
     * @param s the label
     */
    public void setActionTooltip(String s)
    {
        actionButton.setToolTipText(s);
    }


    /**
     * Sets the text on the action button
     * @param s the label
     */
    public void setActionText(String s)
    {
        actionButton.setText(s);
    }


    /**
     * Sets the text and icon on the action button
     * @param s the label
     * @param i the icon
     */
    public void setActionContent(String s, Icon i)
    {
        actionButton.setText(s);
        actionButton.setIcon(i);
    }


    @Override
    public List<String> getItems()
    {
        return items;
    }


    /**
     * Appends a string to the item list.
     * The list can also be changed directly through getItems.
     * @param a the addition
     */
    @Override
    public void addItem(String a)
    {
        items.add(a);
    }


    @Override
    public void addItems(String[] strings)
    {
        for (String s : strings)
        {
            items.add(s);
        }
    }


    /**
     * Removes a string from the item list.
     * The list can also be changed directly through getItems.
     * @param a the removed item
     */
    @Override
    public void removeItem(String a)
    {
        items.remove(a);
    }


    @Override
    public void removeItems(String[] strings)
    {
        for (String s : strings)
        {
            items.remove(s);
        }
    }


    @Override
    public void doLayout()
    {
        super.doLayout();
        setPreferredSize(getPreferredSize());
    }


    @Override
    @Nullable
    public MultiValueStore getInfo()
    {
        return null;
    }


    @Override
    public void onRemoved()
    {
        controller.detach(this);
    }
}
