/*
 * Checks the static TickCounter in two ways. The first is the discovery tick count that decides
 * whether a FullColorCard is online. The second is the five-minute window that setEnabled opens
 * for probing.
 */
package app.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Online state: a card is online while it answered within the last 6 discovery ticks. */
@RunWith(RobolectricTestRunner.class)
public class TickCounterTest {

    @Test
    public void cardGoesOfflineAfterSevenTicksWithoutAnswerAndBackOnlineWhenItAnswers() {
        FullColorCard card = new FullColorCard("TICK0000000001");
        // The sync counts as an answer, so the tick count starts from here.
        card.sync(new JSONObject());
        for (int i = 0; i < 6; i++) {
            TickCounter.recordFullColor();
        }
        assertTrue(card.isOnline());

        // The seventh tick without an answer turns the card offline.
        TickCounter.recordFullColor();
        assertFalse(card.isOnline());

        // A new answer brings it back online at once.
        card.sync(new JSONObject());
        assertTrue(card.isOnline());
    }

    @Test
    public void probingStopsFiveMinutesAfterTheLastStart() {
        TickCounter.setEnabled(true);
        // At exactly five minutes the counter is still active; one millisecond more ends it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        assertTrue(TickCounter.isActive());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(TickCounter.isActive());

        // Enabling again restarts the window from now.
        TickCounter.setEnabled(true);
        assertTrue(TickCounter.isActive());
    }
}
