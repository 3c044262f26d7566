package unnamed;

/** The view that shows a manager's elements as a group (a manager creates it on demand). */
public interface GroupOwner {
}
