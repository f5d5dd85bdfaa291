package Supreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: a career track to its result card; beaten, the bars and the next track, progress saved. */
public class CareerTest extends GameHarness {
    @Test
    public void job07CareerTrackBeatenGoesToNextTrackAndSaves() throws Exception {
        toMainMenu();
        play(1);
        waitFor("new game or continue", () -> menu() == 5);
        assertEquals(-1, get("rankIndex"));
        press(FIRE);
        waitFor("the character choice", () -> menu() == 6);
        press(RIGHT);
        waitFor("the second rider", () -> get("cursor") == 1 && get("scrollDelta") == 0);
        press(FIRE);
        waitFor("the track card", () -> menu() == 9);
        assertEquals(0, get("rankIndex"));
        press(FIRE);
        waitFor("the first career track", () -> state() == 2);
        assertEquals(0, get("trackIndex"));
        assertEquals(1, get("selectedSkin"));
        int points = ride();
        waitFor("the result card", () -> menu() == 14);
        assertTrue("target 3500 beaten with " + get("lastScore"), get("lastScore") > 3500);
        assertTrue("bars earned", get("runPoints") > 0);
        press(FIRE);
        waitFor("the next track's card", () -> menu() == 9);
        assertEquals(1, get("rankIndex"));
        byte[] saved = record();
        assertEquals("progress saved", 1, saved[1]);
        assertEquals("rider saved", 1, saved[2]);
        assertTrue(points > 3500);
    }
}
