/*
 * Watches registered directories for file creations, modifications and deletions and turns them
 * into project notifications or validation steps. The constructor reads the validation mode from
 * the project's security service, builds a FileValidator only for the two validating modes, then
 * opens a WatchService and has a single scheduler thread run pollWatchEvents every second.
 * updateWatch adds, replaces or drops the per-location watch keys that the poller drains. Each
 * changed path ending in the watched suffix is merged through FileManager and passed to
 * processEntry, which picks a validator callback or a notification from the entry's status and
 * state.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ValidationWatcher {

   public static String label;
   public static String hint;
   /**
    * Both the initial delay and the period of the poll, in seconds.
    */
   private static final int STEP = 1;
   /**
    * Shared string table, filled once at class load; its indexes supply log texts, notification
    * bodies, the thread name and the service lookup key.
    */
   private static final String[] messages;

   static {
      // The string table is stored as two XOR-encoded blocks of length-prefixed entries
      String[] decoded = new String[21];
      // Filling every slot first means an index that no decoded entry reaches still holds a
      // non-null string.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String block = "";
      int blockLength = block.length();
      int entryLength = 31;
      int offset = -1;
      int blockKey = 45;
      boolean lastBlock = false;
      // Each pass takes one entry of entryLength chars. Offset starts at -1 and is raised before
      // the substring, so the first entry starts at index 0; afterwards offset points at a length
      // char that prefixes the next entry. With 31 as the first length, the entry spans 0..30, the
      // char at 31 gives the next length, and that entry starts at 32.
      while(blockLength > 0) {
         offset++;
         char[] chars = block.substring(offset, offset + entryLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            // The mask cycles through seven values by position and is combined with the block key
            // for each char.
            switch(pos % 7) {
               case 0:
                  mask = 28;
                  break;
               case 1:
                  mask = 50;
                  break;
               case 2:
                  mask = 84;
                  break;
               case 3:
                  mask = 4;
                  break;
               case 4:
                  mask = 40;
                  break;
               case 5:
                  mask = 105;
                  break;
               default:
                  mask = 4;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (blockKey ^ mask));
            pos++;
         } while(pos < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += entryLength;
         // More chars remain in this block, so the char at offset is the next entry's length.
         if(offset < blockLength) {
            entryLength = block.charAt(offset);
            continue;
         }
         // After the second block is used up the loop ends; otherwise it switches to the second
         // block with its own first length and key.
         if(lastBlock) break;
         lastBlock = true;
         block = "";
         blockLength = block.length();
         entryLength = 33;
         offset = -1;
         blockKey = 12;
      }
      messages = decoded;
      // Fixed entries set after decoding: index 2 is the file suffix the poller filters on, and
      // index 10 is the key under which ProjectSecurity is looked up.
      messages[2] = ".prf";
      messages[10] = ProjectSecurity.class.getSimpleName();
      label = messages[4];
      hint = messages[12];
   }

   private static final ThreadFactory threadFactory = (Runnable runnable) -> {
      Thread thread = new Thread(runnable);
      thread.setName(messages[13]);
      return thread;
   };

   private final ScheduledExecutorService scheduler;
   private final Controller project;
   /**
    * Location key to its current WatchKey; updateWatch changes this plain HashMap, and the
    * scheduler thread reads a copy of it.
    */
   private final Map<String, WatchKey> watchKeys = new HashMap();
   private WatchService watchService;
   private FileValidator validator;
   private ValidationMode mode = ValidationMode.DEFAULT;
   private boolean closed = false;

   public ValidationWatcher(Controller project) {
      scheduler = Executors.newSingleThreadScheduledExecutor(threadFactory);
      this.project = project;

      // The service is looked up by the simple class name stored in the table.
      ProjectSecurity security = (ProjectSecurity)AppContext.getInstance().getService((Object) messages[10]);
      Object modeObj = security.getValidationMode();
      String modeValue = null;
      if(modeObj != null) modeValue = modeObj.toString();
      if(modeValue != null) {
         // valueOf throws IllegalArgumentException for a name that matches no constant, and that
         // exception leaves the constructor.
         mode = ValidationMode.valueOf(modeValue);
         // Only VALIDATION and MANDATORYVALIDATION create a validator; the reassignments keep the
         // value valueOf already gave.
         switch(mode) {
            case DEFAULT:
               mode = ValidationMode.DEFAULT;
               break;
            case VALIDATION:
               mode = ValidationMode.VALIDATION;
               validator = new FileValidator(this, Session.getCurrent(), security, project);
               break;
            case MANDATORYVALIDATION:
               mode = ValidationMode.MANDATORYVALIDATION;
               validator = new FileValidator(this, Session.getCurrent(), security, project);
               break;
            // Any other constant stays as the mode but gets no validator, so hasValidator is
            // false.
            default:
               if(Log.logger != null) Log.logger.error(messages[19]);
         }
      } else {
         mode = ValidationMode.DEFAULT;
      }
      // If the watch service cannot be created, no polling is scheduled and the failure is only
      // logged at debug level.
      try {
         watchService = FileSystems.getDefault().newWatchService();
         scheduler.scheduleAtFixedRate(this::pollWatchEvents, STEP, STEP, TimeUnit.SECONDS);
      } catch (IOException e) {
         Log.logger.debug(Log.describe(e));
      }
   }

   private void pollWatchEvents() {
      try {
         // Nothing is registered yet, so there is nothing to drain.
         if(watchKeys == null || watchKeys.size() == 0) return;
         // The copy lets iteration go on while updateWatch changes the live map from another
         // thread.
         Map<String, WatchKey> safeWatchKeys = new ConcurrentHashMap(watchKeys);

         assert !safeWatchKeys.isEmpty();

         // A set merges repeated events, so a file created and then modified within one poll is
         // processed once.
         Set<String> eventPaths = new HashSet();
         Set<Map.Entry<String, WatchKey>> entryKeys = safeWatchKeys.entrySet();
         for(Iterator<Map.Entry<String, WatchKey>> iterator = entryKeys.iterator(); iterator.hasNext();) {
            Map.Entry<String, WatchKey> entryWatchKey = iterator.next();
            WatchKey wk = entryWatchKey.getValue();
            List<WatchEvent<?>> list = wk.pollEvents();
            Path dir = (Path) wk.watchable();

            for(WatchEvent<?> e : list) {
               // The event context is relative to the watched directory. The suffix test ignores
               // case, so "DIR/A.PRF" matches ".prf".
               Path p = dir.resolve((Path) e.context());
               if(p.toString().toLowerCase().endsWith(messages[2]))
                  eventPaths.add(p.toString());
            }
         }

         for(String path : eventPaths) {
            File file = new File(path);
            // Readable files and files that no longer exist, such as deleted ones, are merged; an
            // existing unreadable file is only logged.
            if(file.canRead() || !file.exists()) {
               FileEntry2 entry = FileManager.getInstance().mergeFile(file.toPath());
               if(entry != null)
                  processEntry(entry);
               else {
                  if(Log.logger != null)
                     Log.logger.debug(new StringBuilder(messages[15])
                        .append(path).append(messages[14]).toString());
                  // A null merge result ends the whole poll, and the paths left in this round are
                  // not handled.
                  return;
               }
            } else if(Log.logger != null)
               Log.logger.error(new StringBuilder(messages[0]).append(path).toString());
         }
      } catch(Throwable e) {
         // Catching Throwable keeps the periodic task alive, since an exception escaping a
         // scheduleAtFixedRate task stops all later runs.
         if(Log.logger != null)
            Log.logger.error(Log.describe(e));
      }
   }

   /**
    * Routes a merged entry by status, then by validation state. Returns true when a validator
    * callback ran or a validation notice was raised. Plain modification and creation notices fall
    * through to the final false.
    */
   public boolean processEntry(FileEntry2 entry) {
      FileManager manager = FileManager.getInstance();
      switch(entry.getStatus()) {
         case OUTDATED:
            // Validation states are only examined when the mode validates and the entry has a
            // state; otherwise a modification notice is sent.
            if(entry.getState() != null && mode.isValidating()) {
               switch(entry.getState()) {
                  case VALIDATED:
                     if(validator != null && validator.isAssigned(entry)) {
                        validator.onValidated(entry);
                        return true;
                     } else {
                        return false;
                     }
                  case REFUSED:
                     // The validator handles the entry but it is not assigned, so a refusal notice
                     // is queued without being dispatched and listens for entry changes.
                     if(validator != null && validator.handles(entry)) {
                        if(validator.isAssigned(entry)) {
                           validator.onRefused(entry);
                           return true;
                        }
                        Component3 notification = NotificationType.REFUSAL_IS_SENT.create(entry);
                        notification.setBody(messages[6]);
                        project.getNotificationQueue().add(notification);
                        manager.addListener(entry, notification);
                        return true;
                     } else {
                        return false;
                     }
                  case PENDING:
                     // An automatic validator that is not yet assigned gets the status reapplied
                     // before onPending; otherwise only a message notice is raised, and both paths
                     // return true.
                     if(validator.isAutomatic() && !validator.isAssigned(entry)) {
                        manager.applyStatus(entry, entry.getStatus());
                        validator.onPending(entry);
                        return true;
                     }
                     NotificationCenter.getInstance().create2(new Object[] {
                        new StringBuilder(messages[9]).append(entry.getName())
                           .append(messages[8]).toString()
                     });
                     return true;
                  default:
                     Log.logger.error(
                        new StringBuilder(messages[1]).append(entry.getPath())
                           .append(messages[20]).toString()
                     );
                     return false;
               }
            } else {
               notifyModification(entry);
            }
            break;
         case NEW:
            if(entry.getState() != null && mode.isValidating()) {
               switch(entry.getState()) {
                  case PENDING:
                     if(validator != null && validator.handles(entry)) {
                        if(validator.isAutomatic() && !validator.isAssigned(entry)) {
                           manager.applyStatus(entry, entry.getStatus());
                           validator.onPending(entry);
                           return true;
                        }
                        NotificationCenter.getInstance().create2(new Object[] {
                           new StringBuilder(messages[5]).append(entry.getName())
                              .append(messages[17]).toString()
                        });
                        return true;
                     } else {
                        return false;
                     }
                  case REFUSED:
                     if(validator != null && validator.handles(entry)) {
                        validator.onRefused(entry);
                        return true;
                     } else {
                        return false;
                     }
                  case VALIDATED:
                     if(validator != null && validator.handles(entry)) {
                        validator.onValidated(entry);
                        return true;
                     } else {
                        return false;
                     }
                  default:
                     Log.logger.error(
                        new StringBuilder(messages[11]).append(entry.getPath())
                           .append(messages[7]).toString()
                     );
                     return false;
               }
            } else {
               // Entries whose owner is the current user, compared by identity, raise no creation
               // notice.
               if(entry.getOwner() == AppContext.getInstance().getCurrentUser()) return false;
               notifyCreation(entry);
            }
            break;
         case DELETED:
            boolean change = false;
            // Only tracked, non-ignored entries or entries with a state count. With no validator
            // every such entry counts; with one it must be handled. For example, a handled,
            // assigned entry in REFUSED state yields false, and no deletion notice is sent.
            if((entry.isTracked() && !entry.isIgnored()) || entry.getState() != null) {
               if(validator != null) {
                  change = validator.handles(entry);
                  if(validator.isAssigned(entry) && entry.getState() == EntryState.REFUSED)
                     change = false;
               } else {
                  change = true;
               }
            }
            if(change) notifyDeletion(entry);
            return change;
         case IGNORED:
         case ERROR:
         default:
            return false;
      }
      // Reached after a plain modification or creation notice, so those paths report false.
      return false;
   }

   public void notifyCreation(FileEntry2 entry) {
      // Without a project all three notify methods do nothing; each queues the notice, registers
      // it as an entry listener, then dispatches it.
      if(project == null) return;
      Component3 notification = NotificationType.CREATION.create(entry);
      project.getNotificationQueue().add(notification);
      FileManager.getInstance().addListener(entry, notification);
      project.getNotificationQueue().dispatch(notification);
   }

   public void notifyModification(FileEntry2 entry) {
      if(project == null) return;
      Component3 notification = NotificationType.MODIFICATION.create(entry);
      project.getNotificationQueue().add(notification);
      FileManager.getInstance().addListener(entry, notification);
      project.getNotificationQueue().dispatch(notification);
   }

   public void notifyDeletion(FileEntry2 entry) {
      if(project == null) return;
      NotificationType type = null;
      // With a validator, a deleted entry in a state other than VALIDATED or REFUSED, such as
      // PENDING, leaves type null and sends no notice.
      if(validator == null || entry.getState() == null) {
         type = NotificationType.DELETION;
      } else if(entry.getState() == EntryState.VALIDATED) {
         type = NotificationType.FINALIZE_VALIDATION;
      } else if(entry.getState() == EntryState.REFUSED) {
         type = NotificationType.FINALIZE_REFUSAL;
      }
      if(type != null) {
         Component3 notification = type.create(entry);
         project.getNotificationQueue().add(notification);
         FileManager.getInstance().addListener(entry, notification);
         project.getNotificationQueue().dispatch(notification);
      }
   }

   /**
    * A non-null existing dir registers and replaces the location's key, cancelling the one it
    * displaces; a null dir removes and cancels the key. A missing dir or a failed registration
    * leaves the current key in place.
    */
   public void updateWatch(String location, File dir) {
      WatchKey key = null;
      if(dir != null) {
         if(!dir.exists()) return;
         WatchKey register = registerPath(dir);
         if(register != null) {
            key = watchKeys.put(location, register);
         }
      } else {
         key = watchKeys.remove(location);
      }
      cancelWatch(key);
   }

   /**
    * Watches create, modify and delete events; returns null after logging if registration fails.
    */
   private WatchKey registerPath(File dir) {
      WatchKey key = null;
      try {
         key = dir.toPath().register(
            watchService, StandardWatchEventKinds.ENTRY_CREATE,
            StandardWatchEventKinds.ENTRY_MODIFY,
            StandardWatchEventKinds.ENTRY_DELETE
         );
      } catch (IOException e) {
         if(Log.logger != null) Log.logger.error(new StringBuilder(messages[16])
            .append(dir.toPath()).toString());
      }
      return key;
   }

   private void cancelWatch(WatchKey key) {
      if(key != null) key.cancel();
   }

   public FileValidator getValidator() {
      return validator;
   }

   public boolean hasValidator() {
      return (validator != null);
   }

   public ValidationMode getMode() {
      return mode;
   }

   public void stop() {
      closed = true;
   }

   /** Takes up watching again after {@link #stop()}. */
   public void start() {
      closed = false;
   }

   /** The location key of the watch of the user's profile folder. */
   public static String pathPrefix = "profile";

   public void notifyGroupModified(FileEntry2 entry) {
      String description;
      EntryNameResolver manager = getValidator();
      // The validator's own description wins; the status-based texts below are used only when it
      // gives none.
      description = manager != null ? manager.getDescription(entry) : null;
      if(description == null) {
         switch(entry.getStatus()) {
            case NEW:
            case OUTDATED:
               description = messages[3];
               break;
            case UP_TO_DATE:
               description = messages[18];
               break;
            default:
               // Other statuses get an empty description.
               description = "";
         }
      }
      
      Context2 context = entry.getContext();
      Group2 group = context != null ? context.getGroup() : null;
      if(group != null) {
         // Entries without a state are credited to subscriptions, and the rest to the validation
         // process, stamped with the entry's timestamp.
         group.update(description, entry.getState() == null ? GroupSource.Subscriptions : GroupSource.ValidationProcess, entry.getTimestamp());
         group.fireChange(ChangeKind.GROUP_MODIFIED_LIGHT, false);
      }
   }

   /** The project registry the watched project is linked to, or null. */
   public ProjectRegistry getLink() {
      // Needs a non-null project; the notify methods check for null, but this method does not.
      return project.getSettings().getPreferences().getItemRegistry();
   }
}
