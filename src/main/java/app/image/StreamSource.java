/*
 * Byte sources whose openStream passes the raw stream through their type's FileFilter2.wrap;
 * implementations supply only getRawStream and getType, and the of factory builds an array-backed
 * one.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.FileFilter2;

public interface StreamSource extends InputSource {

  /**
   * Returns the raw stream as passed through {@link #getType()}.
   */
  @Override
  default InputStream openStream() throws IOException {
    return getType().wrap(getRawStream());
  }

  FileFilter2 getType();

  InputStream getRawStream() throws IOException;

  static StreamSource of(byte[] data, FileFilter2 type) {
    return new ByteArraySource(data, type);
  }

}
