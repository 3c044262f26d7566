/*
 * Builds a sphere from points the user picks or hovers and attaches it to the current group.
 * Clicks add picks to the inherited item list, isAcceptable rejects a repeated location, and
 * fetchInput hands either the picked locations or, in collect mode, the hovered candidates to
 * computeRoute. computeRoute fits a first sphere and scores it against the session targets. When
 * refine is set, it fits again to the points in a shell between 90% and 110% of the first radius
 * and keeps whichever sphere scores the lower error. start and dispose open and close the session
 * tracker and the collected list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

import geometry.Point3;

/**
 * Workflow that fits a sphere to the picked points and, if enabled, refines the fit with the points
 * found in a shell around the first sphere.
 */
public class LayoutSelectionTool extends Workflow {

  /**
   * Static, so it is shared by every instance; it selects the step set, whether hovering collects
   * points, and where fetchInput takes its points from.
   */
  static boolean collectMode;
  /**
   * Hovered candidates gathered in collect mode; the list is created in start and set to null in
   * dispose.
   */
  List<Candidate> collected;
  private SessionTracker session;
  /**
   * Only the three-argument constructor can turn off the shell refinement pass.
   */
  private boolean refine = true;
  /**
   * Twenty-eight labels and log messages that the methods below read by index.
   */
  private static final String[] stringTable;

  // decodes the string table
  static {
    // Pre-filling every slot means an index the decoder never reaches reads as an empty string
    // rather than null.
    String[] table = new String[28];
    java.util.Arrays.fill(table, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = '*';
    int pos = -1;
    // With no packed characters the decode loop is skipped and only entry 22 gets its text.
    if (packedLength == 0) {
      table[22] = "Fit sphere";
      stringTable = table;
    } else
    decode: while (true) {
      int key = 114;
      pos++;
      // Each segment's length is a character read as a count, and the character just after a
      // segment gives the next segment's length.
      String segment = packed.substring(pos, pos + segmentLength);
      int mode = -1;
      while (true) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
          int mask;
          switch (i % 7) {
            case 0:
              mask = 77;
              break;
            case 1:
              mask = 72;
              break;
            case 2:
              mask = 29;
              break;
            case 3:
              mask = 7;
              break;
            case 4:
              mask = 60;
              break;
            case 5:
              mask = 71;
              break;
            default:
              mask = 17;
              break;
          }
          // Each character is XORed with the key combined with one of seven masks, chosen by the
          // character's position modulo 7; the first pass uses key 114 and the second uses key 26.
          chars[i] = (char) (chars[i] ^ (key ^ mask));
          i++;
        } while (i < chars.length);
        String decoded = new String(chars).intern();
        // In mode -1, running out of input switches to a second packed source with mode 0; in mode
        // 0, running out stores the table and leaves the loop.
        switch (mode) {
          case 0:
            table[count++] = decoded;
            if ((pos += segmentLength) < packedLength) {
              segmentLength = packed.charAt(pos);
              break;
            }
            stringTable = table;
            collectMode = false;
            break decode;
          default:
            table[count++] = decoded;
            if ((pos += segmentLength) < packedLength) {
              segmentLength = packed.charAt(pos);
              continue decode;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '6';
            pos = -1;
            break;
        }
        key = 26;
        pos++;
        segment = packed.substring(pos, pos + segmentLength);
        mode = 0;
      }
    }
  }

  public LayoutSelectionTool() {
    // Every constructor registers a session tracker and starts with the tool disabled.
    session = new SessionTracker(this, stringTable[8]);
    setEnabled(false);
  }

  public LayoutSelectionTool(List<MenuEntry> menuTree, int controlEvent) {
    super(menuTree, controlEvent);
    session = new SessionTracker(this, stringTable[8]);
    setEnabled(false);
  }

  public LayoutSelectionTool(List<MenuEntry> menuTree, int controlEvent, boolean refine) {
    super(menuTree, controlEvent);
    session = new SessionTracker(this, stringTable[14]);
    this.refine = refine;
    setEnabled(false);
  }

  public LayoutSelectionTool(JToolBar toolBar, int controlEvent) {
    super(toolBar, controlEvent);
    session = new SessionTracker(this, stringTable[8]);
    setEnabled(false);
  }

  @Override
  public List<ResourceConfig> createSteps() {
    ResourceConfig[] wizSteps;
    // Normal mode has four wizard steps, while collect mode has only two.
    if (!collectMode) {
      wizSteps = new ResourceConfig[4];
      wizSteps[0] = new ResourceConfig(Event2.class, new Messages(stringTable[7]), null);
      wizSteps[1] = new ResourceConfig(Event2.class, new Messages(stringTable[12]), null);
      wizSteps[2] = new ResourceConfig(Event2.class, new Messages(stringTable[1]), null);
      wizSteps[3] = new ResourceConfig(Event2.class, new Messages(stringTable[3]), null);
    } else {
      wizSteps = new ResourceConfig[2];
      wizSteps[0] = new ResourceConfig(Event2.class, new Messages(stringTable[11]), null);
      wizSteps[1] = new ResourceConfig(Event2.class, new Messages(stringTable[1]), null);

    }
    return CollectionUtil.toList(wizSteps);
  }

  @Override
  public String getName() {
    return stringTable[6];
  }

  @Override
  public Messages getLabel() {
    return new Messages(stringTable[22]);
  }

  /**
   * @see Workflow#isAcceptable(java.lang.Object)
   */
  @Override
  public boolean isAcceptable(Object tag) {
    if (!super.isAcceptable(tag))
      return false;
    Point3 location = ((Event2) tag).getLocation();
    // Only the first index items, index being an inherited counter, are compared, so a second pick
    // at an identical location is logged and refused.
    for (int pt = 0; pt < index; pt++) {
      if (getItem(pt).getLocation().equals(location)) {
        Log.logger.error(stringTable[20]);
        return false;
      }
    }
    return true;
  }

  @Override
  protected boolean addElement(ResourceModule element) {
    if (!super.addElement(element))
      return false;
    return true;

  }

  /**
   * @see Workflow#usesMouse()
   */
  @Override
  protected boolean usesMouse() {
    return true;
  }

  /**
   * Initializes the tool. The Concept is to collect inputs, and then proceed further
   *
   * @param msg the message
   * @param callback the callback
   */
  @Override
  public void start(Object msg, Function<Object, Result> callback) {
    super.start(msg, callback);
    session.startTracking();
    collected = new ArrayList<Candidate>();
  }

  @Override
  protected void dispose() {
    super.dispose();
    session.stopTracking();
    collected = null;
  }

  /**
   * @see Workflow#onClick(unnamed.Event2)
   */
  @Override
  protected boolean onClick(Event2 tag) {
    // Any failure while adding is only logged, and the click is still reported as handled.
    try {
      addItem(tag);
    } catch (Exception e) {
      Log.logger.error(Log.format(e));
    }
    return true;
  }

  /**
   * @see unnamed.Workflow#onHover(unnamed.Event2)
   */
  @Override
  protected boolean onHover(Event2 tag) {
    // Outside collect mode hovering is not consumed; inside it, candidates are gathered only once
    // at least one point has been picked.
    if (!collectMode)
      return false;

    if (getItemCount() > 0) {
      collected.add(tag.getCandidate());

      if (tag.target != null) {
        tag.target.refresh();
      }

    }
    return true;
  }

  /**
   * @see unnamed.Workflow#fetchInput()
   */
  @Override
  public Object fetchInput() {
    List pts = new ArrayList<>();
    int indexer = 0;
    if (!collectMode) {
      Log.logger.debug(stringTable[10]);

      // Post-increment makes indexer - 1 run over 0 to count - 1; with three items it reads 0, 1
      // and 2.
      while (indexer++ < this.getItemCount()) {

        Point3 position = getItem(indexer - 1).getLocation();
        pts.add(new PickSource(position));
      }
    } else {
      pts = collected;
    }

    return computeRoute((List<Candidate>) pts);
  }

  /**
   * Compute the sphere measurement from input points.
   * <p>
   * Uses a SphereFitter
   * </p>
   *
   * @param collectedPts the points to fit
   * @return the fitted sphere, or null if the fit fails or is cancelled
   */
  private Sphere2 computeRoute(List<Candidate> collectedPts) {
    ProgressPanel progressPanel =
        AppContext3.getInstance() != null ? AppContext3.getInstance().getProgressPanel()
            : null;
    ProgressPanel.start(progressPanel, Messages.format(stringTable[25], new Object[0]));
    progressPanel.setIndeterminate(true);
    Log.logger.debug(stringTable[0]);
    SphereFitter fit = new SphereFitter();
    boolean passed = fit.fitFromPoints(collectedPts);
    Log.logger.debug(stringTable[15]);
    // Each early exit reports a failure and hides the progress panel before returning null, so the
    // panel does not stay open.
    if (!passed) {
      Log.logger.debug(stringTable[9]);
      DetectionEvent.reportFailure();
      ProgressPanel.hide(progressPanel);
      return null;
    } else if (ProgressPanel.isCancelled(progressPanel)) {
      DetectionEvent.reportFailure();
      ProgressPanel.hide(progressPanel);
      return null;
    }
    // The parameters are laid out as the center's x, y and z followed by the radius.
    double[] value = fit.getParameters();
    Point3 orgValue = new Point3(value[0], value[1], value[2]);
    double orgRadius = value[3];
    // A fitted radius larger than Config3.maxSize is treated as a failed fit.
    if (orgRadius > Config3.maxSize) {
      Log.logger.debug(stringTable[21]);
      DetectionEvent.reportFailure();
      ProgressPanel.hide(progressPanel);
      return null;
    }

    Group2 root = AppContext3.current();
    if (root == null) {
      DetectionEvent.reportFailure();
      ProgressPanel.hide(progressPanel);
      return null;

    }
    Account coordinates = AppContext3.getAccount();
    // The fitted center is converted into the account's local coordinates before the first sphere
    // is placed.
    Point3 lp = Transforms.toLocal(orgValue, coordinates);

    Log.logger.debug(stringTable[17]);
    // grab all candidates
    List<Candidate> candidates = Session2.getTargets();
    Sphere2 sphere = new Sphere2(null, coordinates);
    sphere.setCenter(lp, coordinates, false);
    sphere.setRadius(orgRadius, false);
    sphere.setName(stringTable[2], false);
    sphere.setVisible(true, false);
    sphere.finish();
    // The first sphere is scored against all session targets, and the solver's text is stored as a
    // property when one is returned.
    BaseSolver seedSource = sphere.fitSamples(candidates, null, false, 0, null, 2);
    if (seedSource != null)
      sphere.setProperty(stringTable[4], seedSource.toString(), false);
    Log.logger.debug(stringTable[23]);
    if (refine) {

      Log.logger.debug(stringTable[16]);
      Sphere2 outer = new Sphere2(null, coordinates);
      outer.setCenter(lp, coordinates, false);

      // With a first radius of 10, the outer sphere has radius 11 and the inner sphere has radius
      // 9.
      outer.setRadius(orgRadius * 1.1, false);
      outer.finish();

      Sphere2 inner = new Sphere2(null, coordinates);
      inner.setCenter(lp, coordinates, false);
      inner.setRadius(orgRadius * .90, false);
      inner.finish();

      // now we have two spheres, 10% larger and 10% smaller than the fit;
      // collect the points inside the outer one and outside the inner one
      List<AmountSetting> outsideCondition = new ArrayList<AmountSetting>();
      outsideCondition.add(new AmountSetting(outer));
      List<AmountSetting> insideCondition = new ArrayList<AmountSetting>();
      insideCondition.add(new AmountSetting(inner, ItemMode.EXCLUDE));
      List<Candidate> shell =
          Collector.collect(outsideCondition, candidates, insideCondition, coordinates, 2, false, 0,
              null, 0, p -> new PickSource(p), null);

      // From the collected points throw out anything that the inner sphere contains
      List<Candidate> trimmed = new ArrayList<Candidate>();
      // The collected shell is filtered again so that only points the inner sphere does not
      // contain remain.
      for (Candidate pt : shell) {
        if (!inner.contains(pt.getX(), pt.getY(), pt.getZ())) {
          trimmed.add(pt);
        }

      }
      // Cancellation is checked again after the collection step, which can take time on many
      // targets.
      if (ProgressPanel.isCancelled(progressPanel)) {
        DetectionEvent.reportFailure();
        ProgressPanel.hide(progressPanel);
        return null;
      }
      Log.logger.debug(stringTable[27]);
      // The refit is seeded with the first center and radius; a null result leaves the first
      // sphere in place.
      SphereFit refinedFit = SphereFitter.createSphereModel(orgValue, orgRadius, trimmed, null);
      if (refinedFit != null) {

        Log.logger.debug(stringTable[19]);
        value = refinedFit.getParameters();
        orgValue = new Point3(value[0], value[1], value[2]);
        orgRadius = value[3];

        Sphere2 refinedAdjusted = new Sphere2(null, coordinates);
        refinedAdjusted.setCenter(orgValue, coordinates, false);

        refinedAdjusted.setRadius(orgRadius, false);
        refinedAdjusted.setName(sphere.getName(), false);
        refinedAdjusted.setVisible(true, false);
        refinedAdjusted.finish();
        Log.logger.debug(stringTable[13]);
        BaseSolver refinedSeed =
            refinedAdjusted.fitSamples(candidates, null, false, 0, null, 2);
        if (seedSource != null)
          refinedAdjusted.setProperty(stringTable[24], seedSource.toString(), false);
        // The refined sphere wins when the first had no score, or when its own error is lower, for
        // example 0.3 against 0.4.
        if (seedSource == null
            || refinedSeed != null && refinedSeed.getError() < seedSource.getError()) {
          // prefer the refined sphere when it scores lower
          Log.logger.debug(stringTable[5]);
          sphere = refinedAdjusted;
        } else {
          // otherwise keep the first sphere
          Log.logger.debug(stringTable[26]);
        }

      }
    }

    Log.logger.debug(stringTable[18]);
    // Whichever sphere was chosen is attached to the current group only here, after all checks
    // have passed.
    sphere.attach(root, (String) null, true, true, false, true);
    // The diameter is reported, so a radius of 5 reports 10.
    DetectionEvent.reportSuccess(2f * sphere.getRadius(false));

    ProgressPanel.hide(progressPanel);

    return sphere;

  }

  /**
   * An item that is not an Event2 yields null instead of a cast failure.
   */
  public Event2 getItem(int pointIndex) {
    ResourceModule item = items.get(pointIndex);
    return (item instanceof Event2) ? (Event2) item : null;
  }

  public int getItemCount() {
    return items.size();
  }

}
