/*
 * Abstract base for entries built from a file path. The constructor keeps the given path and its
 * last name element, and stores the absolute parent directory only when the file exists, so
 * parentDir stays null otherwise. One static base path is shared by all instances, and each
 * construction made while it is non-null increments the Counter count. Subclasses draw themselves
 * through paint.
 */
package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Point32;
import geometry.Scale;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

public abstract class FileEntry {

  private String path;
  private String parentDir;
  private String fileName;
  private static String basePath;

  static {
    if (getBasePath() != null)
      setBasePath("");
  }
  
 public String getPath(){
  return this.path;
 }
 
 public String getParentDir(){
  return parentDir;
 }
 
 public String getFileName(){
  return fileName;
 }

 
 
 public FileEntry(String p) {
  String base = getBasePath();
  path = p;
  File file = new File(this.path);
  // getName works on the path text alone, so fileName is set even for a file that does not exist,
  // unlike parentDir.
  fileName = file.getName();
  if(file != null && file.exists())
  {
    String parentPath = file.getParentFile().getAbsolutePath();
    
    parentDir = parentPath;
    parentDir.replace("", "");
  } 
  // base was read at the start of the constructor, so a base path set during construction does not
  // affect this count.
  if (base != null)
      Counter.setCount(Counter.getCount()+1);
  
 }  
  
 
 public abstract void paint(Graphics2D g2d, Point32 origin, Point2 offset, Scale scale, float uw, float angle, AffineTransform scaleOp, Point3 pair);
 
 
 public static void setBasePath(String p){
  FileEntry.basePath = p;
 }
  
 public static String getBasePath(){
  return basePath;
 }
 
}
