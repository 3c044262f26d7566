package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

    /** A utility for running a task on the JavaFX application thread
     * while blocking the Swing GUI with an invisible modal dialog until it has finished.
     *
     *  */
    public class TimedEdtCall<T> {

        final FileDialogs context;
        private final Callable<T> task;

        public TimedEdtCall(FileDialogs context, Callable t) {
            this.context = context;
            task = t;
        }

        /** Waits a given interval of time for the task to start on the JavaFX thread,
         * then shows an invisible modal dialog until the task has completed and returns its result.
         * @throws IllegalStateException if the task did not start in time.
         */
        public T callWithTimeout(long timeout, TimeUnit unit)
                throws Exception {


            int actionArgument = SharedState.getSharedFlag();

        /* counted down once the task has started */
            CountDownLatch started = new CountDownLatch(1);

            AtomicBoolean cancelled = new AtomicBoolean(false);

        /* invisible modal dialog that blocks the Swing GUI */
            JDialog dialog = new JDialog();
            dialog.setModal(true);
            dialog.setUndecorated(true);
            dialog.setOpacity(0f);
            dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            CountDownLatch done = new CountDownLatch(1);
            final FutureTask<T> future = new FutureTask<>(() -> {
            /* skip the task if waiting for its start has already timed out */
                synchronized (started) {
                    if (cancelled.get()) {
                        return null;
                    }
                    started.countDown();
                }

                try {
                    return TimedEdtCall.this.task.call();
                } finally {
                    done.await();
                    SwingUtilities.invokeLater(() -> dialog.setVisible(false));
                }
            });

            Platform.runLater(future);

        /* wait for the task to start */
            if (!started.await(timeout, unit)) {
                synchronized (started) {
                    if (!started.await(0, TimeUnit.MILLISECONDS)) {
                        cancelled.set(true);
                        throw new IllegalStateException(strings[0]);
                    }
                }
            }

        /* when that's done, show the dialog */
            T result = null;
            ExecutionException ee = null;
            try {
                SwingUtilities.invokeLater(done::countDown);
                dialog.setVisible(true);
                dialog.dispose();
                try {
                    result = future.get();
                } catch (ExecutionException e) {
                    ee = e;
                }
                if (ee == null) {
                    if (Counter.getValue() == 0){
                        actionArgument++;
                        SharedState.setSharedFlag(actionArgument);
                    }
                    return result;
                }
            }catch(IllegalStateException e) {
                throw wrapException(e);
            }
        /* rethrow the cause of the task's failure */
            try {
                ExecutionException x = ee;
                Throwable cause = x.getCause();
                if (cause instanceof Exception) {
                    throw (Exception)cause;
                } else if (cause instanceof Error) {
                    throw (Error)cause;
                } else {
                    throw new AssertionError(strings[1], cause);
                }

            } catch (ExecutionException x) {
                throw wrapException(x);
            }
        }

    private static Exception wrapException(Exception x) {
        // Returns the exception unchanged.
        return x;
    }

    private static final String[] strings;

    // Decodes the encoded string constants of this class.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\'';
        int index = -1;
        while (dataLength > 0) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mix;
                switch (j % 7) {
                    case 0:
                        mix = 93;
                        break;
                    case 1:
                        mix = 17;
                        break;
                    case 2:
                        mix = 93;
                        break;
                    case 3:
                        mix = 37;
                        break;
                    case 4:
                        mix = 54;
                        break;
                    case 5:
                        mix = 8;
                        break;
                    default:
                        mix = 82;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (54 ^ mix));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
            } else {
                break;
            }
        }
        strings = decoded;
    }


    }
