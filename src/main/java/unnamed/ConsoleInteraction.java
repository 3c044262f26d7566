/*
 * A console controller for running the application without a GUI. createFactory picks it when a
 * console flag is on the command line. checkEnvironment forces headless AWT mode. Dialogs,
 * confirmations and project choice then go through text prompts on System.console() or, without
 * one, through CommandRunner on the standard streams. Once the app reports APP_READY, one thread
 * reads lines into a shared queue and a second drains and runs them. Both loop on the running flag
 * until stopWorkers clears it. Most text comes from the static messages table, which is filled
 * once when the class loads.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsoleInteraction extends Controller {

    private static final boolean ENABLED = true;

    private boolean running;
    private BlockingQueue<String> commandQueue;
    private Thread[] workers;

    private static final String[] messages;

    static {
        // The table is filled with empty strings first, so no slot is ever null. The two unpack
        // calls then fill slots one after another from index 0, with the second starting where the
        // first stopped. The fixed assignments below overwrite their own slots afterwards.
        // messages already points at this array, so those later writes are visible through it.
        String[] table = new String[33];
        java.util.Arrays.fill(table, "");
        int next = unpack("", 3, 67, table, 0);
        unpack("", 2, 112, table, next);
        messages = table;
        table[6] = "java.awt.headless";
        table[10] = "help";
        table[12] = "-console";
        table[13] = "true";
        table[15] = "info";
        table[20] = "version";
        table[24] = "yes";
        table[29] = "oui";
        table[30] = "exit";
        table[31] = "-headless";
    }

    // Each packed chunk is followed by a char holding the length of the next chunk
    private static int unpack(String packed, int firstLength, int seed, String[] table, int index) {
        int length = packed.length();
        if (length == 0) return index;
        // pos starts at -1 and is incremented before each chunk, which steps over the length char.
        // With firstLength 3, the first chunk is chars 0..2. The char at 3 gives the next length,
        // and that chunk starts at 4. An empty packed string writes nothing and returns index
        // unchanged.
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            table[index++] = decode(packed.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos >= length) {
                return index;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk, int seed) {
        char[] decrypt = chunk.toCharArray();
        for (int i = 0; i < decrypt.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 114;
                    break;
                case 4:
                    key = 29;
                    break;
                case 5:
                    key = 88;
                    break;
                default:
                    key = 54;
                    break;
            }
            // Each char is XORed with the seed combined with a key chosen by i % 7. For example,
            // position 8 uses the key for remainder 1. Applying the same seed a second time gives
            // the input back. intern() makes equal decoded strings share one instance.
            decrypt[i] = (char) (decrypt[i] ^ (seed ^ key));
        }
        return new String(decrypt).intern();
    }

    public static Supplier<ConsoleInteraction> createFactory(String[] args) {
        // Without host flags the first pass runs before the bounds check
        boolean checkIndex = AppHost.flags() != null;
        // Returns a factory as soon as any argument matches either console flag, ignoring case.
        // Later arguments are not examined, and null means no console controller is wanted.
        for (int i = 0; i < args.length; i++) {
            checkIndex = true;
            String arg = args[i];
            if (messages[12].equalsIgnoreCase(arg)) {
                return ConsoleInteraction::new;
            }
            if (messages[31].equalsIgnoreCase(arg)) {
                return ConsoleInteraction::new;
            }
        }
        return null;
    }

    @Override
    public void showDialog(Messages title, Messages message, MessageLevel level, Icon icon) {
        // The message is optional. The title becomes the prompt, and the call blocks until a key
        // is read.
        if (message != null) {
            printLine(message.toString());
        }
        confirmPrompt(title.toString());
    }

    private boolean confirmPrompt(String prompt) {
        Console console = System.console();
        if (console != null) {
            printLine(prompt);
            try {
                int input = console.reader().read();
                // Returns true if any character arrived, and false at end of stream or on a read
                // error.
                return input != -1;
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
            }
            return false;
        }
        return CommandRunner.waitForKeyWithPrompt(System.in, prompt, System.out);
    }

    private String readLine(String prompt) throws IOException {
        boolean guard = AppHost.flags() != null;
        printLine(prompt);
        Console console = System.console();
        // Reads one char at a time until a newline and returns the trimmed text. A -1 read is
        // skipped and reading goes on while guard is true. When guard is false the loop makes a
        // single pass and then falls through to CommandRunner.
        if (console != null) {
            StringBuilder input = new StringBuilder();
            do {
                int read = console.reader().read();
                if (read != -1) {
                    char c = (char) read;
                    if (c == '\n') {
                        return input.toString().trim();
                    }
                    input.append(c);
                }
                Thread.yield();
            } while (guard);
        }
        return CommandRunner.readLine(System.in);
    }

    private void printLine(String text) {
        boolean guard = AppHost.flags() != null;
        if (System.console() != null) {
            // With a console present and guard false, the text is written twice: once here and
            // once to System.out below.
            System.console().printf(messages[5], text);
            if (guard) {
                return;
            }
        }
        System.out.println(text);
    }

    private void printText(String text) {
        boolean guard = AppHost.flags() != null;
        if (System.console() != null) {
            System.console().printf(messages[3], text);
            if (guard) {
                return;
            }
        }
        System.out.print(text);
    }

    @Override
    public boolean checkEnvironment() {
        // The headless property must be set before GraphicsEnvironment first initialises, because
        // AWT reads it only at that point. The two calls after it discard their results. The
        // method returns true on both paths.
        System.setProperty(messages[6], messages[13]);
        boolean guard = AppHost.flags() != null;
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            printLine(messages[18]);
            if (guard) {
                return true;
            }
        }
        printLine(messages[7]);
        return true;
    }

    @Override
    public boolean confirm(Messages title, Messages message, MessageLevel level) {
        if (message != null) {
            printLine(message.toString());
        }
        try {
            String input = readLine(new Messages(messages[19], title).toString()).toLowerCase();
            // The switch is on the hash of the lowered input, and equals then confirms the match.
            // For example, "yes" hashes to 119527 and is compared with messages[24]. "o" hashes to
            // 111. Any other answer, including an empty line, counts as no.
            switch (input.hashCode()) {
                case 111:
                    return input.equals("o");
                case 121:
                    return input.equals("y");
                case 110403:
                    return input.equals(messages[29]);
                case 119527:
                    return input.equals(messages[24]);
                default:
                    return false;
            }
        } catch (IOException e) {
            printLine(Log.describe(e));
            return false;
        }
    }

    @Override
    public boolean isGraphical()
    {
        return false;
    }

    @Override
    protected ProgressSink createHandler(Session app, String description, ProjectSession project) {
        return new ConsoleProgress(this);
    }

    @Override
    protected ProjectSession pickFile(Session app, ProjectRegistry items, ProjectSession fallback) {
        boolean guard = AppHost.flags() != null;
        String input = "";
        try {
            List list = items.sortedItems();
            // The first sorted entry becomes the default path when the registry has any items.
            Path def = FileUtil.DEFAULT_PATH;
            if (!CollectionUtil.isEmpty(list)) {
                def = ((ProjectEntry) list.get(0)).getPath();
            }
            boolean hasDefault = !CollectionUtil.isUnset(def);
            if (hasDefault) {
                input = readLine(new Messages(messages[8], def).toString());
            }
            // With guard true, the plain prompt is shown only when no default exists. With guard
            // false, it is always shown and its answer replaces the first one.
            if (!hasDefault || !guard) {
                input = readLine(new Messages(messages[27]).toString());
            }

            // An empty answer lists the entries numbered from 1 and asks for a choice. Typing 2
            // selects index 1, and a number out of range leaves input empty, so the default is
            // used. Non-numeric text is taken as a path.
            if ("".equalsIgnoreCase(input)) {
                int i = 1;
                Iterator iterator = list.iterator();
                boolean checkNext = guard;
                while (!checkNext || iterator.hasNext()) {
                    checkNext = true;
                    ProjectEntry item = (ProjectEntry) iterator.next();
                    printLine(String.valueOf(i++) + messages[0] + item.getPath());
                }
                String choice = readLine(new Messages(messages[16]).toString());
                if (NumberUtil.isNumber(choice)) {
                    int number = ConfigParser.parse(choice, Integer.valueOf(1)).intValue() - 1;
                    if (number >= 0 && number < list.size()) {
                        input = ((ProjectEntry) list.get(number)).getPath().toString();
                    }
                } else {
                    input = choice;
                }
            }

            if (CollectionUtil.isBlank(input)) {
                input = def.toString();
            }

            return ProjectSession.open(Paths.get(input), true);
        } catch (InvalidPathException e) {
            printLine(messages[32] + input + messages[11]);
            // An unparsable path prints an error and asks again by recursing, so this repeats
            // until a valid path is entered. IO failures give null instead.
            return pickFile(app, items, fallback);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public void onStateChanged(EventType type, Object eventData) {
        super.onStateChanged(type, eventData);
        // The command threads start only once the application is ready.
        if (type == EventType.APP_READY) {
            printLine(messages[9]);
            startWorkers();
        }
    }

    @Override
    public void stopWorkers() {
        boolean checkIndex = AppHost.flags() != null;
        super.stopWorkers();
        // Clearing running makes both worker loops exit at their next check. The interrupts wake
        // any thread that is blocked.
        this.running = false;
        Thread[] threads = this.workers;
        for (int i = 0; !checkIndex || i < threads.length; i++) {
            checkIndex = true;
            threads[i].interrupt();
        }
    }

    private void processQueue() {
        boolean checkRunning = AppHost.flags() != null;
        while (!checkRunning || running) {
            checkRunning = true;
            // poll does not block, so when the queue is empty the loop just yields and checks
            // running again.
            String cmd = commandQueue.poll();
            if (cmd != null) {
                dispatchCommand(cmd.trim());
            }
            Thread.yield();
        }
    }

    private void dispatchCommand(String cmd) {
        boolean guard = AppHost.flags() != null;
        // Commands are matched ignoring case. With guard true, each matched branch returns, and
        // anything unmatched falls to the final line, which echoes the command back.
        if (messages[20].equalsIgnoreCase(cmd)) {
            printLine(messages[2] + BuildInfo.getSummary());
            if (guard) {
                return;
            }
        }
        if (messages[15].equalsIgnoreCase(cmd)) {
            Transforms transforms = Session2.getInstance().getTransforms();
            printLine(messages[21] + transforms.getTitle());
            printLine(messages[4] + transforms.getDetails().toString());
            // When no transform is present, this branch returns here whatever the value of guard.
            if (!transforms.hasTransform()) {
                return;
            }
            printLine(messages[17]);
            if (guard) {
                return;
            }
        }
        if (messages[30].equalsIgnoreCase(cmd)) {
            // While the controller is active, exit only asks for a key and returns. Otherwise it
            // shows an error dialog and ends the JVM with status 1.
            if (isActive()) {
                confirmPrompt(messages[25]);
                if (guard) {
                    return;
                }
            }
            showDialog(Messages.ERROR_TITLE, new WarningMessage(messages[28]), MessageLevel.ERROR, null);
            System.exit(1);
            if (guard) {
                return;
            }
        }
        if (messages[10].equalsIgnoreCase(cmd)) {
            printLine(messages[23]);
            if (guard) {
                return;
            }
        }
        printLine(messages[1] + cmd);
    }

    private void readCommands() {
        boolean checkRunning = AppHost.flags() != null;
        while (!checkRunning || this.running) {
            checkRunning = true;
            try
            {
                String cmd = readLine(messages[22]);
                // add throws IllegalStateException once the 100-slot queue is full. An
                // EOFException from the input ends the reader loop for good, while other IO errors
                // are logged and reading continues.
                this.commandQueue.add(cmd);
            }
            catch (EOFException e)
            {
                break;
            }
            catch (IOException e)
            {
                Log.logger.error(Log.describe(e));
            }
            Thread.yield();
        }
    }

    private void startWorkers()
    {
        // The queue and thread array are created fresh on each start. The reader thread fills the
        // queue and the processing thread empties it.
        this.commandQueue = new ArrayBlockingQueue<>(100);
        this.workers = new Thread[2];
        this.workers[0] = new Thread(this::readCommands);
        this.workers[1] = new Thread(this::processQueue);
        boolean checkIndex = AppHost.flags() != null;
        this.workers[0].setName(messages[26]);
        this.workers[1].setName(messages[14]);

        // running must be true before the threads start, or their loops would exit straight away.
        this.running = true;
        Thread[] threads = this.workers;
        for (int i = 0; !checkIndex || i < threads.length; i++) {
            checkIndex = true;
            threads[i].start();
        }
    }
}
