/*
 * Holds an index, a duration, an enabled flag and a list of display areas; the timeout, priority,
 * repeat, deadline and hidden setters accept values but keep none.
 */
package lcd.control;

import java.util.List;

public class ReportInfo {

	private int index;

	private int duration;

	private boolean enabled;

	/**
	 * Stored by reference as passed to setAreas, and null until that is called.
	 */
	private List<DisplayEntry> areas;

	public List<DisplayEntry> getAreas() {
		return this.areas;
	}

	public int getDuration() {
		return this.duration;
	}

	public int getIndex() {
		return this.index;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setTimeout(long timeout) {}

	public void setPriority(int priority) {}

	public void setRepeat(boolean repeat) {}

	public void setDeadline(long deadline) {}

	public void setHidden(boolean hidden) {}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAreas(List<DisplayEntry> areas) {
		this.areas = areas;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
