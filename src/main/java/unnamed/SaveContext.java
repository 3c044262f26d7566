package unnamed;

import java.io.DataOutputStream;

/** Where and how items are saved: the output stream, the application context and the save flags. */
public class SaveContext {
    private final DataOutputStream stream;
    private final AppContext3 context;
    private final int flags;

    public SaveContext(DataOutputStream stream, AppContext3 context, int flags) {
        this.stream = stream;
        this.context = context;
        this.flags = flags;
    }

    public DataOutputStream getStream() {
        return stream;
    }

    public AppContext3 getContext() {
        return context;
    }

    public int getFlags() {
        return flags;
    }
}
