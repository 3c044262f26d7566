package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Класс реализует абстрактную модель для нового компонента.
 *
 */

public class TreeTableModel extends AbstractTreeTableModel {

    /** тип TreeItem сохранен для удобства. */
    private TreeItem treeRoot;
    public TreeItem getTreeRoot(){
    	return this.treeRoot;
    }
    /**
     * создает модель с данным корнем и именами колонок.
     * @param theRoot корневой элемент дерева.
     * @param columnNames a <code>String[]</code> с именами колонок.
     */
    public TreeTableModel(TreeItem theRoot, String[] columnNames) {
		this(theRoot);
		if(columnNames!=null) TreeTableModel.columnNames = columnNames;
    }
	/** A model of the rows of {@code bundle} (a row per bundle below it, shown by its node's text), with the columns {@code columnNames}. */
	public TreeTableModel(Bundle bundle, String[] columnNames) {
		this(toItem(bundle), columnNames);
	}

	private static TreeItem toItem(Bundle bundle) {
		Object content = bundle.getNode() == null ? "" : String.valueOf(bundle.getNode().getNode());
		TreeItem item = new TreeItem(content, false, bundle.isEmpty());
		for (Bundle child : bundle.getChildren())
			item.getChildren().add(toItem(child));
		return item;
	}

	protected static String[] columnNames;
	private static final String keys[];
	
    /**
     * создает модель с данным корнем.
     * @param root корневой элемент дерева.
     */
    public TreeTableModel(TreeItem root) {
	super(root);
	treeRoot= root;
    }

    public int getChildCount(Object node) {
    	int rv = 0;
    	if(!((TreeItem) node).isLeaf() ) {
        	rv = ((TreeItem)node).getChildren().size();
    	}
	    return rv;
    }
	public Object getChild(Object node, int i) {
	    return ((TreeItem)node).getChildren().get(i);
	}
	public boolean isLeaf(Object node) {
	    return ((TreeItem)node).isLeaf();
	}

    public int getColumnCount() {
	return columnNames.length;
    }
    public String getColumnName(int column) {
	return columnNames[column];
    }
    public Class getColumnClass(int column) {
	Class rv;
	switch(column) {
	    case 0:
	    	rv = String.class;
	    	break;
	    case 1:
	    	rv = Boolean.class;
	    	break;
	    default:
	    	rv = null;
	    }
	return rv;
    }

    /** 
     * Возвращает значение для колонки.
     */
    public Object getValueAt(Object node, int column) {
    	
    	Session4.getState();
    	TreeItem treeItem = (TreeItem) node;
    	String treeItemName = ""; 
    	
    	if(treeItem.getContent() instanceof Evaluator){
    		treeItemName = (String) ((Evaluator) treeItem.getContent()).getProperty(keys[2]);
    	}
    	if(treeItem.getContent() instanceof String ) {
    		treeItemName = (String) treeItem.getContent();
    	}
	    switch(column) {
	    case 0:
	    	return treeItemName;
	    case 1:
	    	return treeItem.getChecked();
	    default:
	    	return null;
	    }
	}

    public int getIndexOfChild(Object p, Object c) { return 0; }
	static {
		// расшифровка строк: упакованная строка, перед каждой частью записана ее длина
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask = switch (j % 7) {
					case 0 -> 25;
					case 1 -> 127;
					case 2 -> 17;
					case 3 -> 59;
					case 4 -> 103;
					case 5 -> 125;
					default -> 37;
				};
				chars[j] = (char) (chars[j] ^ (99 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		keys=decoded;

		columnNames = new String[] { keys[1], keys[0] };


	}
}
