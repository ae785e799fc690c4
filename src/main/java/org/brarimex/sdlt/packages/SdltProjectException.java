/*
 * Checked exception for package content that cannot be parsed; each constructor hands its message
 * and cause straight to Exception.
 */
package org.brarimex.sdlt.packages;

public class SdltProjectException extends Exception {

	private static final long serialVersionUID = -5510936348028389120L;

	public SdltProjectException() {
		super();
	}

	public SdltProjectException(String message, Throwable cause) {
		super(message, cause);
	}

	public SdltProjectException(String message) {
		super(message);
	}

	public SdltProjectException(Throwable cause) {
		super(cause);
	}

}
