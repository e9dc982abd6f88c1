package lcd.control;

/**
 * Public fields with no checks; all three stay null until assigned.
 */
public class TimeZoneEntry {

	public String checksum;

	public String path;

	public String name;
}
