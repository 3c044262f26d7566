package unnamed;

import java.util.function.Consumer;

/** Prints a percentage as a text bar on standard output. */
public class ProgressBar implements Consumer<Float> {

    private static final int WIDTH = 40;

    @Override
    public void accept(Float percent) {
        int filled = Math.round(Math.max(0, Math.min(100, percent)) * WIDTH / 100);
        System.out.println(String.format("[%s%s] %5.1f%%", "#".repeat(filled), " ".repeat(WIDTH - filled), percent));
    }
}
