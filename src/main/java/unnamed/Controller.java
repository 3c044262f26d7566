package unnamed;

import java.awt.Color;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * Base controller: lifecycle state, host view, enabled state, the dialogs it has open, the settings of its visual
 * effect and the lists it shows. Live controllers are tracked so that all can be refreshed.
 */
public class Controller {

	private static final Set<Controller> LIVE = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private ComponentState state = ComponentState.INITIALIZED;
	private AppHost host;
	private boolean enabled = true;
	private boolean active;
	private final PanelRegistry panelRegistry = new PanelRegistry();
	private final List<Window> openDialogs = new ArrayList<>();
	private Color effectColor = Color.WHITE;
	private float effectOpacity = 1f;
	private double effectFactor = 1.0;
	private double effectSize = 2.0;
	private boolean effectEnabled = true;
	private List<?> first = List.of();
	private List<?> second = List.of();
	private Object secondContext;

	public Controller() {
		LIVE.add(this);
	}

	/** Applies {@code action} to every live controller. */
	public static void forEach(Consumer<Controller> action) {
		List<Controller> copy;
		synchronized (LIVE) {
			copy = new ArrayList<>(LIVE);
		}
		copy.forEach(action);
	}

	public ComponentState getState() {
		return state;
	}

	public AppHost getHost() {
		return host;
	}

	public void setHost(AppHost host) {
		this.host = host;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public PanelRegistry getPanelRegistry() {
		return panelRegistry;
	}

	/** The project context: its files and folders. */
	public AppContext getProject() {
		return AppContext.getInstance();
	}

	/** Routes the key events to {@code handler} through the application context's registry, if there is one. */
	public void addKeyHandler(KeyHandler handler) {
		AppContext4.withInstance(c -> c.registerHandler(handler));
	}

	public void removeKeyHandler(KeyHandler handler) {
		AppContext4.withInstance(c -> c.unregisterHandler(handler));
	}

	public void onDialogShown(Window dialog) {
		if (!openDialogs.contains(dialog))
			openDialogs.add(dialog);
	}

	public void onDialogHidden(Window dialog) {
		openDialogs.remove(dialog);
	}

	/** Visits {@code visitable}: repaints the component it shows. */
	public void visit(Visitable visitable) {
		Component2 model = visitable.getModel();
		if (model != null)
			model.repaint();
	}

	public Color getEffectColor() {
		return effectColor;
	}

	public void setEffectColor(Color color, boolean notify) {
		this.effectColor = color;
	}

	/** Opacity 0..1 of the effect. */
	public float getEffectOpacity() {
		return effectOpacity;
	}

	public void setEffectOpacity(float opacity, boolean notify) {
		this.effectOpacity = opacity;
	}

	public void setEffectFactor(double factor, boolean notify) {
		this.effectFactor = factor;
	}

	public double getEffectSize() {
		return effectSize;
	}

	public void setEffectSize(double size, boolean notify) {
		this.effectSize = size;
	}

	public boolean isEffectEnabled() {
		return effectEnabled;
	}

	/** Enables the effect for a non-zero {@code enabled}. */
	public void setEffectEnabled(int enabled, boolean notify) {
		this.effectEnabled = enabled != 0;
	}

	/** The effect settings by name: color, opacity, factor, size, enabled. */
	public Map<String, Object> getEffectProperties() {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("color", effectColor);
		p.put("opacity", effectOpacity);
		p.put("factor", effectFactor);
		p.put("size", effectSize);
		p.put("enabled", effectEnabled);
		return p;
	}

	/** Shows {@code items} as the first list. */
	public void setFirst(List<?> items) {
		this.first = items == null ? List.of() : items;
	}

	/** Shows {@code items} as the second list, in {@code context}. */
	public void setSecond(List<?> items, Object context) {
		this.second = items == null ? List.of() : items;
		this.secondContext = context;
	}
}
