package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** A record-file node of a given {@link Kind} carrying one value of type {@code T}, stored at offset/length. */
public abstract class TypedNode<T> extends Node4 {

	private final Kind kind;
	protected final Accelerator accelerator;
	protected final long offset;
	protected final long length;
	private T value;

	protected TypedNode(Kind kind, Accelerator accelerator, long offset, long length) {
		this.kind = kind;
		this.accelerator = accelerator;
		this.offset = offset;
		this.length = length;
	}

	protected TypedNode(TypedNode<T> other) {
		super(other);
		this.kind = other.kind;
		this.accelerator = other.accelerator;
		this.offset = other.offset;
		this.length = other.length;
		this.value = other.value;
	}

	@Override
	public abstract TypedNode<T> copy();

	@Override
	public Kind getDataKind() {
		return kind;
	}

	public T getValue() {
		return value;
	}

	/** Stores {@code value}; a null value is refused (false) unless {@code allowNull}. */
	public boolean setValue(T value, boolean allowNull) {
		if (value == null && !allowNull) {
			return false;
		}
		this.value = value;
		return true;
	}

	/** Id of the value's storage format in the record file. */
	public abstract int getStorageId();

	public abstract String getValueText();

	public abstract String getTypeName();

	public abstract boolean writeData(DataOutputStream stream) throws IOException;

	public abstract boolean readData(ByteStreamReader reader) throws IOException;
}
