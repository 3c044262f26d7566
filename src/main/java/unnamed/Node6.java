package unnamed;

import geometry.ClMatrix;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** A form row editing a point: its label, unit, transform, x/y/z fields and the labels showing their change. */
public class Node6 {
    public JLabel label;
    public String unit;
    public boolean showDelta;
    public ClMatrix transform;
    public JTextField xField, yField, zField;
    public JLabel xDelta, yDelta, zDelta;
}
