/*
 * Checked exception that carries only a message and no cause.
 */
package analytics;

public class EmbedException extends Exception {

	public EmbedException(String message) {
		super(message);
	}

}
