/*
 * Stores pointCount rows of doubles column by column, one column per SeriesHeader name, and reads
 * cells by row with a column index or name, or copies three columns of a row into a Location.
 */
package unnamed;

import unnamed.Location;

public class SampleTable
{
    final double[][] values;
    public final int pointCount;
    public int position;
    final SeriesHeader labels;

    public SampleTable(SeriesHeader labels, int pointCount)
    {
        this.labels = labels;
        this.pointCount = pointCount;
        // Indexed values[column][row], so each column is one contiguous array.
        values = new double[labels.columnNames.size()][pointCount];
    }

    public Number getByName(int index, String key)
    {
        // An unknown name makes indexOf return -1 and the lookup throw.
        return values[labels.columnNames.indexOf(key)][index];
    }

    public Number getAt(int index, int column)
    {
        return values[column][index];
    }

    public void fillVector(int index, int[] indices, boolean swizzle, Location destination)
    {
        // With swizzle the three indexed columns are passed to set in order; either way indices
        // needs at least three entries.
        if (swizzle)
        {
            destination.set(getAt(index, indices[0]).doubleValue(), getAt(index, indices[1]).doubleValue(),
                    getAt(index, indices[2]).doubleValue());
            return;
        }

        // otherwise the first value scales the direction given by the other two
        double scale = getAt(index, indices[0]).doubleValue();
        ActiveSource.setDirection(getAt(index, indices[1]).doubleValue(), getAt(index, indices[2]).doubleValue(),
                destination);
        destination.scale(scale);
    }

    public void forEachEntry(int index, ValueVisitor visitor)
    {
        for (int i = 0; i < labels.columnNames.size(); i++)
            visitor.visit(labels.columnNames.get(i), getAt(index, i));
    }
}
