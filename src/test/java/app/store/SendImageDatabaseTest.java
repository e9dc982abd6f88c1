package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The queue of pictures waiting to be thrown to the player. */
@RunWith(RobolectricTestRunner.class)
public class SendImageDatabaseTest {

    @Test
    public void queuedImagesAreCountedListedAndDeleted() {
        SendImageDatabase db = new SendImageDatabase(RuntimeEnvironment.getApplication()).open();
        long first = db.insertImage("u1", "/sdcard/a.png");
        db.insertImage("u1", "/sdcard/b.png");
        db.insertImage("u2", "/sdcard/c.png");
        assertEquals(2, db.countByUuid("u1"));
        assertEquals(0, db.countByUuid("none"));

        assertTrue(db.deleteImage(first));
        assertFalse(db.deleteImage(first));
        Cursor all = db.getAllImages();
        assertEquals(2, all.getCount());
        all.close();

        db.close();
        assertEquals(1, db.countByUuid("u1"));
    }
}
