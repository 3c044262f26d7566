/*
 * Shows background jobs as a Swing table whose columns are described by short
 * "key=...;required=...;header=..." strings, with a hidden column 0 that holds the job object
 * itself. The constructor parses those descriptions, builds the column headers and picks a cell
 * renderer for each column. bindController then fills one row for each job whose values resolve,
 * and registers this panel as a listener on the controller and on every job. Panel events later
 * find a job's row by identity, then either write its status into the progress columns or
 * re-resolve the whole row. A main method builds a small random set of demo jobs and starts it on
 * the event thread.
 */
package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

/**
 * Acts both as the panel listener for each job and as the event sink for the task sequence, so
 * bindController registers it with both.
 */
public class TaskTablePanel 
	extends JPanel 
	implements PanelEventListener, EventSink {
	
	private AppContext4 context = null;
	
	/**
	 * The instance made here is replaced in the constructor by the ResultTable's own model, and
	 * every later row operation goes through that replacement.
	 */
	private DefaultTableModel tableModel = new DefaultTableModel();
	public DefaultTableModel getTableModel(){
		return tableModel;
	}
	
	private ResultTable table = new ResultTable();
	public ResultTable getTable(){
		return table;
	} 
	
	/**
	 * Index 0 of headers, columnKeys and requiredFlags belongs to the hidden job column, so each
	 * array is one longer than cols and description i maps to index i + 1.
	 */
	private String[] headers = null;
	
	private String[] columnKeys = null;
	private boolean[] requiredFlags = null;
	
	private TaskSequence controller = null;
	
	/**
	 * Indices of columns whose key is "progress"; these get the value renderer and receive the job
	 * status in onOpen.
	 */
	ArrayList<Integer> listColumns = new ArrayList<Integer>();
	
	/**
	 * Maps a column index to the JButton shown in that column; every SourceCellRenderer receives
	 * this map.
	 */
	PropertyStore buttonRenderers = new PropertyStore();
	
	private PropertyStore tempRegistry = new PropertyStore();
	
	/**
	 * One ProgressPanel per progress cell, keyed by the job name followed by the column index, so
	 * job "A" in column 2 gives "A2"; rebuilt on each bindController call.
	 */
	PropertyStore cellLabels = new PropertyStore(); 
	
	public TaskTablePanel(AppContext4 context, String[] cols, PropertyStore buttons) {
		
		super();
		
		this.context = context;
		
		headers = new String[cols.length + 1];
		headers[0] = stringTable[16];
		
		listColumns = new ArrayList<Integer>();
		
		columnKeys = new String[cols.length + 1];
		columnKeys[0] = "";
		for(int i = 1; i < columnKeys.length; i++) 
			columnKeys[i] = "";
		
		requiredFlags = new boolean[cols.length + 1];
		requiredFlags[0] = false;
		for(int i = 1; i < requiredFlags.length; i++) 
			requiredFlags[i] = false;
		
		for(int i = 0; i < cols.length; i++) {
			
			// Example: "key=progress;required=true;header=Done" as cols[0] sets columnKeys[1] to
			// "progress", adds 1 to listColumns, marks column 1 as required and titles it "Done".
			String[] formulas = cols[i].trim().split(";");
			
			for(int j = 0; j < formulas.length; j++) {
			
				String[] kv = formulas[j].trim().split("=");
				
				// Entries without exactly one '=' are ignored. "header=" lands here too, because
				// split drops the trailing empty part, and so does "a=b=c", which has three parts.
				if(kv.length != 2) 
					continue;
					
				String k = kv[0].trim();
				String v = kv[1].trim();
				
				if(k.equals(stringTable[22])) {
						
					columnKeys[i + 1] = v;
					
					if(columnKeys[i + 1].equals(stringTable[3])) 
						listColumns.add(i + 1);
					
				}
				else if(k.equals(stringTable[14])) {
					
					// required field
					if(v.equalsIgnoreCase(stringTable[12])){
						requiredFlags[i + 1] = true;
					}
					
				}
				else if(k.equals(stringTable[20])) {
					
					headers[i + 1] = v;
					
				}
				
			}
			
		}
		
		table.setColumnNames(headers);
		tableModel = table.getTableModel();
		table.setModel(tableModel); 
		
		// new int[1] is a one-element array holding 0, so only the job column is hidden.
		table.setHiddenColumns(new int[1]);
		
		// attach the value renderer to every list column
		for(int i : listColumns) {
			
			CellValueRenderer cvr = new CellValueRenderer(this);
			
			table.getColumnModel().getColumn(i).setCellRenderer(cvr);
			
		}
		
		buttonRenderers = new PropertyStore();
		
		if(buttons != null){
		
			// Buttons are matched to columns by exact header text, and the first match wins; a
			// button whose header matches no column is dropped. A ButtonCellRenderer replaces any
			// renderer set above, including one on a progress column.
			for(int i = 0; i < buttons.size(); i++){
			
				String formDesc = (String)buttons.keyAt(i);
			
				JButton button = (JButton)buttons.get(formDesc);
				
				if(button == null) 
					continue;
				
				for(int j = 0; j < headers.length - 1; j++){
				
					if(headers[j + 1].equals(formDesc)){
					
						ButtonCellRenderer bcr = new ButtonCellRenderer(this);
						
						table.getColumnModel().getColumn(j + 1).setCellRenderer(bcr);
						
						// register the button under this column
						buttonRenderers.put(j + 1, button);
							
						break;
						
					}
						
				}
			
			}
			
		}
		
		// the other columns show their source values
		for(int i = 1; i < headers.length; i++)
			if(table.getColumnModel().getColumn(i).getCellRenderer() == null)
				table.getColumnModel().getColumn(i).setCellRenderer(new SourceCellRenderer(buttonRenderers));
		
		table.setVisible(true);
		
		this.add(table);
		
		this.setVisible(true);
		
	}
	
	/**
	 * Can be called again: it clears all rows and rebuilds cellLabels, but it adds this panel as a
	 * listener to each new controller and removes it from none of the earlier ones.
	 */
	public void bindController(TaskSequence task) {
		
		controller = task;
		controller.addListener(this);
		
		// remove existing tasks
		for(int i = tableModel.getRowCount() - 1; i >= 0; i--)
			tableModel.removeRow(i);
		
		// create new tasks
		
		cellLabels = new PropertyStore();
		
		// Rows follow the order of getJobs, and column 0 keeps the job itself so that event
		// handlers can find the row by reference.
		for(Object item : controller.getJobs()){
			
			BackgroundTask job = (BackgroundTask)item;
			
			// A resolve failure, or a required column that is null or empty, keeps the row out of
			// the table. The remaining columns are still resolved, and the job still gets this
			// listener; its later events find no row and return early.
			boolean canAdd = true;
			
			Object[] tableRow = new Object[columnKeys.length];
			
			tableRow[0] = job;
			
			for(int i = 1; i < columnKeys.length; i++) {
				
				Resolver resolver = new Resolver(columnKeys[i], job);
				
				try{
				
					tableRow[i] = resolver.resolve();
				
					if(requiredFlags[i]){
					
						if((tableRow[i] == null) || (tableRow[i].toString().equals(""))){
							canAdd = false;
						}
					
					}
				
				}
				catch(Exception ex){
					
					canAdd = false;
					
					String formula = columnKeys[i];
					
					Log.logger.error(formula + stringTable[4] + job.getName());
						
				}
				
			}
			
			// rows that failed to resolve or miss a required value are left out of the table
			if(canAdd){
			
				tableModel.addRow(tableRow);
				
				// create and place the cellLabels
				
				for(int c : listColumns){
				
					ProgressPanel cellLabel = new ProgressPanel();
					cellLabel.setOpaque(true);
					Border border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
					cellLabel.setBorder(border);
					
					cellLabels.put(job.getName() + "" + c, cellLabel);
				
				}
			
			}
			
			// listen for updates of this job
			job.addTaskListener(this);
			
		}
		
	}
	
	/**
	 * Re-resolves every visible column of the row from its job; a column whose resolve throws
	 * keeps its previous value and is only logged.
	 */
	private void refreshRow(int row) {
		
		BackgroundTask job = (BackgroundTask)tableModel.getValueAt(row, 0);
		
		for(int j = 1; j < columnKeys.length; j++) {
			
			Resolver resolver = new Resolver(columnKeys[j], job);
			
			try{
				tableModel.setValueAt(resolver.resolve(), row, j);
			}
			catch(Exception ex){
				Log.logger.error(columnKeys[j] + stringTable[1] + 
					job.getName());
			}
			
		}
		
	}
	
	public static void main(String[] args) {
		
		// With a fixed seed, Random produces the same groups, job counts and durations on every
		// run.
		long seed = 553819060;
		
		ArrayList<String> tasks = new ArrayList<String>();
		
		for(int i = 1; i <= taskCount; i++) 
			tasks.add(stringTable[6] + i);
		
		ArrayList<BackgroundTask> jobs = new ArrayList<BackgroundTask>();
		
		Random random = new Random(seed);
		
		int T = 10000;
		int t0 = 1000;
		
		for(int i = 0; i < tasks.size(); i++) {
			
			String s = tasks.get(i);
			
			// Each group except the last depends on a later group, at offset max(1, nextInt(size -
			// i - 1)). With three groups, i = 0 draws 0 or 1 and both give offset 1, and i = 1
			// draws from nextInt(1), which is 0. So group 1 depends on group 2, group 2 on group
			// 3, and group 3 on none. The i < size - 1 guard keeps nextInt from getting a bound of
			// 0.
			String rDep = (i < tasks.size() - 1) ? 
					tasks.get(i + Math.max(1, random.nextInt(tasks.size() - i - 1))) : 
						null;
			
			// With minItems 0 and maxItems 3, each group gets 0, 1 or 2 jobs, so a group can end
			// up empty.
			int N = minItems + random.nextInt(maxItems - minItems);
			
			for(int j = 0; j < N; j++) {
				
				int t = random.nextInt(100) + 1;
				// With minScale 1 and maxScale 2, nextInt(1) is always 0, so T2 is always 10.
				int T2 = 10 * (random.nextInt(maxScale - minScale) + minScale);
				
				PollingWorker job = new PollingWorker(null, t, T2, null, 0);
				
				String jDesc = stringTable[21] + (j + 1) + stringTable[17] + s + stringTable[15];
				
				if(rDep != null){
					jDesc += rDep + "";
				}
				else{
					jDesc += stringTable[11];
				}
				
				job.setDescription(jDesc);
				job.setGroup(s);
				job.setDependency(rDep);
				
				jobs.add(job);
				
			}
			
		}
		
		TaskSequence controller = new TaskSequence(jobs, tasks, 4);
		
		// The controller is handed to ControllerLauncher on the Swing event thread.
		EventQueue.invokeLater(new ControllerLauncher(controller));
		
	}
	
	@Override
	public void onOpen(PanelEvent event) {
		
		// The job is read from the event's panel under the "task" key; a panel without one is
		// ignored.
		BackgroundTask job = (BackgroundTask)event.getPanel().get(stringTable[7]);
		
		if(job == null) 
			return;
		
		// check to ensure we actually have resolvable columns
		if(listColumns.size() == 0) 
			return;
		
		// find the row that matches for this job
		int row = -1;
		
		int rows = tableModel.getRowCount();
		
		// Rows are matched by reference rather than equals, and the first match is used.
		for(int i = 0; i < rows; i++) {
			
			Object rowJob = tableModel.getValueAt(i, 0);
			
			if(rowJob == job) {
				
				row = i;
				break;
				
			}
			
		}
		
		if(row == -1) 
			return;
		
		// update the cellLabels
		for(int c : listColumns) {
				
			// Every progress column of the row gets the job's current status, which replaces the
			// resolved value.
			tableModel.setValueAt(job.getStatus(), row, c);
			
		}
		
	}
	
	@Override
	public void onClose(PanelEvent event) {
		
		BackgroundTask job = (BackgroundTask)event.getPanel().get(stringTable[7]);
		
		if(job == null) 
			return;
		
		// find the row that matches for this job
		int row = -1;
		
		int rows = tableModel.getRowCount();
		
		for(int i = 0; i < rows; i++) {
			
			Object rowJob = tableModel.getValueAt(i, 0);
			
			if(rowJob == job) {
				
				row = i;
				break;
				
			}
			
		}
		
		if(row == -1) 
			return;
		
		// onClose and onShow both re-resolve the whole row, not only the progress columns.
		refreshRow(row);
		
	}
	
	@Override
	public void onShow(PanelEvent event) {
		
		BackgroundTask job = (BackgroundTask)event.getPanel().get(stringTable[7]);
		
		if(job == null) 
			return;
		
		// find the row that matches for this job
		int row = -1;
		
		int rows = tableModel.getRowCount();
		
		for(int i = 0; i < rows; i++) {
			
			Object rowJob = tableModel.getValueAt(i, 0);
			
			if(rowJob == job) {
				
				row = i;
				break;
				
			}
			
		}
		
		if(row == -1) 
			return;
		
		refreshRow(row);
		
	}
	
	@Override
	public void onHide(PanelEvent event) {
		
		BackgroundTask job = (BackgroundTask)event.getPanel().get(stringTable[7]);
		
		if(job == null) 
			return;
		
		// Only logs, and cancelled jobs are not reported.
		if(!job.isCancelled())		
			Log.logger.debug(job.getName() + stringTable[10]);
		
	}
	
	@Override
	public void onResize(PanelEvent event) {
		
		BackgroundTask job = (BackgroundTask)event.getPanel().get(stringTable[7]);
		
		if(job == null) 
			return;
		
		Log.logger.debug(job.getName() + stringTable[9]);
		
	}
	
	@Override
	public void onFocus(PanelEvent event) {
		
		BackgroundTask job = (BackgroundTask)event.getPanel().get(stringTable[7]);
		
		if(job == null) 
			return;
		
		Log.logger.debug(job.getName() + stringTable[2]);
		
	}
	
	@Override
	public void onBlur(PanelEvent event) {
		
		// stringTable[5] and stringTable[7] are both "task", so this reads the same panel entry as
		// the other handlers.
		BackgroundTask job = (BackgroundTask)event.getPanel().get(stringTable[5]);
		
		if(job == null) 
			return;
		
		Log.logger.debug(job.getName() + stringTable[0]);
		
	}
	
	@Override
	public void onEvent(Event2 event) {
		
		// Logs the progress and the event description for every event, plus one more line when the
		// event reports that it is finished.
		Log.logger.debug(stringTable[19] + event.getProgress() + stringTable[13] + TaskSequence.describe(event));
		
		if(event.isFinished()) 
			Log.logger.debug(stringTable[18]);
		
	}
	
	/**
	 * The constructor and the handlers use these entries for the column keywords and the log
	 * texts.
	 */
	private static final String[] stringTable;
	
	static{
	    
	    // All 23 entries start as empty strings. The loop below stores entries only while
	    // rawDataLength is positive, and the assignments after it fix the keywords that the parser
	    // and the handlers compare against.
	    String[] strings = new String[23];
	    java.util.Arrays.fill(strings, "");
	    int lastIndex = 0;
	    String cipherText = "";
	    int rawDataLength = cipherText.length();
	    char workingChar = 12;
	    int inflatorPosition = -1;
	    // the first block is decoded with seed 36, the second with seed 1
	    int publicSeed = 36;
	    String buffStr;
	    
	    while(rawDataLength > 0){
	    	
	        inflatorPosition += 1;
	        // workingChar is the length of the current chunk; after each chunk, the next char of
	        // the text gives the length of the following chunk.
	        buffStr = cipherText.substring(inflatorPosition, inflatorPosition + workingChar);
	        char[] byteArray = buffStr.toCharArray();
	        int tableIdx = 0;
	        
	        do{
                
	            int charKeyIndex;
	            
	            switch(tableIdx % 7){
            		case 0: charKeyIndex = 18; break;
            		case 1: charKeyIndex = 41; break;
            		case 2: charKeyIndex = 105; break;
            		case 3: charKeyIndex = 85; break;
            		case 4: charKeyIndex = 29; break;
            		case 5: charKeyIndex = 33; break;
            		default: charKeyIndex = 67;
	            }
	    
	            // Each char is XORed with the block seed combined with one of seven fixed values,
	            // chosen by position modulo 7.
	            byteArray[tableIdx] = (char)(byteArray[tableIdx] ^ (publicSeed ^ charKeyIndex));
	            
	            tableIdx += 1;
	            
	        } while(tableIdx < byteArray.length);
	        
	        buffStr = new String(byteArray);
	        strings[lastIndex++] = buffStr.intern();
	        
	        if((inflatorPosition += workingChar) < rawDataLength){
	            workingChar = cipherText.charAt(inflatorPosition);
	            continue;
	        }
	        
	        // The loop ends after the second block; after the first block it switches to the
	        // second text and its seed.
	        if(publicSeed == 1)
	        	break;
	        
	        cipherText = "";
	        rawDataLength = cipherText.length();
	        workingChar = 5;
	        inflatorPosition = -1;
	        publicSeed = 1;
	        
	    }
	    
	    // These assignments run after the loop, so they override whatever it stored in these
	    // slots.
	    stringTable = strings;
	    stringTable[3] = "progress";
	    stringTable[5] = "task";
	    stringTable[7] = "task";
	    stringTable[12] = "true";
	    stringTable[14] = "required";
	    stringTable[20] = "header";
	    stringTable[22] = "key";
	    
	}
	
	private final static int taskCount = 3;
	
	/**
	 * Static fields are initialized in textual order, so stringTable is already built when this
	 * runs.
	 */
	private final static String defaultName = stringTable[8];
		
	// group counts for randomizer
	private final static int minItems = 0;
	/**
	 * maxItems - minItems and maxScale - minScale are passed to nextInt, which throws unless its
	 * bound is positive.
	 */
	private final static int maxItems = 3;
	
	// scale ranges for randomizer 
	private final static int minScale = 1;
	private final static int maxScale = 2;
	
	private final static ImageIcon iconDummy = new ImageIcon();
	
}
