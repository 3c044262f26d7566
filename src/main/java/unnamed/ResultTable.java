/*
 * A JTable that shows the items from an ItemSource. One constructor builds its columns from the
 * source's schema and adds selection and mouse listeners. The other builds an empty
 * DefaultTableModel whose columns are named later with setColumnNames. A row index is turned into
 * the item under it by reading the source's content list, and that item is handed to the
 * scheduler's context menu. The text for the selection listener and for the debug log comes from
 * the table that the static block fills.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ResultTable extends JTable {

	private static final long serialVersionUID = 214361953553552250L;
	
	private static final String[] messages;
	/**
	 * Stays null when the no-argument constructor is used, and getRowNames and getItemAt both
	 * dereference it.
	 */
	ItemSource dataSource;
	/**
	 * Created by addMouseHandlers, and handlePress sets it back to -1.
	 */
	AtomicInteger selectedIndex;

	public ResultTable(ItemSource dataSource) {
		this.dataSource = dataSource;
		this.initColumns();
	
	}

	/** A table of plain rows, its columns named by {@link #setColumnNames}. */
	public ResultTable() {
		// The table has no columns until setColumnNames supplies identifiers.
		setModel(new javax.swing.table.DefaultTableModel());
	}

	public void setColumnNames(String[] names) {
		getTableModel().setColumnIdentifiers(names);
	}

	/**
	 * The cast only holds while the current model is a DefaultTableModel or a subclass of one.
	 */
	public javax.swing.table.DefaultTableModel getTableModel() {
		return (javax.swing.table.DefaultTableModel) getModel();
	}

	/** Hides the columns at {@code indices} (model and view indices stay as they are). */
	public void setHiddenColumns(int[] indices) {
		// Each index goes to the column model, so it is a view index, and an index out of range
		// throws. Setting the minimum, maximum and preferred widths all to zero leaves the column
		// in place but gives it no width.
		for (int index : indices) {
			javax.swing.table.TableColumn column = getColumnModel().getColumn(index);
			column.setMinWidth(0);
			column.setMaxWidth(0);
			column.setPreferredWidth(0);
		}
	}
	
	private void initColumns() {
		// setModel must run before the loops below, because they read columns that are created
		// from this model. The schema names become the column identifiers, and the data starts
		// empty.
		setModel(new ColumnClassTableModelZ(this, new Object[][] {}, getRowNames()));
		String marker = StateMarker.get();
		DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
		rightRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		setDefaultRenderer(String.class, rightRenderer);
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

		// An empty schema gives zero columns, so this guard skips the width setting.
		if (this.getColumnModel().getColumnCount() > 0) {
			this.getColumnModel().getColumn(0).setPreferredWidth(160);
		}

		// Starts at 1, so the first column keeps its 160-pixel width and default rendering while
		// each other column is 50 pixels wide and centred.
		for (int index = 1; index < this.getColumnModel().getColumnCount(); index++) {
			this.getColumnModel().getColumn(index).setPreferredWidth(50);
			this.getColumnModel().getColumn(index).setCellRenderer(centerRenderer);
		}

		addSelectionListener();
		addMouseHandlers();
	}

	protected String[] getRowNames() {
		List records = dataSource.getSchema().getItemTypes();
		String marker = StateMarker.get();
		String[] resultRowNames = new String[records.size()];
		// Each schema element is cast to ItemType, so any other type throws a ClassCastException.
		// An empty list gives an empty array.
		for (int index = 0; index < resultRowNames.length; index++) {
			ItemType s = (ItemType) records.get(index);
			resultRowNames[index] = s.name().toString();
		}

		return resultRowNames;
	}

	private void addSelectionListener() {

		this.getSelectionModel().addListSelectionListener(new TableRowSelectionListener(this, null, messages[1], this));
	}

	@NonNull
	public List<Item> collectItems(int selectedRow) {
		List<Item> collectedItems = new ArrayList<Item>();
		String marker = StateMarker.get();
		Object clickedItem = this.getItemAt(selectedRow);
		if (clickedItem instanceof Item) {
			Item item = (Item) clickedItem;

			collectedItems.add(item);
			if (marker == null) {
				return collectedItems;
			}
		}
		Log.logger.debug(messages[0]);

		return collectedItems;
	}

	/**
	 * Returns an element only when the content is a ListHolder wrapping a List and the marker is
	 * null. The row is used directly as the list index, so a row past the end throws. Every other
	 * case gives null.
	 */
	public Item2 getItemAt(int selectedRow) {
		Object listType = dataSource.getContent();
		String marker = StateMarker.get();
		if (listType instanceof ListHolder && marker == null) {
			ListHolder holder = (ListHolder) listType;
			Object boxedList = holder.value;
			if (boxedList instanceof List) {
				List<Accelerator> list = (List<Accelerator>) boxedList;
				Accelerator o = list.get(selectedRow);
				if (o instanceof Item2) {
					Item2 obj = (Item2) o;
					return obj;
				}
			}
		}
		return null;
	}

	protected void addMouseHandlers() {
		addMouseListener(new PressHandler(this));
		selectedIndex = new AtomicInteger(-1);
		addMouseMotionListener(new DragHandler(this));
	}


	@SuppressWarnings("nls")
	public void showMenuAt(int selectedRow, MouseEvent event) {
		MouseEvent menuLocatedEvent = event;
		// This moves the caller's own event object, not a copy. A click at (10, 20) places the
		// menu at (10, 100).
		menuLocatedEvent.translatePoint(0, 80);
		List<Item> clickedObjects = collectItems(selectedRow);

		Scheduler.showMenu(menuLocatedEvent.getX(), menuLocatedEvent.getY(), menuLocatedEvent.getComponent(), Component2.getOpenViewers(), clickedObjects, true);
	}

	private boolean handlePress(MouseEvent event) {
		// When the scheduler is inactive, it returns false without touching selectedIndex.
		if (!Scheduler.isActive()) {
			return false;
		}

		this.selectedIndex.set(-1);
		return Component2.pressAt(event.getX(), event.getY());
	}

	 // Decodes the message table chunk by chunk.
	 static {
		 String[] strings = new String[2];
		 java.util.Arrays.fill(strings, "");
		 int startIndex = 0;
		 String cipherText = "";
		 int length = cipherText.length();
		 int chunkSize = 35;
		 int currentIndex = -1;
		 // The loop body runs only while the text is non-empty.
		 while (length > 0) {
			 currentIndex++;
			 String cipherTextSubstring = cipherText.substring(currentIndex, currentIndex + chunkSize);
			 char[] ciphertextArray = cipherTextSubstring.toCharArray();
			 char[] resultTextArray = cipherTextSubstring.toCharArray();
			 int key = 94;
			 int index = 0;
			 do {
				 int bottomDecimalMask;
				 switch (index % 7) {
					 case 0:
						 bottomDecimalMask = 109;
						 break;
					 case 1:
						 bottomDecimalMask = 8;
						 break;
					 case 2:
						 bottomDecimalMask = 46;
						 break;
					 case 3:
						 bottomDecimalMask = 47;
						 break;
					 case 4:
						 bottomDecimalMask = 27;
						 break;
					 case 5:
						 bottomDecimalMask = 60;
						 break;
					 default:
						 bottomDecimalMask = 24;
						 break;
				 }

				 // Each character is XORed with the key combined with one of seven masks, chosen
				 // by its position modulo 7.
				 resultTextArray[index] = (char) (ciphertextArray[index] ^ (key ^ bottomDecimalMask));
				 index++;
			 } while (index < ciphertextArray.length);

			 String result = new String(resultTextArray).intern();
			 strings[startIndex++] = result;
			 if ((currentIndex += chunkSize) < length) {
				 // The character after each chunk gives the next chunk's length, and the increment
				 // at the top of the loop steps past it.
				 chunkSize = cipherText.charAt(currentIndex);
				 continue;
			 }
			 break;
		 }
		 messages = strings;
	 }
}
