package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * Builder for the report
 *
 */
public abstract class ReportBuilder

    {
    /**
     * Reuse existing sources
     */
    protected static boolean reuseSources = false;

    /**
     * Viewport
     */
    public Account getScene ()
    {
        return getContext ().getViewport ();

    }

    /**
     * Return current options
     */
    public AppContext4 getOptions ()
    {
        return getContext ().getParent ();

    }

    /**
     * Get context
     *
     */
    @NonNull
    public DocumentLoader getContext ()
    {
        return context;
    }

    /**
     * Parent context
     */
    @NonNull
    protected DocumentLoader context;

    /**
     * Total number of found items
     */
    protected int total = 0;

    /**
     * Number of items processed
     */
    protected int processed = 0;

    public boolean debug = false;

    /**
     * Parse only
     */
    public boolean dryRun = false;

    /**
     * Color palette for different elements of the resulting report
     */
    protected ColorPalette style = null;

    /**
     * Listener for the loading progress
     */
    protected BiConsumer<Long, Long> progressListener = BaseLoader.emptyProgressListener;


    /**
     * Set style of the resulting report
     *
     * @param s
     */
    public void setStyle (ColorPalette s)
    {
    this.style = s;

    }


    /**
     * Get the output file
     *
     */
    public File getOutputFile ()
    {
        return getContext ().getFile ();
    }

    /**
     * Total number of found items
     */
    public int getTotal ()
    {
        return total;
    }

    /**
     * Number of handled items
     *
     */
    public int getProcessed ()
    {
        return processed;
    }

    /**
     * Application settings
     *
     */
    public MultiValueStore getSettings ()
    {
        return getContext ().getEngineInfo ();
    }

    /**
     * Messages stream
     */
    public Logger2 getSink ()
    {
        return getContext ().getReporter ();
    }

    /**
     * Only marked items allowed
     */
    public boolean isFiltered ()
    {
        return false;
    }


    /**
     * Attach progress listener to the backround task
     *
     * @param t
     */
    protected void attachProgress (DocumentLoader t)
    {
    // add progress listener, if supported
    BackgroundTask tk = t.getEngine ();

    if (tk != null)
        {
        setProgressListener ((offset, size) ->
        {
        tk.setProgress (100.f * offset / size);

        });
        }

    }


    /**
     * Set progress listener
     *
     * @param progressListener New value for the progress listener
     */
    void setProgressListener (BiConsumer<Long, Long> progressListener)
    {
    this.progressListener = progressListener != null ? progressListener : BaseLoader.emptyProgressListener;
    }

    /**
     * Output current statistics
     */
    protected void logStatistics ()
    {
    // total number of available items
    log (MultiValueStore.sectionFour, new Messages (lookupTable [20]) + "" + total);
    // number of filtered items
    log (MultiValueStore.sectionFour, new Messages (lookupTable [13]) + "" + (total - processed));
    // number of processed items
    log (MultiValueStore.sectionFour, new Messages (lookupTable [0]) + "" + processed);
    }


    /**
     * Constructor
     *
     * @param t Source context
     */
    public ReportBuilder (DocumentLoader t)
    {
    this.context = t;

    }


    /**
     * Get root element
     */
    public abstract Group2 getRootPage ();

    /**
     * Recursively build document
     *
     * @param t Node to process
     * @param node Parent node or null
     * @param m Settings
     * @param properties
     *
     * @return Created element or null
     */
    static protected Group2 buildDocument (Node2 t, Group2 node, MultiValueStore m,
                                           PropertyStore properties)
    {
    if (t == null)
        {
        // nohting to process
        return null;
        }

    // get level
    int level = t.getAttributes ().getInt (lookupTable [6], 0);

    // add new subdocument
    Group2 root = new Group2 (null);

    // fill some important values
    // name
    root.setName (t.getName ());

    // level
    root.setLevel ((long)level);

    // optional color
    Color c = (Color)t.getAttributes ().get (lookupTable [10]);

    if (c != null)
        {
        root.setColor (c);
        }

    // set parent and child
    if (node != null)
        {
        node.addChild (root);

        }

    properties.put (t.getAttributes ().get (lookupTable [8]), root);

    if (t.getChildren () != null)
        {
        for (Node2 child : t.getChildren ())
            {
            buildDocument (child, root, m, properties);

            }

        }

    return root;

    }


    /**
     * Recursively build node
     *
     * @param t Node to process
     * @param root Root service tree
     * @param item Context for the parent item (or null)
     * @param props Color for the node, or null
     * @param m Settings
     * @param properties Properties
     *
     * @return Created element or null
     */
    static protected Context2 buildNode (Node2 t, Tree root, Context2 item, Color props,
                                         MultiValueStore m,
                                         PropertyStore properties, int [] counters, int level)
    {
    if (t == null)
        {
        // nothing to process
        return null;
        }

    // create subdocument
    Group2 node = new Group2 (null);

    // fill some important values
    // name
    node.setName (t.getName ());

    // level
    int nextLevel = counters [0] + level;

    node.setLevel ((long) nextLevel);

    counters [0] = nextLevel;

    // optional color
    if (props != null)
        {
        node.setColor (props);

        }

    else

        {
        node.setColor (ColorPalette.defaultColor);

        }

    int style = 0;

    Date d = new Date ();

    // set default values
    node.setStyle (style);

    node.setDate (d);

    node.setModified (d);

    // set parent and child
    if (item != null)
        {
        item.getGroup ().addChild (node);

        }

    // create context
    Context2 ni = new Context2 (root);

    ni.setGroup (node);

    if (item != null)
        {
        item.addChild (ni);

        }

    properties.putWithComment (t, node, ni);

    if (t.getChildren () != null)
        {
        for (Node2 child : t.getChildren ())
            {
            buildNode (child, root, ni, props, m, properties, counters, level);

            }

        }

    return ni;

    }

    /**
     * Construct new tree
     *
     * @param rootNode Root node
     * @param color Default color for the root node
     * @param storage Settings
     * @param properties Properties
     *
     * @return New tree or null
     */
    public static Tree buildRoot (Node2 rootNode, Color color,
                                  MultiValueStore storage,
                                  PropertyStore properties,
                                  int [] counters, int level)

    {
    Tree t = new Tree (false, null);

    if (rootNode != null)
        {
        buildNode (rootNode, t, t.getContext (), color, storage, properties,
                   counters, level);
        }

    else

        {
        return null;
        }

    return t;

    }


    /**
     * Save generated document
     *
     * @param document Root node
     * @param s Output file name
     *
     * @exception IOException
     */
    public static void saveDocument (Group2 document,
                                     String s) throws IOException
    {
    Log.logger.info (lookupTable [19]);

    // save output
    Flags.save (document, new File (s));

    }



    /**
     * Pause execution here
     */
    public static void waitForEnter ()
    {
    Console c = System.console ();

    if (c != null)
        {
        // wait
        c.format (lookupTable [16]);
        c.readLine ();

        }

    }


    /**
     * Export items from the source node to the document structure
     *
     * @param scene Options
     * @param node Source node
     * @param item Corresponding service item in the service tree
     * @param props Color for the nodes, or null
     * @param system Apply custom transforms
     * @param debug Debugging mode
     * @param reporter Message sink
     * @param m Per-level counters, or null
     * @param parseOnly Parse only
     * @param options Save options
     *
     * @return Root element
     */
    public Group2 exportReport (AppContext4 scene, Node2 node,
                                Context2 item, Color props,
                                boolean system, boolean debug,
                                @NonNull Logger2 reporter,
                                int [] m, boolean parseOnly,
                                Options options)
    {
    Log.logger.debug (lookupTable [14]);

    PropertyStore properties = new PropertyStore ();

    Transforms helper = Session2.transformsFor (item);

    // convert the node contents
    Group2 d = RecordLoader.createNode (null, node, scene, item, props, system,
                                   debug, reporter, properties);

    if (system)
        {
        Log.logger.debug (lookupTable [15]);

        }

    else

        {
        Log.logger.debug (lookupTable [9]);

        }

    PropertyStore kinds = new PropertyStore ();

    AtomicInteger total = new AtomicInteger (0);

    // add sublevel
    node.forEachNode ((t) ->
    {
    List<Item> records = CollectionUtil.castList (t.getFields (), Item.class);

    if (records == null)
        {
        // nothing to add here
        return;
        }

    // add to the root page, or to a subpage
    Group2 page;

    Context2 ctx;

    if (!reuseSources)
        {
        page = (Group2) properties.get (t);

        ctx  = (Context2) properties.getComment (t);

        }

    else

        {
        page = d;

        ctx  = d.getItemContext ();

        }


    for (Item record : records)
        {
        int n = total.incrementAndGet ();

        // set parameters
        if (system && helper != null && helper.getTransform () != null)
            {
            // custom tranforms
            record.setFrame (helper.getTransform ()
                .getValue ());
            ctx.addItem (record,
                    -1);

            }

        else

            {
            // add element to the subpage
            page.addItem (record);

            }

        kinds.put (record.getKind (),
                   1 + kinds.getInt (record.getKind (), 0));

        // report about record
        if (n % 5000 == 0)
            {
            Log.logger.debug (n + lookupTable [11]);

            }

        }

    });

    // number of processed items
    if (m != null)
        {
        log (MultiValueStore.sectionFour, new Messages (lookupTable [5]) +
             lookupTable [2] + m [0]);

        for (int i = 1; i < m.length; i ++)
            {
            if (m [i] > 0)
                {
                log (MultiValueStore.sectionFour, new Messages (lookupTable [7]) +
                     lookupTable [21] + i + lookupTable [4] + m [i]);
                }

            }

        }

    log (MultiValueStore.sectionFour, new Messages (lookupTable [17]) +
         lookupTable [12] + total.get ());

    // add contents
    for (Object o : kinds.entries ())
        {
        Map.Entry entry = (Map.Entry) o;

        int kind = (Integer) entry.getKey ();

        int n = (Integer) entry.getValue ();

        log (MultiValueStore.sectionFour,
             new Messages (lookupTable [1]) +
             lookupTable [3] +
             Item.kindName (kind) + lookupTable [18] + n);
        }

    return d;

    }


    /**
     * Log message
     *
     * @param section Target section
     * @param msg Message text
     */
    public void log (String section, String msg)
    {
    getSink ().write (section, msg);

    }


    // encoded messages
    private static final String [] lookupTable;

    static
    {
    String [] decoded = new String [22];
    int count = 0;
    String data = "";
    int dataLength = ""
            .length ();
    char chunkLength = '\u001d';
    int offset = -1;
    if (dataLength == 0) { java.util.Arrays.fill (decoded, ""); lookupTable = decoded; reuseSources = false; } else
    outer: while (true)
        {
        int key = 23;
        offset ++;
        String chunk = data.substring (offset, offset + chunkLength);
        int table = -1;
        while (true)
            {
            int tableIndex = table;
            int tableCopy = table;
            char [] chars = chunk.toCharArray ();
            int charCount = chars.length;
            int pos = 0;
            int limit = charCount;
            char [] buffer = chars;
            int keyCopy = key;
            int state;
            if (charCount <= 1)
                {
                state = 0;
                }
            else
                {
                state = 1;
                }
            while (true)
                {
                if (state != 0)
                    {
                    int limitCopy = limit;
                    char [] bufferCopy = buffer;
                    int keyAlias = keyCopy;
                    limit = limitCopy;
                    if (limitCopy <= pos)
                        {
                        String value = new String (buffer).intern ();
                        int limitAlias = limit;
                        switch (tableIndex)
                            {
                            case 0:
                                decoded [count ++] = value;
                                if ((offset += chunkLength) < dataLength)
                                    {
                                    chunkLength = data.charAt (offset);
                                    break;
                                    }
                                lookupTable = decoded;
                                reuseSources = false;
                                break outer;
                            default:
                                decoded [count ++] = value;
                                if ((offset += chunkLength) < dataLength)
                                    {
                                    chunkLength = data.charAt (offset);
                                    continue outer;
                                    }
                                data = "";
                                dataLength = ""
                                        .length ();
                                chunkLength = '\u001a';
                                offset = -1;
                                break;
                            }
                        key = 87;
                        offset ++;
                        chunk = data.substring (offset, offset + chunkLength);
                        table = 0;
                        break;
                        }
                    state = 0;
                    continue;
                    }
                int mixKey = keyCopy;
                char [] target = buffer;
                int index = pos;
                while (true)
                    {
                    char [] targetAlias = target;
                    int indexAlias = index;
                    int mixAlias = mixKey;
                    char current = target [index];
                    int salt;
                    switch (pos % 7)
                        {
                        case 0:
                            salt = 41;
                            break;
                        case 1:
                            salt = 111;
                            break;
                        case 2:
                            salt = 95;
                            break;
                        case 3:
                            salt = 24;
                            break;
                        case 4:
                            salt = 4;
                            break;
                        case 5:
                            salt = 50;
                            break;
                        default:
                            salt = 6;
                            break;
                        }
                    targetAlias [indexAlias] = (char) (current ^ (mixAlias ^ salt));
                    pos ++;
                    if (keyCopy != 0)
                        {
                        state = 1;
                        break;
                        }
                    mixKey = keyCopy;
                    target = buffer;
                    index = keyCopy;
                    }
                }
            }
        }
    }


    }


    // class ReportBuilder
