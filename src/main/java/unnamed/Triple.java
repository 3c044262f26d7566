package unnamed;

/**
 * Triple container.
 */
public class Triple {
    private Object first;
    private Object second;
    private Object third;

    public Triple(Object first) {
        int flag = ColorPathChooserPanel.getStateFlag();

        this.first = null;
        second = null;
        third = null;
        this.first = first;

        if (flag != 0) {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public void setThird(Object third) {
        this.third = third;
    }
}
