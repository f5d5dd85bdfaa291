package Supreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5 and 6: a practice run from the menu to its finish, and the pause box. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunTest extends GameHarness {
    @Test
    public void job05PracticeRunJumpsTricksAndFinishes() throws Exception {
        toMainMenu();
        play(0);
        waitFor("the character choice", () -> menu() == 6);
        press(RIGHT);
        waitFor("the slide to the next rider", () -> get("charIndex") == 1 && get("scrollDelta") == 0);
        press(LEFT);
        waitFor("the slide back", () -> get("charIndex") == 0 && get("scrollDelta") == 0);
        press(FIRE);
        waitFor("the practice track", () -> state() == 2);
        assertEquals(10, get("trackIndex"));
        assertEquals(0, get("phase"));
        int points = ride();
        assertTrue("tricks paid points after landing: " + points, points >= 500);
        assertTrue("the clock ran " + clockAhead + " ms ahead of wall time", clockAhead <= 50);
        assertEquals(1, state());
        assertEquals(1, menu());
    }

    @Test
    public void job06PauseResumesAndQuits() throws Exception {
        play(0);
        waitFor("the character choice", () -> menu() == 6);
        press(FIRE);
        waitFor("the run", () -> state() == 2 && get("phase") == 2);
        press(UP);
        waitFor("the rider moving", () -> ints("physState")[4] > 1000);
        press(FIRE);
        assertEquals(1, get("pauseState"));
        int[] frozen = ints("physState").clone();
        sleep(300);
        assertArrayEquals(frozen, ints("physState"));
        press(FIRE);
        assertEquals(0, get("pauseState"));
        waitFor("the run going on", () -> ints("physState")[2] > frozen[2] && ints("physState")[7] > frozen[7]);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        waitFor("the title", () -> state() == 1 && menu() == 0);
    }
}
