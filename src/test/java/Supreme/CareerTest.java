/*
 * Drives career mode through the shared harness in two tests that run in name order in one
 * emulator. The first starts a career with no progress, starts the first track with UP and then
 * sends nothing more, and checks that the zero score leads back to the same track's card while
 * Continue becomes selectable. The second starts on the main menu where the first ended, picks the
 * second rider and rides the first track with the scripted player. It then checks that the rank
 * moves on and that the record store keeps both progress and rider.
 */
package Supreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A career track to its result card; missed, the same track again; beaten, the next one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest extends GameHarness {
    @Test
    public void careerTargetMissedReplaysTrackAndOffersContinue() {
        toMainMenu();
        play(1);
        waitFor("new game only", () -> menu() == 5);
        // rankIndex -1 means no career has been started, so DOWN below must leave the cursor on
        // New Game.
        assertEquals(-1, get("rankIndex"));
        press(DOWN);
        assertEquals("no continue without progress", 0, get("cursor"));
        press(FIRE);
        waitFor("the character choice", () -> menu() == 6);
        press(FIRE);
        waitFor("the track card", () -> menu() == 9);
        press(FIRE);
        // Phase 1 or more is the go prompt; UP then sets the rider off and no further key is sent,
        // so the result card may take long to come, hence the two-minute limit below.
        waitFor("the first career track", () -> state() == 2 && get("phase") >= 1);
        press(UP);
        waitFor("the result card", () -> menu() == 14, 120000);
        assertEquals(0, get("lastScore"));
        assertEquals(0, get("runPoints"));
        press(FIRE);
        waitFor("the same track's card", () -> menu() == 9);
        // A missed target keeps the same track, but rankIndex has moved from -1 to 0, which is
        // enough for Continue to be offered below.
        assertEquals(0, get("rankIndex"));
        press(GAME_A);
        waitFor("new game or continue", () -> menu() == 5);
        press(DOWN);
        assertEquals("continue with progress", 1, get("cursor"));
        // GAME_A backs out one screen at a time so the test ends on the main menu, where the next
        // test in name order begins.
        press(GAME_A);
        waitFor("the level menu", () -> menu() == 4);
        press(GAME_A);
        waitFor("the main menu", () -> menu() == 1);
    }

    @Test
    public void careerTrackBeatenGoesToNextTrackAndSaves() throws Exception {
        // No toMainMenu here: this test depends on the previous one having left the game on the
        // main menu.
        play(1);
        waitFor("new game or continue", () -> menu() == 5);
        press(FIRE);
        waitFor("the character choice", () -> menu() == 6);
        press(RIGHT);
        // The slide to the next rider must settle (scrollDelta 0) before FIRE confirms the choice.
        waitFor("the second rider", () -> get("cursor") == 1 && get("scrollDelta") == 0);
        press(FIRE);
        waitFor("the track card", () -> menu() == 9);
        assertEquals(0, get("rankIndex"));
        press(FIRE);
        waitFor("the first career track", () -> state() == 2);
        assertEquals(0, get("trackIndex"));
        assertEquals(1, get("selectedSkin"));
        // ride() returns the highest p[5] it sampled, checked at the end against the same 3500
        // target.
        int points = ride();
        waitFor("the result card", () -> menu() == 14);
        assertTrue("target 3500 beaten with " + get("lastScore"), get("lastScore") > 3500);
        assertTrue("bars earned", get("runPoints") > 0);
        press(FIRE);
        waitFor("the next track's card", () -> menu() == 9);
        assertEquals(1, get("rankIndex"));
        // record() reads the store's first record; as the asserts below read it, byte 1 holds the
        // career rank and byte 2 the rider.
        byte[] saved = record();
        assertEquals("progress saved", 1, saved[1]);
        assertEquals("rider saved", 1, saved[2]);
        assertTrue(points > 3500);
    }
}
