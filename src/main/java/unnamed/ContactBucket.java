package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The contacts of one geometry marker with the others. */
public class ContactBucket {
	public final List<ContactPair> contacts = new ArrayList<>();
}
