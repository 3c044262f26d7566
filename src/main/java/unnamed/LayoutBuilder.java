package unnamed;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.ConstraintParser;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/** Builds a MigLayout from layout, column and row constraints: an {@link Editor} whose constraints can be changed. */
public class LayoutBuilder extends Editor {
    private boolean debug;

    public LayoutBuilder(String layout, String columns, String rows) {
        super(layout, columns, rows);
    }

    public LayoutBuilder() {
        this("", "", "");
    }

    public LayoutBuilder layout(String layout) {
        this.layout = layout;
        return this;
    }

    public LayoutBuilder columns(String columns) {
        this.columns = columns;
        return this;
    }

    public LayoutBuilder withLayout(String layout) {
        return layout(layout);
    }

    public LayoutBuilder withColumns(String columns) {
        return columns(columns);
    }

    /** The layout of a form entry with this builder's constraints and the rows {@code rows}. */
    public LayoutBuilder withRows(String rows) {
        return rows(rows);
    }

    public LayoutBuilder rows(String rows) {
        this.rows = rows;
        return this;
    }

    /** The layout of a form entry with the given layout constraints and this builder's columns and rows. */
    public Editor build(String layout) {
        return new Editor(layout, columns, rows);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public MigLayout createLayout() {
        return build();
    }

    public MigLayout build() {
        LC lc = ConstraintParser.parseLayoutConstraint(ConstraintParser.prepare(layout));
        if (debug) {
            lc.debug();
        }
        AC cols = ConstraintParser.parseColumnConstraints(ConstraintParser.prepare(columns));
        AC rws = ConstraintParser.parseRowConstraints(ConstraintParser.prepare(rows));
        return new MigLayout(lc, cols, rws);
    }
}
