/*
 * Callback whose onResult ignores the code unless a subclass overrides it.
 */
package lcd.control;

public class ResultCallback {

	public void onResult(int resultCode) {}
}
