/*
 * Walks one start of the game through its menus in five steps that must run in name order, each
 * beginning where the last one ended. The steps cover the splashes and title, checked by sampled
 * pixel colours, then the sound switch on the title, the options picker and its save, the help
 * pages, and exit. As the asserts read it, bit 0 of settings set means sound off, and byte 0 of
 * the record holds the saved settings value.
 */
package Supreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One start: splash, title, sound switch, options, help, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness {
    @Test
    public void step1StartShowsSplashesThenTitleThenMainMenu() throws Exception {
        assertShown("the first logo", 0x285AC8, 88, 102);
        assertShown("the second logo", 0xC82828, 88, 102);
        assertShown("the title picture", 0x78AAE6, 88, 50);
        assertEquals(0, menu());
        assertEquals(Player.STARTED, ((Player) field(view(), "introPlayer")).getState());
        assertShown("the high-score table", 0xFEFEFE, 3, 3);
        press(FIRE);
        waitFor("the main menu", () -> menu() == 1);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // pauseApp and then startApp must not leave a second game loop: exactly one live thread
        // may have GameView.run on its stack.
        long loops = Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().endsWith("$GameView") && e.getMethodName().equals("run"))).count();
        assertEquals("game loops after a pause and resume", 1, loops);
    }

    @Test
    public void step2SoundSwitchOnTitle() throws Exception {
        // Step 1 left the main menu; GAME_A goes back to the title.
        press(GAME_A);
        waitFor("the title", () -> menu() == 0);
        Player intro = (Player) field(view(), "introPlayer");
        // With bit 0 clear the sound is on and the intro player runs; each GAME_A on the title
        // flips the bit and stops or restarts the player with it.
        assertEquals(0, get("settings") & 1);
        assertShown("the label for switching the sound off", 0x141E50, 122, 196);
        press(GAME_A);
        waitFor("sound off", () -> (get("settings") & 1) == 1);
        assertNotEquals(Player.STARTED, intro.getState());
        assertShown("the label for switching the sound on", 0x78AAE6, 122, 196);
        press(GAME_A);
        waitFor("sound on", () -> (get("settings") & 1) == 0);
        assertEquals(Player.STARTED, intro.getState());
        press(FIRE);
        waitFor("the main menu", () -> menu() == 1);
    }

    @Test
    public void step3OptionsCycleAndSave() throws Exception {
        press(DOWN);
        press(FIRE);
        waitFor("the options", () -> menu() == 2);
        assertEquals(2, get("settings"));
        assertEquals("[10, 26]", java.util.Arrays.toString(ints("pickerTextIds")));
        press(FIRE);
        // In the picker, three FIREs go from 2 back to 2, so the fourth below leaves 1, which byte
        // 0 of the record must hold after GAME_A leaves the options.
        assertEquals(1, get("settings"));
        assertEquals("[11, 25]", java.util.Arrays.toString(ints("pickerTextIds")));
        // Value 1 has bit 0 set, so the sound is off and the intro player is not running.
        assertNotEquals(Player.STARTED, ((Player) field(view(), "introPlayer")).getState());
        press(FIRE);
        assertEquals("[11, 26]", java.util.Arrays.toString(ints("pickerTextIds")));
        press(FIRE);
        assertEquals(2, get("settings"));
        press(FIRE);
        press(GAME_A);
        waitFor("the main menu", () -> menu() == 1);
        assertEquals(1, record()[0]);
    }

    @Test
    public void step4HelpPagesScrollAndGoBack() throws Exception {
        press(DOWN, 2);
        press(FIRE);
        waitFor("the help menu", () -> menu() == 13);
        press(FIRE);
        waitFor("the first help page", () -> menu() == 3);
        int lines = get("lineCount");
        // The page must scroll: 24 plus 16 per line exceeds 180 only from 10 lines up (24 + 10*16
        // = 184, while 9 lines give 168).
        assertTrue("the controls page scrolls", 24 + lines * 16 > 180);
        press(DOWN, 2);
        assertEquals(2, get("cursor"));
        press(UP);
        assertEquals(1, get("cursor"));
        press(GAME_A);
        waitFor("the help menu", () -> menu() == 13);
        // The seventh help item opens the page whose first wrapped row begins string 6.
        press(DOWN, 6);
        press(FIRE);
        waitFor("the challenge page", () -> menu() == 3);
        char[][] rows = (char[][]) field(view(), "wrappedLines");
        int width = ints("lineWidths")[0];
        // lineWidths[0] is the number of chars in row 0, so that row's text must be a prefix of
        // string 6.
        assertTrue(string(6).startsWith(new String(rows[0], 0, width)));
        press(GAME_A);
        waitFor("the help menu", () -> menu() == 13);
        press(GAME_A);
        waitFor("the main menu", () -> menu() == 1);
    }

    @Test
    public void step5ExitSavesAndEnds() throws Exception {
        // Turning the sound on at the title leaves settings at 2 in memory while the record still
        // holds 1 from step 3, so reading 2 after exit shows that exit saves.
        press(GAME_A);
        waitFor("the title", () -> menu() == 0);
        press(GAME_A);
        waitFor("sound on, not yet saved", () -> get("settings") == 2);
        press(FIRE);
        waitFor("the main menu", () -> menu() == 1);
        press(DOWN, 3);
        press(FIRE);
        // Exit blanks the screen to white before the MIDlet ends.
        assertShown("a blank screen", 0xFFFFFF, 88, 102);
        waitFor("the game ended", () -> game() == null);
        assertEquals(2, record()[0]);
    }
}
