package unnamed;

/** Creates and shows the info text frame. */
class TextInfoFrameLauncher implements Runnable {
    @Override
    public void run() {
        new TextInfoFrame().setVisible(true);
    }
}
