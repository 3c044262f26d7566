/*
 * Builds a Logger2 reporter: with no current AppContext4 it returns a new NoOpReporter, otherwise
 * it asks that context's ComponentFactory to create one from a generator and maximum value, then
 * sets its title.
 */
package unnamed;

import annotations.NonNull;

public class LoggerFactory {
    @NonNull
    public static Logger2 createLogger(@NonNull String title) {
        return createLogger(title, "", 0);
    }

    @NonNull
    public static Logger2 createLogger(@NonNull String title, String generator, float maxValue) {
        // Without a running application, fall back to a reporter that only logs
        if (AppContext4.current() == null) {
            return new NoOpReporter();
        }
        ComponentFactory pool = AppContext4.current().getFactory();
        if (pool == null) {
            return null;
        }
        var reporter = (Logger2) pool.create(generator, maxValue);
        if (title != null) {
            reporter.setTitle(title);
        }
        return reporter;
    }
}
