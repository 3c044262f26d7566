package unnamed;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import unnamed.Location;
import geometry.Point3;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

/** Panel for moving and resizing a {@link Block}; every change is passed to the registered listeners.
 */
public class TransformPanel extends JPanel implements KeyHandler {
	private Component anchor;
	private JPopupMenu popupMenu;
	
	public static void main(final String[] args){
		EventQueue.invokeLater(new MainRunner());
	}
	
	private Block transform;
	private final List<Consumer<Block>> listeners;
	
	/** Creates a new panel with the default title for the given block ({@code null} means the block from (-1,-1,-1) to (1,1,1))
	 * @param parent Component the popup is shown at
	 * @param block Initial block
	 * @param includeSub Initial state of the check box
	 */
	public TransformPanel(final Component parent, final Block block, final boolean includeSub){
		this(parent,LABELS[12],block,includeSub);
	}
	
	private JCheckBox checkBox;
	private JTextField textField;
	private static final String[] LABELS = decodeLabels();
	
	/** Decodes the packed label table; each chunk is preceded by its length, except the first one.
	 */
	private static String[] decodeLabels(){
		final String[] labels = new String[13];
		java.util.Arrays.fill(labels, "");
		final int count = decodeChunks(labels, 0, "", '\u0012', 21);
		decodeChunks(labels, count, "", '\u0004', 22);
		return labels;
	}
	
	private static int decodeChunks(final String[] target, int count, final String data, int chunkLength, final int key){
		int pos = 0;
		while(pos < data.length()){
			final char[] chars = data.substring(pos, pos+chunkLength).toCharArray();
			int index = 0;
			do{
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			}while(index<chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos>=data.length()) return count;
			chunkLength = data.charAt(pos);
			pos++;
		}
		return count;
	}
	
	private static int mask(final int index){
		switch(index%7){
			case 0: return 125;
			case 1: return 87;
			case 2: return 48;
			case 3: return 85;
			case 4: return 53;
			case 5: return 89;
			default: return 19;
		}
	}
	
	/** Creates a new panel with the specified title for the given block ({@code null} means the block from (-1,-1,-1) to (1,1,1))
	 * @param parent Component the popup is shown at
	 * @param title Border title
	 * @param block Initial block
	 * @param includeSub Initial state of the check box
	 */
	public TransformPanel(final Component parent, final String title, final Block block, final boolean includeSub){
		super();
		this.transform = new Block();
		this.listeners = new CopyOnWriteArrayList<Consumer<Block>>();
		this.anchor = parent;
		if(block==null){
			this.transform.include(-1.0,-1.0,-1.0); this.transform.include(1.0,1.0,1.0);
		}else{
			this.setTransform(block);
		}
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5,5,5,5),title));
		this.setLayout(new MigLayout("",LABELS[10],LABELS[4]));
		final VectorInputPanel vectorInputPanel0 = new VectorInputPanel(LABELS[0]);
		vectorInputPanel0.setVector(this.transform.getCenter());
		vectorInputPanel0.addListener(this::translateBy);
		this.add(vectorInputPanel0,LABELS[5]);
		final VectorInputPanel vectorInputPanel1 = new VectorInputPanel(LABELS[7],false);
		vectorInputPanel1.addListener(this::scaleBy);
		vectorInputPanel1.setVector(new Location(this.transform.getSizeX(), this.transform.getSizeY(), this.transform.getSizeZ()));
		this.add(vectorInputPanel1,LABELS[6]);
		final JCheckBox chckbxDisabled = new JCheckBox(LABELS[8]);
		chckbxDisabled.setEnabled(false);
		this.add(chckbxDisabled,LABELS[3]);
		this.checkBox = new JCheckBox(LABELS[2], includeSub);
		this.add(this.checkBox,LABELS[1]);
		this.textField = new JTextField();
		this.textField.setText(LABELS[11]);
		this.add(this.textField,LABELS[9]);
		this.textField.setColumns(10);
		this.checkBox.addActionListener(this::onCheckBoxAction);
	}
	
	private synchronized void setTransform(final Block block){
		this.transform = block;
		this.notifyListeners();
	}
	
	private void onCheckBoxAction(final ActionEvent event){
		this.notifyListeners();
	}
	
	private void notifyListeners(){
		for(final Consumer<Block> listener : this.listeners){
			listener.accept(this.transform.copy());
		}
	}
	
	/** Adds a change listener to this component.
	 * @param listener
	 * @return True if the listener has been added
	 */
	public boolean addListener(final Consumer<Block> listener){
		return this.listeners.add(listener);
	}
	
	/** Removes a change listener from this component.
	 * @param listener
	 * @return True if the listener has been removed
	 */
	public boolean removeListener(final Consumer<Block> listener){
		return this.listeners.remove(listener);
	}
	
	private void translateBy(final Point3 vector){
		final Block block = new Block();
		final Vector3 diff = Geometry2.vectorBetween(this.transform.getCenter(),vector);
		final Location max = this.transform.getMax(); 
		block.include(Geometry2.offset(this.transform.getMin(),diff));
		block.include(Geometry2.offset(max,diff));
		this.setTransform(block);
	}
	
	private void scaleBy(final Point3 vector){
		final Block block = new Block();
		final Location middle = this.transform.getCenter();
		final Vector3 toScale = new Vector3(vector);
		toScale.scale(0.5);
		final Location max = Geometry2.offset(middle,toScale);
		block.include(Geometry2.offsetOpposite(middle,toScale));
		block.include(max);
		this.setTransform(block);
	}
	
	/** Returns true if the box is checked
	 * @return The state of the check box
	 */
	public boolean isChecked(){
		return this.checkBox.isSelected();
	}
	
	@Override
	public void setVisible(final boolean state){
		final AppContext4 context = AppContext4.current();
		if(state){
			if(context!=null){
				context.registerHandler(this);
			}
			if(this.anchor==null || !this.anchor.isVisible()) return;
			final Point loc = this.anchor.getLocationOnScreen();
			this.popupMenu = new JPopupMenu();
			this.popupMenu.add(this);
			this.popupMenu.show(this.anchor,loc.x+5,loc.y+5);
			this.popupMenu.addPopupMenuListener(new PopupCloseListener(this));
		}else{
			if(context!=null){
				context.unregisterHandler(this);
			}
			if(this.popupMenu!=null) this.popupMenu.setVisible(false);
		}
	}
	
	@Override
	public boolean isKeyHandled(final KeyEvent event){
		final int code = event.getKeyCode();
		switch(code){
			case KeyEvent.VK_ESCAPE: return false;
			default: return true;
		}
	}
}
