/*
 * A Swing window that builds a path of waypoints from the poses of the project's objects and lists
 * them in a table. Picking an object in the combo box records its position and Euler angles as the
 * reference pose in activePosition and oxyz. Each press of the add button takes the same object's
 * current pose and stores the difference from that reference in a new Account2. The difference is
 * an offset plus the change on one chosen axis. The entry is added to the path and the table, and
 * the reference then moves to the current pose. Save and close both re-apply an identity
 * transform, with the properties captured at construction, to every project object and then hide
 * the window.
 */
package unnamed;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ObjectEditorFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPane;
	private JTextField txtValue;
	JTable table;
	Session3 project = null;
	private DefaultTableModel tableModel;
	EntryHolder activeTransform;
	/** The camera sequence whose tracks the first column of the table numbers; none unless set. */
	FrameTransform frameTransform;

	private ArrayList<Book> objects;
	/**
	 * Position of the reference pose; each new waypoint's offset is measured from here and it is
	 * replaced after every add.
	 */
	private Vector32 activePosition = new Vector32();

	/**
	 * Euler angles of the reference pose in radians, read by the add button to compute the
	 * single-axis angle change.
	 */
	private double[] oxyz = new double[3];

	HashMap<String, Book> objectsByName = new HashMap<>();
	/**
	 * Each object's property store captured when the window opens, keyed by name and handed back
	 * in applyAllTransforms.
	 */
	private HashMap<String, PropertyStore> objT = new HashMap<>();
	HashMap<String, Group3> paths = new HashMap<>();
	private JTextField commentField;
	Group3 path = null;

	public static void main(String[] args) {
		EventQueue.invokeLater(new EditorLauncher());
	}

	public Session3 getProject() {
		return project;
	}

	public void setProject(Session3 project) {
		this.project = project;
	}

	public HashMap<String, Book> getObjectsByName() {
		return objectsByName;
	}

	public HashMap<String, Group3> getPathsByName() {
		return paths;
	}

	/**
	 * @return the paths
	 */
	public ArrayList<Group3> getPaths() {
		return project.getPaths();
	}

	/**
	 * @return the list
	 */
	public ArrayList<Group3> getPathList() {
		return project.getPaths();
	}

	/**
	 * Create the frame.
	 */
	public ObjectEditorFrame(Session3 project, final Group3 p) {
		setTitle(strings[50]); //$NON-NLS-1$
		this.project = project;
		path = p;

		// A new path's index is one past the current path count, with a null list counted as zero;
		// with three existing paths the index is 4.
		if(null == path)
			path = new Group3(project, (null==getPathList()?0:getPathList().size())+1, strings[41] + (null==getPathList()?0:getPathList().size())+1); //$NON-NLS-1$

		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[23], strings[19])); //$NON-NLS-1$ //$NON-NLS-2$ |
		
		addWindowFocusListener(new WindowFocusRegistrar(this, project));

		JPanel panel = new JPanel();
		contentPane.add(panel, strings[36]); //$NON-NLS-1$
		panel.setLayout(new MigLayout("", strings[39], strings[47])); //$NON-NLS-1$ //$NON-NLS-2$ |

		// Without a project there are no objects, so the name list stays null and the combo box
		// below starts empty.
		objects = null;
		if(null != project)
		{
			objects = project.getBooks();
		}

		panel.add(new JLabel(strings[4]), strings[28]); //$NON-NLS-1$ //$NON-NLS-2$
		JTextField pN = new JTextField();
		pN.setText(path.getName());
		pN.setColumns(10);
		panel.add(pN, strings[30]); //$NON-NLS-1$ //$NON-NLS-2$
		
		String [] objList = null;
		if(null != objects)
		{
			objList = new String [objects.size()];
			for (int oI = 0; oI < objects.size(); ++oI) {
				final Book object = objects.get(oI);
				objList[oI] = object.getName();
				// Both maps are keyed by name, so if two objects share a name the later one wins
				// here while the combo box still lists the name twice.
				objectsByName.put(object.getName(), object);
				objT.put(object.getName(), object.getProperties());
			}
		}

		JComboBox objBox = null;
		if(null != objList && objList.length > 0)
			objBox = new JComboBox<>(objList);
		else
			objBox = new JComboBox<>();
		final JComboBox objBox1 =  objBox;
		objBox1.addActionListener(e->
		{
			String objName = (String)objBox1.getSelectedItem();
			Book object = objectsByName.get(objName);
			if(object instanceof Group2)
			{
				// Groups take their position from the global matrix and their angles from the
				// pivot matrix; other objects use the translation column and rotation of their own
				// matrix.
				oxyz = fillPositionAndGetAngles(object, activePosition);
				return;
			}
			
			
			ClMatrix om = object.getMatrix();

			activePosition.set(om.m03,
					om.m13,
					om.m23);

			oxyz = ActiveSource.toEulerAngles(new Transform(om));

		});

		panel.add(new JLabel(strings[40]), strings[16]); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(objBox1, strings[18]); //$NON-NLS-1$ //$NON-NLS-2$

		JButton btnPrp = new JButton(strings[31]); //$NON-NLS-1$
		final JComboBox objBox2 =  objBox1;
		btnPrp.addActionListener(e->
		{
			String objName = (String)objBox2.getSelectedItem();
			Book object = objectsByName.get(objName);
			PropertyStore op = new PropertyStore();
			// Items are selected in the inspector, and their properties are shown only if the
			// inspector then has a target; groups need an existing target; other object types do
			// nothing.
			if(object instanceof Item)
			{
				this.project.getInspector().select((SceneObject2)object);
				if(this.project.getInspector().getTarget() == null) return;
				this.project.getInspector().showItemProperties((Item)object, this.project.getInspector().getTarget(), null);
				return;
			}
			
			if(object instanceof Group2)
			{
				op.put(strings[27], object); //$NON-NLS-1$
				if(this.project.getInspector().getTarget() != null)
					this.project.getInspector().showGroupProperties((Group2)object, this.project.getInspector().getTarget());
			}
		});

		panel.add(btnPrp, strings[7]); //$NON-NLS-1$ //$NON-NLS-2$
		
		JButton btnInfo = new JButton(strings[49]); //$NON-NLS-1$
		final JComboBox objBox3 =  objBox2;
		btnInfo.addActionListener(e-> {
			showObjectInfo(objBox3);
		});
		panel.add(btnInfo, strings[57]); //$NON-NLS-1$ //$NON-NLS-2$

		panel.add(new JLabel(strings[1]), strings[17]); //$NON-NLS-1$ //$NON-NLS-2$
		String [] moveTypes = {"Roll", "Pitch", "Yaw"};
		JComboBox moveBox = new JComboBox(moveTypes);
		panel.add(moveBox, strings[48]); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(new JLabel(strings[8]), strings[33]); //$NON-NLS-1$ //$NON-NLS-2$

		txtValue = new JTextField();
		panel.add(txtValue, strings[52]); //$NON-NLS-1$ //$NON-NLS-2$
		txtValue.setColumns(10);
		txtValue.setText(""); //$NON-NLS-1$

		JComboBox unitBox = new JComboBox(Unit.values());
		panel.add(unitBox, strings[53]); //$NON-NLS-1$

		panel.add(new JLabel(strings[29]), strings[37]); //$NON-NLS-1$ //$NON-NLS-2$
		commentField = new JTextField();
		panel.add(commentField, strings[44]); //$NON-NLS-1$ //$NON-NLS-2$
		commentField.setColumns(10);

		JButton btnPt = new JButton(strings[20]); //$NON-NLS-1$
		final JComboBox objBox4 =  objBox3;
		btnPt.addActionListener(e->
		{
			// The current row count becomes the new point's index, so indices follow table order
			// starting at 0.
			int rowQty = tableModel.getRowCount();

			String objName = (String)objBox4.getSelectedItem();
			Book object = objectsByName.get(objName);
			double [] oxyz = new double[3];
			Vector32 pos = new Vector32();

			if(object instanceof Group2)
			{
				oxyz = fillPositionAndGetAngles(object, pos);
			}
			else
			{
				ClMatrix om = object.getMatrix();
				pos.set(om.m03,
						om.m13,
						om.m23);

				oxyz = ActiveSource.toEulerAngles(new Transform(om));
			}

			// The value is parsed as a double and converted by the chosen unit. The cast to long
			// then drops the fraction, so 2.7 becomes 2. Text that is not a number makes
			// parseDouble throw before anything is added.
			double d = Double.parseDouble(txtValue.getText());
			Unit uVal = (Unit)unitBox.getSelectedItem();

			d = Unit.convert(d, uVal);
			long dT = (long)d;
			String cmt = commentField.getText();
			String moveT = (String)moveBox.getSelectedItem();
			float a = 0;

			if(moveT.equalsIgnoreCase("Roll")) { //$NON-NLS-1$
				// The angle change is in radians; a reference roll of 0.5 and a current roll of
				// 1.0 give 0.5, shown in the table as about 28.65 degrees.
				a = (float)((float)oxyz[0] - this.oxyz[0]);
			}
			else if(moveT.equalsIgnoreCase("Pitch")) { //$NON-NLS-1$
				a = (float)((float)oxyz[1] - this.oxyz[1]);
			}
			else if(moveT.equalsIgnoreCase("Yaw")) { //$NON-NLS-1$
				a = (float)((float)oxyz[2] - this.oxyz[2]);
			}
			
			// The offset is current minus reference, so a reference at (1, 2, 3) and a current
			// position at (4, 2, 0) give (3, 0, -3).
			Vector32 m_v1 = new Vector32();
			m_v1.set(pos.x - activePosition.x, 
					pos.y - activePosition.y, 
					pos.z - activePosition.z);

			Account2 nFlight = new Account2(rowQty, path, m_v1.x, m_v1.y, m_v1.z, a, moveT, dT, cmt);

			path.addPoint(nFlight);
			double xx = nFlight.getOffset().x;
			double yy = nFlight.getOffset().y;
			double zz = nFlight.getOffset().z;
			Object [] row = 
					{ rowQty, 
							xx, 
							yy, 
							zz, 
							(a * 180)/Math.PI,
							moveT, 
							FormBuilder.formatDuration(dT), 
							cmt };

			tableModel.addRow(row);

			// The reference moves to the pose just recorded, so the next waypoint is relative to
			// this one rather than to the original selection.
			activePosition.set(pos);
			this.oxyz = oxyz;

		});

		panel.add(btnPt, strings[10]); //$NON-NLS-1$ //$NON-NLS-2$

		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, strings[59]); //$NON-NLS-1$

		Object [] headings = {
				strings[34], //$NON-NLS-1$
				strings[45],
				strings[21], //$NON-NLS-1$
				strings[5],
				strings[46],
				strings[12],
				strings[38],
				strings[9]}; //$NON-NLS-1$

		// Starts with no data rows and the eight headings, matching the eight-element row arrays
		// built for new and loaded points.
		tableModel = new ReadOnlyTableModelU(this, null, headings);

		// Rows for waypoints already on the path are rebuilt from their stored offset, angle, move
		// type, duration and comment.
		if(path.getObservations().size() > 0) {
			for (Iterator<Account2> iterator = path.getObservations().iterator(); iterator.hasNext();) {
				Account2 account2 = iterator.next();
				double xx = account2.getOffset().x;
				double yy = account2.getOffset().y;
				double zz = account2.getOffset().z;
				double move = account2.getAngle();
				String moveT = account2.getMoveType();
				Object [] row = 
						{ account2.getIndex(), 
								xx, 
								yy, 
								zz, 
								move, 
								moveT, 
								FormBuilder.formatDuration(account2.getDuration()), 
								account2.getComment() };

				tableModel.addRow(row);
			}
		}

		table = new EditorTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableClickListener(this));

		JPanel panel1 = new JPanel();
		contentPane.add(panel1, strings[15]); //$NON-NLS-1$

		JButton btnSave = new JButton(strings[42]); //$NON-NLS-1$
		btnSave.addActionListener(e-> {
			path.setName(pN.getText());
			path.finishEdit();
			// This tests the constructor argument, not the field, so a path created in this window
			// is added to the project while an edited one is stored again.
			if(null == p) {
				if(null != getPathList())
				{
					project.addPath(path);
				}
			}
			else
				this.project.storePath(path);

			applyAllTransforms();
			setVisible(false);
		});
		panel1.setLayout(new MigLayout("", strings[58], strings[54])); //$NON-NLS-1$
		panel1.add(btnSave, strings[13]); //$NON-NLS-1$ //$NON-NLS-2$

		JButton btnClose = new JButton(strings[55]); //$NON-NLS-1$
		btnClose.addActionListener(e->
		{
			applyAllTransforms();
			setVisible(false);
		});
		panel1.add(btnClose, strings[2]); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Callers must check that the object is a Group2 first, because of the cast. The global
	 * translation is written into p, and the angles from the pivot matrix are returned.
	 */
	private double[] fillPositionAndGetAngles(Book object, Vector32 p)
	{
		Group2 g;
		g = (Group2)object;
		ClMatrix om1 = g.getPivot().getPivotMatrix();
		ClMatrix om2 = object.getGlobalMatrix();
		p.set(om2.m03, om2.m13, om2.m23);

		return ActiveSource.toEulerAngles(new Transform(om1));
	}
	
	private void showObjectInfo(JComboBox objBox) {
		String objName = (String)objBox.getSelectedItem();
		Book object = objectsByName.get(objName);
		
		// Refreshes the object's position before its global matrix is read below.
		object.updatePosition(new Point3());
		
		double [] oxyz = new double[3];
		Vector32 p = new Vector32();

		if(object instanceof Group2)
		{
			oxyz = fillPositionAndGetAngles(object, p);
		}
		else
		{
			ClMatrix om = object.getGlobalMatrix();
			p.set(om.m03,
					om.m13,
					om.m23);

			oxyz = ActiveSource.toEulerAngles(new Transform(om));
		}
		
		// The global position passes through IdentityTransform before display; the angles are
		// shown converted from radians to degrees.
		Vector3 oP = IdentityTransform.transformPoint(p.x, p.y, p.z);
		
		// A separate window that is disposed when closed; its text fields are filled once and are
		// not read back.
		JFrame optF = new JFrame(strings[56]); //$NON-NLS-1$
		optF.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		optF.getContentPane().setLayout(new MigLayout("", strings[51], strings[25])); //$NON-NLS-1$
		
		JPanel pb = new JPanel();
		pb.setLayout(new MigLayout("", strings[23], strings[11])); //$NON-NLS-1$
		pb.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[49], TitledBorder.CENTER, TitledBorder.TOP, null, null)); //$NON-NLS-1$
		optF.getContentPane().add(pb, strings[0]); //$NON-NLS-1$
		
		pb.add(new JLabel(strings[14]), strings[28]); //$NON-NLS-1$ //$NON-NLS-2$
		JTextField posX = new JTextField();
		posX.setText(FormBuilder.truncate(oP.x)+""); //$NON-NLS-1$
		posX.setColumns(10);
		pb.add(posX, strings[32]); //$NON-NLS-1$ //$NON-NLS-2$
		
		JTextField posY = new JTextField();
		posY.setText(FormBuilder.truncate(oP.y)+""); //$NON-NLS-1$
		posY.setColumns(10);
		pb.add(posY, strings[6]); //$NON-NLS-1$ //$NON-NLS-2$
		
		JTextField posZ = new JTextField();
		posZ.setText(FormBuilder.truncate(oP.z)+""); //$NON-NLS-1$
		posZ.setColumns(10);
		pb.add(posZ, strings[26]); //$NON-NLS-1$ //$NON-NLS-2$
		
		pb.add(new JLabel(strings[43]), strings[35]); //$NON-NLS-1$ //$NON-NLS-2$
		JTextField angXx = new JTextField();
		angXx.setText(FormBuilder.truncate((oxyz[0] * 180)/Math.PI)+""); //$NON-NLS-1$
		angXx.setColumns(10);
		pb.add(angXx, strings[22]); //$NON-NLS-1$ //$NON-NLS-2$
		
		JTextField angXy = new JTextField();
		angXy.setText(FormBuilder.truncate((oxyz[1] * 180)/Math.PI)+""); //$NON-NLS-1$
		angXy.setColumns(10);
		pb.add(angXy, strings[3]); //$NON-NLS-1$ //$NON-NLS-2$
		
		JTextField angXz = new JTextField();
		angXz.setText(FormBuilder.truncate((oxyz[2] * 180)/Math.PI)+""); //$NON-NLS-1$
		angXz.setColumns(10);
		pb.add(angXz, strings[24]); //$NON-NLS-1$ //$NON-NLS-2$
		
		optF.pack();
		optF.setVisible(true);
	}

	private void applyAllTransforms() {

		// Each object gets a fresh identity transform, paired with the property store saved for
		// its name, and all four flags are set.
		for (int oI = 0; oI < objects.size(); ++oI)
		{
			final Book object = objects.get(oI);
			PropertyStore trfm = objT.get(object.getName());
			Transform idn = new Transform();
			idn.setIdentity();
			object.applyTransform(idn, trfm, true, true, true, true);
		}
	}

	/**
	 * Labels and layout constraints looked up by index; they are filled once in the static
	 * initializer and then partly overwritten.
	 */
	private static final String [] strings;

	static {
		// XOR-masked segments; every segment after the first is preceded by its length
		String[] decoded = new String[60];
		// Slots the decoding never reaches hold an empty string rather than null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// Each character is XORed with key ^ mask[ci % 7], so the mask pattern repeats every seven
		// characters.
		int[] mask = {5, 14, 124, 95, 63, 106, 30};
		String data = "";
		int length = data.length();
		int partLength = 14;
		int key = 66;
		boolean lastBlock = false;
		int pos = -1;
		while (length > 0) {
			pos++;
			// Because pos starts at -1 and is incremented first, the first segment starts at index
			// 0; later increments step past the length character read at the end of the previous
			// pass.
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int ci = 0;
			do {
				chars[ci] = (char) (chars[ci] ^ (key ^ mask[ci % 7]));
				ci++;
			} while (ci < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = data.charAt(pos);
				continue;
			}
			// Only two blocks are processed; after the second one runs out, the loop ends.
			if (lastBlock)
				break;
			// The second block restarts with its own key, 95, and its own first segment length,
			// 12.
			data = "";
			length = data.length();
			partLength = 12;
			pos = -1;
			key = 95;
			lastBlock = true;
		}
		strings = decoded;
		// These two entries are set after decoding, so the add and save button labels are always
		// these literals.
		strings[20] = "Add";
		strings[42] = "Save";
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		switch(e.getKeyCode())
		{
		case KeyEvent.VK_CONTROL:
			break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
