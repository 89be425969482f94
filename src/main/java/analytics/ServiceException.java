/*
 * Checked exception that carries only a message string.
 */
package analytics;

public class ServiceException extends Exception { 

  public ServiceException(String message) {
    super(message);
  }
}
