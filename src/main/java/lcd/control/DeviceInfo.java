/*
 * Mutable holder for one device's versions, serial number, name, address, location, connection
 * flags, status and brightness, each read and written only through its own getter and setter with
 * no validation.
 */
package lcd.control;

public class DeviceInfo {

	private String hardwareVersion;

	private String firmwareVersion;

	private String serialNumber;

	/**
	 * Kept apart from online, and no setter links the two, so either flag may be true while the
	 * other is false.
	 */
	private boolean connected;

	private boolean online;

	/**
	 * Primitive, so it reads 0 until setStatus is called.
	 */
	private int status;

	private String name;

	private String ipAddress;

	private String location;

	/**
	 * Boxed, so it stays null until set, and unboxing getBrightness() to int throws in that case.
	 */
	private Integer brightness;

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public String getHardwareVersion() {
		return this.hardwareVersion;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public int getStatus() {
		return this.status;
	}

	public String getName() {
		return this.name;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public String getLocation() {
		return this.location;
	}

	public Integer getBrightness() {
		return this.brightness;
	}

	public boolean isConnected() {
		return this.connected;
	}

	public boolean isOnline() {
		return this.online;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setName(String deviceName) {
		this.name = deviceName;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setBrightness(Integer brightness) {
		this.brightness = brightness;
	}
}
