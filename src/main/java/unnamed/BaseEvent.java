package unnamed;

/** A progress event of a detection step: phase, status and strength, told as a status line. */
public abstract class BaseEvent {

    protected Phase mode;

    protected ScanStatus status;

    protected double strength;

    public void setMode(Phase mode) {
        this.mode = mode;
    }

    public void setStatus(ScanStatus status) {
        this.status = status;
    }

    public abstract String describe();

    public abstract int getKind();
}
