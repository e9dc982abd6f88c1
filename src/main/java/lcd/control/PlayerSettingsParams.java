/*
 * Holds visible, locked and enabled flags plus a name; setLevel and setActive accept their
 * arguments but store nothing, and no getter reflects them.
 */
package lcd.control;

public class PlayerSettingsParams {

	private boolean visible;

	private boolean locked;

	private boolean enabled;

	private String name;

	public String getName() {
		return this.name;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setLevel(int level) {}

	public void setActive(boolean active) {}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setName(String name) {
		this.name = name;
	}
}
