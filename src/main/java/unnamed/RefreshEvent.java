package unnamed;

/** Base of the events telling listeners that an object was refreshed. */
public class RefreshEvent {
}
