package unnamed;

import geometry.Point2;
import unnamed.Vector2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class GridPanel extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener {
	

	private final static String[] labels;

	// Decodes the string table in two parts, each with its own key.
	static {
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int key = 116;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 11;
						break;
					default:
						mask = 42;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			key = 72;
			lastPart = true;
		}
		labels = decoded;
		labels[4] = "New";
	}
	
	private final int MIN_COLUMN_WIDTH = 100;
	private final int rowHeight = 40;
	private final int headerHeight = 60;
	private final int buttonHeight = 40;

	
	int columnCount = 6;

	private Color background = new Color(238, 238, 238);
	
	private PropertyStore gridState = new PropertyStore();
	
	private JScrollPane scrollPane;
	
	private ArrayList<ButtonRow> entries = new ArrayList<>();
	
	public boolean addEntry(String eventLabel, String eventDate, String eventTime,
			String pathLabel, String pathAction, JButton btnNewEdit) {
		ButtonRow btnRow = new ButtonRow(this);
	    btnRow.labels[0] = eventLabel;
	    btnRow.labels[1] = eventDate;
	    btnRow.labels[2] = eventTime;
	    btnRow.labels[3] = pathLabel;
	    btnRow.labels[4] = pathAction;
	    btnRow.button = btnNewEdit;
		this.entries.add(btnRow);
		return true;
	}
	
	private JPanel contentPanel;
	private String[] headers;
	
	public GridPanel(String headers[]) {
		this.headers = headers;
		this.columnCount = headers.length;
		JFrame jf = new JFrame();
		
		jf.setBounds(0, 0, 1000, 1000);
		jf.setTitle(labels[6]);
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		
		this.scrollPane = new JScrollPane(this);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		JButton btnNew = createButton(labels[4], "", (ActionEvent e) -> placeholder());
		toolBar.add(btnNew);
		
		contentPanel.add(BorderLayout.CENTER, scrollPane);
		contentPanel.add(BorderLayout.NORTH, toolBar);
		jf.setContentPane(contentPanel);
		jf.setVisible(true);
		setPreferredSize(new Dimension(getWidth(), 4000));
		setBackground(background);
		
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);
		
		
		setFocusable(true);
		requestFocusInWindow();
	}
	
	private Object placeholder() {
		return null;
	}
	
	@Override
	public void paint(Graphics g) {
		update(g);
		super.paint(g);
	}
	
	@Override
	public void update(Graphics g) {
		System.out.println(labels[7]);

		Image offScreen = null;
		
		Rectangle clip = g.getClipBounds();

		offScreen = createImage(clip.width, clip.height);
		Graphics gfxOffScreen = offScreen.getGraphics();
		gfxOffScreen.setColor(getBackground());
		gfxOffScreen.fillRect(0, 0, clip.width, clip.height);	
		gfxOffScreen.setColor(getForeground());
		
		gfxOffScreen.translate(-clip.x, -clip.y);
		Graphics2D gfx = (Graphics2D) gfxOffScreen;
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		paintAll(true, null, gfx, gridState);
		gfx.setTransform(new AffineTransform());
		
		g.drawImage(offScreen, clip.x, clip.y, this);
	}
	

	private boolean paintAll(boolean headerRow, Point2 scrollPosition, Graphics2D offScreenContext, PropertyStore properties) {
		boolean transformCursorPosition = false;
		properties.clear();
		if (headerRow) {
			paintHeader(offScreenContext);
		}
		paintRows(offScreenContext);
		
		return transformCursorPosition;
	}

	
	private boolean paintRows(Graphics2D offScreenContext) {
		int y, x;

		Color 	gridBorderColour		= new Color(0, 0, 200),
				gridLineColour			= new Color(0, 0, 200);
		Stroke	gridStroke				= null,
				gridLineStroke			= new BasicStroke(2.0f);
		
		Composite	gridFill			= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.30f);
		String[] gridlineList = StateFlags.get();
		
		AffineTransform 
			labelTransformation = new AffineTransform();
		
		labelTransformation.setToIdentity();

		y = rowHeight;
		for (int rowIndex = 0; rowIndex < entries.size(); rowIndex++) {
			y += rowHeight;
			Painter.drawLine(offScreenContext, new Vector2(0.0, y), new Vector2(getWidth(), y), gridLineColour, gridLineStroke, null);
			x = 0;
			int columnWidth = getWidth() / columnCount;
			for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
				x += columnWidth;
				if (columnIndex < columnCount - 1) {
					Painter.drawLine(offScreenContext, new Vector2(x, 0.0), new Vector2(x, getHeight()), gridLineColour, gridLineStroke, null);
					
					Painter.drawRect(offScreenContext, new Vector2(x - columnWidth, 0.0), columnWidth, getHeight(), Fill.FILLED_AND_HEDGE, gridBorderColour, gridLineColour, gridStroke, gridLineStroke, gridFill, null);
					Painter.drawText(offScreenContext, entries.get(rowIndex).labels[columnIndex], new Vector2(x - columnWidth, y), new Font(labels[0], Font.PLAIN, 18), true, new Color(0, 0, 0), new Color(0, 0, 0), 2.0f, 0.50f, labelTransformation);
					if (gridlineList == null) {
						JButton button = entries.get(rowIndex).button;
						button.setBounds(x - columnWidth, y - rowHeight, columnWidth, rowHeight);
						this.add(button);
					}
				}
				else {
					JButton button = entries.get(rowIndex).button;
					button.setBounds(x - columnWidth, y - rowHeight, columnWidth, rowHeight);
					if (button.getParent() != this) this.add(button);
				}
			}
			
		}

		return true;
	}


	private boolean paintHeader(Graphics2D offScreenContext) {
		String[] gridlineList = StateFlags.get();
		Color gridBorderColour		= new Color(0, 0, 200), 
			  gridLineColour		= new Color(0, 0, 200);
		Stroke gridStroke			= null, 
			   gridLineStroke		= new BasicStroke(2.0f);
		Composite gridFill			= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.30f);
		Hashtable gridLabelAttributes = new Hashtable();
		gridLabelAttributes.put(TextAttribute.FAMILY, labels[2]);
		gridLabelAttributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		gridLabelAttributes.put(TextAttribute.SIZE, 50);
		AffineTransform labelTransformation = new AffineTransform();
		int x;
		
		labelTransformation.setToIdentity();
		
		Painter.drawLine(offScreenContext, new Vector2(0.0, rowHeight), new Vector2(getWidth(), rowHeight), gridLineColour, gridLineStroke, null);
		x = 0;
		int columnWidth = getWidth() / columnCount;
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			x += columnWidth;
			Painter.drawLine(offScreenContext, new Vector2(x, 0.0), new Vector2(x, getHeight()), gridLineColour, gridLineStroke, null);
			
			Painter.drawRect(offScreenContext, new Vector2(x - columnWidth, 0.0), columnWidth, getHeight(), Fill.FILLED_AND_HEDGE, gridBorderColour, gridLineColour, gridStroke, gridLineStroke, gridFill, null);
			Painter.drawText(offScreenContext, this.headers[columnIndex], new Vector2(x - columnWidth, rowHeight), new Font(labels[3], Font.PLAIN, 18), true, new Color(255, 0, 0), new Color(0, 0, 255), 2.0f, 0.50f, labelTransformation);
		}
		return true;
	}

	private static JButton createButton(String buttonText, String tooltipText, ActionListener actionListener) {
		JButton newButton = new JButton(buttonText);
		newButton.setToolTipText(tooltipText);
		newButton.addActionListener(actionListener);
		
		return newButton;

	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void componentResized(ComponentEvent e) {
		
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		
	}
}
