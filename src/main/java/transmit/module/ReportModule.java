/*
 * Requests status reports from the device and merges the returned events into one ReportInfo for
 * the handler. Each request asks for one event kind, but the reply may carry several events. All
 * of them are folded into the same object before a single success result is sent. Empty or
 * unparsable replies end with kError.
 */
package transmit.module;

import android.os.Handler;
import android.util.Log;

import app.display.text.JsonUtils;
import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.method.ReportReply;
import cn.fenvinor.lcd.transmit.model.method.ReportRequest;
import cn.fenvinor.lcd.transmit.model.report.DisplayInfo;
import cn.fenvinor.lcd.transmit.model.report.ScreenInfo;
import cn.fenvinor.lcd.transmit.model.report.SecurityInfo;
import cn.fenvinor.lcd.transmit.model.report.StorageInfo;

import java.util.ArrayList;

import lcd.control.DisplayEntry;
import lcd.control.ReportInfo;

public class ReportModule extends TransmitModule {

    public ReportModule(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    protected void disposeMessage(MessageModel messageModel) {
        ReportReply reply = JsonUtils.fromJson(messageModel.reply.data, ReportReply.class);
        // A reply without events is treated as an error rather than an empty report, so the
        // handler never receives a blank ReportInfo.
        if (reply == null || reply.events == null || reply.events.isEmpty()) {
            Log.d("ReportModule", "disposeMessage: empty report!");
            fail("kError");
            return;
        }
        parseReport(reply);
    }

    private void parseReport(ReportReply report) {
        ReportInfo reportInfo = new ReportInfo();
        for (int eventIndex = 0; eventIndex < report.events.size(); eventIndex++) {
            ReportReply.ReportItem event = report.events.get(eventIndex);
            // Events without a name are skipped, as are unknown names in the default branch.
            if (event.event == null) {
                continue;
            }
            switch (event.event) {
                case "StorageInfo":
                    StorageInfo storageInfo = JsonUtils.fromJson(event.data, StorageInfo.class);
                    // Storage totals go into the timeout and deadline fields, so readers of
                    // ReportInfo must expect that mapping.
                    reportInfo.setTimeout(storageInfo.totalSpace);
                    reportInfo.setDeadline(storageInfo.availableSpace);
                    break;
                case "SecurityInfo":
                    SecurityInfo securityInfo = JsonUtils.fromJson(event.data, SecurityInfo.class);
                    reportInfo.setEnabled(securityInfo.deviceLockEnabled);
                    reportInfo.setHidden(securityInfo.wifiPasswordSimple);
                    break;
                case "ScreenInfo":
                    ScreenInfo screenInfo = JsonUtils.fromJson(event.data, ScreenInfo.class);
                    reportInfo.setRepeat(screenInfo.screenOn);
                    reportInfo.setIndex(screenInfo.width);
                    reportInfo.setDuration(screenInfo.height);
                    reportInfo.setPriority(screenInfo.rotation);
                    // The areas list is replaced for each ScreenInfo event, so a later ScreenInfo
                    // event discards displays added by an earlier one. With null displays the list
                    // stays empty rather than null.
                    reportInfo.setAreas(new ArrayList<>());
                    if (screenInfo.displays != null) {
                        for (DisplayInfo item : screenInfo.displays) {
                            DisplayEntry displayEntry = new DisplayEntry(item.displayId, item.width, item.height);
                            reportInfo.getAreas().add(displayEntry);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Called once, after every event has been merged, so a report holding only some event
        // kinds still counts as success.
        finish("kSuccess", reportInfo);
    }

    public void requestScreenInfo() {
        ReportRequest request = new ReportRequest();
        // The two request builders differ only in the single event name they ask for.
        request.action = "report";
        request.events = new ArrayList<>();
        request.events.add("ScreenInfo");
        sendRequest("Report", request);
    }

    public void requestSecurityInfo() {
        ReportRequest request = new ReportRequest();
        request.action = "report";
        request.events = new ArrayList<>();
        request.events.add("SecurityInfo");
        sendRequest("Report", request);
    }
}
