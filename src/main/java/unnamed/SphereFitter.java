/*
 * Fits spheres to 3-D point sets, and circles to planar ones, by several routes: an eigenvector of
 * the covariance of lifted points, a constrained 5×5 eigenproblem, a closed-form four-point
 * determinant solution, a linear least-squares centre solve, and refinement through the residual
 * and partial-derivative hooks the inherited solver calls. runFit parses an option string and asks
 * fitWithSampling for a sphere around a start point. It then turns the result into a scene sphere,
 * adds it to the account's item store and dispatches detection events before and after.
 * fitWithSampling collects candidates near the start and estimates a diameter along an axis. It
 * then fits from slice clusters or grows the sample through runTask, and finally checks how much
 * of the sphere's area the points cover. Every parameter array here keeps centre x, y, z at
 * indices 0–2 and the radius at index 3.
 */
package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import geometry.Direction;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

public class SphereFitter extends BaseSolver
{
  /**
   * Reports HASH_PRIME, 100003, as this solver's type code.
   */
  @Override
  public int getTypeCode()
  {
    return HASH_PRIME;
  }

  public static final double TOLERANCE = 0.1;

  public static final int HASH_PRIME = 100003;

  /**
   * The three flags are distinct powers of two (1, 2, 4), so any set of them combines with bitwise
   * or without overlap.
   */
  public static final int FLAG_LOCAL = 1;

  public static final int FLAG_BOUNDED = 2;

  public static final int FLAG_WEIGHTED = 4;

  /**
   * Consecutive codes 0 to 3; fitWithSampling compares its mode argument against the literal 1,
   * the same value as MODE_SPHERE.
   */
  public static final int MODE_NONE = 0;

  public static final int MODE_SPHERE = 1;

  public static final int MODE_CIRCLE = 2;

  public static final int MODE_PLANE = 3;

  /**
   * Four parameters, matching getParamCount and the x, y, z, r layout built by makeSphereParams.
   */
  public SphereFitter()
  {
    setParamCount(4);
  }

  /**
   * The partial helpers treat result as the point's distance from the centre, so the residual is
   * that distance minus the radius: zero on the surface, positive outside. Example: centre
   * (0,0,0), radius 2, point (3,0,0) gives distance 3 and residual 1.
   */
  @Override
  public double residual(double x, double y, double z, double[] params,
      double[] data, double result)
  {
    return result - params[3];
  }

  /**
   * Uses only the centre entries; params[3] and data play no part, so this is the distance to the
   * centre, not to the surface.
   */
  @Override
  public double distance(double x, double y, double z, double[] params,
      double[] data)
  {
    double px = params[0];
    double py = params[1];
    double pz = params[2];
    return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py) + (z - pz)
        * (z - pz));
  }

  /**
   * Returns the derivative of the residual with respect to parameter i; any i outside 0 to 3 falls
   * through the switch and yields 0.
   */
  @Override
  public double partialDerivative(int i, double x, double y, double z,
      double[] params, double[] data, double result)
  {
    double p0 = params[0];
    double p1 = params[1];
    double p2 = params[2];
    double p3 = params[3];
    double m = 0.0D;
    switch (i)
    {
    case 0:
      m = partialX(x, y, z, p0, p1, p2, p3, result);
      break;
    case 1:
      m = partialY(x, y, z, p0, p1, p2, p3, result);
      break;
    case 2:
      m = partialZ(x, y, z, p0, p1, p2, p3, result);
      break;
    case 3:
      m = unitDerivative(x, y, z, p0, p1, p2, p3);
    }
    return m;
  }

  /**
   * The derivative of |p − c| with respect to cx is (cx − x) / |p − c|, with result as that
   * distance. Example: point (3,0,0), centre (0,0,0), result 3 gives (0 − 3) / 3 = −1. A point at
   * the centre makes result zero and the quotient infinite or NaN.
   */
  private static double partialX(double x, double y, double z, double p0,
      double p1, double p2, double p3, double result)
  {
    return (p0 - x) / result;
  }

  private static double partialY(double x, double y, double z, double p0,
      double p1, double p2, double p3, double result)
  {
    return (p1 - y) / result;
  }

  private static double partialZ(double x, double y, double z, double p0,
      double p1, double p2, double p3, double result)
  {
    return (p2 - z) / result;
  }

  /**
   * The residual is distance minus radius, so its slope with respect to the radius is −1 for every
   * point.
   */
  private static double unitDerivative(double x, double y, double z, double p0,
      double p1, double p2, double p3)
  {
    return -1.0D;
  }

  /**
   * Lifts a point to (x, y, z, x² + y² + z²). With includeOrigin true it adds into moments as a
   * running sum; with false it overwrites them, so the same buffer can serve as a per-point
   * scratch value.
   */
  private static void accumulatePoint(double x, double y, double z,
      boolean includeOrigin, double[] moments)
  {
    if (includeOrigin)
    {
      moments[0] += x;
      moments[1] += y;
      moments[2] += z;
      moments[3] += x * x + y * y + z * z;
      return;
    }
    moments[0] = x;
    moments[1] = y;
    moments[2] = z;
    moments[3] = x * x + y * y + z * z;
  }

  /**
   * Leaves the means of the four lifted coordinates in moments. The buffer is zeroed first so
   * earlier contents never leak in, and a zero count returns those zeros instead of dividing by
   * zero.
   */
  private static void averageMoments(double[] points, int pointCount,
      double[] moments)
  {
    for (int i = 0; i < moments.length; i++)
      moments[i] = 0.0D;
    if (pointCount == 0)
      return;
    for (int i = 0; i < pointCount; i++)
    {
      accumulatePoint(points[(3 * i)], points[(3 * i + 1)],
          points[(3 * i + 2)], true, moments);
    }
    for (int i = 0; i < moments.length; i++)
    {
      moments[i] /= pointCount;
    }
  }

  /**
   * Returns the 4×4 covariance of the lifted coordinates (x, y, z, |p|²). With no points the final
   * division is 0/0 and every entry becomes NaN.
   */
  private static Matrix buildScatterMatrix(double[] points, int pointCount)
  {
    double[] average = new double[4];
    averageMoments(points, pointCount, average);

    double[][] quadrupoles = new double[4][4];
    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 4; j++)
        quadrupoles[i][j] = 0.0D;
    }
    double[] products = new double[4];
    double[] sums = new double[4];
    for (int i = 0; i < pointCount; i++)
    {
      // The false flag makes products hold only this point's lifted values, which are then centred
      // on the mean.
      accumulatePoint(points[(3 * i)], points[(3 * i + 1)],
          points[(3 * i + 2)], false, products);

      for (int j = 0; j < products.length; j++)
      {
        sums[j] = (products[j] - average[j]);
      }
      // Only the upper triangle is summed here; the matrix is symmetric, so the lower half is
      // copied across after the loop.
      quadrupoles[0][0] += sums[0] * sums[0];
      quadrupoles[0][1] += sums[0] * sums[1];
      quadrupoles[0][2] += sums[0] * sums[2];
      quadrupoles[0][3] += sums[0] * sums[3];

      quadrupoles[1][1] += sums[1] * sums[1];
      quadrupoles[1][2] += sums[1] * sums[2];
      quadrupoles[1][3] += sums[1] * sums[3];

      quadrupoles[2][2] += sums[2] * sums[2];
      quadrupoles[2][3] += sums[2] * sums[3];

      quadrupoles[3][3] += sums[3] * sums[3];
    }

    quadrupoles[1][0] = quadrupoles[0][1];
    quadrupoles[2][0] = quadrupoles[0][2];
    quadrupoles[3][0] = quadrupoles[0][3];

    quadrupoles[2][1] = quadrupoles[1][2];
    quadrupoles[3][1] = quadrupoles[1][3];

    quadrupoles[3][2] = quadrupoles[2][3];

    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 4; j++)
      {
        quadrupoles[i][j] /= pointCount;
      }
    }
    return new Matrix(quadrupoles);
  }

  public static double rmsError(Point3 center, double radius,
      double[] points, int pointCount)
  {
    double sum = 0.0D;
    for (int i = 0; i < pointCount; i++)
    {
      double px = points[(3 * i)];
      double py = points[(3 * i + 1)];
      double pz = points[(3 * i + 2)];
      double err = Math.sqrt((px - center.x) * (px - center.x) + (py - center.y)
          * (py - center.y) + (pz - center.z) * (pz - center.z))
          - radius;

      sum += err * err;
    }
    return Math.sqrt(sum / pointCount);
  }

  /**
   * A sphere D·|p|² + A·x + B·y + C·z = S is a plane in the lifted space. The eigenvector of the
   * smallest covariance eigenvalue is the normal of the best-fitting plane, and S is the mean
   * lifted point projected onto it. Returns null when that plane has almost no |p|² term.
   */
  public static PropertyMap fitSphereEigen(double[] points, int pointCount)
  {
    Matrix m = buildScatterMatrix(points, pointCount);

    EigenvalueDecomposition eig = m.eig();
    if (eig == null)
      return null;

    // For Jama's decomposition the diagonal of D holds the eigenvalues, or their real parts when
    // they come in complex pairs.
    Matrix d = eig.getD();
    if (d == null)
      return null;

    double[] eaev = new double[4];
    for (int i = 0; i < eaev.length; i++)
    {
      eaev[i] = d.get(i, i);
    }

    // Starting at positive infinity guarantees the first eigenvalue is taken; the search keeps the
    // smallest signed value.
    double me = 1.0D / 0.0D;
    int mi = -1;
    for (int i = 0; i < eaev.length; i++)
    {
      if (eaev[i] < me)
      {
        me = eaev[i];
        mi = i;
      }
    }
    double[] ev = new double[4];
    Matrix v = eig.getV();
    for (int i = 0; i < ev.length; i++)
    {
      ev[i] = v.get(i, mi);
    }

    double A = ev[0];
    double B = ev[1];
    double C = ev[2];
    double D = ev[3];
    // A near-zero D means the best lifted plane is an ordinary plane in x, y, z, so no finite
    // sphere exists.
    if (Math.abs(D) < Config3.epsilon)
      return null;

    double[] mean = new double[4];
    averageMoments(points, pointCount, mean);
    double S = 0.0D;
    for (int i = 0; i < 4; i++)
    {
      S += mean[i] * ev[i];
    }
    // Dividing by D and completing the square gives centre −(A, B, C) / (2D) and r² = (A² + B² +
    // C² + 4SD) / (4D²). For the unit sphere at the origin, |p|² is constant, the chosen
    // eigenvector is (0,0,0,1), S is 1, and r = √4 / 2 = 1.
    double G = -1.0D / (2.0D * D);
    double x0 = G * A;
    double y0 = G * B;
    double z0 = G * C;
    Point3 center = new Point3(x0, y0, z0);
    double radius = Math.sqrt(A * A + B * B + C * C + 4.0D * S * D)
        / (2.0D * Math.abs(D));

    // Keys are the validity flag, the centre, the radius and the rms distance error from rmsError.
    PropertyMap result = new PropertyMap();
    result.put(STRINGS[2], Boolean.valueOf(true));
    result.put(STRINGS[8], center);
    result.put(STRINGS[20], Double.valueOf(radius));
    result.put(STRINGS[1],
        Double.valueOf(rmsError(center, radius, points, pointCount)));

    return result;
  }

  /**
   * Sums outer products of (x, y, z, 1, w) with w = |p|² / 2 into S, then right-multiplies by C
   * and divides by the count. C is the identity on the first three indices and maps index 3 to −4
   * and index 4 to −3, so M holds S with its last two columns swapped and negated.
   */
  private static Matrix buildQuadricMatrix(double[] points, int pointCount)
  {
    double Sxx = 0.0D;
    double Syy = 0.0D;
    double Szz = 0.0D;
    double Sxy = 0.0D;
    double Sxz = 0.0D;
    double Syz = 0.0D;
    double Sx = 0.0D;
    double Sy = 0.0D;
    double Sz = 0.0D;
    double Sxw = 0.0D;
    double Syw = 0.0D;
    double Szw = 0.0D;
    double Sw = 0.0D;
    double Sww = 0.0D;

    for (int i = 0; i < pointCount; i++)
    {
      double x = points[(3 * i)];
      double y = points[(3 * i + 1)];
      double z = points[(3 * i + 2)];

      double xx = x * x;
      double yy = y * y;
      double zz = z * z;
      // Halving |p|² here is what makes the radius in fitQuadricEigen read as √(|c|² − 2·ev[4]).
      double w = (xx + yy + zz) / 2.0D;

      Sxx += xx;
      Syy += yy;
      Szz += zz;
      Sxy += x * y;
      Sxz += x * z;
      Syz += y * z;
      Sx += x;
      Sy += y;
      Sz += z;
      Sxw += w * x;
      Syw += w * y;
      Szw += w * z;
      Sw += w;
      Sww += w * w;
    }
    double[][] S = new double[5][5];
    S[0][0] = Sxx;
    S[1][0] = Sxy;
    S[2][0] = Sxz;
    S[3][0] = Sx;
    S[4][0] = Sxw;

    S[0][1] = Sxy;
    S[1][1] = Syy;
    S[2][1] = Syz;
    S[3][1] = Sy;
    S[4][1] = Syw;

    S[0][2] = Sxz;
    S[1][2] = Syz;
    S[2][2] = Szz;
    S[3][2] = Sz;
    S[4][2] = Szw;

    S[0][3] = Sx;
    S[1][3] = Sy;
    S[2][3] = Sz;
    // The sum of 1·1 over all points is the count itself.
    S[3][3] = pointCount;
    S[4][3] = Sw;

    S[0][4] = Sxw;
    S[1][4] = Syw;
    S[2][4] = Szw;
    S[3][4] = Sw;
    S[4][4] = Sww;

    double[][] C = new double[5][5];
    C[0][0] = 1.0D;
    C[1][1] = 1.0D;
    C[2][2] = 1.0D;
    C[3][4] = -1.0D;
    C[4][3] = -1.0D;

    double[][] M = new double[5][5];

    for (int r = 0; r < 5; r++)
    {
      for (int c = 0; c < 5; c++)
      {
        M[r][c] = 0.0D;
        for (int t = 0; t < 5; t++)
        {
          M[r][c] += S[r][t] * C[t][c];
        }
        M[r][c] /= pointCount;
      }
    }
    return new Matrix(M);
  }

  /**
   * Unlike fitSphereEigen, the eigenvalue closest to zero in absolute value is chosen, since M is
   * not symmetric and its eigenvalues can be negative.
   */
  public static PropertyMap fitQuadricEigen(double[] points, int pointCount)
  {
    Matrix m = buildQuadricMatrix(points, pointCount);

    EigenvalueDecomposition eig = m.eig();
    if (eig == null)
      return null;

    Matrix d = eig.getD();
    if (d == null)
      return null;

    double[] eaev = new double[5];
    for (int i = 0; i < eaev.length; i++)
    {
      eaev[i] = d.get(i, i);
    }

    double me = 1.0D / 0.0D;
    int mi = -1;
    for (int i = 0; i < eaev.length; i++)
    {
      if (Math.abs(eaev[i]) < me)
      {
        me = Math.abs(eaev[i]);
        mi = i;
      }
    }

    double[] ev = new double[5];
    Matrix v = eig.getV();
    for (int i = 0; i < ev.length; i++)
    {
      ev[i] = v.get(i, mi);
    }

    // ev[3] is the divisor for the scaling below, so a near-zero value ends the fit with null.
    if (Math.abs(ev[3]) < Config3.epsilon)
      return null;

    // Scales the eigenvector so its fourth entry is 1. ev[3] is overwritten only after the other
    // entries have been divided by it.
    ev[0] /= ev[3];
    ev[1] /= ev[3];
    ev[2] /= ev[3];
    ev[4] /= ev[3];
    ev[3] = 1.0D;

    // The first three scaled entries are used directly as the centre, and the radius comes from
    // them together with ev[4].
    Point3 center = new Point3(ev[0], ev[1], ev[2]);
    double radius = Math.sqrt(ev[0] * ev[0] + ev[1] * ev[1] + ev[2] * ev[2]
        - 2.0D * ev[4]);

    PropertyMap result = new PropertyMap();
    result.put(STRINGS[2], Boolean.valueOf(true));
    result.put(STRINGS[8], center);
    result.put(STRINGS[20], Double.valueOf(radius));
    result.put(STRINGS[1],
        Double.valueOf(rmsError(center, radius, points, pointCount)));

    return result;
  }

  /**
   * Returns null for a null centre or an empty list. Otherwise it starts a new solver at the given
   * centre and radius and runs the inherited fit on the candidates, with sharingCount and a fresh
   * zero-filled array sized to the list.
   */
  public static BaseSolver createSphereModel(Point3 center, double radius,
      List<Candidate> cands, short[] sharingCount)
  {
    if ((center == null) || (CollectionUtil.isEmpty(cands)))
    {
      return null;
    }

    BaseSolver fit = new SphereFitter();
    fit.setParameters(makeSphereParams(center.x, center.y, center.z, radius));
    fit.fit(cands, sharingCount,
        new double[cands.size()]);
    return fit;
  }

  public static double[] makeSphereParams(double x, double y, double z,
      double r)
  {
    return new double[] { x, y, z, r };
  }

  /**
   * Reads options from settings and runs fitWithSampling in mode 2. On success it builds a named
   * Sphere2, adds it to the account's item store and fires a change event, returning null. On
   * failure it returns STRINGS[34] when find_type was set, otherwise null.
   */
  public static String runFit(List<Candidate> cands, Point3 origin, Vector3 axis,
      Account model, int level, boolean retain_previous, int pointThresh,
      Path startpt, Object settings, Context2 context, int N)
  {
    // Size limits start from Config3 and may be overridden by the settings string below.
    boolean sizeConstrained = Config3.sizeConstrained;
    double minSize = Config3.minSize;
    double maxSize = Config3.maxSize;
    FitRequest request = new FitRequest(sizeConstrained, minSize, maxSize);
    request.setSource(origin, model);
    request.axis = axis;
    request.setPoints(cands);
    request.outputPath = startpt;
    request.progressPanel = ((AppContext3.getCurrent() == null) ? null : AppContext3
        .getCurrent().getProgressPanel());
    ProgressPanel.start(request.progressPanel, Messages.get(STRINGS[14], new Object[0]));
    request.progressMax = 100.0F;
    request.progressPanel.setIndeterminate(true);
    boolean find_type = false;
    boolean show_type = true;
    boolean selectAfterAdd = false;
    boolean expandAfterAdd = false;
    double fraction = 2.0D;
    boolean show_stats = false;
    // Any settings value that is not a String leaves every option at its default.
    if ((settings instanceof String))
    {
      PropertyStore psets = Conversions.parse((String) settings);
      if (psets != null)
      {
        for (Object item : psets.entries())
        {
          Map.Entry ps = (Map.Entry) item;
          String k = (String) ps.getKey();
          String v = (String) ps.getValue();
          // Only the key is lower-cased; values are used as given. A flag key with a non-empty
          // value sets its option to false. For the numeric keys, a missing value fails at trim
          // with a NullPointerException, and a non-number throws NumberFormatException out of
          // runFit.
          String key = k.toLowerCase();
          // a key given without a value switches its option on
          if (key.equals(STRINGS[48]))
            find_type = (v == null) || ("".equals(v));
          else if (key.equals(STRINGS[27]))
            show_type = (v == null) || ("".equals(v));
          else if (key.equals(STRINGS[44]))
            selectAfterAdd = (v == null) || ("".equals(v));
          else if (key.equals(STRINGS[35]))
            expandAfterAdd = (v == null) || ("".equals(v));
          else if (key.equals(STRINGS[19]))
            fraction = Double.parseDouble(v.trim());
          else if (key.equals(STRINGS[52]))
          {
            // Giving min_size, or max_size below, also switches the size constraint on.
            sizeConstrained = true;
            minSize = Double.parseDouble(v.trim());
          }
          else if (key.equals(STRINGS[3]))
          {
            sizeConstrained = true;
            maxSize = Double.parseDouble(v.trim());
          }
          else if (key.equals(STRINGS[39]))
            show_stats = (v == null) || ("".equals(v));
        }
        // The request's limits are replaced only when a constraint is active, whether from Config3
        // or from the settings.
        if (sizeConstrained)
          request.limits.set(sizeConstrained, minSize, maxSize);
      }
    }
    // ONGOING is announced before the search; each later exit announces DONE_FAIL or DONE_SUCCESS.
    DetectionEvent progress = new DetectionEvent();
    progress.setMode(Phase.DETECT);
    progress.setStatus(ScanStatus.ONGOING);
    EventDispatcher2.dispatch(new EventMessage(progress));

    Map<ContourSet, ContourSet> existingContourSets = new HashMap<ContourSet, ContourSet>();
    List<Element2> excluded = null;
    String baseName = STRINGS[54] + N;
    // retain_previous is passed into fitWithSampling's showStats slot. Mode 2 selects its growing
    // branch, and the contour-set map collects sets created during the search.
    BaseSolver fit = fitWithSampling(request, excluded, retain_previous, pointThresh,
        context, (float) fraction, 2, existingContourSets, level);
    // Releases every contour set gathered during the search, skipping null values.
    for (ContourSet contours : existingContourSets.values())
    {
      if (contours != null)
        contours.release();
    }

    // Failure path: sends the DONE_FAIL event, logs an error and hides the progress panel before
    // returning.
    if (fit == null)
    {
      progress = new DetectionEvent();
      progress.setMode(Phase.DETECT);
      progress.setStatus(ScanStatus.DONE_FAIL);
      EventDispatcher2.dispatch(new EventMessage(progress));
      Log.logger.error(STRINGS[9]);
      ProgressPanel.hide(request.progressPanel);
      return find_type ? STRINGS[34] : null;
    }
    // The same rule as in fitWithSampling: the context's space when there is a context, otherwise
    // the request's folder.
    Account targetModel = context != null ? context.getSpace() : request.folder;
    Sphere2 builder = new Sphere2(null, targetModel);
    double[] params = fit.getParameters();
    // The sphere is built from the fitted parameters in x, y, z, r order.
    builder.setCenter(
        new Point3(params[0], params[1], params[2]),
        targetModel, false);
    builder.setRadius(params[3], false);
    builder.finish();
    builder.setName(baseName, false);
    builder.setCreated(new Date());
    boolean restoreContextFolder = true;
    // Any non-null result from fitSamples is stored on the sphere as a property holding its text.
    BaseSolver error = builder.fitSamples(
        cands, excluded,
        retain_previous, pointThresh,
        existingContourSets, level);

    if (error != null)
    {
      builder.setProperty(STRINGS[45], error.toString(), false);
    }

    // Prefers an account found through the session for this context and falls back to the
    // application's account.
    Account entity = Session2.find(context, Account.class);
    if (entity == null)
      entity = AppContext3.getAccount();
    ItemStore util = entity.getItemStore();
    Tree grid = entity.getTree();

    // The added item's display options come from the show_type, select_after_add and
    // expand_after_add flags.
    util.addItem(builder, context, new Options(show_type, selectAfterAdd,
        expandAfterAdd), restoreContextFolder, -1, null);

    if (show_stats)
    {
      Session2.getInstance().add(builder);
    }

    progress = new DetectionEvent();
    progress.setMode(Phase.DETECT);
    progress.setStatus(ScanStatus.DONE_SUCCESS);
    // The event's magnitude is twice the builder's length.
    progress.setMagnitude(2.0F * builder.getLength(false));
    EventDispatcher2.dispatch(new EventMessage(progress));
    ProgressPanel.hide(request.progressPanel);
    Log.logger.debug(STRINGS[37] + builder.describe());

    grid.fireChange(ChangeKind.ITEM_ADDED, context, false, builder);

    // Success always returns null, so a non-null return only ever means failure with find_type
    // set.
    return null;
  }

  /**
   * Returns a solver, or null if any stage fails. Stages: convert the start point, collect
   * candidates inside a probe sphere, find a seed and an axis, estimate a diameter along that axis
   * and check it against the limit. It then fits from slice clusters (mode 1) or grows the sample
   * (any other mode), and finally requires the inliers to cover at least 5% of the sphere's
   * estimated point count.
   */
  public static BaseSolver fitWithSampling(FitRequest request,
      List<Element2> outFunctions, boolean showStats, int pointThreshold,
      Context2 context, float magnification, int mode,
      Map<ContourSet, ContourSet> existingContourSets, int level)
  {
    Account targetModel = context != null ? context.getSpace() : request.folder;

    // A missing start point, or one that fails to convert into the target model, ends the search
    // with null.
    Point3 requestedCenter = request.getStart() == null ? null : Session2.convert(
        request.getStart(), request.folder, targetModel);
    if (requestedCenter == null)
    {
      Log.logger.debug(STRINGS[31]);
      return null;
    }
    Point3 basePoint = null;
    Vector3 baseVector = null;
    double baseRadius = 0.0D;
    // The probe sphere's radius is half the neighbourhood, which equals magnification;
    // magnification 2 gives a probe radius of 2.
    double neighborhood = magnification * 2.0F;
    Sphere2 builder = new Sphere2(null, targetModel);
    builder.setCenter(requestedCenter, targetModel, false);
    builder.setRadius(neighborhood * 0.5D, false);
    builder.finish();
    List scene = new ArrayList();
    scene.add(new AmountSetting(builder));

    List collectedMarkers = CandidateCollector.collect(
        scene, request.getPoints(), outFunctions, targetModel,
        level, showStats, pointThreshold, null, 0,
        PickSource::new, existingContourSets);

    if (CollectionUtil.isEmpty(collectedMarkers))
    {
      Log.logger.debug(STRINGS[4]);
      return null;
    }
    Sampler sampler = new Sampler(100, 0.01F,
        collectedMarkers, targetModel);

    // The seed is sought within half the magnification of the requested centre.
    SeedHit s1 = sampler.findSeed(requestedCenter.x, requestedCenter.y,
        requestedCenter.z, 0.5D * magnification);
    if (s1 == null)
    {
      Log.logger.error(STRINGS[26]);
      return null;
    }

    // A first sample of Config3.candidateCount points gives the axis through InlierSet. The count
    // is then raised to 1000 and the full inlier list fetched.
    InlierSearch search = new InlierSearch(sampler, s1);
    List outSamples = search.sample(Config3.candidateCount);
    if (outSamples == null)
    {
      Log.logger.error(STRINGS[30]);
      return null;
    }

    InlierSet minors = InlierSet.build(outSamples,
        Config3.candidateCount,
        false);
    if ((minors == null) || (minors.axis == null))
    {
      Log.logger.debug(STRINGS[62]);
      return null;
    }

    search.setCount(1000);
    List<Candidate> inliers = search.getSamples();

    if (inliers == null)
    {
      Log.logger.error(STRINGS[57]);
      return null;
    }

    // The diameter is measured along the axis from the requested centre. A classification of 2
    // flips the axis and measures again.
    Vector3 t = new Vector3(minors.axis);
    Vector3 ips = AlphaLookup.intersect(requestedCenter, t, inliers);
    int rc = AlphaLookup.classify(ips.x,
        ips.y);
    if (rc == 2)
    {
      t.negate();
      ips = AlphaLookup.intersect(requestedCenter, t,
          inliers);
    }
    double diameter = ips.z;
    if (diameter == 0.0D)
    {
      Log.logger.error(STRINGS[40]);
      return null;
    }
    // The volume used for slicing is three diameters wide, and one third of the diameter is
    // checked against the request's limit. For example, a diameter of 6 compares 2 with the limit.
    double volume_diameter = 3.0D * diameter;
    if (diameter / 3.0F > request.limits.getLimit())
    {
      Log.logger.error(STRINGS[6] + diameter
          + STRINGS[43]);
      return null;
    }

    // The slicing frame sits at the requested centre with its normal pointing opposite t.
    Point3 volume_origin = requestedCenter;
    Vector3 volume_axis = new Vector3(t);
    volume_axis.negate();
    FaceAnalyzer xform = new FaceAnalyzer();
    xform.setOrigin((Tuple3d) volume_origin);
    xform.setNormal(new Direction(volume_axis), false);

    InlierSet inliers2 = null;
    InlierSet minors2 = null;
    List<Candidate> fitPoints;
    BaseSolver fit;
    if (mode == 1)
    {
      // For diameters up to 0.1 no fitting is done. The returned solver has its centre at
      // Geometry2.offset of the requested centre along t by −diameter, and its radius set to the
      // diameter.
      if (diameter <= 0.1D)
      {
        Point3 c = Geometry2.offset(requestedCenter,
            t, -diameter);
        double[] params = new double[4];
        params[0] = c.x;
        params[1] = c.y;
        params[2] = c.z;
        params[3] = diameter;
        BaseSolver shallow = new SphereFitter();
        shallow.setParameters(params);
        return shallow;
      }
      String sliceName = STRINGS[42];
      double minSpacing = 0.001D;
      int sliceCount = 12;
      // Twelve slices span two diameters; a diameter of 0.6 gives a spacing of 0.1 and a cluster
      // tolerance of 0.03 (0.3 × spacing).
      double sliceSpacing = 2.0D * diameter / sliceCount;

      List<List<SurfacePoint>> clusters = Clusterer.splitIntoSlices(xform,
          volume_diameter, volume_diameter, collectedMarkers,
          sliceName,
          0.0D, Geometry2.widthFactor * volume_diameter / 2.0D, null, null,
          0.0D, request.outputPath,
          Config3.clusterTolerance, sliceSpacing, 0.3D * sliceSpacing,
          minSpacing, sliceCount, 0.0D, Double.POSITIVE_INFINITY,
          Config3.gridSpacing);

      if (CollectionUtil.isEmpty(clusters))
      {
        Log.logger.debug(STRINGS[18]);
        return null;
      }
      List small = new ArrayList();
      for (List<SurfacePoint> listpts : clusters)
      {
        if (listpts == null)
        {
          continue;
        }
        for (SurfacePoint sp : listpts)
        {
          // Skips null entries, clusters heavier than the volume diameter, and clusters that carry
          // no indices.
          if ((sp == null) || (sp.weight > volume_diameter)
              || (CollectionUtil.isEmpty(sp.indices)))
          {
            continue;
          }
          for (Object pt : sp.indices)
          {
            // Indices point into collectedMarkers; an index listed in several clusters adds that
            // candidate more than once.
            small.add((Candidate) collectedMarkers.get(((Integer) pt).intValue()));
          }
        }
      }
      if (CollectionUtil.isEmpty(small))
      {
        Log.logger.debug(STRINGS[46]);
        return null;
      }

      Geometry2.offset(requestedCenter, t, -diameter);
      // The gathered cluster points are fitted with fitFromPoints, which needs at least four of
      // them.
      fit = new SphereFitter();
      if (!((SphereFitter) fit).fitFromPoints(small))
      {
        return null;
      }
      fitPoints = small;
    }
    else
    {
      int limit = 100000;
      double tolerance = 0.005D;
      Point3 center = requestedCenter;

      // working is the inlier list itself, so runTask's additions land in it and fitPoints later
      // sees the grown set.
      List<Candidate> working = inliers;
      SphereFitter first = new SphereFitter();
      if (!first.fitFromPoints(working))
      {
        Log.logger.debug(STRINGS[46]);
        return null;
      }
      double[] probe = first.getParameters();
      first.getError();
      double x = probe[0];
      double y = probe[1];
      double z = probe[2];
      double r = probe[3];
      // The requested point must lie on the fitted surface within 0.5% of the radius. With r = 1,
      // a point 1.004 from the centre differs by 0.004 and passes; one 1.006 away fails.
      if (Math.abs(Math.sqrt((center.x - x)
          * (center.x - x) + (center.y - y)
          * (center.y - y) + (center.z - z)
          * (center.z - z))
          - r) > tolerance * r)
      {
        Log.logger.debug(STRINGS[46]);
        return null;
      }
      // The loop ends when runTask returns null, or after repeated worsening results.
      int maxIterations = 10;
      int iterationCount = 0;
      BaseSolver best = first;
      // keep growing the sample until the search runs dry or keeps getting worse
      for (;;)
      {
        BaseSolver intermediate = runTask(search,
            limit, working, best, targetModel);
        if (intermediate == null)
        {
          break;
        }
        // A worse error leaves best unchanged and is counted; the count is never reset, so the
        // twelfth worse result ends the loop.
        if (intermediate.getError() > best.getError())
        {
          if (iterationCount > maxIterations)
          {
            break;
          }
          iterationCount++;
          continue;
        }
        double[] expected = intermediate.getParameters();
        x = expected[0];
        y = expected[1];
        z = expected[2];
        r = expected[3];
        // A better error is adopted only if the requested point still passes the surface test;
        // otherwise the previous best stays.
        if (!(Math.abs(Math.sqrt((center.x - x) * (center.x - x)
            + (center.y - y) * (center.y - y)
            + (center.z - z) * (center.z - z)) - r) > tolerance * r)) {
          best = intermediate;
        }
      }
      fit = best;
      fitPoints = working;
    }

    if (fit == null)
      return null;

    // The final sphere exists only to measure each point's distance to the fitted surface.
    Sphere2 builder3 = new Sphere2(null, targetModel);
    double[] probe = fit.getParameters();
    builder3.setCenter(new Point3(probe[0], probe[1], probe[2]), targetModel, false);
    double r = probe[3];
    builder3.setRadius(r, false);
    builder3.finish();

    // The sphere's area divided by one pixel's area estimates how many points a fully covered
    // sphere would hold. For r = 1 and pixel size 0.01 that is 12.566 / 0.0001 = 125663, so at
    // least 6284 inliers are needed.
    double fittedSphereArea = 12.566370614359172D * r * r;
    double pointArea = Config3.pixelSize * Config3.pixelSize;

    int maxPoints = (int) (fittedSphereArea / pointArea);
    double minFitFraction = 0.05D;
    int totalInliers = 0;
    for (Candidate marker : fitPoints)
    {
      Point3 pt = marker.getPosition();
      double offset = builder3.distanceTo(pt.x, pt.y, pt.z);
      offset = Math.abs(offset);
      if (offset < Config3.inlierTolerance)
      {
        totalInliers++;
      }
    }
    // If maxPoints truncates to 0, the quotient is infinite or NaN. Neither is below 0.05, so the
    // fit is returned.
    double inlierFraction = (double) totalInliers / maxPoints;
    if (inlierFraction < minFitFraction)
    {
      Log.logger.debug(STRINGS[7]);
      return null;
    }
    return fit;
  }

  /**
   * Draws more candidates from the search and appends them to the caller's list. It keeps those
   * lying in a shell around the preferred sphere and refits from the preferred centre and radius.
   * Returns null when the search is full, yields nothing, or no candidate lies in the shell.
   */
  private static BaseSolver runTask(InlierSearch isearch, int limit,
      List<Candidate> candidates, BaseSolver preferred, Account targetModel)
  {
    if (isearch.isFull())
      return null;

    isearch.setLimit(limit);
    List collectedCandidates = isearch.getCandidates();

    if (CollectionUtil.isEmpty(collectedCandidates))
    {
      return null;
    }
    // Appending to the caller's list makes each round's growth persist into later rounds and into
    // the final inlier count.
    candidates.addAll(collectedCandidates);

    double[] probe = preferred.getParameters();
    double x = probe[0];
    double y = probe[1];
    double z = probe[2];
    double r = probe[3];
    Point3 center = new Point3(x, y, z);

    // The shell runs from 0.8 to 1.2 times the preferred radius; for r = 10 that keeps candidates
    // between 8 and 12 from the centre.
    double fraction = 1.2D;
    double inner_fraction = 0.8D;
    Sphere2 outer = new Sphere2(null, targetModel);
    outer.setCenter(center, targetModel, false);
    outer.setRadius(fraction * r, false);
    outer.finish();
    Sphere2 inner = new Sphere2(null, targetModel);
    inner.setCenter(center, targetModel, false);
    inner.setRadius(inner_fraction * r, false);
    inner.finish();

    // keep only the candidates inside the shell between both spheres
    List filteredCandidates = new ArrayList();
    for (Candidate cand : candidates)
    {
      double cx = cand.getX();
      double cy = cand.getY();
      double cz = cand.getZ();
      if (outer.contains(cx, cy, cz) && !inner.contains(cx, cy, cz)) {
        filteredCandidates.add(cand);
      }
    }

    return createSphereModel(center, r, filteredCandidates, null);
  }

  /**
   * Self-test on synthetic data. It runs both eigen fits, the four-point and least-squares paths,
   * 1000 seeded four-point trials, a refinement from a poor start and both fitWithSampling modes,
   * printing results or deviations above 0.001.
   */
  public static void main(String[] args)
  {
    Random random = new Random(0L);
    Point3 sphereCenter = new Point3(100.0D, 0.0D, 0.0D);
    double radius = 1.0D;
    double area = 12.566370614359172D * radius * radius;
    double spacing = 0.005D;
    // Points are spread at roughly 0.005 spacing over the sphere's area: 12.566 / 0.000025 gives
    // 502654 points.
    int pointCount = (int) (area / (spacing * spacing));
    double noise = 0.001D;
    double[] points = new double[3 * pointCount];
    double coverage = 1.0D;
    int offset = 0;
    for (int i = 0; i < pointCount; i++)
    {
      // theta covers a full turn and phi a half turn, with the radius jittered by up to ±0.001.
      double theta = (-0.5D + random.nextDouble()) * coverage * 2.0D * 3.141592653589793D;
      double phi = (-0.5D + random.nextDouble()) * coverage * 3.141592653589793D;
      double dr = noise * (-0.5D + random.nextDouble()) * 2.0D;
      points[offset + 0] = sphereCenter.x + (radius + dr) * Math.cos(theta) * Math.cos(phi);
      points[offset + 1] = sphereCenter.y + (radius + dr) * Math.sin(theta) * Math.cos(phi);
      points[offset + 2] = sphereCenter.z + (radius + dr) * Math.sin(phi);
      offset += 3;
    }

    System.out.println(STRINGS[41]);
    // The map is read through STRINGS indices 22, 0, 55 and 56, which the static block sets to the
    // same names as 2, 8, 20 and 1.
    PropertyMap eigenFit = fitSphereEigen(points, pointCount);
    if (eigenFit == null)
    {
      System.out.println(STRINGS[32]);
    }
    if (eigenFit != null)
    {
      eigenFit.getBoolean(STRINGS[22], false);
      Point3 center = (Point3) eigenFit.get(STRINGS[0]);
      double fitRadius = eigenFit.getDouble(STRINGS[55], 0.0D);
      double fitError = eigenFit.getDouble(STRINGS[56], 0.0D);
      System.out.println(STRINGS[60] + center + STRINGS[23] + fitRadius
          + STRINGS[28] + fitError);
    }

    System.out.println(STRINGS[47]);
    PropertyMap quadricFit = fitQuadricEigen(points, pointCount);
    if (quadricFit == null)
    {
      System.out.println(STRINGS[21]);
    }
    if (quadricFit != null)
    {
      quadricFit.getBoolean(STRINGS[2], false);
      Point3 center = (Point3) quadricFit.get(STRINGS[8]);
      double fitRadius = quadricFit.getDouble(STRINGS[20], 0.0D);
      double fitError = quadricFit.getDouble(STRINGS[1], 0.0D);
      System.out.println(STRINGS[65] + center + STRINGS[10] + fitRadius
          + STRINGS[58] + fitError);
    }

    System.out.println(STRINGS[51]);
    List markers = new ArrayList();
    for (int i = 0; i < pointCount; i++)
    {
      markers.add(new Candidate(new Point3(points[3 * i + 0], points[3 * i + 1],
          points[3 * i + 2]), 0));
    }

    System.out.println(STRINGS[66]);
    // Exactly four markers send fitFromPoints down the closed-form determinant path; the result
    // then seeds createSphereModel.
    List fourMarkers = new ArrayList();
    fourMarkers.add((Candidate) markers.get(0));
    fourMarkers.add((Candidate) markers.get(1));
    fourMarkers.add((Candidate) markers.get(2));
    fourMarkers.add((Candidate) markers.get(3));
    SphereFitter fourFit = new SphereFitter();
    fourFit.fitFromPoints(fourMarkers);
    if (fourFit != null)
    {
      double[] params = fourFit.getParameters();
      SphereFit model = createSphereModel(new Point3(params[0], params[1],
          params[2]), params[3], fourMarkers, null);
      model.getError();
      double[] refined = model.getParameters();
      Log.logger.debug(STRINGS[65] + refined[0] + STRINGS[24] + refined[1]
          + STRINGS[36] + refined[2] + STRINGS[10] + refined[3]
          + STRINGS[58] + fourFit.getError());
    }

    System.out.println(STRINGS[53]);
    SphereFitter allFit = new SphereFitter();
    // All markers send fitFromPoints down the least-squares path.
    allFit.fitFromPoints(markers);
    if (allFit != null)
    {
      double[] params = allFit.getParameters();
      Log.logger.debug(STRINGS[65] + params[0] + STRINGS[36] + params[1]
          + STRINGS[36] + params[2] + STRINGS[10] + params[3]
          + STRINGS[58] + allFit.getError());
    }

    System.out.println(STRINGS[63]);
    // Fixed points checked against their fitted sphere; output appears only when some point lies
    // more than 0.001 from the surface.
    List samplePoints = new ArrayList();
    samplePoints.add(new Candidate(new Point3(-20.933936501996442D, 0.9287282470814026D, 6.548711827855398D), 0));
    samplePoints.add(new Candidate(new Point3(-21.51858421167419D, 0.011133721687282216D, 6.598995239586808D), 0));
    samplePoints.add(new Candidate(new Point3(-19.81517871410115D, 0.1546376737120947D, 5.849390354664491D), 0));
    samplePoints.add(new Candidate(new Point3(-23.537619431789544D, 0.002103257255721802D, 3.064570158566127D), 0));
    SphereFitter sampleFit = new SphereFitter();
    sampleFit.fitFromPoints(samplePoints);
    double[] sampleParams = sampleFit.params;
    double sx = sampleParams[0];
    double sy = sampleParams[1];
    double sz = sampleParams[2];
    double sr = sampleParams[3];
    String sampleSummary = STRINGS[59] + sx + STRINGS[36] + sy + STRINGS[36]
        + sz + STRINGS[38] + sr + STRINGS[58] + sampleFit.error;
    String sampleDeviations = STRINGS[11];
    int sampleFailures = 0;
    for (Object item : samplePoints)
    {
      Candidate cb = (Candidate) item;
      double abs = Math.abs(Geometry2.distance(cb.getX(), cb.getY(),
          cb.getZ(), sx, sy, sz) - sr);
      if (abs > 0.001D)
      {
        sampleDeviations = sampleDeviations + " " + abs;
        sampleFailures++;
      }
    }
    if (sampleFailures > 0)
    {
      System.out.println(sampleSummary);
      System.out.println(sampleDeviations);
    }

    // Each trial seeds its Random with its own index, so every trial's four points on the
    // radius-20 sphere are reproducible.
    int trials = 1000;
    double testRadius = 20.0D;
    double testX = -500.0D;
    double testY = 1000.0D;
    double testZ = 20.0D;
    System.out.println(STRINGS[16] + testRadius + STRINGS[67] + testX
        + STRINGS[36] + testY + STRINGS[36] + testZ + "");
    for (int trial = 0; trial < trials; trial++)
    {
      long seed = trial;
      Random trialRandom = new Random(seed);
      List trialPoints = new ArrayList();
      for (int i = 0; i < 4; i++)
      {
        double theta = (-0.5D + trialRandom.nextDouble()) * 2.0D * 3.141592653589793D;
        double phi = (-0.5D + trialRandom.nextDouble()) * 3.141592653589793D;
        trialPoints.add(new Candidate(new Point3(testX + testRadius * Math.cos(theta) * Math.cos(phi),
            testY + testRadius * Math.sin(theta) * Math.cos(phi),
            testZ + testRadius * Math.sin(phi)), 0));
      }
      SphereFitter trialFit = new SphereFitter();
      trialFit.fitFromPoints(trialPoints);
      double[] trialParams = trialFit.params;
      double tx = trialParams[0];
      double ty = trialParams[1];
      double tz = trialParams[2];
      double tr = trialParams[3];
      String summary = STRINGS[15] + seed + STRINGS[29] + tx + STRINGS[36]
          + ty + STRINGS[36] + tz + STRINGS[25] + tr + STRINGS[58]
          + trialFit.error;
      String deviations = STRINGS[17];
      int failures = 0;
      for (Object item : trialPoints)
      {
        Candidate cb = (Candidate) item;
        double abs = Math.abs(Geometry2.distance(cb.getX(), cb.getY(),
            cb.getZ(), tx, ty, tz) - tr);
        if (abs > 0.001D)
        {
          deviations = deviations + " " + abs;
          failures++;
        }
      }
      if (failures > 0)
      {
        System.out.println(summary);
        System.out.println(deviations);
      }
    }

    System.out.println(STRINGS[64]);
    // Refinement starts from a point on the surface with radius 0.01, far from the true centre and
    // radius.
    Point3 surfacePoint = new Point3(sphereCenter.x + radius, sphereCenter.y,
        sphereCenter.z);
    double startRadius = 0.01D;
    System.out.println(STRINGS[33]);
    SphereFit startModel = createSphereModel(surfacePoint, startRadius, markers, null);
    double startError = startModel.getError();
    double[] startParams = startModel.getParameters();
    System.out.println(STRINGS[65] + startParams[0] + STRINGS[36]
        + startParams[1] + STRINGS[36] + startParams[2] + STRINGS[10]
        + startParams[3] + STRINGS[58] + startError);

    System.out.println(STRINGS[5]);
    Account folder = null;
    Sampler sampler = new Sampler(100, 0.05D, markers, folder);
    Context2 context = null;
    // The request is size-constrained to the range 0 to 2 and starts at the same surface point;
    // both modes below reuse it.
    FitRequest request = new FitRequest(true, 0.0D, 2.0D);
    request.setSampler(sampler);
    request.setSource(new Point3(sphereCenter.x + radius, sphereCenter.y,
        sphereCenter.z), folder);
    request.axis = null;
    request.outputPath = Paths.get(STRINGS[12], STRINGS[13], STRINGS[61]);
    double magnification = 2.0D;
    BaseSolver sphereMode = fitWithSampling(request, null, false, 0, context,
        (float) magnification, 1, null, 0);
    if (sphereMode != null)
    {
      double[] params = sphereMode.getParameters();
      Log.logger.debug(STRINGS[65] + params[0] + STRINGS[36] + params[1]
          + STRINGS[36] + params[2] + STRINGS[10] + params[3]
          + STRINGS[58] + sphereMode.getError());
    }

    System.out.println(STRINGS[50]);
    BaseSolver growMode = fitWithSampling(request, null, false, 0, context,
        (float) magnification, 2, null, 0);
    if (growMode != null)
    {
      double[] params = growMode.getParameters();
      Log.logger.debug(STRINGS[65] + params[0] + STRINGS[36] + params[1]
          + STRINGS[36] + params[2] + STRINGS[10] + params[3]
          + STRINGS[58] + growMode.getError());
    }
    System.out.println(STRINGS[49]);
  }

  /**
   * Fewer than four points returns false without touching the parameters. Exactly four use the
   * determinant solution; more use a linear least-squares centre with the radius taken as the rms
   * distance to it.
   */
  public boolean fitFromPoints(List<Candidate> pts)
  {
    if ((CollectionUtil.isEmpty(pts)) || (pts.size() < 4))
    {
      return false;
    }
    double[] ps = null;

    // Four points that are coplanar, or that give a negative r², make solveFourPoints return null,
    // and the method then returns false.
    if (pts.size() == 4)
    {
      ps = solveFourPoints(
          pts.get(0).getPosition(),
          pts.get(1).getPosition(),
          pts.get(2).getPosition(),
          pts.get(3).getPosition());
    }
    else
    {
      double meanX = 0.0D;
      double meanY = 0.0D;
      double meanZ = 0.0D;
      int ptCount = 0;
      for (Candidate pt : pts)
      {
        meanX += pt.getX();
        meanY += pt.getY();
        meanZ += pt.getZ();
        ptCount++;
      }

      meanX /= ptCount;
      meanY /= ptCount;
      meanZ /= ptCount;

      double[][] A = new double[3][3];
      double[][] b = new double[3][1];

      for (Candidate pt : pts)
      {
        double px = pt.getX();
        double py = pt.getY();
        double pz = pt.getZ();
        double pp = px * px + py * py + pz * pz;

        // From |p − c|² = r², |p|² = 2p·c + k. Centring on the mean removes k, leaving Σ(p −
        // m)pᵀ·2c = Σ|p|²(p − m), which these sums build row by row.
        A[0][0] += px * (px - meanX);
        A[0][1] += px * (py - meanY);
        A[0][2] += px * (pz - meanZ);

        A[1][0] += py * (px - meanX);
        A[1][1] += py * (py - meanY);
        A[1][2] += py * (pz - meanZ);

        A[2][0] += pz * (px - meanX);
        A[2][1] += pz * (py - meanY);
        A[2][2] += pz * (pz - meanZ);

        b[0][0] += pp * (px - meanX);
        b[1][0] += pp * (py - meanY);
        b[2][0] += pp * (pz - meanZ);
      }

      // The 2/n and 1/n factors scale both sides of the same equation; the centre depends only on
      // their ratio.
      double scale = 2.0D / ptCount;
      for (int i = 0; i < 3; i++)
      {
        for (int j = 0; j < 3; j++)
        {
          A[i][j] *= scale;
        }
      }
      for (int i = 0; i < 3; i++)
      {
        b[i][0] /= ptCount;
      }

      double x = 0.0D;
      double y = 0.0D;
      double z = 0.0D;
      Matrix ms = new Matrix(A);
      Matrix mb = new Matrix(b);

      // Solves through the normal equations (AᵀA)⁻¹Aᵀb; points lying on one plane leave A without
      // full rank.
      Matrix mt = ms.transpose();
      ms = mt.times(ms).inverse();
      Matrix mu = ms.times(mt).times(mb);

      x = mu.get(0, 0);
      y = mu.get(1, 0);
      z = mu.get(2, 0);

      // The radius is the rms distance from the solved centre, √(Σ|p − c|² / n).
      double r = 0.0D;
      for (Candidate pt : pts)
      {
        double dx = pt.getX();
        double dy = pt.getY();
        double dz = pt.getZ();
        r += (dx - x) * (dx - x) + (dy - y) * (dy - y) + (dz - z) * (dz - z);
      }

      r = Math.sqrt(r / ptCount);
      ps = makeSphereParams(x, y, z, r);
    }

    if (ps == null)
      return false;
    // The parameters are set before accumulate runs over the same points.
    setParameters(ps);
    accumulate(pts, null);
    return true;
  }

  @Override
  public int getParamCount()
  {
    return 4;
  }

  @Override
  public double getRadius()
  {
    return params[3];
  }

  /**
   * The circle through the points' x and y (points of a slice plane), fitted by least squares; its parameters are
   * the centre x, y and the radius. Null for fewer than three points or points on one line.
   */
  public static SphereFit fitSphere(List<Candidate> pts)
  {
    if ((pts == null) || (pts.size() < 3))
      return null;
    double[][] a = new double[pts.size()][3];
    double[][] b = new double[pts.size()][1];
    for (int i = 0; i < pts.size(); i++)
    {
      Candidate pt = pts.get(i);
      a[i][0] = pt.getX();
      a[i][1] = pt.getY();
      a[i][2] = 1.0D;
      b[i][0] = pt.getX() * pt.getX() + pt.getY() * pt.getY();
    }
    Jama.QRDecomposition qr = new Matrix(a).qr();
    if (!qr.isFullRank())
      return null;
    Matrix s = qr.solve(new Matrix(b));
    // The linear model x² + y² = 2cx·x + 2cy·y + k gives the solution (2cx, 2cy, k), so r² = k +
    // cx² + cy². Points on the circle of radius 1 about (1,0) give (2, 0, 0) and r = 1.
    double cx = s.get(0, 0) / 2.0D;
    double cy = s.get(1, 0) / 2.0D;
    double r = Math.sqrt(s.get(2, 0) + cx * cx + cy * cy);
    double sum = 0.0D;
    for (Candidate pt : pts)
    {
      double d = Math.hypot(pt.getX() - cx, pt.getY() - cy) - r;
      sum += d * d;
    }
    // The error is the rms of each point's distance from the circle.
    return new CircleFit(new double[] { cx, cy, r }, Math.sqrt(sum / pts.size()));
  }

  /** A circle fitted in a plane: centre x, y and radius. */
  private static final class CircleFit implements SphereFit
  {
    /**
     * The array passed in is kept as is, and getParameters hands back that same array.
     */
    private final double[] params;

    private final double error;

    CircleFit(double[] params, double error)
    {
      this.params = params;
      this.error = error;
    }

    @Override
    public double getRadius()
    {
      return params[2];
    }

    @Override
    public double[] getParameters()
    {
      return params;
    }

    @Override
    public double getError()
    {
      return error;
    }
  }

  /**
   * Closed-form sphere through four points using the 4×4 minors of the 5×5 determinant of rows
   * (|p|², x, y, z, 1). Returns null when the points are coplanar (M11 near zero) or when r² comes
   * out negative.
   */
  private static double[] solveFourPoints(Point3 p0, Point3 p1,
      Point3 p2, Point3 p3)
  {
    double x0 = p0.x;
    double y0 = p0.y;
    double z0 = p0.z;

    double x1 = p1.x;
    double y1 = p1.y;
    double z1 = p1.z;

    double x2 = p2.x;
    double y2 = p2.y;
    double z2 = p2.z;

    double x3 = p3.x;
    double y3 = p3.y;
    double z3 = p3.z;

    double s0 = x0 * x0 + y0 * y0 + z0 * z0;
    double s1 = x1 * x1 + y1 * y1 + z1 * z1;
    double s2 = x2 * x2 + y2 * y2 + z2 * z2;
    double s3 = x3 * x3 + y3 * y3 + z3 * z3;

    Transform M11 = new Transform();
    M11.m00 = x0;
    M11.m01 = y0;
    M11.m02 = z0;
    M11.m03 = 1.0D;
    M11.m10 = x1;
    M11.m11 = y1;
    M11.m12 = z1;
    M11.m13 = 1.0D;
    M11.m20 = x2;
    M11.m21 = y2;
    M11.m22 = z2;
    M11.m23 = 1.0D;
    M11.m30 = x3;
    M11.m31 = y3;
    M11.m32 = z3;
    M11.m33 = 1.0D;

    Transform M12 = new Transform();
    M12.m00 = s0;
    M12.m01 = y0;
    M12.m02 = z0;
    M12.m03 = 1.0D;
    M12.m10 = s1;
    M12.m11 = y1;
    M12.m12 = z1;
    M12.m13 = 1.0D;
    M12.m20 = s2;
    M12.m21 = y2;
    M12.m22 = z2;
    M12.m23 = 1.0D;
    M12.m30 = s3;
    M12.m31 = y3;
    M12.m32 = z3;
    M12.m33 = 1.0D;

    Transform M13 = new Transform();
    M13.m00 = s0;
    M13.m01 = x0;
    M13.m02 = z0;
    M13.m03 = 1.0D;
    M13.m10 = s1;
    M13.m11 = x1;
    M13.m12 = z1;
    M13.m13 = 1.0D;
    M13.m20 = s2;
    M13.m21 = x2;
    M13.m22 = z2;
    M13.m23 = 1.0D;
    M13.m30 = s3;
    M13.m31 = x3;
    M13.m32 = z3;
    M13.m33 = 1.0D;

    Transform M14 = new Transform();
    M14.m00 = s0;
    M14.m01 = x0;
    M14.m02 = y0;
    M14.m03 = 1.0D;
    M14.m10 = s1;
    M14.m11 = x1;
    M14.m12 = y1;
    M14.m13 = 1.0D;
    M14.m20 = s2;
    M14.m21 = x2;
    M14.m22 = y2;
    M14.m23 = 1.0D;
    M14.m30 = s3;
    M14.m31 = x3;
    M14.m32 = y3;
    M14.m33 = 1.0D;

    Transform M15 = new Transform();
    M15.m00 = s0;
    M15.m01 = x0;
    M15.m02 = y0;
    M15.m03 = z0;
    M15.m10 = s1;
    M15.m11 = x1;
    M15.m12 = y1;
    M15.m13 = z1;
    M15.m20 = s2;
    M15.m21 = x2;
    M15.m22 = y2;
    M15.m23 = z2;
    M15.m30 = s3;
    M15.m31 = x3;
    M15.m32 = y3;
    M15.m33 = z3;
    // Minors 2 and 4 take a negative sign, following the alternating cofactor signs along the
    // first row.
    double M11v = M11.determinant();
    double M12v = -M12.determinant();
    double M13v = M13.determinant();
    double M14v = -M14.determinant();
    double M15v = M15.determinant();

    if (Math.abs(M11v) < Config3.epsilon)
    {
      return null;
    }
    // The centre is (M12, M13, M14) / (2·M11) in signed cofactors, each negated here.
    double x = -M12v / (2.0D * M11v);
    double y = -M13v / (2.0D * M11v);
    double z = -M14v / (2.0D * M11v);
    // This equals x² + y² + z² − M15v / M11v written over a common denominator.
    double r2 = (M12v * M12v + M13v * M13v + M14v * M14v - 4.0D * M11v * M15v)
        / (4.0D * M11v * M11v);
    if (r2 < 0.0D)
    {
      return null;
    }
    return makeSphereParams(x, y, z, Math.sqrt(r2));
  }

  /**
   * Returns a one-point buffer holding the nearest forward hit of the ray on the sphere, with the
   * unit surface normal there; returns null when the ray misses or the sphere lies behind it.
   */
  public static SampleBuffer intersectLine(Point3 origin, Vector3 dir,
      Point3 origin2, double radius)
  {
    double alpha = rayDistance(origin.x, origin.y, origin.z, dir.x, dir.y,
        dir.z, origin2.x, origin2.y, origin2.z, radius);
    if (alpha == (1.0D / 0.0D))
      return null;
    double x = origin.x + alpha * dir.x;
    double y = origin.y + alpha * dir.y;
    double z = origin.z + alpha * dir.z;
    // The hit lies on the sphere, so dividing its offset from the centre by the radius gives a
    // unit normal.
    double nx = (x - origin2.x) / radius;
    double ny = (y - origin2.y) / radius;
    double nz = (z - origin2.z) / radius;
    SampleBuffer buffer = new SampleBufferImpl();
    buffer.addPoint((float) x, (float) y, (float) z, 0);
    buffer.select(SampleLookup.create(nx, ny, nz, 10));
    return buffer;
  }

  /**
   * Solves |o + t·d − p|² = r² with the t² coefficient taken as 1, so dir is expected to be unit
   * length. Returns the smallest non-negative t, or positive infinity on a miss or when both hits
   * are behind the origin.
   */
  public static double rayDistance(double rx, double ry, double rz, double dx,
      double dy, double dz, double px, double py, double pz, double radius)
  {
    double ox = rx - px;
    double oy = ry - py;
    double oz = rz - pz;
    double b = dx * ox + dy * oy + dz * oz;
    double disc = b * b - (ox * ox + oy * oy + oz * oz - radius * radius);
    if (disc < 0.0D)
    {
      return (1.0D / 0.0D);
    }
    // u0 is the far root and u1 the near one; a negative u1 means the origin is inside, so the far
    // hit is used. Example: origin (0,0,−5), direction (0,0,1), unit sphere at the origin gives b
    // = −5, disc = 1, roots 6 and 4, and returns 4.
    double u0 = -b + Math.sqrt(disc);
    double u1 = -b - Math.sqrt(disc);
    if (u0 < 0.0D)
    {
      return (1.0D / 0.0D);
    }
    if (u1 < 0.0D)
    {
      u1 = 1.0D / 0.0D;
    }
    u0 = Math.min(u0, u1);
    if (u0 == (1.0D / 0.0D))
    {
      return (1.0D / 0.0D);
    }

    return u0;
  }

  /**
   * Sums the squared distance from the centre to the box along each axis that lies outside the
   * box's range, then compares it with r². Touching counts: box [0,1]³ with centre (2, 0.5, 0.5)
   * and r = 1 gives 1 ≤ 1, so true.
   */
  public static boolean sphereIntersectsBox(Block box,
      double cx, double cy, double cz, double radius)
  {
    Point3 p0 = new Point3();
    Point3 p1 = new Point3();
    p0.set(box.getMin()); p1.set(box.getMax());
    double dmin = 0.0D;
    double r2 = radius * radius;
    double[] c = { cx, cy, cz };
    double[] b0 = { (float) p0.x, (float) p0.y, (float) p0.z };
    double[] b1 = { (float) p1.x, (float) p1.y, (float) p1.z };
    for (int i = 0; i < 3; i++)
    {
      if (c[i] < b0[i])
      {
        dmin += (c[i] - b0[i]) * (c[i] - b0[i]);
      }
      else if (c[i] > b1[i])
      {
        dmin += (c[i] - b1[i]) * (c[i] - b1[i]);
      }
    }
    return dmin <= r2;
  }

  private static final String[] STRINGS;

  // decodes the string table block by block with a rotating XOR mask
  static
  {
    String[] output = new String[68];
    java.util.Arrays.fill(output, "");
    int index = 0;
    String stringData = "";
    int length = "".length();
    int blockSize = 6;
    int position = -1;
    int key = 121;
    boolean secondPass = false;
    while (length > 0)
    {
      position++;
      char[] block = stringData.substring(position, position + blockSize)
          .toCharArray();
      int j = 0;
      do
      {
        int mask;
        switch (j % 7)
        {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 34;
          break;
        case 2:
          mask = 25;
          break;
        case 3:
          mask = 77;
          break;
        case 4:
          mask = 77;
          break;
        case 5:
          mask = 67;
          break;
        default:
          mask = 116;
          break;
        }
        block[j] = (char) (block[j] ^ (key ^ mask));
      } while (++j < block.length);
      output[index++] = new String(block).intern();
      if ((position += blockSize) < length)
      {
        blockSize = stringData.charAt(position);
        continue;
      }
      if (secondPass)
        break;
      secondPass = true;
      stringData = "";
      length = "".length();
      blockSize = '?';
      position = -1;
      key = 33;
    }
    // These fixed names are written after the block loop, so these entries hold them whatever the
    // loop produced. Indices 0 and 8, 1 and 56, 2 and 22, and 20 and 55 name the same keys.
    output[0] = "center";
    output[1] = "error";
    output[2] = "valid";
    output[3] = "max_size";
    output[8] = "center";
    output[19] = "fraction";
    output[20] = "radius";
    output[22] = "valid";
    output[27] = "show_type";
    output[35] = "expand_after_add";
    output[39] = "show_stats";
    output[44] = "select_after_add";
    output[48] = "find_type";
    output[52] = "min_size";
    output[55] = "radius";
    output[56] = "error";
    STRINGS = output;
  }
}
