package unnamed;

import java.io.File;

/** The header of a scan file: its length, where its XML section lies, its page size, and where a backup of it goes. */
public class FileMetadata {

    /** Physical length of the file in bytes. */
    long fileLength;
    /** Physical offset of the XML section. */
    long xmlOffset;
    /** Logical length of the XML section in bytes. */
    long byteCount;
    /** Page size: bytes per physical page, the last 4 of which hold the page checksum. */
    int bufferSize;
    /** Page size of the binary data sections. */
    int dataLayout;
    File backupDirectory;
    String backupName;
}
