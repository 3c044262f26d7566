package unnamed;

/** Storage format of a point cloud on disk: its header file name and the bytes of one point record. */
public enum LocatorType {
    /** Text header plus big-endian records of x, y, z (float) and r, g, b (byte). */
    FORMAT_POINT_CLOUD_DEFAULT("cloud.txt", 15),
    /** A locator file: an index of image tiles (7-byte type header plus an 18-byte range record each), then the tiles. */
    LOCATOR_V1("index.loc", 25);

    private final String headerName;

    private final int recordBytes;

    LocatorType(String headerName, int recordBytes) {
        this.headerName = headerName;
        this.recordBytes = recordBytes;
    }

    /** The name of the header file in the cloud's folder. */
    public String d() {
        return headerName;
    }

    /** Bytes of one point record. */
    public long a() {
        return recordBytes;
    }
}
