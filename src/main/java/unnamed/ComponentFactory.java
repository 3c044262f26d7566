package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;

public abstract class ComponentFactory {  // A factory for components, which depend on the surrounding context.

	public ComponentFactory() {
		super();
	}
	public abstract Component3 create(Invoker aInvoker, Object... aArguments);
	public abstract Component3 wrap(Component3 aComponent);
	public abstract Component3 create(Object... aArguments);
	public abstract Component3 create2(@NonNull Object... aArguments);
	public abstract Component3 create(Component3 aParent, Object... aArguments);
	public abstract Component3 combine(Component3 aFirst, Component3 aSecond);
	public abstract void refresh();
	public abstract void attach(Component3 aComponent);
	public abstract void detach(Component3 aComponent);
	public abstract Dimension getPreferredSize();
	
	public abstract ActionListener createActionListener(Component3 aComponent);
	public abstract void setEnabled(Component3 aComponent, boolean aEnabled);

	/** Shows the progress of a job: {@code args} are its name and its progress in percent (a number, or null). */
	public Component3 openProgress(Object[] args) {
		// args must hold at least two elements, or ArrayIndexOutOfBoundsException is thrown.
		return create2(args[0], percent(args[1]));
	}

	/** Shows {@code args} (a text and a progress in percent) in place of the progress {@code token}. */
	public Component3 updateProgress(Component3 token, Object[] args) {
		// Without a token there is nothing to replace, so a new progress is opened.
		return token == null ? openProgress(args) : create(token, args[0], percent(args[1]));
	}

	/** Takes the progress {@code token} away. */
	public void closeProgress(Component3 token) {
		// A null token means no progress was opened, so nothing is done.
		if (token != null)
			attach(token);
	}

	/** Shows {@code text} with a button that calls {@code action}. */
	public Component3 showNotice(String text, ActionListener action) {
		return create2(text, action);
	}

	/** Shows {@code text}. */
	public Component3 showMessage(String text) {
		return create2(text);
	}

	/**
	 * Null stays null so that no progress is shown; any other Number becomes a float, e.g. Integer
	 * 50 gives 50.0; a non-Number throws ClassCastException.
	 */
	private static Float percent(Object value) {
		return value == null ? null : Float.valueOf(((Number) value).floatValue());
	}

	private static Counter[] pool = null;
	 
	static {
		if (getPool() != null) {
			setPool(new Counter[3]);
		}
	}
	
	@NonNull
	public static Component3 createComponent(@Nullable String aName, @Nullable String aText, @Nullable Float aProgress) {
		Component3 lComponent;
		Counter[] lPool = getPool();
		AppContext4 lContext = AppContext4.current();
		// Null name and text become empty strings, so neither branch passes null on.
		String lName = (aName!=null ? aName : "");
		String lText = (aText!=null ? aText : "");
		if (lContext == null) {  // Without a context, a standalone reporter is returned.
			TrackedReporter lReporter = new TrackedReporter(false, lText, lName);
			if (aProgress!=null) {
				lReporter.setProgress(aProgress);
			}
			lComponent = lReporter;
		} else {
			ComponentFactory lFactory = lContext.getFactory();
			if (aProgress == null) {
				lComponent = lFactory.create2(lName);  // Version without progress.
  			    // Only when a pool is set is the shared Counter value raised by one for each call
  			    // without progress.
  			    if (lPool!=null) {
					int lCount = Counter.getValue();
					lCount++;
					Counter.setValue(lCount);
					lComponent = lFactory.create2(lName,aProgress);
  			    }
			} else {
				lComponent = lFactory.create2(lName,aProgress);  // Version with progress.
			}
			lComponent.setName(lText);
			// Only components made by a factory are finished; the standalone reporter is returned
			// as is.
			lComponent.finish();
		}
		return lComponent;
	}

	public static void setPool(final Counter[] pool) {
		ComponentFactory.pool = pool;
	}

	public static Counter[] getPool() {
		return pool;
	}
}
