// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.List;

/** Progress of a long operation (0 to 100) in the CAD Exchanger stand-in: tells its observers of each change and of completion. */
public class Base_ProgressStatus implements AutoCloseable {
    private final List<Base_ProgressStatus$Observer> observers = new ArrayList<>();
    private float value;

    public void Register(Base_ProgressStatus$Observer observer) {
        observers.add(observer);
    }

    public float Value() {
        return value;
    }

    /** Sets the value and tells the observers; at 100 they are also told of completion. */
    void SetValue(float newValue) {
        value = newValue;
        for (Base_ProgressStatus$Observer o : observers)
            o.ChangedValue(this);
        if (value >= 100f)
            for (Base_ProgressStatus$Observer o : observers)
                o.Completed(this);
    }

    @Override
    public void close() {
        observers.clear();
    }
}
