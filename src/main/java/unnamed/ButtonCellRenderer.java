package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Classe extension de DefaultTableCellRenderer. Implémente
 * getTableCellRendererComponent pour modéliser la table.
 */
public class ButtonCellRenderer extends DefaultTableCellRenderer {

	public ButtonCellRenderer(final TaskTablePanel owner) {
		this.owner=owner;
	}
	
	/**
	 * Définit les cellules de cette colonne de la table.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component normal = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
				
		// Panneau d'insertion
		JPanel tickPg;
		
		// Si vide, retourne le rendu normal
		if (owner.buttonRenderers == null)
			return normal;
		
		JButton expButton=(JButton)owner.buttonRenderers.get(column);
		
		// Si vide, retourne le rendu normal
		if (expButton == null) 
			return normal;
		
		// Panneau avec le bouton
	    tickPg = new JPanel(new BorderLayout());
	    tickPg.setBackground(Color.BLUE);
	    tickPg.add(expButton);
	    
		return tickPg;
	}
	
	final TaskTablePanel owner;
}
