package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelCellRenderer implements ListCellRenderer<Item> {
    @Override
    public Component getListCellRendererComponent(JList<? extends Item> al, Item listItem, int index, boolean isSelected, boolean hasFocus) {
        String body = listItem.getText();
        return new JLabel(body);
    }
}
