/*
 * A deprecated RefreshEvent that keeps named values in a PropertyStore. put and get forward to the
 * store, and every constructor leaves a non-null store.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

@Deprecated
public class DataHolder extends RefreshEvent {

	private @NonNull PropertyStore data = new PropertyStore();
	
	public DataHolder() {
	}
	
	public DataHolder(@NonNull PropertyStore data) {
		this.data = Objects.requireNonNull(data);
	}
	
	/**
	 * The field initializer has already created the store when this put runs.
	 */
	public DataHolder(String name, Object data) {
		put(name, data);
	}
	
	public @NonNull PropertyStore getData() {
		return data;
	}

	public void put(String name, Object data) {
		this.data.put(name, data);
	}
	
	public Object get(String name) {
		return data.get(name);
	}
	
}
