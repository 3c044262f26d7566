/*
 * Holds a list of module classes, a Messages object and an optional title, and every constructor
 * routes through configure, which stores the given references without copying them. Getters and
 * setters expose modules and settings, while title can only be set through configure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Data holder class for fields */
class ResourceConfig {

	protected List<Class<? extends ResourceModule>> modules;
	protected Messages settings;
	protected String title;

	ResourceConfig( List<Class<? extends ResourceModule>> modules, Messages settings, String title ) {
		configure(modules, settings, title);
	}
	/**
	 * Wraps the single module in a new one-element list, so getModules returns a list here too.
	 */
	ResourceConfig( Class<? extends ResourceModule> module, Messages settings, String title ) {
		List<Class<? extends ResourceModule>> list = new ArrayList<Class<? extends ResourceModule>>();
		list.add(module);
		configure(list, settings, title);
	}
	/**
	 * The title stays null with this constructor.
	 */
	ResourceConfig( List<Class<? extends ResourceModule>> modules, Messages settings ) {
		configure(modules, settings, null);
	}

	public void configure(List<Class<? extends ResourceModule>> modules, Messages settings, String title) {
		this.modules = modules;
		this.settings = settings;
		this.title = title;
	}
	public List<Class<? extends ResourceModule>> getModules() {
		return modules;
	}
	public void setModules(List<Class<? extends ResourceModule>> modules) {
		this.modules = modules;
	}
	public Messages getSettings() {
		return settings;
	}
	public void setSettings(Messages settings) {
		this.settings = settings;
	}
}
