package unnamed;

/** A state of a rule session, as kept in the rule model's state table. */
public class SessionState {
}
