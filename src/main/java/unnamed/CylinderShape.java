/*
 * Builds cylinder geometry in two independent ways: createShape turns the public thickness and
 * radius fields and the inherited transform into a GeometryMarker axis, and the static, deprecated
 * createCylinder builds a standalone polygon mesh whose axis runs along y. createShape reads the
 * fields at call time, so they must be set before it runs.
 */
package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.List;

public class CylinderShape extends BaseShape
  {
  /**
   * Extent along the local z axis; createShape overwrites a value of exactly 0 with 1e-6 on this
   * field itself.
   */
  public double thickness;
  /**
   * Distance along the local x axis; after the transform is applied, half of its transformed
   * length is passed to setAxis.
   */
  public double radius;

  private static final String[] strings;

  static
    {
    // Decodes the packed string table of length-prefixed chunks
    String[] decoded=new String[2];
    java.util.Arrays.fill(decoded, "");
    int count=0;
    String packed="";
    int packedLength="".length();
    int chunkLength=8;
    int pos=-1;
    while(packedLength>0)
      {
      pos++;
      char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
      for(int k=0; k<chars.length; ++k)
        {
        int mask;
        switch(k%7)
          {
          case 0:
            mask=46;
            break;
          case 1:
            mask=103;
            break;
          case 2:
            mask=101;
            break;
          case 3:
            mask=21;
            break;
          case 4:
            mask=75;
            break;
          case 5:
            mask=48;
            break;
          default:
            mask=9;
            break;
          }
        chars[k]=(char)(chars[k]^(32^mask));
        }
      decoded[count++]=new String(chars).intern();
      pos+=chunkLength;
      if(pos>=packedLength)
        break;
      chunkLength=packed.charAt(pos);
      }
    strings=decoded;
    }

  /**
   * Passes the first table entry to BaseShape as this shape's identifying string.
   */
  public CylinderShape(MultiValueStore a)
    {
    super(strings[0], a);
    }

  @Override
  protected Item createShape(boolean s, AppContext4 ap, Account a, boolean fit, boolean xray)
    {
    GeometryMarker gm=null;

    try
      {
      gm=new GeometryMarker(ap, a);
      // A zero thickness would put s0 and s1 on the same point and give the marker an axis with no
      // direction.
      if(0.0==thickness)
        thickness=1e-6;
      // The radius is transformed as a vector so that the transform's scaling reaches it, while s0
      // and s1 are transformed as points.
      Vector3 v=new Vector3(radius, 0, 0);
      transform.transform(v);
      Point3 s0=new Point3(0, 0, -0.5*thickness);
      transform.transform(s0);
      Point3 s1=new Point3(0, 0, 0.5*thickness);
      transform.transform(s1);
      gm.setAxis(s0, s1, 0.5*v.length());
      if(fit)
        gm.fit();
      }
    catch(Exception e)
      {
      // The error is logged and not rethrown, so the caller gets null if the GeometryMarker
      // constructor failed, or a partly set up marker if a later step failed.
      Log.logger.error(strings[1]);
      }
    return gm;
    }

  @Deprecated
  public static Mesh createCylinder(float radius, float length, int radialDivisions, boolean[] caps)
    {
    // The ring from UnitCircle.points is scaled by radius into the x/z plane, and each ring point
    // is copied to y = -length/2 and y = +length/2.
    List<Point2> planeRing=UnitCircle.points(radialDivisions);
    List<Point32> bot=new ArrayList<Point32>();
    List<Point32> top=new ArrayList<Point32>();
    for(Point2 p2:planeRing)
      {
      bot.add(new Point32(radius*p2.x, -0.5f*length, radius*p2.y));
      top.add(new Point32(radius*p2.x, 0.5f*length, radius*p2.y));
      }

    Point32 pol=new Point32(0, -0.5f*length, 0);
    // The normals are laid out as radialDivisions outward side normals, taken from the bottom
    // centre to each bottom ring point, followed by (0,1,0) at index n and (0,-1,0) at index n+1.
    Vector32[] normals=new Vector32[radialDivisions+2];
    int ne=0;
    for(Point32 b:bot)
      normals[ne++]=Geometry2.directionFloat(pol, b);
    normals[radialDivisions+0]=new Vector32(0, 1, 0);
    normals[radialDivisions+1]=new Vector32(0, -1, 0);

    // Vertices 0..n-1 hold the top ring and vertices n..2n-1 hold the bottom ring, in the same
    // angular order.
    Point3[] vertices=new Point3[radialDivisions*2];
    for(int i=0; i<radialDivisions; ++i)
      {
      vertices[i]=new Point3(top.get(i));
      vertices[radialDivisions+i]=new Point3(bot.get(i));
      }

    Mesh mesh=new Mesh(null);
    mesh.vertices=vertices;
    mesh.normals=normals;
    mesh.faceGroups=new ArrayList<FaceGroup>();
    FaceGroup fs=new FaceGroup("");
    mesh.faceGroups.add(fs);

    // Each side quad stores vertex indices as tags and normal indices as flags, and the modulo
    // closes the ring; for n=4, quad 3 is 3,0,4,7 with normals 3,0,0,3.
    for(int i=0; i<radialDivisions; ++i)
      {
      TagSet face=new TagSet();
      fs.addFace(face);
      face.addTag(i);
      face.addFlag(i);
      face.addTag((i+1)%radialDivisions);
      face.addFlag((i+1)%radialDivisions);
      face.addTag(radialDivisions+(i+1)%radialDivisions);
      face.addFlag((i+1)%radialDivisions);
      face.addTag(radialDivisions+i);
      face.addFlag(i);
      }

    // A null caps closes both ends; a non-null caps must have at least two entries.
    boolean closeTop=(caps!=null)?caps[0]:true;
    boolean closeBot=(caps!=null)?caps[1]:true;
    // The caps[0] face walks vertices n..2n-1 in order, and every corner uses normal n+1.
    if(closeTop)
      {
      TagSet face=new TagSet();
      fs.addFace(face);
      for(int i=0; i<radialDivisions; ++i)
        {
        face.addTag(radialDivisions+i);
        face.addFlag(radialDivisions+1);
        }
      }
    // The caps[1] face walks vertices n-1 down to 0, and every corner uses normal n.
    if(closeBot)
      {
      TagSet face=new TagSet();
      fs.addFace(face);
      for(int i=0; i<radialDivisions; ++i)
        {
        face.addTag(radialDivisions-1-i);
        face.addFlag(radialDivisions);
        }
      }

    mesh.update();
    return mesh;
    }
  }
