package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTreeTable;

public class EventTreeTable extends BaseTreeTable
implements TreeListener2, HolderListener, ActionListener {
	
	private TreeController2 context = null;
	private boolean suppressed = false;
	private int selectedIndex = -1;
	private static final String[] messages;
	private static final String defaultMessage;
	
	@Override
	public void setSuppressed(boolean val) {
		suppressed = val;
	}
	
	@Override
	public boolean isSuppressed() {
		return suppressed;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public EventTreeTable(TreeController2 parent, TreeTableModel2 model, String[] labels, PropertyStore prefs,
			boolean programmatic, int mode, PropertyStore todoProps, PropertyStore chunkProps,
			ArrayList<PropertyStore> stack, PropertyStore vertProp) {
		super(model, prefs, programmatic, mode, todoProps, chunkProps, stack, vertProp);
		String[] names = model.getColumnNames();
		for(int i = 0; i < names.length; i++) {
			if(names[i].equals(messages[3])) {
				selectedIndex = i;
			}
		}
		context = parent;
	}
	
	public EventTreeTable(TreeController2 parent, TreeTableModel2 model, TreeCellRenderer renderer,
			int selectionMode) {
		super(model, renderer, selectionMode);
		String[] names = model.getColumnNames();
		for(int i = 0; i < names.length; i++) {
			if(names[i].equals(defaultMessage)) {
				selectedIndex = i;
			}
		}
		context = parent;
	}
	
	public void showSelectionDialog(Session3 t, GanttTask evt) {
		TreeTableModel model = new TreeTableModel(new TreeItem(new Activity(), false, false));
		TreeItem root = model.getTreeRoot();
		for(int i = 0; i < t.getActivities().size(); i++) {
			Activity act = t.getActivities().get(i);
			new TreeItem(act, false, false); // discard result
			boolean selected = false;
			if(act.getItems().contains(evt)) selected = true;
			root.getChildren().add(new TreeItem(act, selected, true));
		}
		String metaInfo = messages[7];
		JFrame frame = null;
		if(AppContext4.getInstance() != null) {
			frame = AppContext4.getInstance().getFrame();
		}
		Dispatcher form = new Dispatcher(frame, model, metaInfo);
		form.setCallback(() -> {
			t.updateTask(evt);
		});
		JXTreeTable table = form.getTreeTable();
		table.addMouseListener(new TreeMouseListener(this, table, evt, t, form));
		form.setAlwaysOnTop(true);
		form.setVisible(true);
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	@Override
	protected void requestRefresh() {
		if(AppContext3.getInstance() != null) {
			AppContext3.getInstance().refresh();
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		selectedPath = e.getNewLeadSelectionPath();
		if(selectedPath == null) {
			selectedNode = null;
			return;
		}
		selectedNode = (ObjectTreeNode) selectedPath.getLastPathComponent();
	}

	@Override
	public void onRender(EventChange chg) {
		if(isSuppressed()) return;
		Bundle root = context.buildSnapshot();
		setTree(root, true, true);
		TreeSelectionModel tcm = getTreeSelectionModel();
		tcm.removeSelectionPaths(tcm.getSelectionPaths());
	}

	@Override
	public void onFinish(EventChange chg) {
		if(isSuppressed()) return;
		repaint();
	}

	@Override
	public void onPrepare(EventChange chg) {
		if(isSuppressed()) return;
		Bundle root = context.buildSnapshot();
		setTree(root, true, true);
		final TreeSelectionModel tcm = getTreeSelectionModel();
		tcm.removeSelectionPaths(tcm.getSelectionPaths());
	}

	@Override
	public void onCommit(EventChange chg) {
		if(isSuppressed()) return;
		Bundle root = context.buildSnapshot();
		setTree(root, true, true);
		TreeSelectionModel tcm = getTreeSelectionModel();
		tcm.removeSelectionPaths(tcm.getSelectionPaths());
	}

	@Override
	public void onRefresh(EventChange chg) {
		if(isSuppressed()) return;
		Bundle root = context.buildSnapshot();
		setTree(root, true, true);
		TreeSelectionModel tcm = getTreeSelectionModel();
		tcm.removeSelectionPaths(tcm.getSelectionPaths());
	}
	
	public void selectEventNode(AppContext2 appContext, Element3 selected) {
		boolean densities = Element3.isActive();
		if(selected == null || appContext == null) return;
		for(int i = 0; i < getRowCount(); i++) {
			TreePath path = getPathForRow(i);
			final ObjectTreeNode node = (ObjectTreeNode) path.getLastPathComponent();
			final NodeTransferable transfer = node.getRecord();
			if(transfer.getNode() instanceof GanttTask) {
				GanttTask bean = (GanttTask) transfer.getNode();
				if(bean == selected) {
					setRowSelectionInterval(1, i);
					this.expandPath(path);
					if(densities) break;
				}
			}
			if(transfer.getNode() instanceof Milestone) {
				Milestone milestone = (Milestone) transfer.getNode();
				if(milestone == selected) {
					setRowSelectionInterval(1, i);
					this.expandPath(path);
					if(densities) break;
				}
			}
		}
		HashMap tabbedPane = appContext.getTabIndexes();
		appContext.getTabs().setSelectedIndex((int) tabbedPane.get(messages[10]));
	}
	
	public void shiftEventForward(final AppContext2 appContext) {
		final Session3 t = appContext.getController();
		EventHolder holder = appContext.getMainView().getHolder();
		final Calendar startCal = holder.current.getStart();
		final Calendar finishCal = holder.current.getFinish();
		final Calendar earliestCal = holder.current.getEarliestStart();
		holder.current.isConstrained();
		final Calendar constraintCal = holder.current.getConstraintDate();
		boolean densities = Element3.isActive();
		final Calendar deadlineCal = holder.current.getDeadline();
		long interval = 0;
		DateTimePickerDialog dialog = new DateTimePickerDialog(2, startCal.getTime());
		long ms1 = dialog.getDate().getTime() - startCal.getTimeInMillis();
		long duration = holder.current.getDuration();
		long ms2 = constraintCal.getTimeInMillis() - startCal.getTimeInMillis();
		long ms3 = deadlineCal.getTimeInMillis() - (startCal.getTimeInMillis() + duration);
		long ms4 = earliestCal.getTimeInMillis() - startCal.getTimeInMillis();
		interval = Math.min(Math.max(ms1, ms4), Math.min(ms2, ms3));
		long shiftedStart = startCal.getTimeInMillis() + interval;
		long shiftedEnd = startCal.getTimeInMillis() + interval + duration;
		if(constraintCal.getTimeInMillis() > shiftedStart && deadlineCal.getTimeInMillis() > shiftedEnd &&
				earliestCal.getTimeInMillis() < shiftedStart) {
			startCal.setTimeInMillis(startCal.getTimeInMillis() + interval);
			finishCal.setTimeInMillis(startCal.getTimeInMillis() + duration);
			holder.current.setModified(true);
			if(densities) {
				t.updateTask((GanttTask) holder.current);
				repaint();
				return;
			}
		}
		(new JOptionPane()).showMessageDialog(this, messages[5]
                                                      + DateFormatter.format(dialog.getDate(), messages[2]) + "",
                                                      messages[8], JOptionPane.ERROR_MESSAGE);
		t.updateTask((GanttTask) holder.current);
		repaint();
	}
	
	public void shiftEventBackward(final AppContext2 appContext) {
		boolean densities = Element3.isPending();
		final Session3 t = appContext.getController();
		EventHolder holder = appContext.getMainView().getHolder();
		final Calendar finishCal = holder.current.getFinish();
		final Calendar startCal = holder.current.getStart();
		final Calendar earliestCal = holder.current.getEarliestStart();
		holder.current.isConstrained();
		final Calendar constraintCal = holder.current.getConstraintDate();
		final Calendar deadlineCal = holder.current.getDeadline();
		long interval = 0;
		DateTimePickerDialog dialog = new DateTimePickerDialog(2, finishCal.getTime());
		long duration = holder.current.getDuration();
		Calendar choiceCal = Calendar.getInstance();
		choiceCal.setTimeInMillis(dialog.getDate().getTime() - duration);
		long ms1 = choiceCal.getTimeInMillis() - startCal.getTimeInMillis();
		long ms2 = constraintCal.getTimeInMillis() - startCal.getTimeInMillis();
		long ms3 = deadlineCal.getTimeInMillis() - (startCal.getTimeInMillis() + duration);
		earliestCal.getTimeInMillis();
		startCal.getTimeInMillis();
		long ms4 = earliestCal.getTimeInMillis() - startCal.getTimeInMillis();
		interval = Math.min(Math.max(ms1, ms4), Math.min(ms2, ms3));
		long shiftedStart = startCal.getTimeInMillis() + interval;
		long shiftedEnd = startCal.getTimeInMillis() + interval + duration;
		if(constraintCal.getTimeInMillis() > shiftedStart && deadlineCal.getTimeInMillis() > shiftedEnd &&
				earliestCal.getTimeInMillis() < shiftedStart) {
			startCal.setTimeInMillis(startCal.getTimeInMillis() + interval);
			finishCal.setTimeInMillis(startCal.getTimeInMillis() + duration);
			holder.current.setModified(true);
			if(!densities) {
				t.updateTask((GanttTask) holder.current);
				repaint();
				return;
			}
		}
		(new JOptionPane()).showMessageDialog(this, messages[4]
                                                      + DateFormatter.format(dialog.getDate(), messages[9]) + "",
                                                      messages[1], JOptionPane.ERROR_MESSAGE);
		t.updateTask((GanttTask) holder.current);
		repaint();
	}
	
	public void revertEventTimes(final AppContext2 appContext) {
		final Session3 t = appContext.getController();
		EventHolder holder = appContext.getMainView().getHolder();
		final Calendar startCal = holder.current.getStart();
		Calendar startCalClone = holder.current.getOriginalStart();
		startCal.set(startCalClone.get(Calendar.YEAR), startCalClone.get(Calendar.MONTH), startCalClone.get(Calendar.DAY_OF_MONTH),
				startCalClone.get(Calendar.HOUR_OF_DAY), startCalClone.get(Calendar.MINUTE), startCalClone.get(Calendar.SECOND));
		final Calendar finishCal = holder.current.getFinish();
		Calendar finishCalClone = holder.current.getOriginalFinish();
		finishCal.set(finishCalClone.get(Calendar.YEAR), finishCalClone.get(Calendar.MONTH), finishCalClone.get(Calendar.DAY_OF_MONTH),
				finishCalClone.get(Calendar.HOUR_OF_DAY), finishCalClone.get(Calendar.MINUTE), finishCalClone.get(Calendar.SECOND));
		holder.current.setModified(false);
		t.updateTask((GanttTask) holder.current);
	}
	
	public void focusEvent(AppContext2 appContext, Element3 selected) {
		appContext.getController();
		DateMath pane = appContext.getMainView();
		Calendar topLeft = pane.getTopLeft();
		Context3 refDate = pane.getRefContext();
		EventHolder holder = pane.getHolder();
		if(selected == null) return;
		int y = selected.getTop() - DateMath.topMargin;
		int viewportHeight = appContext.getHeight();
		int offset = viewportHeight / 2;
		appContext.getMainScroll().getVerticalScrollBar().setValue(y - offset);
		topLeft.setTime(selected.getStart().getTime());
		Unit unit = FormBuilder.largestUnit(selected.getSpan());
		refDate.scale = DateConverter.fromUnit(unit);
		int scrollBy = -refDate.span / 2;
		topLeft.setTime(pane.shift(topLeft, refDate.scale, scrollBy).getTime());
		int vd = appContext.getTabIndexes().get(messages[6]);
		appContext.getTabs().setSelectedIndex(vd);
		holder.current = selected;
	}
	
	@Override
	protected Runnable getUpdateTask() {
		// nothing to run for this table
		return () -> {};
	}
	
	static {
		// decodes the packed string table
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000f';
		int pos = -1;
		int seed = 19;
		boolean lastPart = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int salt;
				switch(j % 7) {
					case 0:
						salt = 15;
						break;
					case 1:
						salt = 87;
						break;
					case 2:
						salt = 110;
						break;
					case 3:
						salt = 91;
						break;
					case 4:
						salt = 116;
						break;
					case 5:
						salt = 107;
						break;
					default:
						salt = 28;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ salt));
				j++;
			} while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if(lastPart) break;
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0013';
			pos = -1;
			seed = 127;
		}
		messages = decoded;
		messages[6] = "gantt";
		messages[10] = "events";
		defaultMessage = messages[0];
	}
	
}
