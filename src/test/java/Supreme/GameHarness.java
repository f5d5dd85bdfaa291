/*
 * Base class for the game tests. startEmulator runs once per test class, before any test, so all
 * tests in a class share one running game and each must leave the menus where the next one expects
 * them. Keys go in through the emulator's display as key codes. Every step then waits on a
 * gameView field, the record store or a pixel of the offscreen buffer rather than on a fixed time,
 * and waitFor fails the test when its limit passes. Private fields are read by reflection up the
 * class chain.
 */
package Supreme;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the packaged MIDlet in MicroEmulator's headless emulator, in this JVM, through the
 * emulator's MIDlet class loader as the start command does; presses keys through the emulator's
 * key path and reads the game's screen, fields and record store. Each test class gets its own JVM.
 */
public abstract class GameHarness {
    static final int LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, UP = Canvas.UP, DOWN = Canvas.DOWN;
    static final int FIRE = Canvas.FIRE, GAME_A = Canvas.GAME_A;
    /**
     * The number this emulator answers to; ChallengeTest switches sms.number away from it for a
     * moment and back.
     */
    static final String OWN_NUMBER = "5550100";

    @BeforeClass
    public static void startEmulator() throws Exception {
        // Both properties must be set before the jar starts, because the SMS connection reads them
        // when it opens and sends; a new temporary folder keeps out messages from earlier runs.
        System.setProperty("sms.dir", Files.createTempDirectory("sms").toString());
        System.setProperty("sms.number", OWN_NUMBER);
        Headless.main(new String[] {"target/snowboarding.jar"});
        // game() gives null until the current MIDlet is the game's class.
        waitFor("the game started", () -> game() != null);
    }

    /** Opens the jar again, as the next start of the program; the record store stays. */
    static void restart() {
        // Kept so that the wait below can tell the new instance from the old one.
        Object old = game();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the game started again", () -> game() != null && game() != old);
    }

    static MIDlet game() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        // Gives null for any other MIDlet and when none is running, which is how tests see that
        // the game has ended.
        return m != null && m.getClass().getName().equals("Supreme.Snowboarding") ? m : null;
    }

    static Object view() {
        return field(game(), "gameView");
    }

    /**
     * getDeclaredField sees only fields declared in that very class, so the search climbs the
     * superclasses; a name found nowhere fails the test.
     */
    static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static int get(String name) {
        // Unboxes an int field of gameView; a field of any other type fails here with a
        // ClassCastException.
        return (Integer) field(view(), name);
    }

    static int[] ints(String name) {
        return (int[]) field(view(), name);
    }

    static String string(int index) {
        return ((String[]) field(view(), "strings"))[index];
    }

    static int menu() {
        return get("menuState");
    }

    static int state() {
        return get("currentState");
    }

    /**
     * Presses a key (a Canvas game action) through the emulator until a frame has read it, then
     * releases it until a frame has read no key, so that the next press is a new one.
     */
    static void press(int gameAction) {
        // Key codes differ by device, so the game action is mapped through the canvas.
        int code = ((Canvas) view()).getKeyCode(gameAction);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        // prevKeys becomes non-zero once a frame has read the key; this uses a 2 s limit rather
        // than the default 20 s.
        waitFor("a frame to read the key", () -> get("prevKeys") != 0, 2000);
        display.keyReleased(code);
        waitFor("a frame with no key", () -> get("prevKeys") == 0, 2000);
    }

    /** Holds a key down until the condition holds, then lets it go. */
    static void hold(int gameAction, String until, BooleanSupplier condition) {
        int code = ((Canvas) view()).getKeyCode(gameAction);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        try {
            waitFor(until, condition);
        } finally {
            // Released in finally so that a timeout does not leave the key held for the later
            // tests in the same emulator.
            display.keyReleased(code);
        }
        // Like press, this waits for a frame with no key so that the next press counts as new.
        waitFor("a frame with no key", () -> get("prevKeys") == 0, 2000);
    }

    /** During a run: FIRE opens the pause box, DOWN and FIRE leave for the title. */
    static void quitRun() {
        press(FIRE);
        press(DOWN);
        press(FIRE);
        // Ends on the title (state 1, menu 0), which is where toMainMenu starts from.
        waitFor("the title", () -> state() == 1 && menu() == 0);
    }

    static void press(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            press(gameAction);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 20000);
    }

    static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before the deadline, so one that already holds returns at once;
        // fail throws, which ends the loop.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    /** The colour at (x, y) of what the game last drew. */
    static int pixel(int x, int y) throws Exception {
        // offscreenBuffer is private to MicroEmulator's GameCanvas, so it is looked up on that
        // class rather than on the game's subclass.
        Field f = GameCanvas.class.getDeclaredField("offscreenBuffer");
        f.setAccessible(true);
        int[] rgb = new int[1];
        ((Image) f.get(view())).getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking off alpha lets tests compare plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    static byte[] record() throws Exception {
        // false: the store must already exist, so calling this before the game has saved anything
        // fails with a RecordStore exception.
        RecordStore store = RecordStore.openRecordStore("supsnow", false);
        try {
            // With no filter or comparator the enumeration's order is undefined, so this relies on
            // the store holding a single record.
            return store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
        } finally {
            store.closeRecordStore();
        }
    }

    /** From the splash or the title to the main menu. */
    static void toMainMenu() {
        // The wait may start during the splash screens, hence its own 15 s limit.
        waitFor("the title", () -> state() == 1 && menu() == 0, 15000);
        press(FIRE);
        waitFor("the main menu", () -> menu() == 1);
    }

    /** Main menu, Play, then the level menu's item (0 practice, 1 career, 2 versus, 3 challenge). */
    static void play(int mode) {
        press(FIRE);
        waitFor("the level menu", () -> menu() == 4);
        // Expects the main-menu cursor on Play, its first item; each DOWN moves one item on the
        // level menu.
        press(DOWN, mode);
        press(FIRE);
    }

    /** Main menu, Play, Practice, the first rider: the practice run's go prompt. */
    static void startPractice() {
        play(0);
        waitFor("the character choice", () -> menu() == 6);
        press(FIRE);
        waitFor("the run", () -> state() == 2 && get("phase") == 2);
    }

    /**
     * Rides the current run to its end as a good player: UP to start and at every ramp for the big
     * jump, then in the air one distinct trick after another while the air lasts.
     */
    static int ride() {
        // One trick sequence per jump, used in order; done goes back to 0 whenever UP is pressed
        // at the start or at a ramp.
        int[][] sequences = {{LEFT, RIGHT}, {UP, DOWN}, {LEFT, LEFT, UP}};
        int done = 0;
        int best = 0;
        long start = 0;
        // Reset so that each ride measures only its own run.
        clockAhead = Integer.MIN_VALUE;
        while (game() != null && state() == 2) {
            // As ride() uses physState: [0] is the rider's state (0 standing, 3 in the air, 6 at a
            // ramp), [4] the speed, [5] the points and [7] the clock in hundredths.
            int[] p = ints("physState");
            int phase = get("phase");
            // The baseline is the first poll that finds phase 1, the go prompt.
            if (phase == 1 && start == 0) {
                start = System.currentTimeMillis();
            }
            if (start != 0) {
                // The clock is in hundredths, so times 10 gives ms: a clock of 1200 after 11970 ms
                // of wall time gives 30 ms ahead.
                clockAhead = Math.max(clockAhead, p[7] * 10 - (System.currentTimeMillis() - start));
            }
            if (get("pauseState") != 0 || phase == 0 || phase == 3) {
                sleep(5);
            } else if (p[0] == 0 && p[4] == 0 && p[9] <= 0) {
                press(UP);
                done = 0;
            } else if (p[0] == 6) {
                press(UP);
                done = 0;
            } else if (p[0] == 3 && done < sequences.length && airFrames(p) > 2.6 * sequences[done].length + 16) {
                for (int key : sequences[done]) {
                    press(key);
                }
                done++;
            } else {
                // Points are sampled only in this idle branch, and the highest value seen is
                // returned.
                best = Math.max(best, p[5]);
                sleep(5);
            }
        }
        return best;
    }

    /** The most that the run's clock (hundredths) ran ahead of wall time since the go prompt, in ms. */
    static long clockAhead;

    /** Frames until the rider is back on the snow: height p[10] (negative up), velocity p[12], gravity 52. */
    static double airFrames(int[] p) {
        // This is the positive root of 26t² + p[12]t + p[10] = 0. For example, a height of -2600
        // with velocity 0 gives sqrt(104*2600) = 520, and 520/52 = 10 frames.
        return (-p[12] + Math.sqrt((double) p[12] * p[12] - 104.0 * p[10])) / 52;
    }

    static void assertShown(String what, int rgb, int x, int y) throws Exception {
        // Polled rather than read once, since the frame may not be drawn yet; a reflection error
        // fails the test instead of counting as a mismatch.
        waitFor(what, () -> {
            try {
                return pixel(x, y) == rgb;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
