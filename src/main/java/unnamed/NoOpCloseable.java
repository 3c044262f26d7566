/*
 * Supplies an AutoCloseableLike whose close method deliberately does nothing.
 */
package unnamed;

final class NoOpCloseable implements AutoCloseableLike {
		@Override
		public void close() {
		}

	}
