package unnamed;

import cadex.Base_ProgressStatus;
import cadex.Base_ProgressStatus$Observer;

/**
 * A progress observer that logs the completion of an import step and forwards progress to the importer.
 */
final class ProgressObserver extends Base_ProgressStatus$Observer {

    final CadexModelImporter owner;

    private String name;

    private static final String completedMessage;

    /**
     * Constructs a progress observer for the specified importer.
     *
     * @param owner the importer
     * @param name the name reported on completion
     */
    public ProgressObserver(final CadexModelImporter owner, final String name) {
	super();
	this.owner = owner;
	this.name = name;
    }

    /**
     * Logs the completion message.
     */
    public void Completed(final Base_ProgressStatus progress) {
	Log.logger.info(CollectionUtil.format(ProgressObserver.completedMessage, new Object[] { this.name }));
    }

    /**
     * Forwards a fifth of the status value to the importer's progress listener.
     */
    public void ChangedValue(final Base_ProgressStatus progress) {
	this.owner.progressListener.accept(0.20f * progress.Value());
    }

    static {
	final char[] chars = "".toCharArray();
	int __ci = 0;
	while (__ci < chars.length) {
	    int char_mask;
	    switch (__ci % 7) {
	    case 0:
		char_mask = 87;
		break;
	    case 1:
		char_mask = 56;
		break;
	    case 2:
		char_mask = 50;
		break;
	    case 3:
		char_mask = 102;
		break;
	    case 4:
		char_mask = 59;
		break;
	    case 5:
		char_mask = 14;
		break;
	    default:
		char_mask = 109;
		break;
	    }

	    chars[__ci] = (char) (chars[__ci] ^ (35 ^ char_mask));
	    __ci++;
	}

	completedMessage = new String(chars).intern();
    }

}
