package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import unnamed.Workflow.Result;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * a tool panel with buttons that start vector input tools.
 *
 */
public class ToolPanel extends BaseToolPanel {

   /** button running a {@link CenterViewAction}. */
   private AbstractButton okButton;

   /** button starting {@link #activate()}. */
   private AbstractButton cancelButton;

   /** button starting {@link #activateAlternate()}. */
   private AbstractButton applyButton;

   /** button starting {@link #negateVector()}. */
   private AbstractButton deleteButton;

   /** the active {@link Workflow} object. */
   protected @Nullable Workflow activeTool;

   /** anchor point passed to the vector tool. */
   protected Point3 anchor;

   /** the selected target item. */
   protected Item target;

   /** the event listener. */
   protected ToolListener listener;

   /**
    * decoded label strings.
    */
   private static final String[] labels;

   static {
      String[] values = new String[19];
      java.util.Arrays.fill(values, "");
      int index = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char size = 12;
      int pos = -1;
      outer:
      while (encodedLength > 0) {
         int seed = 116;
         pos++;
         String value = encoded.substring(pos, pos + size);
         int mode = -1;
         while (true) {
            final char[] chars = value.toCharArray();
            for (int j = 0; j < chars.length; j++) {
               chars[j] ^= (seed ^ switch (j % 7) {
                  case 0 -> 51;
                  case 1 -> 42;
                  case 2 -> 24;
                  case 3 -> 29;
                  case 4 -> 24;
                  case 5 -> 90;
                  default -> 120;
               });
            }
            final String decoded = new String(chars).intern();
            values[index++] = decoded;
            if ((pos += size) < encodedLength) {
               size = encoded.charAt(pos);
               if (mode != 0) {
                  continue outer;
               }
            } else if (mode == 0) {
               break outer;
            } else {
               // the remaining entries come from a second encoded part with another seed
               encoded = "";
               encodedLength = encoded.length();
               size = 34;
               pos = -1;
            }
            seed = 46;
            pos++;
            value = encoded.substring(pos, pos + size);
            mode = 0;
         }
      }
      labels = values;
      labels[2] = "Center view";
      labels[15] = "Activate";
      labels[6] = "Alternate";
      labels[10] = "Negate";
   }

   // ---------------- construction --------------------

   /**
    * makes a new panel.
    *
    * @param messages use this {@link Messages} object to handle displayed messages to the user
    * @param showToolbar not used by this panel
    * @param isVerticalLayout not used by this panel
    * @param itemFactory the factory to build the item list
    * @param removable the edit mode; {@link EditMode#ENABLED} also enables the base panel
    * @param flowPanel the panel to use for the layout
    */
   public ToolPanel(
      final @NonNull Messages messages,
      final boolean showToolbar,
      final boolean isVerticalLayout,
      final ItemFactory itemFactory,
      final EditMode removable,
      final JPanel flowPanel) {

      super(messages, removable == EditMode.ENABLED, itemFactory, removable, flowPanel);
   }

   // ---------------- overridden methods of BaseToolPanel --------------------

   @Override
   protected void rebuildLayout() {
      final String state = Session4.getState();
      final int splits = 100 / columnCount;
      final String buttonSize = String.format(labels[7], splits);
      int i = 0;
      StringBuilder stb = new StringBuilder();
      if (state == null) {
         // the first entry is added before the count is checked
         stb.append(buttonSize);
         i++;
      }
      // one size entry per column
      for (; i < columnCount; i++) {
         stb.append(buttonSize);
      }
      layoutBuilder = new LayoutBuilder(labels[5], stb.toString(), labels[11]);
      setLayout(layoutBuilder.build());
   }

   @Override
   protected void enableAllButtons() {
      super.enableAllButtons();
      createButtons(buttonPanel, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED,
         EditMode.ENABLED);
   }

   /**
    * enables the control buttons only if the edit mode is {@link EditMode#ENABLED}.
    */
   @Override
   public void updateButtonStates() {

      super.updateButtonStates();
      final boolean enabled = (editMode == EditMode.ENABLED);
      if (okButton != null) {
         okButton.setEnabled(enabled);
      }
      if (cancelButton != null) {
         cancelButton.setEnabled(enabled);
      }
      if (applyButton != null) {
         applyButton.setEnabled(enabled);
      }
      if (deleteButton != null) {
         deleteButton.setEnabled(enabled);
      }
   }

   /**
    * Creates the optional action buttons.
    * @param parentPanel if null, use this {@link ToolPanel}.
    * @param okButtonMode {@link EditMode#HIDDEN} means not shown.
    * @param cancelButtonMode {@link EditMode#HIDDEN} means not shown.
    * @param applyButtonMode {@link EditMode#HIDDEN} means not shown.
    * @param deleteButtonMode {@link EditMode#HIDDEN} means not shown.
    */
   private void createButtons(
      JPanel parentPanel,
      final EditMode okButtonMode,
      final EditMode cancelButtonMode,
      final EditMode applyButtonMode,
      final EditMode deleteButtonMode) {

      if (parentPanel == null) {
         parentPanel = this;
      }
      final String iconPath = labels[4];
      final int iconSize = 16;
      List<String> levels;
      ButtonFactory b;
      final boolean enabled = true;
      if (okButtonMode != EditMode.HIDDEN) {
         levels = ButtonFactory.toList(labels[18], labels[1],
            labels[8]);
         b = new ButtonFactory(Messages.DEFAULT, new Messages(labels[2]), levels,
            iconSize, okButtonMode, enabled, JButton.class).withIcon(iconPath)
               .withAction(new CenterViewAction(this, ""));
         okButton = b.createButton();
         parentPanel.add(okButton);
      }
      if (cancelButtonMode != EditMode.HIDDEN) {
         levels = ButtonFactory.toList(labels[12]);
         b = new ButtonFactory(Messages.DEFAULT, new Messages(labels[15]), levels,
            iconSize, cancelButtonMode, enabled, JButton.class)
               .withIcon(iconPath).withAction(ButtonFactory.createAction(this::activate));
         cancelButton = b.createButton();
         parentPanel.add(cancelButton);
      }
      if (applyButtonMode != EditMode.HIDDEN) {
         levels = ButtonFactory.toList(labels[3]);
         b = new ButtonFactory(Messages.DEFAULT, new Messages(labels[6]), levels,
            iconSize, applyButtonMode, enabled, JButton.class).withIcon(iconPath)
               .withAction(ButtonFactory.createAction(this::activateAlternate));
         applyButton = b.createButton();
         parentPanel.add(applyButton);
      }
      if (deleteButtonMode != EditMode.HIDDEN) {
         levels = ButtonFactory.toList(labels[0]);
         b = new ButtonFactory(Messages.DEFAULT, new Messages(labels[10]), levels,
            iconSize, deleteButtonMode, enabled, JButton.class).withIcon(iconPath)
               .withAction(ButtonFactory.createAction(this::negateVector));
         deleteButton = b.createButton();
         parentPanel.add(deleteButton);
      }
   }

   protected void deactivate(final boolean deleteInput) {
      final String state = Session4.getState();
      final boolean repaintFlag = true;
      final AppContext3 app = AppContext3.getInstance();
      if (activeTool != null) {
         stopTool(deleteInput);
         app.clear(repaintFlag);
         if (state != null) {
            return;
         }
      }
      if (app.getActiveTool() != null) {
         app.clear(repaintFlag);
      }
   }

   /**
    * starts the vector tool; a dropped vector is normalized and added.
    *
    * @see unnamed.BaseToolPanel#activate()
    */
   @Override
   protected void activate() {
      deactivate(false);
      super.activate();
      activeTool = new ItemPanel();
      // create the result evaluation block.
      final Function<Object, Result> m = result -> {
         final String state = Session4.getState();
         if (result instanceof Vector3 v) {
            addNormalizedVector(v);
            if (state != null) {
               finishTool();
               return Result.SUCCESS;
            }
         }
         Log.LOGGER.error(labels[14] +
            (result == null ? labels[13] : result.getClass().getSimpleName()));
         finishTool();
         return Result.FAILED;
      };
      final AppContext3 app = AppContext3.getInstance();
      app.startTool(activeTool, anchor, m);
   }

   @Override
   protected synchronized void reset(final boolean deleteOperations) {
      super.reset(deleteOperations);
      anchor = null;
      final AppContext3 appContext = AppContext3.getInstance();
      appContext.clear(deleteOperations);
      activeTool = null;
      if (listener != null) {
         listener.toolReset();
      }
   }

   /**
    * adds a {@link ValueType#DIR3} item for the negated reference point.
    */
   protected void negateVector() {

      final Point3 inputPoint = new Point3(referencePoint);
      inputPoint.negate();
      addValue(ValueType.DIR3, inputPoint, true);
   }

   /**
    * helper method to normalize and add a vector.
    *
    * @param tmpVec the input vector
    */
   protected void addNormalizedVector(final Vector3 tmpVec) {
      // check input values
      if (tmpVec.lengthSquared() == 0) {
         return;
      }
      // copy the input vector
      final Vector3 normalizedVector = new Vector3(tmpVec);
      // transform the copy
      IdentityTransform.apply(normalizedVector);
      // normalize the vector
      normalizedVector.normalize();
      // create the item
      addValue(ValueType.DIR3, normalizedVector, true);
   }

   /**
    * passes a clicked point to the active tool.
    *
    * @param sceneElement the clicked {@link SceneElement}
    * @return true if event was accepted
    * @see unnamed.BaseToolPanel#handleMouseClick(SceneElement)
    */
   @Override
   protected synchronized boolean handleMouseClick(final @Nullable SceneElement sceneElement) {
      final String state = Session4.getState();
      if (activeTool == null) {
         Log.LOGGER.error(labels[16]);
         if (state != null) {
            return false;
         }
      }
      if ((sceneElement != null) && (sceneElement.getTarget() != null)) {
         final Point3 v = sceneElement.getTarget().getLocation();
         final ResourceModule item = new Event2(v, EventType2.MOUSE_CLICK);
         activeTool.addItem(item);
         if (activeTool.isFinished()) {
            finishTool();
            if (state != null) {
               return true;
            }
         }
         if (activeTool.getIndex() == 1) {
            if (listener != null) {
               listener.targetSelected(target);
               listener.pointAdded(v);
            }
         }
         return true;
      }
      return false;
   }

   /**
    * handles the mouse move events.
    * <p>
    * Once the tool holds one point, adds the normalized vector from that point to the current position.
    *
    * @param sceneElement the selected {@link SceneElement}
    * @return see {@link #handleMouseClick(SceneElement)}
    */
   @Override
   protected boolean handleMouseMove(final @Nullable SceneElement sceneElement) {

      if (activeTool == null) {
         Log.LOGGER.error(labels[9]);
         return false;
      }
      if (activeTool.getIndex() == 1) {
         if ((sceneElement != null) && (sceneElement.getTarget() != null)) {
            final Point3 v1 = ((ItemPanel) activeTool).getItem(0);
            final Point3 v2 = sceneElement.getTarget().getLocation();
            if (listener != null) {
               listener.pointMoved(v2);
            }
            final Vector3 newVector = Geometry2.vectorBetween(v1, v2);
            addNormalizedVector(newVector);
            return true;
         }
      }
      return false;
   }

   /**
    * starts the alternate tool; a dropped {@link Matrix3} is turned into a vector and added.
    */
   protected void activateAlternate() {
      deactivate(false);
      activeTool = new AlternateWorkflow();
      // create the result evaluation block.
      final Function<Object, Result> m = result -> {
         final String state = Session4.getState();
         if (result instanceof Matrix3 m1) {
            addNormalizedVector(new Vector3(m1));
            if (state != null) {
               finishTool();
               return Result.SUCCESS;
            }
         }
         Log.LOGGER.error(labels[17] +
            result.getClass().getSimpleName());
         finishTool();
         return Result.FAILED;
      };

      final AppContext3 appContext = AppContext3.getInstance();
      appContext.startTool(activeTool, null, m);
   }

   /**
    * starts {@code tool} as the active tool, with the selected item as its first input when the tool takes it.
    */
   protected void activate(final Workflow tool) {
      deactivate(false);
      activeTool = tool;
      final Item selected = AppContext3.getSelectedItem();
      AppContext3.getInstance().startTool(activeTool, tool.isAcceptable(selected) ? selected : null, null);
   }

   /**
    * @return {@link #target}
    */
   public Item getTarget() {
      return target;
   }

   /**
    * @param target {@link #target}
    */
   public void setTarget(final Item target) {
      this.target = target;
   }

   /**
    * @param listener {@link #listener}
    */
   public void setListener(final ToolListener listener) {
      this.listener = listener;
   }

   @Override
   public boolean hasActiveTool() {
      if (activeTool != null) {
         return true;
      } else {
         return false;
      }
   }

}
