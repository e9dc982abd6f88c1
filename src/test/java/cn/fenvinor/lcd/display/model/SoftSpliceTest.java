package cn.fenvinor.lcd.display.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The program tree rules that sending to a soft-spliced screen and resizing rest on. */
@RunWith(RobolectricTestRunner.class)
public class SoftSpliceTest {

    private static AreaNode area(int type, int x, int y, int w, int h, WidgetNode... widgets) {
        AreaNode area = new AreaNode();
        area.setType(type);
        area.setFrame(x, y, w, h);
        for (WidgetNode widget : widgets) {
            area.addChild(widget);
        }
        return area;
    }

    @Test
    public void programIsCutIntoTilesWithSharedDuration() {
        PlayTaskNode task = new PlayTaskNode();
        task.setScreenWidth(1920);
        task.setScreenHeight(1080);
        // Two columns by one row cut the 1920-wide screen into two tiles, each 1920 / 2 = 960
        // wide.
        task.setSoftScreenColumns(2);
        task.setSoftScreenRows(1);
        // A default program is made here without a Context.
        ProgramNode program = task.createDefaultProgram(null);
        ImageNode image = new ImageNode();
        image.setImagePath("/sdcard/wide.png");
        // The two durations differ, 7 and 20, so the shared duration must pick the longer one.
        image.setDuration(7);
        program.addChild(area(1, 0, 0, 1920, 1080, image));
        TextNode text = new TextNode();
        text.setDuration(20);
        // The text area runs from x 100 to 500, inside the left tile's 0 to 960.
        program.addChild(area(4, 100, 100, 400, 200, text));
        // The QR area runs from x 900 to 1100, across the cut at 960.
        program.addChild(area(9, 900, 0, 200, 200, new QrCodeNode()));
        task.addChild(program);

        List<PlayTaskNode> tiles = task.getSoftSplicePlayTasks();

        assertEquals(2, tiles.size());
        ProgramNode left = tiles.get(0).getChild(0);
        ProgramNode right = tiles.get(1).getChild(0);
        assertEquals(960, left.getWidth());
        // The image area spans both tiles: each keeps the whole area size and its share of it.
        AreaNode leftImage = left.getChild(0);
        assertEquals(960, leftImage.getWidth());
        assertEquals(0f, leftImage.getSplitRect().left, 0.001f);
        assertEquals(0.5f, leftImage.getSplitRect().right, 0.001f);
        // The full 1920 width is kept so each tile can draw its own half of the one image.
        assertEquals(1920, leftImage.getSoftImageWidth());
        AreaNode rightImage = right.getChild(0);
        assertEquals(0.5f, rightImage.getSplitRect().left, 0.001f);
        assertEquals("/sdcard/wide.png", ((ImageNode) rightImage.getChild(0)).getImagePath());
        assertEquals(7, rightImage.getChild(0).getDuration());
        // The text area lies in the left tile only; the QR code area crosses the cut and is dropped.
        assertEquals(2, left.childCount());
        assertEquals(100, left.getChild(1).getX());
        assertNull(left.getChild(1).getSplitRect());
        assertEquals(1, right.childCount());
        // Both tiles play by duration, as long as the longer one.
        assertTrue(left.isPlayByDuration());
        assertEquals(20, left.getDuration());
        assertEquals(20, right.getDuration());
        // The source program is left as it was.
        assertEquals(3, program.childCount());
        assertNull(program.getChild(0).getSplitRect());
    }

    @Test
    public void resizingTheScreenScalesAndClampsAreasOfTheMainScreen() {
        PlayTaskNode task = new PlayTaskNode();
        task.setScreenWidth(1920);
        task.setScreenHeight(1080);
        ProgramNode program = task.createDefaultProgram(null);
        program.setWidth(1920);
        program.setHeight(1080);
        program.addChild(area(4, 960, 540, 960, 540));
        program.addChild(area(5, 1800, 0, 400, 100));
        task.addChild(program);

        // Width halves (1920 to 960) and height stays 1080. So x and width scale by 0.5 and y by
        // 1: 960 becomes 480 and 540 stays 540.
        task.setScreenSize(960, 1080);

        assertEquals(960, program.getWidth());
        AreaNode first = program.getChild(0);
        assertEquals(480, first.getX());
        assertEquals(540, first.getY());
        assertEquals(480, first.getWidth());
        // Scaled to x 900, width 200, then trimmed to the screen's right edge.
        AreaNode second = program.getChild(1);
        assertEquals(900, second.getX());
        // 60 is the screen width 960 less the area's x of 900.
        assertEquals(60, second.getWidth());
    }
}
