/*
 * Contract for a loadable plugin: implementers supply the load check, file test, input and output
 * specs and class-loader hook, while name, enabling and menu collection have defaults.
 */
package unnamed;

import annotations.Exported;

import java.io.File;
import java.util.List;

@Exported
public interface CadPlugin {

    boolean canLoad(AppContext4 appContext, PluginLoader pluginLoader);


    boolean accepts(File file);

    default String getName()
    {
        return getClass().getCanonicalName();
    }

    Spec getInputSpec();

    Spec getOutputSpec();

    default boolean isEnabled()
    {
        return true;
    }

    void setClassLoader(ClassLoader classLoader);

    default void collect(Object object, List<MenuEntry> collected)
    {

    }

    boolean isLoaded();
}
