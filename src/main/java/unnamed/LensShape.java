/*
 * Builds lens shapes, which are curved bends joining two GeometryMarker axes that meet at an
 * angle, and renders each one as a closed ElbowBend. createLensShapes runs buildContactPair over
 * every ordered pair of markers. buildContactPair checks the pair, picks the ends nearest the
 * intersection of the two axes, and calls buildContact to derive the arc and its cut points.
 * createLensShapes then keeps the nearest contacts for each marker end, collects their lens
 * shapes, and, if asked, moves the markers' ends to the cut points. The side labels "start" and
 * "end" decide which end of a marker a contact belongs to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

public class LensShape extends BaseShape
  {
  /**
   * Sweep angle in radians, between 0 and 2π, as computed in buildContact.
   */
  public double angle;
  /**
   * Inner and outer bend radii; buildContact sets them to centreline ± tube radius.
   */
  public double minRadius;
  public double maxRadius;

  private static final double factor=1.3;

  private static final String[] strings;

  static
    {
    // Decodes the packed string table: two blocks of length-prefixed chunks, each block with its own salt
    String[] decoded=new String[7];
    java.util.Arrays.fill(decoded, "");
    int count=0;
    String packed="";
    int packedLength="".length();
    int chunkLength=2;
    int pos=-1;
    int salt=69;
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
            mask=113;
            break;
          case 1:
            mask=89;
            break;
          case 2:
            mask=88;
            break;
          case 3:
            mask=26;
            break;
          case 4:
            mask=74;
            break;
          default:
            mask=37;
            break;
          }
        chars[k]=(char)(chars[k]^(salt^mask));
        }
      decoded[count++]=new String(chars).intern();
      pos+=chunkLength;
      if(pos<packedLength)
        {
        chunkLength=packed.charAt(pos);
        continue;
        }
      if(salt==102)
        break;
      packed="";
      packedLength="".length();
      chunkLength=2;
      pos=-1;
      salt=102;
      }
    strings=decoded;
    // After decoding, entries 0, 1, 2 and 5 are fixed to the side labels, so every side comparison
    // and assignment below uses "start" or "end".
    strings[0]="start";
    strings[1]="end";
    strings[2]="start";
    strings[5]="end";
    }

  public LensShape(MultiValueStore a)
    {
    // Passes table entry 6 to BaseShape as this shape's identifying string.
    super(strings[6], a);
    }

  @Override
  protected Item createShape(boolean s, AppContext4 ap, Account a, boolean fit, boolean xray)
    {
    ElbowBend b=null;

    try
      {
      b=new ElbowBend(ap, a);
      b.setClosed(true);
      b.setInnerRadius(minRadius);
      b.setOuterRadius(maxRadius);
      b.setAngle(angle);
      // The frame is the transform built in buildContact, with its origin at the bend centre and
      // its z axis along the plane normal.
      b.setFrame(getTransform());
      if(fit)
        b.refresh(true);
      }
    catch(Exception e)
      {
      Log.logger.error(strings[3]);
      Log.logger.error(Log.stackTrace(e));
      }
    return b;
    }

  public static List<LensShape> createLensShapes(List<GeometryMarker> gms, double widthMin, double widthMax, double tolerance, boolean keepCut, double precision)
    {
    List<LensShape> results=new ArrayList<LensShape>();
    // An empty marker list gives an empty result without building any contact.
    if(CollectionUtil.isEmpty(gms))
      return results;

    int count=gms.size();
    boolean[] pairSet=new boolean[count*count];
    for(int i=0; i<pairSet.length; ++i)
      pairSet[i]=false;
    // There is one bucket per marker index, and a contact is added to the buckets of both of its
    // markers.
    ContactBucket[] activeContacts=new ContactBucket[count];
    for(int i=0; i<activeContacts.length; ++i)
      activeContacts[i]=new ContactBucket();

    // For every marker keep the closest contact on each side
    for(int i=0; i<count; ++i)
      {
      GeometryMarker gm1=gms.get(i);
      ContactPair[] minPairs=new ContactPair[2];
      for(int j=0; j<count; ++j)
        {
        if(j==i)
          continue;
        GeometryMarker gm2=gms.get(j);
        // (i,j) and (j,i) are built separately, so one geometric joint can give two distinct
        // ContactPair objects.
        ContactPair cp=buildContactPair(gm1, gm2, widthMin, widthMax, tolerance);
        if(cp==null)
          continue;
        cp.firstIndex=i;
        cp.secondIndex=j;
        // The side is judged from gm1's end, so minPairs[0] keeps the nearest contact at gm1's
        // start and minPairs[1] the nearest at its end; distance is the gap between the two chosen
        // ends.
        int side=(cp.firstSide.equalsIgnoreCase(strings[0]))?0:1;
        if(minPairs[side]==null)
          minPairs[side]=cp;
        else if(cp.distance<minPairs[side].distance)
          minPairs[side]=cp;
        }
      for(int j=0; j<2; ++j)
        {
        if(minPairs[j]!=null)
          {
          pairSet[(minPairs[j].firstIndex*gms.size())+minPairs[j].secondIndex]=true;
          pairSet[(minPairs[j].secondIndex*gms.size())+minPairs[j].firstIndex]=true;
          activeContacts[minPairs[j].firstIndex].contacts.add(minPairs[j]);
          activeContacts[minPairs[j].secondIndex].contacts.add(minPairs[j]);
          }
        }
      }

    // Reduce every bucket to its closest contact per side
    for(int i=0; i<count; ++i)
      {
      GeometryMarker gm1=gms.get(i);
      ContactBucket activeContacts1=activeContacts[i];
      if(activeContacts1==null)
        continue;
      List<ContactPair> list1=activeContacts1.contacts;
      if(!CollectionUtil.isEmpty(list1))
        {
        // Only contacts shorter than precision are eligible here, so a side with no contact below
        // that limit gets -1 and keeps nothing.
        int[] minIndexes=findClosestIndices(list1, gm1, precision);
        ContactPair[] minConPairs=new ContactPair[2];
        for(int j=0; j<2; ++j)
          minConPairs[j]=(minIndexes[j]!=-1)?activeContacts1.contacts.get(minIndexes[j]):null;
        // Each pass removes all contacts but that side's closest one from the partner buckets
        for(int k=0; k<2; ++k)
          {
          for(int j=0; j<list1.size(); ++j)
            {
            if(j!=minIndexes[k])
              {
              ContactPair p1=list1.get(j);
              GeometryMarker gm20=p1.first;
              // The partner is whichever marker of the pair is not gm1; its bucket is found by
              // list position.
              GeometryMarker gm2=(gm20==gm1)?p1.second:gm20;
              if(gm2!=null)
                activeContacts[gms.indexOf(gm2)].contacts.remove(p1);
              }
            }
          }
        // Buckets are handled in index order, so later buckets already lack the contacts that
        // earlier iterations removed from them.
        list1.clear();
        for(int j=0; j<2; ++j)
          if(minConPairs[j]!=null)
            {
            list1.add(minConPairs[j]);
            // The same lens shape can be reached from both buckets of a contact, so the contains
            // check keeps it in the results only once.
            if(!results.contains(minConPairs[j].lensShape))
              results.add(minConPairs[j].lensShape);
            }
        }
      }

    if(!keepCut)
      return results;

    for(int i=0; i<activeContacts.length; ++i)
      {
      ContactBucket activeContacts1=activeContacts[i];
      if(activeContacts1==null)
        continue;
      List<ContactPair> list1=activeContacts1.contacts;
      if(CollectionUtil.isEmpty(list1))
        continue;
      for(ContactPair cp:list1)
        {
        GeometryMarker gm1=cp.first;
        Point3 cp1=cp.firstCut;
        // Each marker's chosen end is moved to its cut point, with "start" meaning end 0 and
        // anything else end 1; the marker is then refreshed and marked for shape recalculation.
        gm1.setEndPoint((cp.firstSide.equalsIgnoreCase(strings[2]))?0:1, cp1);
        gm1.update();
        gm1.setDirty(false);
        gm1.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
        GeometryMarker gm2=cp.second;
        Point3 cp2=cp.secondCut;
        gm2.setEndPoint((cp.secondSide.equalsIgnoreCase(strings[2]))?0:1, cp2);
        gm2.update();
        gm2.setDirty(false);
        gm2.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
        }
      }

    return results;
    }

  /**
   * Returns, for the start and end sides of gm, the index of the contact with the smallest
   * distance below span, or -1; e.g. distances 0.4 (start), 0.2 (start) and 0.7 (end) with span
   * 0.5 give [1,-1].
   */
  private static int[] findClosestIndices(List<ContactPair> cps, GeometryMarker gm, double span)
    {
    int[] result=new int[] {-1, -1};
    double bestDist[]={Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
    for(int i=0; i<cps.size(); ++i)
      {
      ContactPair cp=cps.get(i);
      GeometryMarker gm1=cp.first;
      GeometryMarker gm2=cp.second;
      String s=null;
      if(gm==gm1)
        s=cp.firstSide;
      else if(gm==gm2)
        s=cp.secondSide;
      // Contacts that do not involve gm are skipped.
      if(s==null)
        continue;
      int side=(s.equalsIgnoreCase(strings[2]))?0:1;
      double curDist=cp.distance;
      if((curDist<span)&&(curDist<bestDist[side]))
        {
        bestDist[side]=curDist;
        result[side]=i;
        }
      }
    return result;
    }

  /**
   * p3 is the intersection of the two axes, and p1 and p2 are the chosen marker ends. v1 and v2
   * point from p3 to those ends, v3 is the plane normal, and v4 and v7 are the in-plane
   * perpendiculars to v2 and v1.
   */
  public static ContactPair buildContact(Point3 p1, Point3 p2, Point3 p3, double radius, double tolerance)
    {
    Vector3 v1=Geometry2.directionBetween(p3, p1);
    v1.normalize();
    Vector3 v2=Geometry2.directionBetween(p3, p2);
    v2.normalize();
    Vector3 v3=Geometry2.cross(v1, v2);
    v3.normalize();
    Vector3 v4=Geometry2.cross(v3, v2);
    v4.normalize();
    Vector3 v8=Geometry2.cross(v3, v4);
    v8.normalize();
    Vector3 v7=Geometry2.cross(v1, v3);
    v7.normalize();
    // h1 is the centreline bend radius, fixed at 2.6 tube radii.
    double h1=2.6*radius;
    Vector3 v6 =new Vector3(v2.x-v1.x, v2.y-v1.y, v2.z-v1.z);
    Vector3 v5 =new Vector3(v4.x-v7.x, v4.y-v7.y, v4.z-v7.z);
    double d=Geometry2.dot(v6, v6);
    // h2 is the distance from p3 along each axis to its cut point; the same distance on both axes
    // makes the cut points symmetric about the intersection.
    double h2=h1*Geometry2.dot(v5, v6)/d;

    // Cut points on both axes and the lens centre where their normals meet
    Point3 c1=Geometry2.offset(p3, v1, h2);
    Point3 c2=Geometry2.offset(p3, v2, h2);
    // The bend centre is where the perpendiculars through the two cut points meet, and parallel
    // perpendiculars give null.
    Point3 c3=Geometry2.intersectLines(c1, v7, c2, v4, false);
    if(c3==null)
      return null;
    // a1 is 1.6·radius and a2 is 3.6·radius, so aw is 2·radius and the width test fails once
    // tolerance exceeds 2/2.6; e.g. radius 1 gives a1=1.6, a2=3.6, and tolerance 0.8 is rejected.
    double a1=h1-radius;
    if(a1<=0)
      return null;
    double a2=h1+radius;
    double aw=a2-a1;
    if(aw<tolerance*(a1+(0.5*aw)))
      return null;

    // The angle between the two perpendiculars is turned into the reflex angle when their cross
    // product points against the plane normal.
    double angle=Math.acos(Geometry2.dot(v7, v4));
    if(Geometry2.dot(Geometry2.cross(v4, v7), v3)<0)
      angle=(2*Math.PI)-angle;

    Transform tr=ActiveSource.fromAxes(new Vector3(v4), new Vector3(v8), new Vector3(v3), new Point3(c3));

    LensShape lensShape=new LensShape(null);
    lensShape.setTransform(tr);
    lensShape.angle=angle;
    lensShape.minRadius=a1;
    lensShape.maxRadius=a2;

    ContactPair result=new ContactPair();
    result.lensShape=lensShape;
    result.firstEnd=p1;
    result.secondEnd=p2;
    result.firstCut=c1;
    result.secondCut=c2;
    result.intersection=p3;
    // The distance measures the gap between the two marker ends, not between the cut points.
    result.distance=Geometry2.distance(result.firstEnd, result.secondEnd);

    return result;
    }

  public static ContactPair buildContactPair(GeometryMarker gm1, GeometryMarker gm2, double widthMin, double widthMax, double tolerance)
    {
    Vector3 v1=gm1.getDirection(false);
    Point3 a1=gm1.getPoint(0, false);
    Point3 b1=gm1.getPoint(1, false);
    // h1 and h2 are half-widths, and their mean becomes the tube radius of the bend.
    double h1=0.5*gm1.getWidth(false);
    double len1=gm1.getLength(false);

    Vector3 v2=gm2.getDirection(false);
    Point3 a2=gm2.getPoint(0, false);
    Point3 b2=gm2.getPoint(1, false);
    double h2=0.5*gm2.getWidth(false);

    if(!SurfaceFitter.isValidConnection(a1, a2, v1, v2, h1, h2, len1, gm2.getLength(false), widthMin, widthMax))
      return null;

    Point3 mid=Geometry2.intersectLines(a1, v1, a2, v2, false);
    double radius=0.5*(h1+h2);
    Point3 p1=null;
    Point3 p2=null;
    String e="";
    String f="";

    // Pick the end of each marker that lies closest to the axis intersection
    double d=Double.POSITIVE_INFINITY;
    double curd=Geometry2.distanceSquared(a1, mid);
    // The comparisons are strict, so on a tie point 0 (start) is kept.
    if(curd<d)
      {
      d=curd;
      p1=a1;
      e=strings[2];
      }
    curd=Geometry2.distanceSquared(b1, mid);
    if(curd<d)
      {
      d=curd;
      p1=b1;
      e=strings[1];
      }
    // dist1 and dist2 record how far each chosen end lies from the axis intersection.
    double dist1=Math.sqrt(d);

    d=Double.POSITIVE_INFINITY;
    curd=Geometry2.distanceSquared(a2, mid);
    if(curd<d)
      {
      d=curd;
      p2=a2;
      f=strings[2];
      }
    curd=Geometry2.distanceSquared(b2, mid);
    if(curd<d)
      {
      d=curd;
      p2=b2;
      f=strings[5];
      }
    double dist2=Math.sqrt(d);

    ContactPair result=buildContact(p1, p2, mid, radius, tolerance);
    if(result==null)
      return null;

    result.first=gm1;
    result.firstSide=e;
    result.second=gm2;
    result.secondSide=f;
    // The lens name is table entry 4 followed by both marker names.
    result.lensShape.name=strings[4]+gm1.getName()+""+gm2.getName();
    result.firstEndDistance=dist1;
    result.secondEndDistance=dist2;

    return result;
    }
  }
