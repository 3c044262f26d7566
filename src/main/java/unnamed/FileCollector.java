/*
 * Walks a file tree and appends each regular file, as a File, to a list the caller supplies; other
 * entries are skipped.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class FileCollector extends SimpleFileVisitor<Path> {
  /**
   * Owned by the caller and filled in visit order.
   */
  private final List files;

  FileCollector(List list) {
    files = list;
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    if (attrs.isRegularFile()) {
      files.add(file.toFile());
    }
    // The superclass returns CONTINUE, so the walk goes on.
    return super.visitFile(file, attrs);
  }
}
