/*
 * Holds three values. The first is set by the constructor; the second and third start as null and
 * are set later. When ColorPathChooserPanel reports a nonzero state flag, each construction also
 * adds one to Counter's count.
 */
package unnamed;

/**
 * Triple container.
 */
public class Triple<A, B, C> {
    private A first;
    private B second;
    private C third;

    public Triple(A first) {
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

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public void setSecond(B second) {
        this.second = second;
    }

    public void setThird(C third) {
        this.third = third;
    }
}
