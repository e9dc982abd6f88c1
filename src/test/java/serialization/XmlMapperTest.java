/*
 * Writes node trees to temporary XML files with XmlMapper and reads them back with a tag resolver
 * that maps element tags to node classes. One test checks which values survive the round trip; the
 * other checks that broken, missing or mismatched files read as null and that an unwritable path
 * makes write return false.
 */
package serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.AreaRectF;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.enums.NodeTags;

/** What the program XML keeps, and what reading a bad file gives. */
@RunWith(RobolectricTestRunner.class)
public class XmlMapperTest {

    /**
     * The resolver is what turns each tag back into the node class it was written from.
     */
    private static PlayTaskNode readBack(PlayTaskNode task) throws Exception {
        File file = File.createTempFile("task", ".xml");
        assertTrue(XmlMapper.create().value(task).write(file));
        return (PlayTaskNode) XmlMapper.create().tagResolver(NodeTags::getClassByTag).source(file).read(PlayTaskNode.class);
    }

    @Test
    public void nestedValuesAndNodeClassesComeBackButIgnoredFieldsDoNot() throws Exception {
        PlayTaskNode task = new PlayTaskNode();
        task.getSoftBindCardList().add("card-1");
        ProgramNode program = new ProgramNode();
        AreaNode area = new AreaNode();
        AreaRectF rect = new AreaRectF();
        rect.left = 0.25f;
        rect.bottom = 1f;
        area.setSplitRect(rect);
        area.setText(null);
        TextNode text = new TextNode();
        text.setPreviewImages(Arrays.asList("/cache/page0.png"));
        // The alpha byte 0x80 makes this int negative, so the round trip must keep the full 32-bit
        // value.
        text.setTextColor(0x80FF0000);
        area.addChild(text);
        program.addChild(area);
        task.addChild(program);

        PlayTaskNode loaded = readBack(task);

        assertEquals(Arrays.asList("card-1"), loaded.getSoftBindCardList());
        AreaNode loadedArea = loaded.getChild(0).getChild(0);
        assertEquals(0.25f, loadedArea.getSplitRect().left, 0f);
        assertEquals(1f, loadedArea.getSplitRect().bottom, 0f);
        TextNode loadedText = (TextNode) loadedArea.getChild(0);
        assertEquals(0x80FF0000, loadedText.getTextColor());
        // Matching uuids show the identifier is written, not made anew on load.
        assertEquals(text.getUuid(), loadedText.getUuid());
        // Preview images come back null even though one path was set, so that field is not kept.
        assertNull(loadedText.getPreviewImages());
        // A value left null is not written, so it reads back as the node's default.
        assertEquals(new AreaNode().getText(), loadedArea.getText());
    }

    @Test
    public void unreadableOrForeignFilesGiveNull() throws Exception {
        File broken = File.createTempFile("broken", ".xml");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("<PlayTask><children><Program".getBytes("UTF-8"));
        }
        XmlMapper mapper = XmlMapper.create().tagResolver(NodeTags::getClassByTag);
        assertNull(mapper.source(broken).read(PlayTaskNode.class));
        assertNull(mapper.source(new File(broken.getParent(), "missing.xml")).read(PlayTaskNode.class));

        File program = File.createTempFile("program", ".xml");
        assertTrue(XmlMapper.create().value(new ProgramNode()).write(program));
        // A ProgramNode root read as a PlayTaskNode also gives null rather than a node of the
        // wrong class.
        assertNull(mapper.source(program).read(PlayTaskNode.class));
        // broken is a regular file, so no directories can be made under it and write returns
        // false.
        assertFalse(XmlMapper.create().value(new PlayTaskNode()).write(new File(broken, "not/a/dir.xml")));
    }
}
