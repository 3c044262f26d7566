/*
 * Pairs a Size2 with a ProgressTracker layout. Every constructor funnels into the (Size2,
 * ProgressTracker) one, whose setters swap null for defaults, so neither field is left null.
 * toString fills the static format string with the width, the height and the layout text.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

/**
 * Provides basic layout variables
 * 
 * @see ProgressTracker
 * @see Size2
 */
public class Frame2 {

	protected @NonNull Size2 size;
	protected @NonNull ProgressTracker layout;
	
	/**
	 * Creates a new frame
	 */
	public Frame2() {
		this(null, null);
	}
	
	/**
	 * Creates a new frame with layout information
	 * @param layout Content layout information or <code>null</code>
	 */
	public Frame2(@Nullable ProgressTracker layout) {
		this(null, layout);
	}
	
	/**
	 * Creates a new frame with given size
	 * @param width Width
	 * @param height Height
	 */
	public Frame2(float width, float height) {
		this(width, height, (ProgressTracker) null);
	}
	

	/**
	 * The int is handed to a new BoundedProgressTracker, which becomes the layout.
	 */
	public Frame2(float width, float height, int layout) {
		this(width, height, new BoundedProgressTracker(layout));
	}

	public Frame2(float width, float height, @Nullable ProgressTracker layout) {
		this(new Size2(width, height), layout);
	}
	
	public Frame2(@Nullable Size2 size) {
		this(size, (ProgressTracker) null);
	}

	public Frame2(@Nullable Size2 size, @Nullable ProgressTracker layout) {
		setSize(size);
		setLayout(layout);
	}
	
	public ProgressTracker getLayout() {
		return layout;
	}

	public Size2 getSize() {
		return size;
	}	

	/**
	 * The method is final because constructors call it, and an override would run before a
	 * subclass had set its own fields.
	 */
	public final boolean setSize(@Nullable Size2 size) {
		if (size == null) {
			// A null size falls back to width 0 and height 100, and the false return tells the
			// caller the default was used.
			this.size = new Size2(0f, 100f);
			return false;
		}
		this.size = size;
		return true;
	}

	public final boolean setLayout(@Nullable ProgressTracker layout) {
		if (layout == null) {
			// A null layout falls back to a BoundedProgressTracker built with 1, again signalled
			// by returning false.
			this.layout = new BoundedProgressTracker(1);
			return false;
		}
		this.layout = layout;
		return true;
	}

	@Override
	public String toString() {
		return String.format(format, size.getWidth(), size.getHeight(), layout.toString());
	}
	
	/**
	 * format is assigned in the static block below, which finishes before any instance can call
	 * toString.
	 */
	private static final String format;
	static {
		// XOR-masked format text
		char[] chars = "".toCharArray();
		int pos = 0;
		// The length check stops the do-while from indexing position 0 of an empty array.
		if (chars.length > 0) do {
			int key;
			switch (pos % 7) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 21;
					break;
				case 4:
					key = 119;
					break;
				case 5:
					key = 52;
					break;
				default:
					key = 95;
					break;
			}
			// Each char is XORed with 40 combined with a key that cycles every 7 positions.
			chars[pos] = (char) (chars[pos] ^ (40 ^ key));
			pos++;
		} while (pos < chars.length);
		format = new String(chars).intern();
	}
	
}
