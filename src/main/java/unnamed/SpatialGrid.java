package unnamed;

import geometry.ClMatrix;
import geometry.GridPoint;
import geometry.Vector32;

import app.opencl.ClContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.poi.util.IntList;

/**
 * A uniform grid over a model's bounding box. Each cell lists the triangle
 * indices of the faces that overlap it ({@link #fillCells()}), and the grid is
 * packed into a cell table and an index buffer by {@link #writeBuffers()}. For
 * occupied cells the cell table entry holds an offset into the index buffer.
 */
public class SpatialGrid
{
    Mesh mesh; // Our mesh to generate a grid for.
    ClRotatedNode model; // Model this belongs to.
    Block bounds; // The grid's bounding box, expanded by the margin.
    float margin; // Padding added around the bounds and around each face.
    private static final String[] messages;

    // Decodes the message table.
    static
    {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        setMode(0);
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 58;
        boolean lastBlock = false;
        while (dataLength > 0)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u001f';
            position = -1;
            key = 55;
        }
        messages = decoded;
    }

    // Corners, extent and cell size of the grid.
    float[] origin, maxCorner, extent, cellSize;
    // Cells per axis, expected faces per cell, cell count, primitive count and index count.
    int gridDims[], cellCapacity, cellCount, primitiveCount, indexCount;

    // Triangle indices per cell; empty cells stay null.
    IntList cells[][][];
    // This will represent our table on the GPU.
    ByteBuffer cellTable, indexBuffer;
    // The largest number of entries in one cell.
    private int maxCellSize;
    // The offsets for each cell.
    private int cellOffsets[][][];

    public ByteBuffer getCellTable()
    {
        return cellTable;
    }
    public ByteBuffer getIndexBuffer()
    {
        return indexBuffer;
    }
    public int getMaxCellSize()
    {
        return maxCellSize;
    }

    public SpatialGrid( ClRotatedNode model, float margin)
    {
        this.model = model;
        this.mesh = this.model.getMesh();
        this.margin = margin;
        // Confirm the mesh exists.
        if (this.mesh == null || this.mesh.faceGroups.isEmpty())
        {
            Log.LOGGER.error(messages[4] + toString());
            return;
        }
        // Confirm the mesh is useable.
        if (!this.mesh.isValid())
        {
            Log.LOGGER.error(messages[5]);
            return;
        }
        this.primitiveCount = this.mesh.getPrimitiveCount();
    }
    public void initGrid()
    {
        this.cellCapacity = 8; // How many faces we expect per cell.
        this.cellCount = Math.max(1, this.primitiveCount / this.cellCapacity); // At least one cell.
        this.cellSize = new float[3];
        // Initialize existing mesh bounds and margin.
        this.bounds = this.model.getBounds().copy();
        this.bounds.expand(this.margin);
        this.origin = this.bounds.getMin().toFloats();
        this.maxCorner = this.bounds.getMax().toFloats();
        this.extent = new float[]{ 0, 0, 0 };
        for (int axis = 0; axis < 3; axis++)
        {
            this.extent[axis] = this.maxCorner[axis] - this.origin[axis];
        }
        // Determine the number of cells per axis based on volume and density.
        this.gridDims = new int[3];
        this.gridDims[0] = (int)Math.max(1, Math.cbrt((double)this.cellCount));
        this.gridDims[1] = (int)Math.max(1, Math.sqrt(((double)this.cellCount )/  (double)gridDims[0]));
        this.gridDims[2] = (int)Math.max(1, ( ( (double)cellCount /  (double)gridDims[0]) /(float)gridDims[1] ));

        for (int i = 0; i < 3; )
        {
            // Shrink the axis until its cells are no smaller than a quarter of the margin.
            cellSize[i] = this.extent[i] / (float)this.gridDims[i];
            if (cellSize[i] < (this.margin / 4) && gridDims[i] > 1)
            {
                this.gridDims[i] -= 1;
                continue;
            }
            i++;
        }
        // Recalculate the count from the final dimensions.
        cellCount = gridDims[0] * gridDims[1] * gridDims[2];
        Log.LOGGER.debug(String.format(messages[1], cellCount, gridDims[0], gridDims[1], gridDims[2], cellSize[0], cellSize[1], cellSize[2]));

    }
    /**
     * Returns the translation for this grid's bounds, see {@link #translationFor(Block)}.
     */
    public ClMatrix getOffsetTransform()
    {
        return SpatialGrid.translationFor(this.bounds);
    }

    /**
     * Builds a transform that translates by the negated position of the given bounds.
     */
    public static ClMatrix translationFor( Block bb)
    {
        ClMatrix s1 = new ClMatrix();
        s1.setIdentity();
        Vector32 f = bb.getPosition();
        f.negate();
        s1.setTranslation(f);
        return s1;
    }
    /**
     * Visits every face, computes its bounding box and adds the face's triangle
     * indices to every grid cell the box overlaps.
     */
    public boolean fillCells()
    {
        // Initialize the sparse cell table.
        this.cells = new IntList[this.gridDims[0]][this.gridDims[1]][this.gridDims[2]];
        this.maxCellSize = 0;
        // The index of the first triangle of the current face.
        int runningOffsets = 0;
        this.indexCount = 0;
        // The number of occupied cells and the number of entries over all cells.
        int totalCells = 0, totalEntries = 0;
        // Bounding box of the current face.
        Block face_lsBound;
        int f;
        // Include margin in cell population to handle floating point edge cases.
        // Without this, faces near cell boundaries may be missed by neighbor queries.
        float margin = Math.max(this.margin, Float.MIN_VALUE);
        for (FaceGroup group : this.mesh.faceGroups)
        {
            for (TagSet vidxGroup : group.faces)
            {
                f = vidxGroup.tags.size();
                // Faces with more than four vertices are skipped.
                if (f > 4)
                {
                    continue;
                }
                // Create a bounding box for the face.
                face_lsBound = new Block();
                for (int v = 0; v < f; v++)
                {
                    int vIndex = vidxGroup.tags.get(v);
                    face_lsBound.include(mesh.vertices[vIndex]);
                }
                float[] wBound_r = face_lsBound.getMin().toFloats();
                float[] eBound_r = face_lsBound.getMax().toFloats();
                int[] minIndices = new int[3];
                int[] maxIndices = new int[3];
                // Convert the face's box, grown by the margin, to clamped grid cell indices.
                for (int axis = 0; axis < 3; axis++)
                {
                    minIndices[axis] = (int)Math.max((wBound_r[axis] - margin - this.origin[axis]) / this.cellSize[axis], 0.0F);
                    maxIndices[axis] = (int)Math.min((eBound_r[axis] + margin - this.origin[axis]) / this.cellSize[axis], this.gridDims[axis] - 1);
                }
                for (int x = minIndices[0]; x <= maxIndices[0]; x++)
                {
                    for (int y = minIndices[1]; y <= maxIndices[1]; y++)
                    {
                        for (int z = minIndices[2]; z <= maxIndices[2]; z++)
                        {
                            // Create the cell's list on first use.
                            if (this.cells[x][y][z] == null)
                            {
                                this.cells[x][y][z] = new IntList(this.cellCapacity * 2);
                                ++totalCells;
                            }
                            // Append triangle indices for this face to the cell's list.
                            for (int v = 0; v < f - 2; v++)
                            {
                                this.cells[x][y][z].add(runningOffsets + v);
                                ++totalEntries;
                            }
                            // Track the peak bucket size for GPU buffer dimensioning.
                            this.maxCellSize = Math.max(this.maxCellSize, this.cells[x][y][z].size());
                        }
                    }
                }
                // A face with f vertices yields f - 2 triangles.
                runningOffsets += f - 2;
            }
        }
        this.indexCount = totalEntries + totalCells * 2;
        logStats(totalCells, totalEntries);
        Log.LOGGER.debug(String.format(messages[7], this.indexCount, totalEntries));
        this.cellOffsets = this.computeCellOffsets();

        return true;
    }
    /**
     * Just some logging related to the stats.
     *
     */
    private void logStats(int totalCells, int totalEntries)
    {
        // Calculate emptiness compared with the expected cell count.
        float emptiness = (1.0f - totalCells / (float)this.cellCount) * 100F;
        Log.LOGGER.debug(String.format(messages[10], emptiness));
        // Average entries per cell. If the largest cell exceeds 3x the average, warn.
        float summedExpectation = (totalEntries / (float)cellCount);
        if (this.maxCellSize > 0 && totalCells > 0)
        {
            Log.LOGGER.debug(String.format(messages[8], (float) this.maxCellSize, summedExpectation, totalEntries / (float)(totalCells)));
            if (maxCellSize < summedExpectation * 3.0f)
            {
                return; // Not skewed.
            }
            Log.LOGGER.error(String.format(messages[6], this.maxCellSize, summedExpectation));
            float varianceFactor = 0.0f;
            for (int x = 0; x < this.gridDims[0]; x++)
            {
                for (int y = 0; y < this.gridDims[1]; y++)
                {
                    for (int z = 0; z < this.gridDims[2]; z++)
                    {
                        if (this.cells[x][y][z] != null)
                        {
                            long size = this.cells[x][y][z].size();
                            varianceFactor += (float) (size * size);
                        }
                    }
                }
            }
            varianceFactor = varianceFactor / (float)(this.cellCount) - summedExpectation * summedExpectation;
            Log.LOGGER.debug(String.format(messages[0], (float) totalEntries, summedExpectation, varianceFactor));
        }
        else
        {
            Log.LOGGER.error(messages[9]);
        }
    }
    /**
     * Computes the offset of every cell with {@link #findBestOffset(GridPoint, GridPoint)}.
     */
    private int[][][] computeCellOffsets()
    {
        int[][][] offsets = new int[this.gridDims[0]][this.gridDims[1]][this.gridDims[2]];
        // The reference cell and the step vector used while scanning from it.
        GridPoint ref, neighbor;
        ref = new GridPoint();neighbor = new GridPoint();
        for (ref.x = 0; ref.x < this.gridDims[0]; ref.x++)
        {
            for (ref.y = 0; ref.y < this.gridDims[1]; ref.y++)
            {
                for (ref.z = 0; ref.z < this.gridDims[2]; ref.z++)
                {
                    offsets[ref.x][ref.y][ref.z] = findBestOffset(ref, neighbor);
                }
            }
        }
        return offsets;
    }

    /**
     * Walks from the cell along each of the six axis directions up to the grid
     * border and sums the entries of the cells passed. Returns the index (0 to 5)
     * of the first direction without entries, else of the direction with the
     * fewest entries.
     */
    private int findBestOffset(GridPoint ref, GridPoint neighbor)
    {
        int index = 0, bestNeighborSum = Integer.MAX_VALUE, bestOffset = 0;
        for (int axis = 0; axis < 3; axis++)
        {
            for (int direction = 0; direction < 2; direction++)
            {
                int neighborSum = 0;
                GridPoint cursor = (GridPoint) ref.clone();
                neighbor.set(0, 0, 0);
                setNeighborStep(axis, direction, neighbor);
                cursor.add(neighbor);
                while (cursor.x >= 0 && cursor.x < this.gridDims[0]
                        && cursor.y >= 0 && cursor.y < this.gridDims[1]
                        && cursor.z >= 0 && cursor.z < this.gridDims[2])
                {
                    IntList cell = this.cells[cursor.x][cursor.y][cursor.z];
                    if (cell != null)
                    {
                        neighborSum += cell.size(); // Sum the triangle indices.
                    }
                    // Advance to next neighbor.
                    cursor.add(neighbor);
                }
                if (neighborSum == 0)
                {
                    return index;
                }
                // Take this direction if it features fewer entries.
                if (neighborSum < bestNeighborSum)
                {
                    bestNeighborSum = neighborSum;
                    bestOffset = index;
                }
                ++index;
            }
        }
        return bestOffset;
    }

    /**
     * Helper method to set neighbor step based on direction and axis
     */
    private void setNeighborStep(int axis, int direction, GridPoint neighbor)
    {
        int step = direction == 0 ? -1 : 1;
        switch (axis)
        {
            case 0:
                neighbor.x = step;
                return;
            case 1:
                neighbor.y = step;
                return;
            case 2:
                neighbor.z = step;
                return;
            default:
                Log.LOGGER.error(String.format(messages[3], axis, direction));
        }
    }
    /**
     * Packs the grid into the cell table and the index buffer.
     */
    public boolean writeBuffers()
    {
        if (this.indexCount < 1)
        {
            // This represents empty buffers.
            this.cellTable = this.indexBuffer = ByteBuffer.allocate(0);
            return true;
        }
        int num_cells = (this.cellCount + 6) * 4, // Plus a six-value header.
                indexCount = 4 * this.indexCount;
        int stride = 3;
        this.cellTable = ByteBuffer.allocate(num_cells);
        this.indexBuffer = ByteBuffer.allocate(indexCount);
        if (ClContext.getInstance().getDevice().isLittleEndian())
        {
            this.cellTable.order(ByteOrder.LITTLE_ENDIAN);
            this.indexBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // First, a header with the number of cells per axis.
        for (int i = 0; i < 3; i++)
        {
            this.cellTable.putInt(this.gridDims[i]);
        }
        // Then the cell size per axis.
        for (int i = 0; i < 3; i++)
        {
            this.cellTable.putFloat(this.cellSize[i]);
        }
        for (int x = 0; x < this.gridDims[0]; x++)
        {
            for (int y = 0; y < this.gridDims[1]; y++)
            {
                for (int z = 0; z < this.gridDims[2]; z++)
                {
                    IntList cell = this.cells[x][y][z];
                    if (cell == null)
                    {
                        // -1 marks an empty cell.
                        this.cellTable.putInt(-1);
                        continue;
                    }
                    int entrances = cell.size();
                    // Now, the cell's offset into the index buffer, in ints.
                    this.cellTable.putInt(this.indexBuffer.position() / 4);
                    // Then the number of entries in the cell.
                    this.indexBuffer.putInt(entrances);
                    // Then the precomputed offset for this cell.
                    this.indexBuffer.putInt(this.cellOffsets[x][y][z]);
                    if (stride == 0)
                    {
                        Log.LOGGER.error(messages[2]);
                        return false;
                    }
                    // Finally the entries, scaled by the stride and by three.
                    for (int i = 0; i < entrances; i++)
                    {
                        int idx = this.cells[x][y][z].get(i);
                        int r_offset = idx * stride * 3;
                        this.indexBuffer.putInt(r_offset);
                    }
                }
            }
        }
        if (this.cellTable.position() != cellTable.capacity()
                || this.cellTable.position() != num_cells
                || this.indexBuffer.position() != indexBuffer.capacity()
                || this.indexBuffer.position() != this.indexCount * 4)
        {
            Log.LOGGER.error(String.format(messages[11], this.cellTable.position(), this.cellTable.capacity(), num_cells, this.indexBuffer.position(), this.indexBuffer.capacity(), this.indexCount));
            return false;
        }
        this.cellTable.rewind();
        this.indexBuffer.rewind();
        return true;
    }

    private static int mode;
    public static void setMode(int m) { mode = m; }
    public static int getMode() { return mode; }
    public static int getThreshold() { return mode == 0 ? 101 : 0; }

}
