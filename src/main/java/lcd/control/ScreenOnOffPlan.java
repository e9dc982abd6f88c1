/*
 * Holds screen on/off slots plus static checks that turn "H:M:S" strings into seconds since
 * midnight with toSeconds and compare them on a 24-hour clock.
 */
package lcd.control;

import java.util.List;

public class ScreenOnOffPlan {

	private List<ScreenOnOffSlot> ranges;

	private static String getPart(String time, int index) {
		if (time == null) {
			return "0";
		}

		String[] parts = time.split(":");
		if (parts.length > index) {
			return parts[index];
		}

		return "0";
	}

	/**
	 * A null time or missing parts count as 0, so "8:30" gives 8*3600+30*60 = 30600; a non-numeric
	 * part throws NumberFormatException.
	 */
	public static int toSeconds(String time) {
		int hour = Integer.parseInt(getPart(time, 0));
		int minute = Integer.parseInt(getPart(time, 1));
		int seconds = Integer.parseInt(getPart(time, 2));

		return hour * 60 * 60 + minute * 60 + seconds;
	}


	/**
	 * True only when start1 and end2, and also end1 and start2, are more than 60 seconds apart as
	 * judged by isWithinTolerance.
	 */
	public static boolean overlapsDate(ScreenOnOffSlot slot1, ScreenOnOffSlot slot2) {
		String start1 = slot1.start;
		String end1 = slot1.end;
		String start2 = slot2.start;
		String end2 = slot2.end;

		boolean exceed1 = isWithinTolerance(start1, end2, 60);
		if (!exceed1) return false;

		return isWithinTolerance(end1, start2, 60);
	}

	public static boolean overlapsTime(ScreenOnOffSlot slot1, ScreenOnOffSlot slot2) {
		int start1 = ScreenOnOffPlan.toSeconds(slot1.start);
		int end1 = ScreenOnOffPlan.toSeconds(slot1.end);

		// An end at or before the start means the slot runs past midnight, so 22:00 to 02:00
		// becomes 79200 to 93600.
		if (end1 <= start1) end1 += 24 * 60 * 60;

		int start2 = ScreenOnOffPlan.toSeconds(slot2.start);
		int end2 = ScreenOnOffPlan.toSeconds(slot2.end);

		if (end2 <= start2) end2 += 24 * 60 * 60;

		// A slot that lies wholly before the start of a slot crossing midnight is compared on
		// the following day.
		if (end1 > 24 * 60 * 60 && end2 <= 24 * 60 * 60 && end2 < start1) {
			start2 += 24 * 60 * 60;
			end2 += 24 * 60 * 60;
		} else if (end2 > 24 * 60 * 60 && end1 <= 24 * 60 * 60 && end1 < start2) {
			start1 += 24 * 60 * 60;
			end1 += 24 * 60 * 60;
		}

		// Touching slots count as overlapping: 08:00-10:00 and 10:00-12:00 give end1 36000 >=
		// start2 36000, so the result is true.
		if (start1 > start2) {
			return start1 <= end2;
		}

		return end1 >= start2;
	}

	/**
	 * True needs the direct gap above tolerance and the gap across midnight at least tolerance;
	 * 23:59:30 and 00:00:10 are 40 seconds apart across midnight, so with 60 the result is false.
	 */
	public static boolean isWithinTolerance(String start1, String start2, int tolerance) {
		int startTimestamp1 = ScreenOnOffPlan.toSeconds(start1);
		int startTimestamp2 = ScreenOnOffPlan.toSeconds(start2);

		if (startTimestamp1 >= startTimestamp2) {
			if (24 * 60 * 60 + startTimestamp2 < startTimestamp1 + tolerance) return false;
		} else if (24 * 60 * 60 + startTimestamp1 < startTimestamp2 + tolerance) return false;

		int diff = Math.abs(startTimestamp2 - startTimestamp1);

		return diff > tolerance;
	}

	public List<ScreenOnOffSlot> getRanges() {
		return this.ranges;
	}

	public void setRanges(List<ScreenOnOffSlot> ranges) {
		this.ranges = ranges;
	}

	public static class ScreenOnOffSlot {

		public String start;

		public String end;
	}
}
