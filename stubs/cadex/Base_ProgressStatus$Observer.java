// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Observer of a {@link Base_ProgressStatus} in the CAD Exchanger stand-in. */
public abstract class Base_ProgressStatus$Observer {
    public abstract void ChangedValue(Base_ProgressStatus status);

    public abstract void Completed(Base_ProgressStatus status);
}
