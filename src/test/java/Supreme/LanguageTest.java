/*
 * Restarts the game under six default locales and checks string 7 of the loaded table and the
 * table's length of 68 each time; Japanese falls back to the English word.
 */
package Supreme;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/** The phone's locale picks the string table; any other locale gets English. */
public class LanguageTest extends GameHarness {
    @Test
    public void localePicksStringTable() {
        String[][] cases = {{"en", "Play"}, {"fr", "Jouer"}, {"es", "Jugar"}, {"de", "Spielen"}, {"it", "Gioca"}, {"ja", "Play"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0]));
            restart();
            assertEquals(c[0], c[1], string(7));
            assertEquals(c[0], 68, ((String[]) field(view(), "strings")).length);
        }
    }
}
