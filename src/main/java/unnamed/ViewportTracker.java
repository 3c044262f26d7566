/*
 * When the Viewport feature is on, each surface's viewport-object group gets a Defaults task
 * backed by a file in the project folder. An item named or numbered by a property can also be
 * selected. The load runs through AppContext4.schedule when a connection is given and directly
 * otherwise. hasPendingWork and flushPending extend the base checks with that task list, and tasks
 * are saved only after the base flush succeeds. On attach, the auto-save setting is copied into
 * the static ConnectionManager.alwaysCommit. Key strings come from a table decoded at class load.
 */
package unnamed;

import app.image.StreamSource;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ViewportTracker extends SourceLoader {

    /**
     * Assigned from keys[2] at the end of the static initializer. createTask uses it as both the
     * attribute name and the attribute value.
     */
    private final static String viewportKey;

    /**
     * Gains one entry for each createTask call that loads a Defaults, and nothing in this class
     * removes entries.
     */
    private final List<Defaults> tasks = new ArrayList<>();

    @Override
    public void onAttach(AppContext app) {
        super.onAttach(app);
        // The current alwaysCommit value is the default, so a missing setting leaves it as it is.
        setAutoSave(app.getSettings().getBoolean(SettingKey.AUTOSAVE_TO_DATABASE, ConnectionManager.alwaysCommit));
    }

    @Override
    protected boolean hasPendingWork() {
        if (super.hasPendingWork()) return true;
        return tasks.stream().anyMatch(Defaults::hasChanges);
    }

    @Override
    protected boolean flushPending() {

        // If the base flush fails, no task is saved and false is returned.
        if(!super.flushPending()) return false;
        tasks.forEach(Defaults::save);
        return true;
    }

    private static void setAutoSave(boolean autoSave){
        // A static field, so the value is shared by every instance and caller.
        ConnectionManager.alwaysCommit = autoSave;
    }

    @Override
    public boolean onLoad(Map<String, String> properties, PropertyStore connection) {

        // Stays null when the feature is off, and then the connection check below decides the
        // path.
        Consumer<AppContext4> consumer = null;

        if (Feature.Viewport.isEnabled()) {
            // A null s means no selection was requested.
            String s = properties.getOrDefault(keys[4], null);

            consumer = context -> {

                Session2.getInstance().surfaces().forEach(project -> {
                    Group2 group = createTask(project);

                    if (s != null) {
                        // the selection may be given by name or by numeric id
                        int id = -6;
                        try {
                            id = Integer.parseInt(s);
                        } catch (NumberFormatException ignored) {
                        }

                        // forEachItem cannot stop early, so the flag makes sure only the first
                        // matching item is selected.
                        StreamFlag flag = new StreamFlag(false);
                        final int finalId = id;
                        group.forEachItem(item -> {
                            if (flag.get()) return;
                            if (!item.getTitle().equals(s) && item.getId() != finalId)
                                return;
                            context.select(item, null, true, false);
                            flag.set(true);
                        });
                    }
                });

                // Saves the new tasks first, then runs the base load without a connection.
                flushPending();
                super.onLoad(properties, null);
            };
        }

        if (connection != null) {
            // The consumer is passed to schedule even when it is null, which happens when the
            // feature is off.
            AppContext4.schedule(consumer, new Label(keys[1]));
        } else if (consumer != null) {
            consumer.accept(this);
        } else
            super.onLoad(properties, connection);

        // Reports true on every path.
        return true;
    }

    protected Group2 createTask(Transforms project) {

        if (Feature.Viewport.isEnabled()) {
            Group2 group = project.getGroups().get(GroupSource.ViewportObjects);
            // The attribute is written only when its value differs from keys[0], and the value
            // written is viewportKey itself.
            if (!keys[0].equals(group.getAttribute(viewportKey)))
                group.setAttribute(viewportKey, viewportKey, false);

            File tempFile = project.getFolder().resolve(keys[3]).toFile();

            try {
                if (!tempFile.exists()) {
                    // If the file cannot be created, the group is returned with no task attached.
                    if (!tempFile.createNewFile())
                        return group;
                }

                Defaults task = new Defaults(group, tempFile, this, project);
                task.load();
                tasks.add(task);
            } catch (IOException e) {
                // An IOException is logged, and the group is still returned with no task.
                Log.logger.error(keys[5]);
                Log.logger.error(Log.format(e));
            }

            return group;
        }
        // Returns null when the feature is off.
        return null;
    }

    @Override
    public void onLayoutChanged(boolean enabled, boolean toDatabase) {
    }

    @Override
    protected Component getAnchorView() {
        return null;
    }

    @Override
    protected Map<String, StreamSource> createSources(Map<String, String> map) throws IOException, MalformedURLException {
        return new HashMap<>();
    }

    @Override
    protected String[] splitKeys(String s) {
        // Splitting on an empty pattern breaks the text into single characters.
        return s.split("");
    }

    @Override
    protected GroupSource getObjectType() {
        return GroupSource.ViewportObjects;
    }

    @Override
    protected void onSave(PropertyStore connection) {

    }

    private static final String[] keys;

    // Decodes the string table: two packed strings of length-prefixed chunks.
    static {
        // Six slots are prefilled with empty strings so that unfilled entries are never null.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 8;
        int position = -1;
        int key = 51;
        boolean secondPart = false;
        // Runs in two passes. The first uses the initial packed string with a first chunk length
        // of 8 and key 51. When that string runs out, the second pass switches to the next packed
        // string with first chunk length 9 and key 84, and the loop stops when that one also runs
        // out.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                // XOR with key ^ mask, so the same position decodes differently in the two passes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 9;
            position = -1;
            key = 84;
        }
        keys = decoded;
        // viewportKey has to be read after keys is assigned, so this line must stay last.
        viewportKey = keys[2];
    }

}
