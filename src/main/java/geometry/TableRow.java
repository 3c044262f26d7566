package geometry;

/** Three double components shown as one row of a table. */
public interface TableRow {

    double getX();

    double getY();

    double getZ();
}
