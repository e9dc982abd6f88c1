package util;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WidgetNode;

/**
 * How long a program takes to show all its content once.
 */
public final class ProgramDurationUtils {

    private ProgramDurationUtils() {
    }

    /**
     * Seconds: each area plays its widgets one after another (a video for the length of its file,
     * rounded up), and the program lasts as long as its longest area.
     */
    public static int calculateDuration(ProgramNode program) {
        int duration = 0;
        for (int i = 0; i < program.childCount(); i++) {
            AreaNode area = program.getChild(i);
            int areaDuration = 0;
            for (int j = 0; j < area.childCount(); j++) {
                WidgetNode widget = area.getChild(j);
                if (widget instanceof VideoNode) {
                    // Milliseconds to whole seconds, rounded up: 1500 ms gives 2, 1000 gives 1,
                    // and an unreadable file adds 0.
                    areaDuration += (MediaUtil.getDuration(((VideoNode) widget).getVideoPath()) + 999) / 1000;
                } else {
                    areaDuration += widget.getDuration();
                }
            }
            // Areas play side by side, so the longest area sets the program length, not the sum.
            duration = Math.max(duration, areaDuration);
        }
        return duration;
    }
}
