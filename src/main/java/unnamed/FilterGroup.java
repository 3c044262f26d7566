/*
 * Keeps a list of filter settings, each carrying an ItemMode, and turns them into one
 * Predicate<Candidate> for selecting candidates. isolateItem and excludeItem go through applyState
 * and applyMode to setItemMode, which stores the mode, fires a MODIFY change and revalidates the
 * item. buildPredicate passes the active items and the combine mode to buildSelectionPredicate,
 * which splits them into two lists for combinePredicates. The static string table is shared by all
 * instances: while it is non-null, the iteration loops step through their lists one element at a
 * time. The decoded STRINGS array supplies the key, title and display names.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class FilterGroup extends ItemManager
{
   public static final Predicate<Candidate> ALWAYS_TRUE;
   public static final Predicate<Candidate> ALWAYS_FALSE;
   /**
    * Chosen when the filters are merged: INTERSECTION joins the first list's predicates with and,
    * any other mode joins them with or.
    */
   private CombineMode mode;

   public static final float DEFAULT_WEIGHT = 0.3f;

   /**
    * The static initializer sets this to a two-element array, so it stays non-null unless
    * setStringTable is later called with null.
    */
   private static String[] stringTable;
   private static final String[] STRINGS;

   public FilterGroup()
   {
      // A new group starts in UNION mode, so the first list's predicates are ORed until setMode
      // says otherwise.
      mode = CombineMode.UNION;
      load();
   }

   public CombineMode getMode()
   {
      return mode;
   }

   public void setMode(CombineMode mode)
   {
      this.mode = mode;
      // Fires a change for every active item, not just one, because changing the combine mode can
      // alter the result for all of them.
      fireChange(getActiveItems(), ChangeKind2.MODIFY);
   }

   /**
    * Returns false only for a null setting. It returns true even when the setting is not in this
    * group; in that case the mode is set but no event fires and no validation runs.
    */
   public boolean setItemMode(@Nullable AmountSetting listener, @Nullable ItemMode newMode)
   {
      if (listener == null)
         return false;
      if (newMode == null)
         newMode = ItemMode.NONE;
      listener.setMode(newMode);
      // Only a member of this group notifies listeners and is validated; a detached setting just
      // has its mode changed.
      if (contains(listener)) {
         fireChange(getActiveItems(), ChangeKind2.MODIFY);
         validateItem(listener, getActiveItems());
      }
      return true;
   }

   @Override
   protected void applyChange(Element2 element, ChangeEvent2 event)
   {
      // Any other event kind is ignored, so only shape recalculation fires a change and
      // revalidates.
      if (event.getKind() == ChangeKind.RECALCULATE_SHAPE) {
         fireChange(CollectionUtil.listOf(new Element2[]{element}), ChangeKind2.MODIFY);
         validateItem(element, getActiveItems());
      }
   }

   @Override
   public boolean applyItems(List<Element2> items)
   {
      return false;
   }

   @Override
   protected boolean applyToView(PovPanel view, boolean checked)
   {
      return false;
   }

   @Override
   public String getPropertyName()
   {
      return STRINGS[1];
   }

   public boolean addItem(@NonNull FnWrapper fn, @NonNull Transforms attribute)
   {
      return addItem(new AmountSetting(fn, attribute));
   }

   public boolean addItem(@NonNull FnWrapper fn, @NonNull Transforms attribute, ItemMode mode)
   {
      // Settings built with an explicit mode start with weight 0.0, not DEFAULT_WEIGHT.
      return addItem(new AmountSetting(fn, attribute, mode, 0.0f));
   }

   public boolean addItem(@NonNull FnWrapper fn, @NonNull Transforms attribute, ItemMode mode, float weight)
   {
      return addItem(new AmountSetting(fn, attribute, mode, weight));
   }

   @Override
   public List<Element2> getActiveItems()
   {
      // Returns the inherited list itself rather than a copy, so callers share the live
      // collection.
      return items;
   }

   /**
    * Collects AmountSettings whose mode equals targetMode, plus every KindSetting unless the
    * target is ISOLATE. For EXCLUDE the result is the EXCLUDE settings and all KindSettings. For
    * ISOLATE it is only the ISOLATE settings.
    */
   public List<Element2> filterItems(ItemMode targetMode)
   {
      List<Element2> items = getActiveItems();
      String[] stringTable = getStringTable();
      ArrayList<Element2> same = new ArrayList<>(items.size());
      String[] actualTable = stringTable;
      Iterator<Element2> iterator = items.iterator();
      // the element check is skipped on the first pass only when no table is set
      boolean checkNext = actualTable != null;
      // With a table set, the loop alternates between a pass that checks hasNext and a pass that
      // handles one element, and it ends on the first check that finds no more elements.
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext())
               return same;
            checkNext = false;
            continue;
         }

         Element2 item = iterator.next();
         if (item instanceof AmountSetting && ((AmountSetting) item).getMode() == targetMode
               || item instanceof KindSetting && targetMode != ItemMode.ISOLATE) {
            same.add(item);
         }
         checkNext = true;
      }
   }

   public int countIsolated()
   {
      return filterItems(ItemMode.ISOLATE).size();
   }

   public int countExcluded()
   {
      return filterItems(ItemMode.EXCLUDE).size();
   }

   public List<Element2> getExcluded()
   {
      return filterItems(ItemMode.EXCLUDE);
   }

   public List<Element2> getIsolated()
   {
      return filterItems(ItemMode.ISOLATE);
   }

   @Override
   public String getTitle()
   {
      return STRINGS[4];
   }

   @Override
   public String getKey()
   {
      return STRINGS[0];
   }

   @Override
   public String getDisplayName()
   {
      return STRINGS[3];
   }

   @Override
   public boolean accepts(Item aggregate)
   {
      // Adds a new active setting only when the item belongs to a handled group and its key is not
      // already present. Otherwise it returns false without changing anything.
      return containsGroup(aggregate) && !containsKey((FnWrapper) aggregate) ? setActive(new AmountSetting(aggregate, aggregate.getTransforms()), true) : false;
   }

   public Predicate<Candidate> buildPredicate(Predicate<Candidate> baseSelection, Block anchor)
   {
      return buildSelectionPredicate(getActiveItems(), getMode(), baseSelection, anchor);
   }

   @Override
   public GroupOwner createView()
   {
      return null;
   }

   public boolean isShown(FnWrapper reference)
   {
      Element2 item = findByKey(reference);
      // Returns false when no AmountSetting has this key, so isShown and isHidden can both be
      // false for the same reference.
      return item instanceof AmountSetting ? !((AmountSetting) item).isLocked() : false;
   }

   public boolean isHidden(FnWrapper reference)
   {
      Element2 item = findByKey(reference);
      return item instanceof AmountSetting ? ((AmountSetting) item).isLocked() : false;
   }

   /**
    * Returns null for a null or empty list. With a table set, disabled items are skipped, locked
    * items go to the first list and the rest go to the second; both lists are then handed to
    * combinePredicates.
    */
   public static Predicate<Candidate> buildSelectionPredicate(List<Element2> items, CombineMode combineMode, Predicate<Candidate> baseSelection, Block anchor)
   {
      String[] stringTable = getStringTable();
      if (CollectionUtil.isEmpty(items))
         return null;
      else {
         List<Element2> included = new ArrayList<>();
         List<Element2> excluded = new ArrayList<>();
         Iterator<Element2> iterator = items.iterator();
         boolean checkNext = stringTable != null;

         while (true) {
            if (checkNext) {
               if (!iterator.hasNext())
                  return combinePredicates(included, excluded, combineMode, baseSelection, anchor);
               checkNext = false;
               continue;
            }

            Element2 item = iterator.next();
            checkNext = true;
            if (!item.isEnabled() && stringTable != null)
               continue;
            // With a table set, the continue stops a locked item from also being added to the
            // second list.
            if (item.isLocked()) {
               included.add(item);
               if (stringTable != null)
                  continue;
            }

            excluded.add(item);
         }
      }
   }

   public static Predicate<Candidate> thresholdPredicate(Item reference, double threshold)
   {
      // Each of these factories returns null for a null reference instead of building a predicate
      // around it.
      return reference == null ? null : new ThresholdPredicate(reference, threshold);
   }

   public static Predicate<Candidate> rangePredicate(Item reference, double minTolerance, double maxTolerance)
   {
      return reference == null ? null : new RangePredicate(reference, minTolerance, maxTolerance);
   }

   public static Predicate<Candidate> exclusiveRangePredicate(Item reference, double minTolerance, double maxTolerance)
   {
      return reference == null ? null : new ExclusiveRangePredicate(reference, minTolerance, maxTolerance);
   }

   public static Predicate<Candidate> typePredicate(SceneGraphBuilder target)
   {
      return target == null ? null : new TypePredicate(target);
   }

   /**
    * The first list is merged with and or or according to combineMode. The second list is always
    * ANDed, and the two results are then joined by and. Example, UNION with first list [A, B] and
    * second list [C, D], all visible: A.or(B) and C.and(D) give C.and(D).and(A.or(B)), which is
    * then ANDed with baseSelection.
    */
   public static Predicate<Candidate> combinePredicates(List<Element2> included, List<Element2> excluded, CombineMode combineMode, Predicate<Candidate> baseSelection, Block anchor)
   {
      String[] stringTable = getStringTable();
      Predicate<Candidate> predicate = null;
      String[] table = stringTable;
      if (included != null) {
         for (Element2 element : included) {
            Predicate<Candidate> pred = element.getFilter();
            Visibility visibility = Visibility.UNKNOWN;
            // Visibility is only asked for when the anchor is valid. If the lookup throws, the
            // error is logged and visibility stays UNKNOWN, so the filter is still used.
            if (Block.isValid(anchor)) {
               try {
                  visibility = element.getModel().getVisibility(anchor);
               } catch (Exception e) {
                  Log.logger.error(STRINGS[2]);
                  Log.logger.error(Log.formatException(e));
               }
            }

            // With a table set, a visible filter ends its iteration at one of these continues, so
            // the code after this block runs only for filters whose visibility is EXCLUDED.
            if (visibility != Visibility.EXCLUDED) {
               if (predicate == null) {
                  predicate = pred;
                  if (table != null)
                     continue;
               }

               if (combineMode == CombineMode.INTERSECTION) {
                  predicate = predicate.and(pred);
                  if (table != null)
                     continue;
               }

               predicate = predicate.or(pred);
               if (table != null)
                  continue;
            }

            // An EXCLUDED filter makes an INTERSECTION impossible to meet, so the whole result
            // becomes ALWAYS_FALSE. In other modes this happens only when it is the sole filter in
            // the first list; otherwise it is just left out.
            if (combineMode == CombineMode.INTERSECTION)
               return FilterGroup.ALWAYS_FALSE;

            if (included.size() == 1)
               return FilterGroup.ALWAYS_FALSE;
         }
      }

      Predicate<Candidate> combined = null;
      if (excluded != null) {
         for (Element2 element : excluded) {
            Visibility visibility = Visibility.UNKNOWN;
            if (Block.isValid(anchor)) {
               try {
                  visibility = element.getModel().getVisibility(anchor);
               } catch (Exception e) {
                  Log.logger.error(STRINGS[5]);
                  Log.logger.error(Log.formatException(e));
               }
            }

            // Filters in the second list whose visibility is EXCLUDED are dropped without changing
            // the result.
            if (visibility != Visibility.EXCLUDED) {
               Predicate<Candidate> pred = element.getFilter();
               if (combined == null) {
                  combined = pred;
                  if (table != null)
                     continue;
               }

               combined = combined.and(pred);
            }
         }
      }

      Predicate<Candidate> result;
      // If neither list added any predicate, result is null, and it stays null unless
      // baseSelection is given.
      if (combined == null)
         result = predicate;
      else if (predicate == null)
         result = combined;
      else
         result = combined.and(predicate);

      if (baseSelection == null)
         return result;
      else {
         if (result == null) {
            result = baseSelection;
            if (table != null)
               return result;
         }

         result = result.and(baseSelection);
         return result;
      }
   }

   public static Predicate<Candidate> singlePredicate(AmountSetting singleFilter, Predicate<Candidate> baseSelection, Block anchor)
   {
      if (singleFilter == null)
         return null;
      else {
         ArrayList<Element2> filterList = new ArrayList<>();
         filterList.add(singleFilter);
         // Wraps the one setting as a single-entry first list in UNION mode, so only its
         // visibility and baseSelection affect the result.
         return combinePredicates(filterList, null, CombineMode.UNION, baseSelection, anchor);
      }
   }

   public boolean applyState(ItemMode mode, @NonNull DrawableItem aggregate)
   {
      // A missing key, or a key bound to a different setting type, creates a fresh NONE setting
      // that is added before the mode is applied.
      Element2 item = findByKey(aggregate);
      if (!(item instanceof AmountSetting)) {
         item = new AmountSetting(aggregate, ItemMode.NONE);
         addItem(item);
      }

      // Because the aggregate here is always a DrawableItem, applyMode always takes its toggling
      // branch.
      return applyMode(aggregate, mode, ((AmountSetting) item).getIsolation(), (AmountSetting) item);
   }

   public boolean isolateItem(DrawableItem aggregate)
   {
      return applyState(ItemMode.ISOLATE, aggregate);
   }

   public boolean excludeItem(DrawableItem aggregate)
   {
      return applyState(ItemMode.EXCLUDE, aggregate);
   }

   public boolean applyMode(Item aggregate, ItemMode mode, ItemMode currentMode, AmountSetting filterItem)
   {
      boolean isAggregate = aggregate instanceof DrawableItem;
      // For a non-drawable item with no mode yet, a new drawable is created and attached, then
      // added in the requested mode. If the item already has the requested mode, its entry is
      // removed instead.
      if (!isAggregate && currentMode == ItemMode.NONE)
         return addItem(DrawableItem.createAndAttach(aggregate, DrawableItem.class), aggregate.getTransforms(), mode);
      else if (!isAggregate && currentMode == mode)
         return removeByKey((FnWrapper) aggregate);
      else {
         // Requesting the current mode again clears it. Example: a setting at ISOLATE asked for
         // ISOLATE becomes NONE, and asked for EXCLUDE becomes EXCLUDE.
         mode = currentMode != mode ? mode : ItemMode.NONE;
         return setItemMode(filterItem, mode);
      }
   }

   public static void setStringTable(String[] table)
   {
      stringTable = table;
   }

   public static String[] getStringTable()
   {
      return stringTable;
   }

   // Decodes the string table and sets up the constant predicates.
   static
   {
      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      String[] flags = new String[2];
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char chunkLength = '\t';
      // The table is installed before the decoding loop, so getStringTable returns non-null from
      // class initialization on.
      setStringTable(flags);
      int offset = -1;

      // Each chunk's length is held in the character just before it. The outer loop runs only
      // while the source still has characters left, and the decoded chunks are stored into
      // successive slots of decoded.
      outer:
      while (sourceLength > 0) {
         int key = 4;
         ++offset;
         String chunk = source.substring(offset, offset + chunkLength);
         int pass = -1;

         while (true) {
            int phase = pass;
            char[] chars = chunk.toCharArray();
            int end = chars.length;
            int position = 0;
            int chunkKey = key;
            boolean checkEnd;
            if (end <= 1) {
               checkEnd = false;
            } else {
               checkEnd = true;
            }

            while (true) {
               if (checkEnd) {
                  if (end <= position) {
                     String value = new String(chars).intern();
                     switch (phase) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < sourceLength) {
                              chunkLength = source.charAt(offset);
                              break;
                           }

                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < sourceLength) {
                              chunkLength = source.charAt(offset);
                              continue outer;
                           }

                           source = "";
                           sourceLength = "".length();
                           chunkLength = '\b';
                           offset = -1;
                           break;
                     }

                     key = 2;
                     ++offset;
                     chunk = source.substring(offset, offset + chunkLength);
                     pass = 0;
                     break;
                  }

                  checkEnd = false;
                  continue;
               }

               int xorKey = chunkKey;
               char[] target = chars;
               int index = position;

               while (true) {
                  char current = target[index];
                  int mask;
                  // Each character is XORed with the chunk key combined with a mask. The mask is
                  // chosen by the character's position modulo 7, and positions 5 and 6 share the
                  // same mask.
                  switch (position % 7) {
                     case 0:
                        mask = 109;
                        break;
                     case 1:
                        mask = 15;
                        break;
                     case 2:
                        mask = 7;
                        break;
                     case 3:
                        mask = 97;
                        break;
                     case 4:
                        mask = 63;
                        break;
                     case 5:
                        mask = 116;
                        break;
                     default:
                        mask = 116;
                        break;
                  }

                  target[index] = (char) (current ^ (xorKey ^ mask));
                  ++position;
                  if (chunkKey != 0) {
                     checkEnd = true;
                     break;
                  }

                  xorKey = chunkKey;
                  target = chars;
                  index = chunkKey;
               }
            }
         }
      }
      STRINGS = decoded;
      // Shared constant predicates. combinePredicates returns ALWAYS_FALSE when a visibility check
      // makes the filter set impossible to satisfy.
      ALWAYS_TRUE = candidate -> true;
      ALWAYS_FALSE = candidate -> false;
   }
}
