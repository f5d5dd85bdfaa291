/*
 * Covers practice and versus runs, partly by writing into the game's live arrays. The tests run by
 * name in one emulator: obstacle, the two rider tests, step1, step2, then timeTrack. Each ends on
 * the title or main menu that the next one starts from, and step2 relies on step1 ending on the
 * main menu. physState[1] is the sideways position, with lanes 512 apart after >> 16. physState[2]
 * >> 8 is the depth down the track, in the same units as obstacle and gate positions.
 */
package Supreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A practice run, pause, and the rules of a run: crashes, the riders' assets, gates on a time track. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunTest extends GameHarness {
    @Test
    public void step1PracticeRunJumpsTricksAndFinishes() throws Exception {
        toMainMenu();
        play(0);
        waitFor("the character choice", () -> menu() == 6);
        press(RIGHT);
        // Each wait lets the slide finish (scrollDelta 0) before the next key.
        waitFor("the slide to the next rider", () -> get("charIndex") == 1 && get("scrollDelta") == 0);
        press(LEFT);
        waitFor("the slide back", () -> get("charIndex") == 0 && get("scrollDelta") == 0);
        press(FIRE);
        waitFor("the practice track", () -> state() == 2);
        assertEquals(10, get("trackIndex"));
        // Phase 0 comes before the go prompt; ride() starts its clock baseline only at phase 1.
        assertEquals(0, get("phase"));
        int points = ride();
        assertTrue("tricks paid points after landing: " + points, points >= 500);
        assertTrue("the clock ran " + clockAhead + " ms ahead of wall time", clockAhead <= 50);
        // A finished practice run returns to the main menu on its own, with no result card and no
        // key pressed.
        assertEquals(1, state());
        assertEquals(1, menu());
    }

    @Test
    public void step2PauseResumesAndQuits() throws Exception {
        startPractice();
        press(UP);
        // p[4] over 1000 shows that the rider is moving before the pause.
        waitFor("the rider moving", () -> ints("physState")[4] > 1000);
        press(FIRE);
        assertEquals(1, get("pauseState"));
        // Copied, because ints() returns the live array that the game would keep writing if the
        // pause did not hold.
        int[] frozen = ints("physState").clone();
        sleep(300);
        assertArrayEquals(frozen, ints("physState"));
        press(FIRE);
        assertEquals(0, get("pauseState"));
        // Resuming must move both the depth p[2] and the clock p[7] past their frozen values.
        waitFor("the run going on", () -> ints("physState")[2] > frozen[2] && ints("physState")[7] > frozen[7]);
        quitRun();
    }

    @Test
    public void obstacleCrashesRiderWithSound() throws Exception {
        toMainMenu();
        startPractice();
        Player crash = (Player) field(view(), "crashPlayer");
        boolean[] played = new boolean[1];
        // END_OF_MEDIA means the crash sound played through, not merely started.
        crash.addPlayerListener((player, event, data) -> played[0] |= PlayerListener.END_OF_MEDIA.equals(event));
        press(UP);
        // The rock at 696 stands in lane 8, 4096 to the right of the centre.
        hold(RIGHT, "the rock's lane", () -> (ints("physState")[1] >> 16) > 3900);
        waitFor("the crash", () -> ints("physState")[0] == 1);
        // Rider state 1 is the crash; a depth over 600 shows it happened near the rock at 696 and
        // not at the start.
        assertTrue((ints("physState")[2] >> 8) > 600);
        waitFor("the crash sound", () -> played[0]);
        waitFor("the rider back up", () -> ints("physState")[0] == 0);
        quitRun();
    }

    @Test
    public void riderBackUpMovesPastBlockedLanesAroundTheCentre() {
        toMainMenu();
        startPractice();
        press(FIRE);
        // While paused: obstacles at depth 50, 10 ahead of the rider, in the centre lane and two
        // lanes to its left, and the rider at the centre on the last frame of getting up.
        int[] objects = ints("objectBuffer");
        // Entries are four ints (-1, lane, depth shifted left 8, 1) in a 128-int ring starting at
        // objectHead; the two entries after head are overwritten, and % 128 wraps them, for
        // example head 124 gives slots 0 and 4.
        int head = get("objectHead");
        // Lanes are 512 apart in these units, so -1024 is two lanes left of the centre.
        int[] lanes = {0, -1024};
        for (int k = 0; k < 2; k++) {
            int slot = (head + 4 + 4 * k) % 128;
            objects[slot] = -1;
            objects[slot + 1] = lanes[k];
            objects[slot + 2] = 50 << 8;
            objects[slot + 3] = 1;
        }
        int[] p = ints("physState");
        p[1] = 0;
        p[6] = 1;
        p[0] = 2;
        press(FIRE);
        waitFor("the rider back up", () -> ints("physState")[0] == 0);
        // >> 25 is >> 16 and then a division by 512, one lane, so -4 is 2048 left of the centre.
        assertEquals("four lanes left of the centre, the first clear one", -4, ints("physState")[1] >> 25);
        quitRun();
    }

    @Test
    public void ridersEachLoadTheirSheetAndSounds() {
        // Each rider is chosen in turn from the title; quitRun ends every pass on the title, where
        // toMainMenu picks up.
        for (int skin = 0; skin < 4; skin++) {
            toMainMenu();
            play(0);
            waitFor("the character choice", () -> menu() == 6);
            for (int i = 0; i < skin; i++) {
                int next = i + 1;
                press(RIGHT);
                waitFor("the next rider", () -> get("charIndex") == next && get("scrollDelta") == 0);
            }
            press(FIRE);
            waitFor("the run", () -> state() == 2);
            assertEquals(skin, get("selectedSkin"));
            // Fields that the run setup must fill for the chosen rider; only non-null is checked.
            for (String loaded : new String[] {"playerImage", "playerOffsets", "crashPlayer", "trickPlayer", "flagsPaletteImage", "trackData"}) {
                assertTrue(loaded + " of rider " + skin, field(view(), loaded) != null);
            }
            waitFor("the go prompt", () -> get("phase") >= 1);
            quitRun();
        }
    }

    @Test
    public void timeTrackGatesPassOrAddTenSeconds() {
        toMainMenu();
        // Level-menu item 2 is versus; DOWN on the table choice takes the second table, whose
        // first opponent's track is index 1.
        play(2);
        waitFor("the character choice", () -> menu() == 6);
        press(FIRE);
        waitFor("the table choice", () -> menu() == 7);
        press(DOWN);
        press(FIRE);
        waitFor("the opponent choice", () -> menu() == 8);
        press(FIRE);
        waitFor("the first time track", () -> state() == 2 && get("phase") == 2);
        assertEquals(1, get("trackIndex"));
        press(UP);
        // Riding straight down the centre: the gates at 400 and 752 span it, the one at 1104 does not.
        int clock = 0;
        int[] p = ints("physState");
        while ((p[2] >> 8) < 1200) {
            // The 10 s penalty is 1000 hundredths; normal progress between 5 ms polls is far below
            // the 500 threshold, so a rise above it marks the missed gate.
            int jump = p[7] - clock;
            clock = p[7];
            if (jump > 500) {
                // The jump must come between depth 1104, the third gate, and 1150, which shows
                // that the first two gates passed without penalty.
                assertTrue("missed at the third gate: " + (p[2] >> 8), (p[2] >> 8) >= 1104 && (p[2] >> 8) < 1150);
                assertEquals(10, get("bonusPoints"));
                break;
            }
            sleep(5);
            p = ints("physState");
        }
        // Reaching depth 1200 with no jump leaves the loop by its condition and fails here.
        assertTrue("the missed gate added 10 s", (p[2] >> 8) < 1200);
        quitRun();
    }
}
