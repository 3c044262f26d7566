package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a check-box tree table: its content, checked state, leaf flag and children. */
public class TreeItem {
    private final Object content;
    private Boolean checked;
    private final boolean leaf;
    private final List<TreeItem> children = new ArrayList<>();

    public TreeItem(Object content, boolean checked, boolean leaf) {
        this.content = content;
        this.checked = checked;
        this.leaf = leaf;
    }

    public Object getContent() {
        return content;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public List<TreeItem> getChildren() {
        return children;
    }
}
