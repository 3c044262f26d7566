package unnamed;

/** How the connection dialog gets an activation key: typed in, or asked from a licence server. */
public enum ConnectionMode {
	ENTER_KEY, QUERY_SERVER
}
