/*
 * Wraps one widget in a single 640x480 area of a default program. It then runs PlayTaskLoader on
 * that tree and waits for its callback, which hands back an error code and the converted PlayTask.
 * The tests give media paths that do not exist, and check the code and that no file is listed for
 * sending.
 */
package app.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TheApp;

/** Converting a program for sending: media that are gone become the file error codes. */
@RunWith(RobolectricTestRunner.class)
public class PlayTaskLoaderTest {

    /**
     * This is the callback's code, with 0 as its default.
     */
    private int error;
    private PlayTask loaded;

    private void load(WidgetNode widget) {
        PlayTaskNode root = new PlayTaskNode();
        ProgramNode program = root.createDefaultProgram(RuntimeEnvironment.getApplication());
        AreaNode area = new AreaNode();
        area.setFrame(0, 0, 640, 480);
        area.addChild(widget);
        program.addChild(area);
        root.addChild(program);

        // The reset makes the wait below end only on this run's callback, not on a task left over
        // from an earlier load in the same test.
        loaded = null;
        PlayTaskLoader.TaskCallback callback = (code, task) -> {
            error = code;
            loaded = task;
        };
        new PlayTaskLoader(callback).execute(root);
        // This polls until the callback has delivered a task.
        TheApp.until(() -> loaded != null);
    }

    @Test
    public void missingPictureOrVideoIsReportedAndNothingIsListedToSend() {
        ImageNode picture = new ImageNode();
        picture.setImagePath("/nowhere/picture.png");
        load(picture);
        // A missing picture gives 201, and a missing video gives 202. Either way, the task still
        // comes back, but with an empty file list.
        assertEquals(201, error);
        assertTrue(loaded.files.isEmpty());

        VideoNode video = new VideoNode();
        video.setVideoPath("/nowhere/clip.mp4");
        load(video);
        assertEquals(202, error);
        assertTrue(loaded.files.isEmpty());
    }
}
