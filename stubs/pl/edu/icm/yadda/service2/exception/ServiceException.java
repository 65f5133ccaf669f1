// Stand-in for YADDA's exception for a service call that failed.
package pl.edu.icm.yadda.service2.exception;

public class ServiceException extends Exception {
	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
