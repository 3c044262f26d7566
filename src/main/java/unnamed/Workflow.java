package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.Observer2;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Step-by-step operation sequence within the application.<br>
 * Each step asks the user for an input object of certain types. When all steps
 * have their input, the workflow fetches its payload and processes it
 * asynchronously, showing progress and result to the user.
 */
public abstract class Workflow {
  /** Dialog showing the prompt of the current step */
  protected ProgressDialog progress;
  protected @NonNull List<ResourceModule> items = new ArrayList<>();
  protected final Observer observer = this::onObservableChanged;
  private static final int COMPLETED = -1, INITIATED = 0;
  private static boolean debugMode = false;
  /** Message texts, decoded once when the class is loaded */
  private static final String[] strings;

  static {
    final String[] table = new String[10];
    java.util.Arrays.fill(table, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 17;
    setDebugMode(false);
    int key = 39;
    boolean last = false;
    int pos = -1;
    while (dataLength > 0) {
      pos++;
      final String chunk = data.substring(pos, pos + chunkLength);
      table[count++] = decode(chunk, key);
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
      } else if (last) {
        break;
      } else {
        // continue with the second block of texts
        data = "";
        dataLength = "".length();
        chunkLength = 28;
        key = 125;
        last = true;
        pos = -1;
      }
    }
    strings = table;
  }

  private static String decode(final String chunk, final int key) {
    final char[] chars = chunk.toCharArray();
    int n = 0;
    do {
      final int mask;
      switch (n % 7) {
        case 0:
          mask = 119;
          break;
        case 1:
          mask = 124;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 113;
          break;
        case 5:
          mask = 4;
          break;
        default:
          mask = 16;
          break;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
      n++;
    } while (n < chars.length);
    return new String(chars).intern();
  }

  /**
   * Sets the debug mode flag
   */
  public static void setDebugMode(final boolean debug) {
    Workflow.debugMode = debug;
  }

  /** Whether in debug mode */
  public static boolean isDebugMode() {
    return Workflow.debugMode;
  }

  /** Whether in regular user mode */
  public static boolean isNotDebugMode() {
    return !isDebugMode();
  }

  /** Index of the action (i.e. step to display for the user) */
  protected int index = INITIATED;
  /** Runnable user-provided function to perform all necessary steps. */
  protected Function<Object, Result> function;
  private boolean enabled = true;
  private @NonNull List<ResourceConfig> steps = new ArrayList<>();
  private CompletableFuture<Result> future;

  /* Getters */
  /**
   * Whether the asynchronous task is running
   */
  protected boolean isRunning() {
    return getFuture() != null && !getFuture().isDone();
  }

  /**
   * Result of the asynchronous task, if started
   */
  public CompletableFuture<Result> getFuture() {
    return future;
  }

  /**
   * Index of current step
   */
  public int getIndex() {
    return index;
  }

  /**
   * @return current objects of all steps
   */
  public List<ResourceModule> getItems() {
    return items;
  }

  /**
   * Whether all steps have their input
   */
  public boolean isFinished() {
    return getSteps().size() == index;
  }

  /**
   * Whether not aborted
   */
  public boolean hasIndex() {
    return index >= INITIATED;
  }

  /** Whether processing/not finished */
  public boolean isActive() {
    return hasIndex() && !isFinished() || isRunning();
  }

  public void clearSteps() {
    cancelPending();
    steps.clear();
  }

  /**
   * Creates the steps of this workflow; called lazily by getSteps()
   */
  protected abstract List<ResourceConfig> createSteps();

  /**
   * Title for visualizing
   */
  public abstract Messages getLabel();

  /** Simplifies handling different workflows */
  public abstract String getName();

  /* Setters */
  /**
   * Turns on/off messages visualization
   *
   * @param enabled whether may visualize messages
   */
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Verifies the input object has a necessary class
   */
  public boolean isAcceptable(final Object input) {
    final boolean debug = isNotDebugMode();

    if (input == null || getCurrentStep() == null) {
      return false;
    }
    final ResourceConfig step = getCurrentStep();
    final List<?> inputs = step.getModules();
    if (inputs == null) {
      return false;
    }
    final Iterator<?> types = inputs.iterator();
    // in debug mode the first type is taken without checking that there is one
    boolean checkNext = debug;
    while (true) {
      if (checkNext && !types.hasNext()) {
        return false;
      }
      final Class<?> type = (Class<?>) types.next();
      if (type.isAssignableFrom(input.getClass())) {
        return !getItems().contains(input);
      }
      checkNext = true;
    }
  }

  public final List<ResourceConfig> getSteps() {
    if (steps.isEmpty())
      steps = createSteps();
    return steps;
  }

  /**
   * Reset to the initial state
   */
  public void cancelPending() {
    index = INITIATED;
    items.clear();
    if (getFuture() != null) {
      getFuture().cancel(true);
      future = null;
    }
  }

  @SuppressWarnings("null")
  protected Workflow() {
    this((List<MenuEntry>) null, 20);
  }

  /**
   * Adds a menu item for this workflow to the given list at the given position
   */
  protected Workflow(final List<MenuEntry> elements, final int nStartAt) {
    final ResourceModule context = getContext();

    if (context != null && !isAcceptable(context)) {
      return;
    }
    if (elements == null) {
      return;
    } else {
      elements.add(new MenuItem(getLabel(), false, getName(), () -> AppContext3.getInstance().launch(this, context), nStartAt));
    }
  }

  protected Workflow(final int nStartAt, final List<ButtonFactory> elements) {
    final ResourceModule context = getContext();

    if (context != null && !isAcceptable(context)) {
      return;
    }
    if (elements == null) {
      return;
    } else {
      final ApplyWithSelectionAction im = new ApplyWithSelectionAction(this, "");
      final ButtonFactory b = new ButtonFactory(getLabel(), getLabel(), "", getName(), nStartAt, EditMode.ENABLED, true, JButton.class, null, null, im);
      elements.add(b);
    }
  }

  public ResourceModule getContext() {
    return AppContext3.getInstance().getCurrentModule();
  }

  protected Workflow(final JToolBar parent, final int index) {
    final String toolTipText = getName();

    final List buttonElements = ButtonFactory.toList(new String[] { toolTipText });
    final ApplyCurrentAction listener = new ApplyCurrentAction(this, null);
    parent.add(ButtonFactory.createButton(Messages.EMPTY, buttonElements, "", null, listener, this.getLabel(), index));
  }

  /**
   * Honors tool specific mode
   */
  /* Execution methods */
  public void start(final Object userInput, final Function<Object, Result> function) {
    final boolean debug = isDebugMode();
    cancelPending();
    setFunction(function);

    if (debug) {
      if (userInput != null) {
        addObject(userInput, false);
        if (debug) {
          refresh();
        }
      } else {
        refresh();
      }
    } else {
      if (userInput != null) {
        addObject(userInput, false);
      } else {
        refresh();
      }
    }
    if (usesMouse()) {
      AppContext3.getInstance().addObserver(EventType2.MOUSE_ANY, observer);
    }
  }

  protected boolean usesMouse() {
    return false;
  }

  /**
   * Same as begin(true)
   *
   * @return status
   */
  public final boolean startNow() {
    if (begin(true))
      return true;
    else
      return false;
  }

  /**
   * Leaves the step sequence unless the task is running or all steps are done,
   * and updates the status
   *
   * @param visual whether the status is shown to the user
   * @return false while the task is running
   */
  public synchronized boolean begin(final boolean visual) {
    if (isRunning())
      return false;
    if (isFinished())
      return true;

    index = COMPLETED;
    updateStatus(visual);
    return true;
  }

  /**
   * Visualizes a message to the user
   */
  protected void show(@NonNull final Messages text, final int length, final @Nullable Messages tip) {
    showMessage(text, length, tip, null, null);
  }

  protected void showMessage(@NonNull final Messages text, final int period, final @Nullable Messages tip, final @Nullable Color border, final @Nullable Color status) {
    if (!text.isForced()) {
      if (!enabled)
        return;
    }
    final AppContext4 manager = AppContext4.getInstance();
    if (manager == null)
      return;
    else
      manager.showMessage(text, period, tip, border, status);
  }

  protected void dispose() {
    if (progress != null) {
      progress.close();
      progress = null;
    }
    if (usesMouse()) {
      AppContext3.getInstance().removeObserver(EventType2.MOUSE_ANY, observer);
    }
  }

  protected final void refresh() {
    updateStatus(true);
  }

  /* Support functions */
  /**
   * Must be thread-safe, since can be called from any thread
   */
  protected synchronized void updateStatus(final boolean visual) {
    final boolean debug = isDebugMode();
    // Create labels depending on current state and finished tasks
    Messages text = null, tip = null;
    final Color border = null;
    Color status = null;

    final Result result;
    if (!hasIndex() && !debug) {
      result = Result.ABORT;
    } else if (isFinished()) {
      tip = Messages.EMPTY;
      result = evaluate();
    } else if (getCurrentStep() != null) {
      result = debug ? Result.FAILED : Result.NORMAL;
    } else {
      result = Result.FAILED;
    }
    switch (result) {
      case SUCCESS:
        text = new Messages(strings[6]);
        status = Color.GREEN;
        break;
      case WARN:
        text = new Messages(strings[9]);
        status = Color.YELLOW;
        break;
      case ABORT:
        text = new Messages(strings[1]);
        tip = Messages.EMPTY;
        status = Color.YELLOW;
        break;
      case NORMAL:
        text = getCurrentStep().getSettings();
        final JFrame owner = AppContext4.getInstance().getFrame();
        if (progress == null) {
          progress = new ProgressDialog(text, owner);
          progress.open();
          if (debug) {
            progress.setMessage(text);
          }
        } else {
          progress.setMessage(text);
        }
        status = Color.GREEN;
        tip = text;
        break;
      case SILENT:
        text = Messages.EMPTY;
        break;
      case IN_PROGRESS:
        text = new Messages(strings[5]);
        tip = text;
        break;
      default:
        text = new Messages(strings[3]);
        status = Color.YELLOW;
        break;
    }
    if (result != Result.NORMAL) {
      dispose();
    }
    if (visual && text != null) {
      showMessage(text, tip == null ? 0 : 4, tip, border, status);
    }
  }

  /**
   * Returns the current step, or logs an error and returns null when the index
   * is out of range
   */
  public ResourceConfig getCurrentStep() {
    if (index >= INITIATED && index < getSteps().size()) {
      return getSteps().get(index);
    } else {
      Log.LOGGER.error(strings[0] + index + "" + (getSteps().size() - 1));
      return null;
    }
  }

  public final boolean addItem(final ResourceModule item) {
    return addObject(item, true);
  }

  /**
   * Assigns the input object to the current step if the flow has not been
   * completed.
   *
   * @return whether input is accepted or not
   */
  public boolean addObject(@Nullable final Object input, final boolean visualize) {
    if (input != null && hasIndex() && !isFinished()) {

      final ResourceModule item = toItem(input);
      // input verification
      if (visualize && !isAcceptable(item)) {
        // There must be some UI feedback as soon as inproper input occurs.
        Toolkit.getDefaultToolkit().beep();
        showMessage(new Messages(strings[8]), 2, null, Color.BLACK, Color.RED);
        return false;
      }
      addElement(item);
      SwingUtilities.invokeLater(this::refresh);
      return true;
    } else
      return false;
  }

  protected void onObservableChanged(final Observable o, final Object input) {
    if (input != null && input instanceof Event2) {
      handleEvent(((Event2) input));
    }
  }

  protected final boolean handleEvent(final Event2 event) {
    final EventType2 stage = event.type;

    switch (stage) {
    case MOUSE_CLICK:
      return onClick(event);
    case MOUSE_HOVER:
      return onHover(event);
    case DEFAULT:
    default:
      return false;
    }
  }

  /**
   * Called when the observed object is clicked
   *
   * @return whether the event can be processed as workflow step completion
   */
  protected boolean onClick(Event2 e) {
    return false;
  }

  /** Called as the mouse hovers over the observed object */
  protected boolean onHover(Event2 e) {
    return false;
  }

  /**
   * Starts the task on the first call, then reports its result
   */
  protected synchronized Result evaluate() {
    if (getFuture() == null) {
      runAsync();
      return Result.IN_PROGRESS;
    } else if (getFuture().isCancelled() || getFuture().isCompletedExceptionally())
      return Result.FAILED;
    else
      return getFuture().getNow(Result.FAILED);
  }

  /**
   * Fetches and processes the payload asynchronously, then refreshes the
   * status
   */
  public final void runAsync() {
    future = CompletableFuture.supplyAsync(() -> {
      // fetch input
      Object payload = fetchInput();
      // perform actions against payload
      if (function != null) {
        final Result result = function.apply(payload);
        if (result == Result.FAILED)
          payload = null;
      }
      return processResult(payload);
    }).exceptionally((e) -> {
      Log.LOGGER.error(Log.describe(e));
      return Result.FAILED;
    }).thenApplyAsync((result) -> {
      synchronized (this) { getFuture().complete(result); } // evaluate() assigns the future under this lock
      // UI-specific action. NB! Won't be called from a UI thread
      refresh();
      return result;
    });
  }

  protected Result processResult(final Object payload) {
    // manifest effect of the action
    final boolean debug = isNotDebugMode();
    final AppContext3 ui = AppContext3.getInstance();
    if (payload == null || ui == null)
      return Result.FAILED;

    if (payload instanceof Item) {
      ui.clearSelection();
      ui.selectItem((Item) payload);
      if (debug)
        return Result.SUCCESS;
    }
    if (payload instanceof Item[]) {
      return ((Item[]) payload).length == 0 ? Result.WARN : processResult(((Item[]) payload)[0]);
    }
    if (payload instanceof List) {
      return ((List<?>) payload).isEmpty() ? Result.WARN : processResult(((List<?>) payload).get(0));
    }
    if (payload instanceof Shape) {
      ui.addShape((Shape) payload);
      if (debug)
        return Result.SUCCESS;
    }
    if (payload instanceof Joint) {
      ui.addJoint((Joint) payload);
      if (debug)
        return Result.SUCCESS;
    }
    if (payload instanceof Event2 && debug) {
      return Result.SUCCESS;
    }
    Log.LOGGER.debug(strings[2]);
    return Result.FAILED;
  }

  /**
   * Appends the object as input of the current step and moves to the next one
   *
   * @return whether input is accepted or not
   */
  protected boolean addElement(final ResourceModule object) {
    // In all cases adds new item on a confidence that the type is OK
    items.add(object);
    index = items.size();
    Log.LOGGER.debug(strings[4] + (this.index - 1) + strings[7] + object.getClass().getSimpleName());
    return true;
  }

  /**
   * Wraps an observer into a click event; other inputs are returned as modules,
   * or null if they are none
   */
  public ResourceModule toItem(final Object input) {
    if (input instanceof Observer2) {
      final Observer2 observer = (Observer2) input;
      return new Event2(observer, EventType2.MOUSE_CLICK);
    }
    return input instanceof ResourceModule ? (ResourceModule) input : null;
  }

  protected void setFunction(Function<Object, Result> function) {
    this.function = function;
  }

  /**
   * Function specific to workflow type. May return null
   */
  public abstract Object fetchInput();

  /** Outcome of a step or of the processing, as shown to the user */
  public enum Result {
    SUCCESS, WARN, ABORT, NORMAL, SILENT, IN_PROGRESS, FAILED
  }
}
