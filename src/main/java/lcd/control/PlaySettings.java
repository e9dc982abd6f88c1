/*
 * Pairs a TimeSettings with a running flag; info is null and running false until set.
 */
package lcd.control;

public class PlaySettings {

	private TimeSettings info;

	private boolean running;

	public TimeSettings getInfo() {
		return this.info;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setInfo(TimeSettings info) {
		this.info = info;
	}
}
