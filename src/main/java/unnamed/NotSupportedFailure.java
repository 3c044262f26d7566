/*
 * Unchecked exception for unsupported operations, with or without a message.
 */
package unnamed;

/**
 * Operation is not supported.
 */
public class NotSupportedFailure extends UnsupportedOperationException
{
	public NotSupportedFailure()
	{
		super();
	}

	public NotSupportedFailure(final String pMessage) 
	{
		super(pMessage);
	}

}
