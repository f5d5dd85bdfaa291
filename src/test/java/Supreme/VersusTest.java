/*
 * Wins a versus race against the first table's first opponent with ride(), enters the name AB, and
 * checks it in the table and in the record store. Step 2 starts on the title where step 1 ends. It
 * changes one option, restarts the jar, and checks that the settings, the new entry and an
 * existing entry load back from the store.
 */
package Supreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A versus win written to the table, then the records loaded at the next start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VersusTest extends GameHarness {
    @Test
    public void step1VersusBeatenWritesNameToTable() throws Exception {
        toMainMenu();
        play(2);
        waitFor("the character choice", () -> menu() == 6);
        press(FIRE);
        waitFor("the table choice", () -> menu() == 7);
        press(FIRE);
        waitFor("the opponent choice", () -> menu() == 8);
        press(RIGHT);
        // RIGHT moves the opponent cursor and LEFT returns it to the first opponent before FIRE.
        assertEquals(1, get("cursor"));
        press(LEFT);
        press(FIRE);
        waitFor("the opponent's track", () -> state() == 2);
        assertEquals(0, get("trackIndex"));
        ride();
        waitFor("the result", () -> menu() == 15);
        int score = get("lastScore");
        assertTrue("3500 beaten with " + score, score > 3500);
        press(FIRE);
        waitFor("name entry", () -> menu() == 12);
        press(DOWN);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        press(DOWN, 2);
        press(RIGHT, 8);
        // After the two letters, DOWN twice and RIGHT eight times bring the cursor to 39, where
        // FIRE ends the entry and returns to the title.
        assertEquals(39, get("cursor"));
        press(FIRE);
        waitFor("the title", () -> menu() == 0);
        assertEquals("AB", ((String[]) field(view(), "friendNames"))[0]);
        byte[] saved = record();
        // The record keeps the name from byte 163 with a 0 after it, and the score in bytes 177
        // and 178, low byte first.
        assertEquals("AB", new String(saved, 163, 2, "ISO-8859-1"));
        assertEquals(0, saved[165]);
        assertEquals(score, (saved[177] & 0xFF) | (saved[178] & 0xFF) << 8);
    }

    @Test
    public void step2RecordsLoadAtNextStart() {
        // Captured before the restart so that the reloaded value can be compared with it.
        int score = ints("friendTimes")[0];
        press(FIRE);
        waitFor("the main menu", () -> menu() == 1);
        press(DOWN);
        press(FIRE);
        waitFor("the options", () -> menu() == 2);
        // One FIRE in the options moves settings to 1; GAME_A saves it, and the restart must read
        // it back.
        press(FIRE);
        press(GAME_A);
        waitFor("the main menu", () -> menu() == 1);
        restart();
        assertEquals(1, get("settings"));
        assertEquals("AB", ((String[]) field(view(), "friendNames"))[0]);
        assertEquals(score, ints("friendTimes")[0]);
        // An entry this test never wrote also loads, at index 1.
        assertEquals("Hana", ((String[]) field(view(), "friendNames"))[1]);
    }
}
