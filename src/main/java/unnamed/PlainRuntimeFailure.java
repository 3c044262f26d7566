/*
 * Unchecked exception with no message, cause or added state.
 */
package unnamed;

public class PlainRuntimeFailure extends RuntimeException {
}
