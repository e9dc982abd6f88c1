/*
 * Checked exception that carries only a message; create() is a static shorthand for the
 * constructor.
 */
package app.error;

public class AppException extends Exception {
	public AppException(String message){
		super(message);
	}

	public static AppException create(String message) {
		return new AppException(message);
	}
}
