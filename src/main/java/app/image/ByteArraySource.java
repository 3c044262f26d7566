/*
 * Serves a fixed byte array as a StreamSource tagged with a given FileFilter2, so the inherited
 * openStream passes those bytes through that type's wrap.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FileFilter2;

public class ByteArraySource implements StreamSource {

  private final byte[] bytes;
  private final FileFilter2 type;

  ByteArraySource(byte[] bytes, FileFilter2 type) {
    this.bytes = bytes;
    this.type = type;
  }

  @Override
  public InputStream getRawStream() throws IOException {
    // Each call builds a new stream over the same array, so every open starts again at the first
    // byte.
    return new ByteArrayInputStream(bytes);
  }

  @Override
  public FileFilter2 getType() {
    return type;
  }
}
