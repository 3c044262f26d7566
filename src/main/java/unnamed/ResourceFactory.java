package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Reads the items (drawings) of saved data: each is the header naming its type, written by {@link Item#writeItem}, then the item. */
public class ResourceFactory {

	private ResourceFactory() {
	}

	/**
	 * Reads the next item of {@code in} for {@code context} (the reader's context or account): makes an item of the
	 * type its header names (by its plain constructor, else by the one taking the application context and the
	 * account) and lets it load itself ({@code application}, {@code version}: the mark and delimiter
	 * of the data); {@code init}: prepares it for use. Throws when the type is unknown or the item fails to load.
	 */
	public static Item read(DataInputStream in, Object context, String application, String version, boolean init)
			throws IOException {
		String header = in.readUTF();
		Item item;
		try {
			Class<?> type = Class.forName(Item.class.getPackageName() + "." + header);
			try {
				item = (Item) type.getDeclaredConstructor().newInstance();
			} catch (NoSuchMethodException e) {
				item = (Item) type.getDeclaredConstructor(AppContext4.class, Account.class)
						.newInstance(AppContext4.getInstance(), context instanceof Account ? context : null);
			}
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IOException(header, e);
		}
		if (!item.load(in, application, version))
			throw new IOException(header);
		if (init)
			item.init();
		return item;
	}
}
