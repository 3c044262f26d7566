package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Это кнопка с меню на нескольких состояний
 *
 */
public  class SplitButtonPanel extends JPanel implements ActionListener {
	
	protected JButton deviceButton;
	
	protected JButton zonesButton;
	/**
	 * конопка меню
	 */
	protected List<ButtonFactory> items;
	
	protected List<Action> actions;
	
	protected PopupMenuBuilder popupBuilder;
	
	protected JPopupMenu popupMenu;
	
	protected boolean actionOnClick;
	
	public static int buttonWidth = 16;
	
	private static final String[] strings;
	static {
		// decode the packed string table: each chunk is prefixed by its length and XOR-masked
		String[] what=new String[15];
		java.util.Arrays.fill(what, "");
		int j = 0;
		String where = "";
		int whereLength = where.length();
		char marker = '\u0002';
		int position = -1;
		int keyNdex = 61;
		boolean lastPart = false;
		
		for (; whereLength > 0;) {
			position++;
			char[] chars = where.substring(position, position + marker).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 11;
					break;
				}
				chars[index] = (char) (chars[index] ^ (keyNdex ^ mask));
				index++;
			} while (index < chars.length);
			what[j++] = new String(chars).intern();
			position += marker;
			if (position < whereLength) {
				marker = where.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			where = "";
			whereLength = where.length();
			marker = '%';
			position = -1;
			keyNdex = 9;
		}
		strings = what;
	}
	
	public void setPopupBuilder(PopupMenuBuilder createPopupMenu) {
		this.popupBuilder = createPopupMenu;
	}

	public JButton getMainButton() {
		return deviceButton;
	}
	
	public JButton getArrowButton() {
		return zonesButton;
	}
	
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
	
	public void hidePopup() {
		if(popupMenu != null) {
			popupMenu.setVisible(false);
		}
	}
	
	public SplitButtonPanel(List<ButtonFactory> createList) {
		this(createList, true);
	}
	
	public SplitButtonPanel(List<ButtonFactory> createList, boolean actionOnClick) {
		this(createList, actionOnClick,  new Dimension(51, 35));
	}
	
	public SplitButtonPanel(List<ButtonFactory> createList, Dimension size) {
		this(createList, true, size);
	}
	
	public SplitButtonPanel(List<ButtonFactory> createList, boolean actionOnClick, Dimension splitButtonSize) {
		this.actionOnClick = actionOnClick;
	    this.items = createList;
	    
		setMaximumSize(splitButtonSize);
		initComponents();
	}
	
	protected void initComponents() {
		createActions(items);
		buildPopup(items);
		String[] what =strings;
		var c = new LayoutBuilder(what[13], what[6], what[5]);
		var dl =c.build();
		setLayout(dl);
		updateMainButton(items.get(0));
		zonesButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		zonesButton.addActionListener(this);
		Dimension arrowSize = new Dimension(buttonWidth, this.getMaximumSize().height);
		zonesButton.setMaximumSize(arrowSize);
		add(zonesButton, 1);
		setAlignmentY(CENTER_ALIGNMENT);
	}
	
	private void buildPopup(List<ButtonFactory> items) {
		List menuItems = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			menuItems.add(items.get(i).createMenuItem(actions.get(i)));
		}
		popupBuilder = new PopupMenuBuilder(menuItems);
	}
	
	
	private void createActions(List<ButtonFactory> items) {
	    this.items = items;
			this.actions = new ArrayList<>();
			for (ButtonFactory item : this.items) {
				 Action action = ButtonFactory.createAction(() -> {
					 updateMainButton(item);
					 
					 if(actionOnClick) {
						 	item.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
					 }
				 });
				 	
				 actions.add(action);
			}
			
		}
	
	private void updateMainButton(ButtonFactory popupItem) {
		{
			if(deviceButton != null) {
				this.remove(deviceButton);
			}
		
			if(popupItem == null) {
				Log.logger.error(strings[3]); 
				deviceButton= new JButton();
			} else {
				deviceButton= (JButton) popupItem.createButton();
				deviceButton.setText("");
			}
			
			this.add(deviceButton, 0);
			
			Dimension d = this.getMaximumSize();
			d.width = d.width - buttonWidth;

			deviceButton.setMaximumSize(d);
			deviceButton.setMinimumSize(d);
			
			deviceButton.setEnabled(true);
			
			// to refresh button UI
			
			this.invalidate();
			this.updateUI();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		{
			if (this.popupMenu == null) {
				popupMenu = popupBuilder.createPopup(this, 0, 0);
				
				Point p = getLocationOnScreen();
				popupMenu.setLocation((int)p.getX(), (int)p.getY() + getHeight());
				popupMenu.setVisible(true);
				
				return;
			}
			
			if (!popupMenu.isVisible()) {
				Point p2 = getLocationOnScreen();
				popupMenu.setLocation((int)p2.getX(), (int)p2.getY() + getHeight());
				popupMenu.setVisible(true);
				popupMenu.setEnabled(true);
				return;
			}
			
			popupMenu.setVisible(false);
		}
	}
	
	public static void showDemoFrame() {
		String[] what =strings;
		JFrame demo = new JFrame(what[9]);
		demo.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		demo.getContentPane().setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		JToolBar toolbar = new JToolBar(what[0]);
		List<ButtonFactory> createdListDeclared = new ArrayList<>();
		Messages messages = new Messages(what[11]);
		String iconName = what[4];
		int size = 32;
		createdListDeclared.add(new ButtonFactory(messages, Messages.DEFAULT, iconName, size, Access.ENABLED, true, JButton.class));
		createdListDeclared.add(new ButtonFactory(messages, Messages.DEFAULT, iconName, size, Access.ENABLED, true, JButton.class));
		
		SplitButtonPanel splitButton = new SplitButtonPanel(createdListDeclared, true, new Dimension(size + buttonWidth, size));
		JButton simpleButtonCreated = new JButton(what[8]);
		toolbar.add(simpleButtonCreated);
		toolbar.add(splitButton);
		
		LayoutBuilder c = new LayoutBuilder(what[10], "", what[7]);
		c.setDebug(true);
		var d = c.build();
		toolbar.setLayout(d);
		
		panel.add(new JLabel(what[12]), BorderLayout.CENTER);
		demo.getContentPane().add(toolbar, BorderLayout.NORTH);
		demo.getContentPane().add(panel, BorderLayout.CENTER);
		demo.setSize(200, 100);
		demo.show();
	}
	
	public static void main(String[] args) {
		showDemoFrame();
	}
}
