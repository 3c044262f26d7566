/*
 * Abstract ExporterBase subclass that adds only a no-argument constructor delegating to its
 * parent.
 */
package unnamed;

public abstract class AbstractModelExporter extends ExporterBase
{
	
	
	public AbstractModelExporter()
	{
		super();
	}

}
