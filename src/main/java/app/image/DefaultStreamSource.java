/*
 * Supplies DefaultBacking.DATA as raw bytes under FileFilter2.DEFAULT, returning a fresh stream
 * positioned at the start on every call.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FileFilter2;

class DefaultStreamSource implements StreamSource {

  @Override
  public InputStream getRawStream() throws IOException {
    return new ByteArrayInputStream(DefaultBacking.DATA);
  }

  @Override
  public FileFilter2 getType() {
    return FileFilter2.DEFAULT;
  }

}
