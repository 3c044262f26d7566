package unnamed;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher's RMI helper (option -connect): a start of the program hands its options to the program already
 * running on this machine, which registers its runner in the local RMI registry.
 */
public class RemoteClient {

	/** The name the running program's runner is bound under. */
	public static final String NAME = Launcher.class.getName();

	/** What the running program does with the options another start hands it. */
	public interface Runner extends Remote {
		boolean open(Map<String, String> options) throws RemoteException;
	}

	private Runner exported;
	private Registry registry;

	private Runner lookup() throws RemoteException, NotBoundException {
		return (Runner) LocateRegistry.getRegistry("localhost", Registry.REGISTRY_PORT).lookup(NAME);
	}

	/** Whether a running program is registered (a RemoteException when no registry runs here). */
	public boolean isActive() throws RemoteException {
		try {
			lookup();
			return true;
		} catch (NotBoundException e) {
			return false;
		}
	}

	/** Hands {@code options} to the running program; whether it took them. */
	public boolean call(Map<String, String> options) throws RemoteException {
		try {
			return lookup().open(new HashMap<>(options));
		} catch (NotBoundException e) {
			return false;
		}
	}

	/** Registers {@code runner} as the running program's, for later starts to reach. */
	public void attachRunner(Runner runner) {
		try {
			Runner stub = (Runner) UnicastRemoteObject.exportObject(runner, 0);
			try {
				registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
			} catch (RemoteException e) {
				registry = LocateRegistry.getRegistry("localhost", Registry.REGISTRY_PORT);
			}
			registry.rebind(NAME, stub);
			exported = runner;
		} catch (RemoteException e) {
			Log.logger.warn(Log.format(e));
		}
	}

	/** Takes the registered runner back. */
	public void disconnect() {
		if (exported == null)
			return;
		try {
			registry.unbind(NAME);
			UnicastRemoteObject.unexportObject(exported, true);
		} catch (RemoteException | NotBoundException e) {
			Log.logger.debug(Log.format(e));
		}
		exported = null;
	}
}
