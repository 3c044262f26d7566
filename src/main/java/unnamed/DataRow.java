package unnamed;

/** A line (row) of an imported data table. */
public class DataRow {
}
