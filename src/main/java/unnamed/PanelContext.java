package unnamed;

/** The context of a view panel: which node axes and which frame mode build its local frame. */
public class PanelContext {
    /** The timer driving the panel, stopped by StopTask. */
    javax.swing.Timer controller;
    private int primaryIndex = 1;
    private int secondaryIndex = 2;
    private int tertiaryIndex = -1;
    private String frameMode;
    private boolean normalizedFrame;

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    public int getTertiaryIndex() {
        return tertiaryIndex;
    }

    public void setTertiaryIndex(int tertiaryIndex) {
        this.tertiaryIndex = tertiaryIndex;
    }

    public String getFrameMode() {
        return frameMode;
    }

    public void setFrameMode(String frameMode) {
        this.frameMode = frameMode;
    }

    public boolean isNormalizedFrame() {
        return normalizedFrame;
    }

    public void setNormalizedFrame(boolean normalizedFrame) {
        this.normalizedFrame = normalizedFrame;
    }
}
