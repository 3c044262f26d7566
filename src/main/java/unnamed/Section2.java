package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** A form row of check boxes: the main box, the sub box it enables and the three value fields the sub box enables. */
public class Section2 {
    public String name;
    public JCheckBox mainBox, subBox;
    public JTextField field1, field2, field3;
}
