package unnamed;

import annotations.Nullable;
import geometry.AngularPoint;
import geometry.Interval;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.vecmath.Tuple3d;

public class CullingBranch extends ShapeBase2 implements NodeFactory<BranchGroup> {

   private static final Vector3 NEG_Z_AXIS;
   private static final Point3 POS_Z_AXIS;
   private static final Point3 ORIGIN;
   private ShapeBranch leftHalf;
   private final ShapeBranch rightHalf;
   private double padding;
   protected AngularPoint extent;
   private Vector3 direction;
   private double cosHalf;
   private double tanHalf;
   private Transform transform;
   protected final Point3 anchor;
   private final Predicate<DeviceQuery> filter;
   private RenderMode2 cullMode = Shape2.defaultMode();
   private double falloff;
   private static double stepSize;
   private static final boolean DEBUG = false;
   private static final double DEFAULT_RATIO = 0.85D;
   private static final boolean VERBOSE = false;
   private static double lowerBound;
   private static double upperBound;
   private static boolean adaptive;
   private static final String[] logMessages;

   public CullingBranch(ShapeBranch branch, Transforms transforms, double threshold, TokenSpan filterNames, RenderMode2 mode, Predicate<DeviceQuery> filter) {
      this(branch, transforms, threshold, Shape2.defaultPadding(), filter, mode);
   }

   public CullingBranch(ShapeBranch branch, Transforms transforms, double threshold, double overlap, Predicate<DeviceQuery> filter, RenderMode2 mode) {
      super(branch.getPosition(), transforms, threshold);
      boolean flag = BaseDockable.secondaryFlag();
      this.cullMode = mode;
      this.padding = overlap;
      if (filter != null && !flag) {
         this.filter = filter;
      } else {
         this.filter = (query) -> {
            return false;
         };
      }

      this.direction = new Vector3(branch.getDirection());
      this.rightHalf = branch;
      this.updateGeometry(false);
      this.anchor = GeometryUtil.offset(this.viewPoint, this.direction, 5.0D);
   }

   @Override
   public synchronized void updateGeometry(boolean instantiate) {
      super.updateGeometry(instantiate);
      boolean flag = BaseDockable.primaryFlag();
      ShapeBranch source = this.rightHalf;
      Point3 position = source.getPosition();
      Point3 shifted = GeometryUtil.offset(position, this.direction, instantiate ? stepSize : -stepSize);
      Vector3 up = source.getUp();
      AngularPoint fieldOfView = source.getFieldOfView();
      double halfX = fieldOfView.x / 2.0D;
      double halfY = fieldOfView.y / 2.0D;
      double maxX = 1.3962634015954636D;
      double maxY = 1.3962634015954636D;
      double clampedX = Math.min((1.0D + this.padding) * halfX, maxX);
      double clampedY = Math.min((1.0D + this.padding) * halfY, maxY);
      double tanX = Math.tan(fieldOfView.x * 0.5D);
      double tanY = Math.tan(fieldOfView.y * 0.5D);
      Math.sqrt(fieldOfView.x * fieldOfView.x + fieldOfView.y * fieldOfView.y);
      built: {
         if (isAdaptive()) {
            double area = tanX * tanY;
            double delta = area * this.padding;
            if (instantiate) {
               delta = area * -0.2D;
            }

            double offset = Math.signum(delta) * Math.sqrt(Math.abs(delta));
            double angleX = MathUtil.clamp(Math.atan(Math.abs(tanX + offset)), 0.01D, maxX);
            double angleY = MathUtil.clamp(Math.atan(Math.abs(tanY + offset)), 0.01D, maxX);
            this.leftHalf = new ShapeBranch(shifted, source.getDirection(), source.getUp(), angleX, angleY, source.getNear(), source.getFar());
            if (flag) {
               break built;
            }

            int count = Counter.getCount();
            ++count;
            Counter.setCount(count);
         }

         this.leftHalf = new ShapeBranch(shifted, source.getDirection(), source.getUp(), clampedX, clampedY, source.getNear(), source.getFar());
      }

      this.extent = this.leftHalf.getFieldOfView();
      this.falloff = this.leftHalf.getArea();
      double diagonal = Math.sqrt(this.extent.x * this.extent.x + this.extent.y * this.extent.y);
      this.cosHalf = Math.cos(diagonal / 2.0D);
      this.tanHalf = Math.tan(diagonal / 2.0D);
      this.transform = GeometryUtil.lookAt(shifted, up, this.direction);
   }

   @Override
   public AngularPoint getExtent() {
      return this.extent;
   }

   @Override
   @Nullable
   public Fragment computeCoverage(BaseDockable d) {
      Fragment fragment = super.computeCoverage(d);
      return fragment != null && fragment.weight != 0.0D ? fragment : null;
   }

   @Override
   public Shape2 withMode(TokenSpan filterNames, RenderMode2 mode) {
      return this.rightHalf == null ? null : new CullingBranch(this.rightHalf, this.getTransforms(), this.threshold, filterNames, mode, this.filter);
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof CullingBranch) {
         CullingBranch other = (CullingBranch)o;
         return !this.leftHalf.equals(other.leftHalf) ? false : (!this.rightHalf.equals(other.rightHalf) ? false : (this.cullMode != other.cullMode ? false : super.equals(o)));
      } else {
         return super.equals(o);
      }
   }

   @Override
   public double applyAsDouble(BaseDockable dockable) {
      boolean flag = BaseDockable.primaryFlag();
      DeviceQuery query = (DeviceQuery)dockable;
      List ids = new ArrayList<>();
      if (!ids.isEmpty() && !ids.contains(query.getId())) {
         return 0.0D;
      }

      Block block = query.getBlock(true);
      if (!Block.isValid(block)) {
         return 0.0D;
      }

      double result = 0.0D;
      double range = getRange();
      // Each labelled block below is entered by its mode; when the flag is clear, a block falls through into the next.
      done: {
         defaultMode: {
            legacy: {
               closeToPixel: {
                  hybrid: {
                     boundingSphere: {
                        adaptiveFrustum: {
                           projectBb: {
                              switch (this.cullMode) {
                                 case INTERSECTS_FRUSTUM_ADAPTIVE:
                                    break adaptiveFrustum;
                                 case PROJECT_BB:
                                    break projectBb;
                                 case PROJECT_BB_BERNARD:
                                    break;
                                 case EINSTEIN: {
                                    block.getCenter();
                                    Visibility visibility = this.leftHalf.classify(block);
                                    if (visibility == Visibility.EXCLUDED || visibility == Visibility.UNKNOWN) {
                                       result = 0.0D;
                                       if (flag) {
                                          break done;
                                       }
                                    }

                                    Interval distances = computeDistanceRange(this.viewPoint, dockable, this.direction);
                                    double far = distances.z;
                                    if (distances.w < 0.0D) {
                                       result = 0.0D;
                                       if (flag) {
                                          break done;
                                       }
                                    }

                                    if (far < 0.0D) {
                                       result = 1.0D;
                                       if (flag) {
                                          break done;
                                       }
                                    }

                                    double nearSize = distances.x;
                                    double density = query.getDensity();
                                    double size = nearSize;
                                    double maxSize = 0.01D;
                                    if (size > maxSize) {
                                       size = maxSize;
                                    }

                                    double weighted = density * size * size;
                                    int level = query.getLevel();
                                    double score = weighted / (level * level * level);
                                    if (score > 1.0D) {
                                       Logger logger = Log.LOGGER;
                                       String[] messages = logMessages;
                                       logger.debug((new StringBuilder(messages[3])).append(query.getId()).append(messages[0]).append(score).toString());
                                    }

                                    result = Math.min(score, 1.0D);
                                    if (!flag) {
                                       break;
                                    }

                                    break done;
                                 }
                                 case BOUNDING_SPHERE_INTERSECTS_FRUSTUM:
                                    break boundingSphere;
                                 case HYBRID:
                                    break hybrid;
                                 case CLOSE_TO_PIXEL:
                                    break closeToPixel;
                                 case LEGACY:
                                    break legacy;
                                 default:
                                    break defaultMode;
                              }

                              Visibility visibility = this.leftHalf.classify(block);
                              if (visibility == Visibility.EXCLUDED || visibility == Visibility.UNKNOWN) {
                                 result = 0.0D;
                                 if (flag) {
                                    break done;
                                 }
                              }

                              if (block.contains(this.viewPoint, null)) {
                                 result = 1.0D;
                                 if (flag) {
                                    break done;
                                 }
                              }

                              Accumulator acc = new Accumulator();
                              if (!this.leftHalf.project(block, acc)) {
                                 double pixelSize = query.getPixelSize();
                                 double density = query.getDensity();
                                 double size = pixelSize;
                                 double maxSize = 0.05000000074505806D;
                                 if (size > maxSize) {
                                    size = maxSize;
                                 }

                                 double weighted = density * size * size;
                                 int level = query.getLevel();
                                 double score = 1000.0D * weighted / (level * level * level);
                                 if (score > 1.0D) {
                                    Logger logger = Log.LOGGER;
                                    String[] messages = logMessages;
                                    logger.debug((new StringBuilder(messages[2])).append(query.getId()).append(messages[1]).append(score).toString());
                                 }

                                 result = Math.min(score, 1.0D);
                                 if (flag) {
                                    break done;
                                 }
                              }

                              if (!Accumulator.isValid(acc)) {
                                 result = 0.0D;
                                 if (flag) {
                                    break done;
                                 }
                              }

                              double ratio = acc.getArea() / this.leftHalf.getArea();
                              double upper = 0.5D;
                              double lower = 1.0E-5D;
                              double minScore = 0.1D;
                              double maxScore = 0.9D;
                              result = ratio > upper ? maxScore : (ratio < lower ? minScore : minScore + (maxScore - minScore) * (ratio - lower) / (upper - lower));
                              if (!(result > 1.0D)) {
                                 break done;
                              }

                              result = 1.0D;
                              if (flag) {
                                 break done;
                              }
                           }

                           Point3 center = block.getCenter();
                           Visibility visibility = this.leftHalf.classify(block);
                           if (visibility == Visibility.EXCLUDED || visibility == Visibility.UNKNOWN) {
                              result = 0.0D;
                              if (flag) {
                                 break done;
                              }
                           }

                           Point3 projected = block.getCenter();
                           this.transform.transform(projected);
                           double halfDiagonal = block.getDiagonal() / 2.0D;
                           double limit = -1.0D - halfDiagonal;
                           if (projected.z > limit) {
                              result = 0.0D;
                              if (flag) {
                                 break done;
                              }
                           }

                           Point3 cornerTarget = new Point3();
                           Accumulator acc = new Accumulator();
                           block.getCorners(cornerTarget, false).forEach((corner) -> {
                              this.transform.transform(corner);
                              this.flipAxes(corner);
                              acc.addPoint(corner.x, corner.y);
                           });
                           result = Accumulator.intersect(acc, this.leftHalf.getOutline()).getArea() / this.falloff;
                           double scale = 0.1D;
                           result /= scale;
                           result *= range;
                           result += (1.0D - (GeometryUtil.distance(this.anchor, center) - halfDiagonal) / 5.0D) * (1.0D - range);
                           if (flag) {
                              break done;
                           }
                        }

                        Visibility visibility = this.leftHalf.classify(block);
                        if (visibility == Visibility.EXCLUDED || visibility == Visibility.UNKNOWN) {
                           result = 0.0D;
                           if (flag) {
                              break done;
                           }
                        }

                        if (block.contains(this.anchor, null)) {
                           result = 1.0D;
                           if (flag) {
                              break done;
                           }
                        }

                        double radius = block.getRadius();
                        double angularSize = radius / (Math.sqrt(GeometryUtil.distanceSquared((Tuple3d)block.getCenter(), (Tuple3d)this.viewPoint)) - radius);
                        double upper = 0.5D;
                        double lower = 0.05D;
                        double fraction = Math.min(Math.max((angularSize - lower) / (upper - lower), 0.0D), 1.0D);
                        if (visibility == Visibility.INCLUDED) {
                           result = lowerBound + fraction * (0.99999D - lowerBound);
                           if (flag) {
                              break done;
                           }
                        }

                        if (visibility == Visibility.EXCLUDED || visibility == Visibility.UNKNOWN) {
                           result = 0.0D;
                           if (flag) {
                              break done;
                           }
                        }

                        result = 0.0D + fraction * (upperBound - 0.0D);
                        if (flag) {
                           break done;
                        }
                     }

                     double radius = block.getRadius();
                     if (!this.leftHalf.intersectsSphere(block.getCenter(), radius) && flag) {
                        break done;
                     }

                     result = this.leftHalf.intersectsSphere(block.getCenter(), radius) ? 1.0D : 0.5D;
                     if (flag) {
                        break done;
                     }
                  }

                  Point3 local = new Point3(block.getCenter());
                  query.getBlock(false);
                  if (this.leftHalf.classify(block) == Visibility.EXCLUDED) {
                     result = 0.0D;
                     if (flag) {
                        break done;
                     }
                  }

                  this.transform.transform(local);
                  Vector3 toCenter = new Vector3(local);
                  double length = toCenter.length();
                  toCenter.normalize();
                  double halfSize = block.getSize() / 2.0D;
                  if (local.z > 0.0D && length > halfSize) {
                     return 0.0D;
                  }

                  if (length < Platform2.EPSILON) {
                     length = Platform2.EPSILON;
                  }

                  if (length - halfSize < 0.0D) {
                     result = halfSize / length;
                     if (flag) {
                        break done;
                     }
                  }

                  Point3 aligned = GeometryUtil.reorient(local, POS_Z_AXIS, NEG_Z_AXIS, ORIGIN);
                  double apparentRadius = halfSize / length;
                  Accumulator acc = new Accumulator();
                  acc.setCenter(aligned);
                  acc.setRadius(apparentRadius);
                  double overlap = Accumulator.overlap(acc, this.leftHalf.getOutline());
                  double area = acc.getArea();
                  result = MathUtil.lerp(overlap / area, overlap / (area + this.falloff - overlap), range);
                  if (flag) {
                     break done;
                  }
               }

               Point3 local = new Point3(block.getCenter());
               Block coarseBlock = query.getBlock(false);
               if (this.leftHalf.classify(block) == Visibility.EXCLUDED) {
                  result = 0.0D;
                  if (flag) {
                     break done;
                  }
               }

               this.transform.transform(local);
               Vector3 toCenter = new Vector3(local);
               double length = toCenter.length();
               toCenter.normalize();
               double halfSize = block.getSize() / 2.0D;
               if (local.z > 0.0D && length > halfSize) {
                  return 0.0D;
               }

               if (length < Platform2.EPSILON) {
                  length = Platform2.EPSILON;
               }

               double pixelRatio = coarseBlock.getSize() / (double)query.getLevel() / length;
               double score;
               if (pixelRatio >= this.threshold) {
                  score = this.threshold / pixelRatio;
                  if (!flag) {
                     score = 0.8D + 0.2D * pixelRatio / this.threshold;
                  }
               } else {
                  score = 0.8D + 0.2D * pixelRatio / this.threshold;
               }

               result = score;
               if (flag) {
                  break done;
               }
            }

            Point3 local = new Point3(block.getCenter());
            double radius = block.getRadius();
            this.transform.transform(local);
            Vector3 toCenter = new Vector3(local);
            double length = toCenter.length();
            toCenter.normalize();
            if (local.z > 0.0D && length > radius) {
               return 0.0D;
            }

            if (length < Platform2.EPSILON) {
               length = Platform2.EPSILON;
            }

            this.flipAxes(local);
            double apparentRadius = radius / length;
            double alignment = 0.1D * GeometryUtil.dot(toCenter, NEG_Z_AXIS);
            double proximity = 0.05D * (1.0D - MathUtil.clamp(length / 25.0D, 0.0D, 1.0D));
            Accumulator acc = new Accumulator();
            acc.addPoint(local.x, local.y);
            acc.setRadius(apparentRadius);
            double overlap = Accumulator.overlap(acc, this.leftHalf.getOutline());
            result = alignment + proximity + 0.7999999999999999D * overlap / (acc.getArea() + this.falloff - overlap);
            if (!this.filter.test(query)) {
               break done;
            }

            result += 0.05D;
            if (flag) {
               break done;
            }
         }

         result = (double)(this.leftHalf.intersects(block) ? 1 : 0);
      }

      return MathUtil.clamp(result, 0.0D, 1.0D);
   }

   private void flipAxes(Point3 p) {
      GeometryUtil.rotateInto(p.x, p.y, p.z, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D, 0.0D, p);
   }

   @Override
   public boolean test(BaseDockable d) {
      return this.isVisible(d) && super.test(d) ? true : false;
   }

   @Override
   protected boolean isVisible(BaseDockable d) {
      Interval distances = computeDistanceRange(this.viewPoint, d, this.direction);
      double far = distances.z;
      if (distances.w < 0.0D) {
         return false;
      } else if (far < 0.0D) {
         return true;
      } else {
         return distances.x >= this.threshold;
      }
   }

   protected static Interval computeDistanceRange(Point3 from, BaseDockable d, Vector3 diagVector) {
      Block block = d.getBlock(true);
      double halfPixel = 0.5 * d.getPixelSize();
      double radius = block.getRadius();
      Point3 center = block.getCenter();
      double depth = GeometryUtil.dotComponents(center.x - from.x, center.y - from.y, center.z - from.z, diagVector.x, diagVector.y, diagVector.z);
      double nearDepth = depth - radius;
      if (Math.abs(nearDepth) < Platform2.EPSILON) {
         nearDepth = Platform2.EPSILON;
      }

      double farDepth = depth + radius;
      if (Math.abs(farDepth) < Platform2.EPSILON) {
         farDepth = Platform2.EPSILON;
      }

      return new Interval(2.0D * (halfPixel / nearDepth), 2.0D * (halfPixel / farDepth), nearDepth, farDepth);
   }

   @Override
   public Shape2 withTransform(Transforms tf, Transform v) {
      Transform relative = Session2.getInstance().getTransform(this.getTransforms(), tf);
      Transform combined = ActiveSource.combine(new Transform[]{v, relative});
      ShapeBranch moved = new ShapeBranch(this.leftHalf, combined);
      return new CullingBranch(moved, tf, this.threshold, this.padding, this.filter, this.cullMode);
   }

   @Override
   public Class<? extends Node> getNodeType() {
      return BranchGroup.class;
   }

   @Override
   public BranchGroup buildNode() {
      BranchGroup group = new BranchGroup();
      group.setCapability(BranchGroup.ALLOW_DETACH);
      group.addChild(this.leftHalf.createNode());
      group.addChild(this.rightHalf.createNode());
      return group;
   }

   @Override
   public void updateNode(BranchGroup n) {
      boolean flag = BaseDockable.primaryFlag();
      if (n.numChildren() != 2 || !(n.getChild(0) instanceof BranchGroup) || !(n.getChild(1) instanceof BranchGroup)) {
         n.removeAllChildren();
         n.addChild(this.leftHalf.createNode());
         n.addChild(this.rightHalf.createNode());
         if (flag) {
            return;
         }
      }

      this.leftHalf.updateNode((BranchGroup)n.getChild(0));
      this.rightHalf.updateNode((BranchGroup)n.getChild(1));
   }

   @Override
   public RenderMode2 getCullMode() {
      return this.cullMode;
   }

   public static double getStepSize() {
      return stepSize;
   }

   public static void setStepSize(double v) {
      stepSize = v;
   }

   public static boolean isAdaptive() {
      return adaptive;
   }

   public static void setAdaptive(boolean a) {
      adaptive = a;
   }

   // Places the two bounds symmetrically around 0.5 so that their distance equals the clamped range.
   public static void setRange(double range) {
      lowerBound = 0.5D - MathUtil.clamp(range, 0.0D, 1.0D) / 2.0D;
      upperBound = 1.0D - lowerBound;
   }

   public static double getRange() {
      return upperBound - lowerBound;
   }

   static {
      // Unpacks the message table from two packed groups of length-prefixed segments.
      String[] messages = new String[4];
      java.util.Arrays.fill(messages, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u000b';
      int position = -1;
      int key = 23;
      boolean lastGroup = false;
      while (packedLength > 0) {
         position++;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 20;
                  break;
               case 1:
                  mask = 115;
                  break;
               case 2:
                  mask = 73;
                  break;
               case 3:
                  mask = 8;
                  break;
               case 4:
                  mask = 80;
                  break;
               case 5:
                  mask = 45;
                  break;
               default:
                  mask = 21;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         messages[count++] = new String(chars).intern();
         if ((position += segmentLength) < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }

         if (lastGroup) {
            break;
         }

         packed = "";
         packedLength = "".length();
         segmentLength = '\u0005';
         position = -1;
         key = 85;
         lastGroup = true;
      }

      logMessages = messages;
      NEG_Z_AXIS = new Vector3(0.0D, 0.0D, -1.0D);
      POS_Z_AXIS = new Point3(0.0D, 0.0D, 1.0D);
      ORIGIN = new Point3();
      stepSize = 0.0D;
      adaptive = true;
      lowerBound = 0.4D;
      upperBound = 0.6D;
   }
}
