/*
 * Describes one reported issue: its category, visibility, source location and handlers.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Issue
{
	Category getCategory();

	boolean isHidden();

	String getSourceName();

	int getLine();

	Map< String, EventListener > getHandlers();
}
