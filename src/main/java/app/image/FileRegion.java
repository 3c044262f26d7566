package app.image;

import java.io.File;

import unnamed.FileFilter2;

/** A backing read from a byte range of a file, holding content of a file type. */
public class FileRegion implements Backing {

  /** A byte range: offset and length. */
  public static final class Range {
    private final long offset;
    private final long length;

    public Range(long offset, long length) {
      this.offset = offset;
      this.length = length;
    }

    public long getOffset() {
      return offset;
    }

    public long getLength() {
      return length;
    }
  }

  final File file;
  final Range range;
  final FileFilter2 type;

  public FileRegion(File file, long offset, long length, FileFilter2 type) {
    this.file = file;
    this.range = new Range(offset, length);
    this.type = type;
  }

  public FileRegion(EvictingCache cache, File file, long offset, long length) {
    this(file, offset, length, FileFilter2.DEFAULT);
  }

  @Override
  public boolean isLoaded() {
    return file.isFile();
  }

  @Override
  public InputSource getSource() {
    return new FileStreamSource(this);
  }
}
