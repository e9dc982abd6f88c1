package lcd.control;

/**
 * One time zone of the list: id (e.g. "Asia/Shanghai"), its offset text and its region name.
 * Public fields with no checks; all three stay null until assigned.
 */
public class TimeZoneEntry {

	public String id;

	public String gmt;

	public String region;
}
