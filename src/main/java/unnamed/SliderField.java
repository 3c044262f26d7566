package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/** Slider combined with a spinner or a combo box that shows the same value
 */
public class SliderField extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JSlider slider;
	private JSpinner spinner;
	private JLabel label;
	private boolean updatingSlider;
	private boolean updatingValue;
	private int value;
	private JPanel labelRow;
	private JComboBox<String> comboBox;
	private JComponent inputComponent;
	private final List<ActionListener> listeners;
	
	/**
	 * 
	 * @param label Label text
	 * @param items Entries of the combo box, one per slider position
	 * @param value Initial index
	 */
	public SliderField(final String label, final String[] items, final int value) {
		super();
		this.listeners = new ArrayList<ActionListener>();
		{
			this.initSlider(label,0,items.length-1,value);
			this.comboBox = new JComboBox<String>(items);
			this.comboBox.setSelectedIndex(value);
			this.comboBox.addActionListener(event -> {
				final int selectedIndex = this.comboBox.getSelectedIndex();
				if(selectedIndex<items.length && selectedIndex>=0 && !this.updatingSlider){
					this.updatingValue = true;
					this.slider.setValue(selectedIndex);
					this.updatingValue= false;
				}
			});
			String longest = "";
			for(final String str : items){
				if(str.length()>longest.length()) longest = str;
			}
			this.comboBox.setPrototypeDisplayValue(longest+LABELS[1]);
			this.spinner = null;
			this.labelRow.add(this.comboBox);
			this.inputComponent = this.comboBox;
		}
	}
	
	/**
	 * 
	 * @param label Label text
	 * @param minimum Smallest value
	 * @param maximum Largest value
	 * @param value Initial value
	 */
	public SliderField(final String label, final int minimum, final int maximum, final int value){
		super();
		this.listeners = new ArrayList<ActionListener>();
		{
			this.initSlider(label, minimum,maximum,value);
			final SpinnerNumberModel model = new SpinnerNumberModel(this.value,minimum,maximum,1);
			this.spinner = new JSpinner(model);
			this.spinner.addChangeListener(event -> {
				final int spinnerValue = (Integer) this.spinner.getValue();
				if(spinnerValue<=maximum && spinnerValue >=minimum && !this.updatingValue){
					this.updatingSlider = true;
					this.slider.setValue(spinnerValue);
					this.updatingSlider = false;
				}
			});
			this.spinner.setAlignmentY(JComponent.CENTER_ALIGNMENT);
			this.comboBox = null;
			this.labelRow.add(this.spinner);
			this.inputComponent = this.spinner;
		}
	}
	
	private static final String[] LABELS = decodeLabels();
	
	/** Decodes the packed label table; each chunk is preceded by its length, except the first one.
	 */
	private static String[] decodeLabels(){
		final String[] labels = new String[2];
		final String data = "";
		int count = 0;
		int chunkLength = '\u000b';
		int pos = 0;
		java.util.Arrays.fill(labels, "");
		if(data.isEmpty()) return labels;
		while(true){
			final char[] chars = data.substring(pos, pos+chunkLength).toCharArray();
			int index = 0;
			do{
				chars[index] = (char) (chars[index] ^ (21 ^ mask(index)));
				index++;
			}while(index<chars.length);
			labels[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos>=data.length()) return labels;
			chunkLength = data.charAt(pos);
			pos++;
		}
	}
	
	private static int mask(final int index){
		switch(index%7){
			case 0: return 46;
			case 1: return 79;
			case 2: return 26;
			case 3: return 25;
			case 4: return 108;
			case 5: return 85;
			default: return 82;
		}
	}
	
	private void initSlider(final String labelText, final int minimum, final int maximum, int value){
		if(value>maximum) value = maximum;
		if(value<minimum) value = minimum;
		this.value = value;
		this.slider = new JSlider(minimum,maximum,value);
		this.slider.addChangeListener(event -> {
			final int newValue = this.slider.getValue();
			if(!this.updatingSlider){
				this.updatingSlider = true;
				if(this.spinner!=null)
					this.spinner.setValue(newValue);
				if(this.comboBox!=null)
					this.comboBox.setSelectedIndex(newValue);
				this.updatingSlider = false;
			}
			if(!this.updatingValue){
				if(newValue!=this.value){
					this.value = newValue;
					if(this.listeners.size()>0){
						final ActionEvent actionEvent = new ActionEvent(this,0,LABELS[0],newValue);
						for(final ActionListener listener : this.listeners){
							listener.actionPerformed(actionEvent);
						}
					}
				}
			}
		});
		final JPanel panel = new JPanel();
		this.label = new JLabel(labelText);
		this.label.setHorizontalAlignment(SwingConstants.LEFT);
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		final Component horizontalGlue = Box.createHorizontalGlue();
		panel.add(this.label);
		panel.add(horizontalGlue);
		panel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		this.labelRow = panel;
		this.add(panel);
		this.add(this.slider);
	}
	
	@Override
	public void setEnabled(final boolean enabled){
		super.setEnabled(enabled);
		this.inputComponent.setEnabled(enabled);
		this.slider.setEnabled(enabled);
		this.label.setEnabled(enabled);
	}
	
	@Override
	public void doLayout(){
		this.slider.setSize(this.getWidth(),this.slider.getPreferredSize().height);
		this.inputComponent.setMaximumSize(new Dimension((int) (this.getWidth()*0.6),25));
		this.inputComponent.setMinimumSize(new Dimension((int) (this.getWidth()*0.4),25));
		this.labelRow.setMinimumSize(new Dimension(this.getWidth(),this.inputComponent.getPreferredSize().height));
		super.doLayout();
	}
	
	/**
	 * @return The current maximum value
	 */
	public Integer getMaximum(){
		return this.slider.getMaximum();
	}
	
	/**
	 * @return The current minimum value
	 */
	public Integer getMinimum(){
		return this.slider.getMinimum();
	}
	
	/**
	 * @return The current value
	 */
	public Integer getValue(){
		return this.value;
	}
	
	/**
	 * @param value The new component value
	 */
	public void setValue(final int value){
		this.updatingValue = true;
		if(this.spinner!=null)
			this.spinner.setValue(value);
		if(this.comboBox!=null)
			this.comboBox.setSelectedIndex(value);
		this.slider.setValue(value);
		this.updatingValue = false;
	}
	
	/**
	 * @param value Sets the slider value
	 */
	public void setSliderOnly(final int value){
		this.slider.setValue(value);
	}
	
	/**
	 * Sets the current maximum value
	 * @param value
	 */
	public void setMaximum(final int value){
		this.slider.setMaximum(value);
	}
	
	/**
	 * Sets the current minimum value
	 * @param value
	 */
	public void setMinimum(final int value){
		this.slider.setMinimum(value);
	}
	
	/**
	 * Adds an action listener to this instance
	 * @param listener
	 */
	public void addActionListener(final ActionListener listener){
		if(!this.listeners.contains(listener))
			this.listeners.add(listener);
	}
	
	/**
	 * Removes an action listener from this instance
	 * @param listener
	 */
	public void removeActionListener(final ActionListener listener){
		this.listeners.remove(listener);
	}
	
}
