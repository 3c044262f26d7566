/*
 * A Binding2 event that also carries a pair of Candidate2 values, first and second.
 */
package unnamed;

public class PairBinding extends Binding2 {
    public Candidate2 first, second;

    public PairBinding(Candidate2 first, Candidate2 second, PovPanel context) {
        super(context);
        this.first = first;
        this.second = second;
    }
}
