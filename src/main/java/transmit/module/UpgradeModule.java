/*
 * Drives a device upgrade in two steps. requestUpgrade stores a FileInfo built from the APK path
 * and sends an Upgrade request, and disposeMessage then answers the device's state replies. The
 * stored FileInfo is shared state, so a state-100 reply that arrives before any requestUpgrade
 * call fails with kError.
 */
package transmit.module;

import android.os.Handler;

import app.display.text.JsonUtils;
import app.display.text.PlayTaskConverter;
import cn.fenvinor.lcd.transmit.model.FileInfo;
import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.method.UpgradeReply;
import cn.fenvinor.lcd.transmit.model.method.UpgradeRequest;

import java.util.Collections;
import java.util.List;

public class UpgradeModule extends TransmitModule {
    private FileInfo fileInfo;

    public UpgradeModule(Handler handler, int what) {
        super(handler, what);
    }

    public void requestUpgrade(String apkPath) {
        fileInfo = PlayTaskConverter.createFileInfo(apkPath, 6);

        UpgradeRequest upgradeRequest = new UpgradeRequest();
        upgradeRequest.target = "MagicPlayer";
        upgradeRequest.file = fileInfo;
        upgradeRequest.reportProgress = false;
        sendRequest("Upgrade", upgradeRequest);
    }

    @Override
    public void onValue(float progress) {
        // Rounds to the nearest integer, so 42.6 is sent as 43.
        sendProgress(Math.round(progress));
    }

    @Override
    protected void disposeMessage(MessageModel model) {
        UpgradeReply upgradeReply = JsonUtils.fromJson(model.reply.data, UpgradeReply.class);
        if (upgradeReply == null) {
            fail("kIllegalMessage");
            return;
        }

        // 100: the device asks for the upgrade file, 102: the upgrade finished
        if (upgradeReply.state == 100) {
            if (fileInfo == null) {
                fail("kError");
                return;
            }

            List<FileInfo> files = Collections.singletonList(fileInfo);
            // Passes the reply's uuid along with the one-file list.
            transmitter.sendFileList(files, model.uuid);
        } else if (upgradeReply.state == 102) {
            // Completion is reported through fail with the code kSuccess; states other than 100
            // and 102 are ignored.
            fail("kSuccess");
        }
    }
}
