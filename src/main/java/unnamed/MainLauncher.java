package unnamed;

/** Starts the colour-slider test window. */
class MainLauncher implements Runnable {
    @Override
    public void run() {
        new MainWindow4();
    }
}
