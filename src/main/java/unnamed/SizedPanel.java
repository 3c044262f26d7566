/*
 * Panel that, on each layout pass, keeps its owner dialog's label at least as wide as the owner's
 * panel minus 25 pixels.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class SizedPanel extends JPanel {
	
	private static final long serialVersionUID = -5480653629449387824L;
	
	final IntegerInputDialog owner;
	
	SizedPanel(final IntegerInputDialog owner){
		super();
		this.owner = owner;
	}
	
	@Override
	public void doLayout(){
		// This runs before super.doLayout so the layout uses the new minimum; for example, a
		// 300-pixel-wide panel gives the label a 275x25 minimum.
		this.owner.label.setMinimumSize(new Dimension(this.owner.panel.getWidth()-25,25));
		super.doLayout();
	}
}
