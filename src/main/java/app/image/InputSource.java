package app.image;

import java.io.IOException;
import java.io.InputStream;

/** Something that opens a stream of its content. */
public interface InputSource {

  InputStream openStream() throws IOException;

}
