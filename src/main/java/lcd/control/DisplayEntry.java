/*
 * Position and layer of one display area; the three-argument constructor takes left, then top,
 * then layer.
 */
package lcd.control;

public class DisplayEntry {
	public int layer;
	public int offsetY;
	public int offsetX;

	public DisplayEntry() {}

	public DisplayEntry(int left, int top, int layer) {
		this.offsetX = left;
		this.offsetY = top;
		this.layer = layer;
	}
}
