package unnamed;

/** Storage format of a point cloud on disk: its header file name and the bytes of one point record. */
public enum LocatorType implements PointFormat {
    /** Text header plus big-endian records of x, y, z (float) and r, g, b (byte). */
    FORMAT_POINT_CLOUD_DEFAULT("cloud.txt", 15, 6),
    /** A locator file: an index of image tiles (7-byte type header plus an 18-byte range record each), then the tiles. */
    LOCATOR_V1("index.loc", 25, 2);

    private final String headerName;

    private final int recordBytes;

    private final int values;

    LocatorType(String headerName, int recordBytes, int values) {
        this.headerName = headerName;
        this.recordBytes = recordBytes;
        this.values = values;
    }

    @Override
    public int getPointSize() {
        return recordBytes;
    }

    @Override
    public LocatorType getType() {
        return this;
    }

    @Override
    public int getCount() {
        return values;
    }

    /** The name of the binary file of this type's records: the header's name with the ending ".bin". */
    public String getFileName() {
        return headerName.substring(0, headerName.lastIndexOf('.')) + ".bin";
    }

    /** The name of the binary file of page {@code index}: the name of {@link #getFileName()} with the page number. */
    public String getPageFileName(int index) {
        String name = getFileName();
        return name.substring(0, name.lastIndexOf('.')) + "_" + index + name.substring(name.lastIndexOf('.'));
    }

    /** The type of the binary files (by the extension of {@link #getFileName()}). */
    public ExtensionFileType getFileType() {
        return new ExtensionFileType(getFileName().substring(getFileName().lastIndexOf('.') + 1));
    }

    /** The name of the header file in the cloud's folder. */
    public String getHeaderName() {
        return headerName;
    }

    /** Bytes of one point record. */
    public long getRecordBytes() {
        return recordBytes;
    }
}
