/*
 * Callback whose onProgress does nothing unless a subclass overrides it.
 */
package lcd.control;

public class ProgressListener {

	public void onProgress(int progress) {}
}
