/*
 * Holds a titled, described entry with start and end time strings, an optional priority and a done
 * flag; the times are stored as given, with no parsing or ordering check.
 */
package lcd.control;

public class TimeSettings {

	/**
	 * Boxed, so null means no priority was set, and unboxing getPriority() to int throws in that
	 * case.
	 */
	private Integer priority;

	private boolean done;

	private String title;

	private String startTime;

	private String endTime;

	private String description;

	public boolean isDone() {
		return this.done;
	}

	public String getTitle() {
		return this.title;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public Integer getPriority() {
		return this.priority;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
