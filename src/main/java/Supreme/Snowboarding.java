/*
 * Runs a snowboarding game as a MIDlet. Snowboarding starts one game-loop thread over the GameView
 * canvas, one receiver thread, and an SMS server connection on the port named by the SMS-Port
 * property. GameView's run loop reads the keys each frame, then, holding the view's own lock,
 * draws the splash, a menu screen or a run according to currentState, flushes and sleeps out a 50
 * ms frame. setState swaps whole asset sets and setMenu prepares each menu screen; both are called
 * from inside the drawing methods as the player moves between screens. Scores, challenge tables
 * and settings persist as one 512-byte record that loadRecords reads at start and saveRecords
 * rewrites, while challenges travel as 19-byte binary SMS, sent by sendChallengeSms and parsed by
 * SmsReceiver into the friend or rival table.
 */
package Supreme;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Owns the Display, the two commands that GameView's phone-number box reuses and matches by
 * identity, and the listening message connection. GameView reaches all of these through its midlet
 * field, and also calls the receiver's sound and vibration helpers.
 */
public class Snowboarding extends MIDlet implements MessageListener {
    /**
     * Created in the constructor, so the string table, core images and saved records are all
     * loaded when the MIDlet object is built, before startApp runs.
     */
    private GameView gameView;
    private Thread gameThread;
    private Display display;
    Command exitCommand = new Command("Exit", Command.EXIT, 2);
    Command okCommand = new Command("OK", Command.OK, 1);
    /**
     * Server-mode connection opened by each startApp and closed by pauseApp; the receiver thread
     * calls receive on whichever instance is current when it wakes.
     */
    private MessageConnection messageConnection;
    /**
     * Set to the address of every message the receiver takes off the connection, text messages
     * included, before the type check.
     */
    String senderAddress;
    /**
     * Read by the receiver loop between messages: once true, run returns the next time its while
     * test runs. startApp clears it before deciding whether a new receiver thread is needed.
     */
    private boolean paused;
    /**
     * Kept across pauses, so its pending count and helper methods stay with the one object that
     * notifyIncomingMessage signals and that GameView calls for sounds.
     */
    private SmsReceiver smsReceiver;
    private Thread receiverThread;
    
    /**
     * GameView's constructor does all loading and then owner is set; midlet and owner both end up
     * pointing at this object.
     */
    public Snowboarding() {
        this.gameView = new GameView(this);
        this.gameView.owner = this;
        this.smsReceiver = new SmsReceiver();        
    }
    
    /**
     * Runs at first start and on every resume from pauseApp. The first call starts the game loop
     * thread; a receiver thread is started when none is left from before the pause.
     */
    public void startApp() {
        // Setting the canvas current on every start also brings it back after a pause.
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.gameView);
        // The game loop never returns, so only the first startApp creates its thread; later
        // resumes reuse the running one.
        if (this.gameThread == null) { this.gameThread = new Thread(this.gameView);
        this.gameThread.start(); }
        try {
            // Cleared before the liveness check so a receiver started just below does not leave
            // its loop straight away.
            this.paused = false;
            // A receiver from before the pause is kept while it is alive, which includes one still
            // waiting inside run for a signal; one that saw paused and returned is replaced by a
            // fresh thread.
            if ((this.receiverThread == null) || !this.receiverThread.isAlive()) { this.receiverThread = new Thread(this.smsReceiver);
            this.receiverThread.start(); }
        }
        catch (Exception localException2) {}
        try {
            this.messageConnection = ((MessageConnection)Connector.open(new StringBuffer().append("sms://:").append(getAppProperty("SMS-Port")).toString()));
            // The listener callback only signals the receiver; receiving and parsing happen on the
            // receiver thread, not on the platform's notification thread.
            this.messageConnection.setMessageListener(this);
        }
        catch (IOException localIOException) {}
    }
    
    public void pauseApp() {
        // Stops the receiver loop at its next check. A receiver already waiting on its monitor
        // stays in wait until a signal arrives, so startApp can find it still alive and keep it.
        this.paused = true;
        try {
            // Closing here means no messages are received while paused; startApp opens a fresh
            // connection on resume.
            if (this.messageConnection != null) this.messageConnection.close();
        }
        catch (IOException localIOException) {}
    }
    
    public void destroyApp(boolean unconditional) {
        this.display.setCurrent(null);
        this.paused = true;
        try {
            // The listener is removed before closing, so this MIDlet no longer gets
            // notifyIncomingMessage calls for a connection that is about to close.
            if (this.messageConnection != null) { this.messageConnection.setMessageListener(null);
            this.messageConnection.close(); }
        }
        catch (IOException localIOException) {}
    }
    
    public void notifyIncomingMessage(MessageConnection connection) {
        // Only callbacks for the current connection count; each adds one to the receiver's pending
        // count, which run later spends on exactly one receive call.
        if (connection == this.messageConnection) { this.smsReceiver.signal();
        }
    }
    
    public void onIdle() {}
   /**
    * Waits for signals from notifyIncomingMessage and handles one message per signal. GameView
    * also uses its playSound and vibrate helpers, which reach the view's players and the MIDlet's
    * display through the enclosing instance.
    */
   class SmsReceiver implements Runnable {
        /**
         * Messages announced but not yet received. Changed only under this object's lock; volatile
         * so that run's unlocked re-check sees the latest count.
         */
        private volatile int pendingCount = 0;
        
        /**
         * Sound 0 plays trickPlayer, 1 crashPlayer, 2 cheerPlayer and 10 loops introPlayer; any
         * other value does nothing. Each one-shot sound first deallocates another player, so fewer
         * players hold device resources at once. On the menus the run players are null, and the
         * resulting exception is swallowed like any other player failure.
         */
        public void playSound(int sound) {
            try {
                if (sound == 0) {
                    gameView.crashPlayer.deallocate();
                    gameView.trickPlayer.prefetch();
                    gameView.trickPlayer.start();
                }
                if (sound == 1) {
                    gameView.trickPlayer.deallocate();
                    gameView.crashPlayer.prefetch();
                    gameView.crashPlayer.start();
                }
                if (sound == 2) {
                    gameView.trickPlayer.deallocate();
                    gameView.cheerPlayer.prefetch();
                    gameView.cheerPlayer.start();
                }
                if (sound == 10) {
                    // A loop count of -1 repeats the intro until introPlayer.stop is called, which
                    // the menu sound toggles do.
                    gameView.introPlayer.realize();
                    gameView.introPlayer.setLoopCount(-1);
                    gameView.introPlayer.start();
                }
            } catch (Exception localException) {}
        }
        /**
         * length 0 vibrates for 750 ms and 1 for 1500 ms; any other value passes 0, which in MIDP
         * stops a running vibration instead.
         */
        public void vibrate(int length){
        	int i = 0;
        	 try {
           	  if (length == 0)
        	   i=750;
        	  if (length == 1) 
        	   i=1500;
        	  display.vibrate(i);
             } catch (Exception localException) {}
        }
        /**
         * Each pass consumes one signal: it waits while none is pending, takes one off the count
         * and receives one message. A message that fails any check is dropped with continue, which
         * goes straight back to the paused test, so nothing in the view is touched.
         */
        public void run() {
            while (!paused) {
                // The zero test and the wait share the lock that signal takes, so a signal
                // arriving between the test and the wait cannot be lost.
                synchronized (this) {
                    if (this.pendingCount == 0) {
                        try {
                            wait();
                        }
                        catch (Exception localException1) {}
                    }
                }
                // wait can return without a new signal, for example on an interrupt that the catch
                // absorbs, so the count is tested again before receiving.
                if (this.pendingCount != 0) {
                    synchronized (this) { this.pendingCount -= 1; }
                    try {
                        // receive blocks until a message is available. An IOException, for
                        // instance from a connection closed by pauseApp, falls to the catch and
                        // the loop carries on.
                        Message localMessage = messageConnection.receive();
                        if (localMessage != null) {
                            senderAddress = localMessage.getAddress();
                            // Only binary messages go further; text and any other kind are skipped
                            // once their address has been recorded.
                            if ((localMessage instanceof TextMessage) || !(localMessage instanceof BinaryMessage)) { continue;
                            }
                            byte[] arrayOfByte = ((BinaryMessage)localMessage).getPayloadData();
							// Layout as sendChallengeSms writes it: byte 0 the table, 1 the entry,
							// 2 the skin, 3 to 16 a zero-padded name and 17 and 18 a little-endian
							// 16-bit value. Longer payloads are accepted and the extra bytes
							// ignored.
							final int VC_SIZE = 19;
							if ((arrayOfByte == null) || (arrayOfByte.length < VC_SIZE)) { continue;
							}
							// Masking with 0xFF reads bytes 128 to 255 as positive values, so each
							// check below needs only an upper bound.
							int gender = arrayOfByte[0] & 0xFF;
							int friend = arrayOfByte[1] & 0xFF;
							int skin = arrayOfByte[2] & 0xFF;
							// Checks every later use of the three header bytes: the name and time
							// tables, the track file chosen by friend*2+gender, the opponentSkins slot
							// gender*5+friend, and the skin's three skinParams entries. One failing byte
							// drops the whole message before anything is changed.
							if ((gender > 1)
									|| (friend >= gameView.friendNames.length)
									|| (friend >= gameView.rivalNames.length)
									|| ((friend << 1) + 1 >= gameView.trackNames.length)
									|| (gender * 5 + friend >= gameView.opponentSkins.length)
									|| (skin * 3 + 2 >= gameView.skinParams.length)) { continue;
							}
                            gameView.incomingAddress = localMessage.getAddress();

							// lastResult keeps table, entry and skin for menu 16, which shows them
							// on the challenge card and, on FIRE, starts a run with them.
							int i = 0;
							int j = arrayOfByte[i] & 0xFF;		
                            gameView.lastResult[0] = j;
                            i++;
                            int k = arrayOfByte[i] & 0xFF;		
                            gameView.lastResult[1] = k;
                            i++;
                            gameView.lastResult[2] = arrayOfByte[i] & 0xFF;
                            i++;
                            // Zero bytes are skipped, not treated as an end: each non-zero byte
                            // keeps its own index and i2 counts them. With the trailing zero
                            // padding both writers use, i2 is the name length, so 'AB' followed by
                            // twelve zeros gives i2 = 2 and the name AB.
                            byte[] arrayOfByte2 = new byte[14+2];
                            int i2 = 0;
                            for (int i1 = 0; (i1 < 14); i1++) { byte localByte = arrayOfByte[(i1 + i)];
                                if (localByte != 0) {
                                    arrayOfByte2[i1] = localByte;
                                    i2++;
                                }
                            }
 
                            // j, already checked to be 0 or 1, picks the table: 0 the friend names
                            // with point scores, 1 the rival names with times in hundredths.
                            if (j == 0) {
								gameView.friendNames[k] = new String(arrayOfByte2, 0, i2);
								i += 14;
								// Bytes 17 and 18, low byte first: 0x10 then 0x27 make 0x2710,
								// which is 10000.
								gameView.friendTimes[k] = ((arrayOfByte[(i + 0)] & 0xFF) << 0 | (arrayOfByte[(i + 1)] & 0xFF) << 8);
                            } else {
								gameView.rivalNames[k] = new String(arrayOfByte2, 0, i2);
								i += 14;
								gameView.rivalTimes[k] = ((arrayOfByte[(i + 0)] & 0xFF) << 0 | (arrayOfByte[(i + 1)] & 0xFF) << 8);
                            }
                            
                            // Runs on the receiver thread. It swaps in menu assets and jumps to
                            // the challenge screen whatever is showing, a run in progress
                            // included. It holds the view's lock, which the game loop holds
                            // while drawing, so no frame sees the assets swapped halfway.
                            synchronized (gameView) { gameView.setState(1);
                            gameView.setMenu(16); }
                            
                        }
                    }
                    catch (IOException localIOException) {}
                }
            }
        }
        /**
         * Runs on the platform's listener thread; raising the count and notifying under the same
         * lock pairs with run's check and wait.
         */
        public synchronized void signal() {
            this.pendingCount += 1;
            notify(); } }
    
    /**
     * The canvas and the whole game. It loads assets, keeps all game and menu state, runs the
     * frame loop in run and handles keys and the phone-number command. currentState picks splash,
     * menus or a run, and menuState picks the menu screen. The SMS receiver thread also calls
     * setState and setMenu, but only while holding this object's lock, which run holds while
     * drawing.
     */
    static class GameView extends GameCanvas implements CommandListener, Runnable {
        private Image bgImage;
        private Image bgMirrorImage;
        private Image objectsImage;
        private Image trackImage;
        private Image flagsImage;
        private Image flagsPaletteImage;
        private Image playerImage;
        private Image playerShadowImage;
        private Image fontImage;
        private Image logoImage;
        private Image publisherLogoImage;
        private Image operatorLogoImage;
        /**
         * Four character portraits for the selection carousel, indexed by skin number.
         */
        private Image[] charImages;
        private Image flakeImage;
		private Image shadImage;
        private Image snowflakeImage;

        private Image scoreboardImage;
        /**
         * Mutable image of the scoreboard's size that the card methods draw into and the menu
         * screens then copy to the screen.
         */
        private Image scoreboardBuffer;
        /**
         * Name-entry background holding the title and the character grid, built by setMenu(12) and
         * dropped once the name is stored.
         */
        private Image resultImage;
        /**
         * Six shorts per sprite frame: width, height, then source x and source y in the sheet. 576
         * bytes give 48 frames, 16 size steps for each of object types 0 to 2, indexed by type *
         * 16 + depth level.
         */
        private short[] obsOffsets;
        /**
         * Points at obsOffsets or flagsOffsets for the object being drawn; drawGame sets it
         * together with trackImage.
         */
        private short[] spriteOffsets;
        /**
         * Same six-short frame layout as obsOffsets, indexed by depth level alone, for gate flags
         * of both colourings.
         */
        private short[] flagsOffsets;
        /**
         * Six shorts per rider pose, read with & 0xFFFF because values above 32767 come back
         * negative from readShortResource; physState[3] picks the pose.
         */
        private short[] playerOffsets;
        /**
         * 512 bytes. Entries 0 to 255 map a character code to a glyph number, 255 meaning none and
         * drawn as glyph 0. From byte 256 each glyph has four bytes: width, height, source x and
         * source y in fontImage. drawTime draws digit values as glyphs 0 to 9.
         */
        private byte[] fontOffsets;
        /**
         * Six shorts per portrait shadow: clip width and height, source x and y in the shadow
         * sheet, then x and y shifts from the portrait position.
         */
        private short[] shadowOffsets;

        /**
         * Holds PNG bytes only while a recoloured image is being built, and is set to null
         * afterwards.
         */
        private byte[] rawBuffer;
        private byte[] paletteBytes;
        public Snowboarding owner;
        /**
         * Current track: bytes 0 and 1 the little-endian finish distance, then two bytes per
         * object, a type-and-lane byte and a gap byte. A first byte of 255 ends the object list.
         */
        private byte[] trackData;
        /**
         * Six tricks of eight ints each: a key sequence ended by -1 within slots 0 to 3, slot 4
         * the progress into that sequence, slot 5 the first pose, slot 6 the pose count and slot 7
         * the points.
         */
        private int[] trickData;
        /**
         * Distinct tricks of the current combo, -1 for free slots; selectTrick writes the newest
         * at comboCount - 1.
         */
        private int[] trickSeen;
        private TextBox nameTextBox;  
        private byte[] scoreFontData;
        private byte[] digitBuffer;
        private int lastBonus;
        private boolean initialized;
        /**
         * Decreasing distance thresholds, one per row step below the horizon: distances
         * slopeTable[i+1]+1 to slopeTable[i] in snowLine get screen y 106 + i. Entry 0, 296, is
         * also how far ahead of the rider objects are spawned.
         */
        private int[] slopeTable;
        /**
         * High-score table of ten names with points, best first; insertScore keeps it in that
         * order.
         */
        private String[] scoreNames;
        private int[] scoreValues;
        /**
         * Career target per track: even tracks hold the points to beat, odd tracks the time in
         * hundredths to beat.
         */
        private int[] bestTimes;
        /**
         * Table 0: names with point scores, one per entry. The defaults here are replaced by
         * loadRecords and by received challenges.
         */
        public String[] friendNames;
        public int[] friendTimes;
        /**
         * Table 1: names with times in hundredths of a second, where lower is better.
         */
        public String[] rivalNames;
        public int[] rivalTimes;
        /**
         * Table, entry and skin of the last challenge received.
         */
        public int[] lastResult;
        /**
         * Skin last used against each opponent, at table * 5 + entry; sent as byte 2 of a
         * challenge.
         */
        private int[] opponentSkins;
        public String incomingAddress;
        /**
         * Two ints per character code above 192, at (code - 192) * 2: the score-font glyph drawn
         * as the base, then the number of the accent glyph drawn above it.
         */
        private int[] letterMap;
        /**
         * Track files by index: level L uses index 2L - 2 for its points track and 2L - 1 for its
         * time track, and index 10 is practice.
         */
        String[] trackNames;
        /**
         * Byte counts read for each track file; a file longer than its entry is read only up to
         * that count.
         */
        int[] trackSizes;
        /**
         * Byte size of the string table for each languageIndex.
         */
        int[] stringSizes;
        /**
         * strings ids of the six trick names, indexed by trick number.
         */
        private int[] trickTextIds;
        private int[] mainMenuItems;
        private int[] levelMenuItems;
        private int[] pickerTextIds;
        private int[] tableMenuItems;
        private int[] confirmMenuItems;
        private int[] helpMenuItems;
        /**
         * Menu sequence of each gameMode, walked by actionStep: FIRE moves one step on and back
         * one step back. -1 closes each row.
         */
        private int[][] menuTransitions;
        /**
         * Three percentages per skin: trick window, top speed and steering. loadLevelAssets scales
         * the run limits by them and the character card shows them as gauges.
         */
        private int[] skinParams;
        /**
         * Steering angle in sine-table steps; 16 by default and scaled by the skin's steering
         * percentage at the start of each run.
         */
        private int steerStep;
       private byte[] scratchBytes;
        /**
         * Rider physics: 0 rider state, 1 lateral position (>> 16 world x, >> 25 lane), 2 distance
         * travelled, 3 pose, 4 speed, 5 score, 6 frame countdown, 7 clock in hundredths, 9 speed
         * change per frame, 10 height (negative above the ground), 11 this frame's forward step,
         * 12 vertical velocity, 13 last pose of a trick, 14 frames since a trick key, 17 trick
         * points, 18 steering angle.
         */
        private int[] physState;
        private int initialTime;
        private int spareTimer;
        private int spareIndex;
        /**
         * Per distance 0 to 499, the sprite size step 0 to 15 used at that distance.
         */
        private byte[] depthLevels;
        /**
         * Per distance, the screen y of the snow surface, read with & 0xFF because values above
         * 127 are stored as negative bytes.
         */
        private byte[] snowLine;
        /**
         * Key bits read this frame, at most one set: 1 left, 2 right, 4 up, 8 down, 16 fire or
         * latched key 1, 32 GAME_A or latched key 2.
         */
        private int keyMask;
        /**
         * Last frame's keyMask; keyMask & ~prevKeys gives only the keys newly pressed this frame.
         */
        private int prevKeys;
        /**
         * Set by keyPressed for some raw key codes and cleared by any key release; readInput turns
         * 1 into the fire bit and 2 into the 32 bit.
         */
        private int latchedKey;
        /**
         * 32 objects of four ints: -1, world x, distance ahead << 8 (0 meaning an empty slot) and
         * type. Written downward from objectHead, wrapping from 0 back to 124.
         */
        private int[] objectBuffer;
        private int objectHead;
        /**
         * Eight gates of four ints: first flag x and position, second flag x and position, the
         * last slot being -1 while free. edgeHead fills and edgeTail checks; both step down by 4
         * and wrap to 28.
         */
        private int[] edgeBuffer;
        private int edgeHead;
        private int edgeTail;
        /**
         * 1 while the first flag of a gate has been recorded and its partner not yet reached.
         */
        private int edgeState;
        private int baseSpeed;
        private int spareOffset;
        /**
         * Track position, in track units, up to which objects have been spawned.
         */
        private int spawnHorizon;
        /**
         * Track position of the next object to spawn, or Integer.MAX_VALUE once the list end has
         * been read.
         */
        private int nextObjectX;
        /**
         * Pair index in trackData of the next object; pair n starts at byte 2n, so pair 1 is bytes
         * 2 and 3.
         */
        private int objectIndex;
        /**
         * Distance, in physState[2] units, past which the rider starts braking to finish.
         */
        private int finishLine;
        /**
         * 1 once the rider is past the finish line; it stops the clock.
         */
        private int finished;
        /**
         * Trick whose name is on screen, or -1 to show the landing bonus lastBonus instead.
         */
        private int currentTrick;
        /**
         * Last trick started, so that a repeat earns half points; -1 after a landing or crash.
         */
        private int lastTrick;
        /**
         * Trick completed while another is being performed, started when the current one ends; -1
         * when none is waiting.
         */
        private int pendingTrick;
        /**
         * Frames left to show the trick name or landing bonus.
         */
        private int trickTimer;
        /**
         * Speed cap for this run, from the skin's top-speed percentage.
         */
        private int maxSpeed;
        private int spareSpeed;
        private int spareStep;
        private int spareState;
        /**
         * Phone number typed in the text box.
         */
        private String enteredText;
        private int animTick;
        private int animPeriod;
        /**
         * Chooses the table: 0 the points table with friend names, 1 the time table with rival
         * names; also passed as the table to isHighScore and insertScore.
         */
        public int selectedGender;
        /**
         * Top-level screen set by setState: 0 splash, 1 menus, 2 a run.
         */
        private int currentState;
        /**
         * 0 practice, 1 career, 2 challenge run, 3 sending a challenge; taken from the level
         * menu's cursor.
         */
        public int gameMode;
        /**
         * Entry within the chosen table, and in career the track number.
         */
        public int selectedFriend;
        /**
         * Run phase: 0 ready, 1 go, 2 racing, 3 over; physics and the clock run only in phases 1
         * and 2.
         */
        private int phase;
        private int introDelay;
        /**
         * Millisecond timestamp, cast to int, from which the splash, attract, menu 11 and phase
         * timers count.
         */
        private int stateStartTime;
        /**
         * Career track reached, -1 when no career is saved; stored as one signed byte.
         */
        private int rankIndex;
        /**
         * Skin chosen when the career started, reused when the career is continued.
         */
        private int savedSelection;
        /**
         * Penalty or bonus shown for bonusTimer frames: 150 points lost after a crash on the
         * points table, or 10 seconds added for a missed gate on the time table.
         */
        private int bonusPoints;
        private int bonusTimer;
        private boolean bonusShown;
        /**
         * Distinct tricks chained in the current airborne spell; a multiplier of the run bonus at
         * landing when above 1.
         */
        private int comboCount;
        private int comboTimer;
        private boolean comboShown;
        private int spareCounter;
        private int spareMode;
        private Font titleFont;
        private Font plainFont;
        /**
         * 1 after Exit is chosen on the main menu; drawSplash then saves and ends the MIDlet.
         */
        private int exiting;
        /**
         * Current menu screen, handled by drawMenuScreen.
         */
        private int menuState;
        /**
         * Menu that was showing before the last setMenu call.
         */
        private int previousMenu;
        /**
         * Shared selection index: menu item, help scroll line, carousel portrait, name-entry cell
         * or pause item. Reset by each setMenu and by setState(2).
         */
        private int cursor;
        /**
         * Characters typed on the name-entry screen, at most 8.
         */
        private int nameLength;
        /**
         * Current step in menuTransitions[gameMode].
         */
        private int actionStep;
        /**
         * Screen x of the centred portrait on the character carousel.
         */
        private int playerX;

        /**
         * Portrait currently shown; it changes when a slide finishes.
         */
        private int charIndex;
        /**
         * Carousel slide: scrollDelta is pixels per frame (0 when still), scrollFrom the incoming
         * portrait and scrollTarget the x where it stops.
         */
        private int scrollTarget;
        private int scrollDelta;
        private int scrollFrom;
        private int selectionIndex;
        /**
         * 1 after clearScoreboard; menu 6 redraws the character card once the carousel stops.
         */
        private int redrawPending;
        private String localeCode;
        /**
         * 0 English, 1 French, 2 Spanish, 3 German, 4 Italian; picks the stringSizes entry.
         */
        private int languageIndex;
        /**
         * Bit 0 set turns sound off and bit 1 set turns vibration off; the default 2 has sound on
         * and vibration off.
         */
        private int settings;
        private int spareLimit;
        /**
         * 1 while the pause box is shown; physics, the clock and the trick timer stop.
         */
        private int pauseState;
        /**
         * Set when the whole run screen must be repainted rather than just the changing strips.
         */
        private boolean needsFullRedraw;
        /**
         * Set when the trick text area was used, so the next frame repaints it from the
         * background.
         */
        private boolean clearBonus;
        /**
         * Score last drawn, so the score strip is repainted only when the score changes.
         */
        private int lastDrawnScore;
        /**
         * Index into trackNames of the loaded track.
         */
        private int trackIndex;
        /**
         * Toggles whenever a gate opens; gates opened while it is 0 get type 4 and the recoloured
         * flags, so gate colours alternate.
         */
        private int edgeFlip;
        /**
         * Points and count of tricks finished in the current airborne spell, paid out on landing.
         */
        private int runBonus;
        private int runCount;
        /**
         * Skin 0 to 3: bit 1 picks the second sprite sheet and crash sound, and odd skins are
         * recoloured versions.
         */
        public int selectedSkin;
        /**
         * Frames without a trick key after which trick progress is cleared.
         */
        private int trickInterval;
        /**
         * Career bar total summed over tracks, entered into the high scores after the last track.
         */
        private int runPoints;
        /**
         * Result of the last run: the score on the points table, the clock on the time table.
         */
        private int lastScore;
        /**
         * strings index of the help text shown by menu 3, set from the help menu's cursor.
         */
        private int helpTopic;
        /**
         * Name being typed; up to 8 of its 12 chars are used.
         */
        private char[] nameChars;
        /**
         * Output of wrapText: lineCount entries, each a character count into wrappedLines or -1
         * for the blank row after a newline.
         */
        public int[] lineWidths;
        public int lineCount;
        private char[][] wrappedLines;
        public Player trickPlayer;
        public Player crashPlayer;
        public Player cheerPlayer;
        public Player introPlayer;
        public String[] strings;
        /**
         * 20 flakes of four ints, the first three being x, y and sine phase.
         */
        private int[] snowParticles;
        private Random random;
        /**
         * 256 steps per circle with 65536 standing for 1; index + 64 reads the cosine.
         */
        private int[] sinTable;
        /**
         * Same object as owner; used for the display, the commands, app properties and sounds.
         */
        private final Snowboarding midlet;
        /**
         * Builds the defaults, picks the language from microedition.locale, loads strings, font,
         * obstacle frames and the sine table, then overwrites the defaults from the record store
         * and enters the splash state. Load failures are caught, leaving the affected fields at
         * their defaults or null.
         */
        public GameView(Snowboarding snowboarding) {
            // false keeps key events flowing to keyPressed and keyReleased as well as to
            // getKeyStates.
            super(false);
            this.midlet = snowboarding;
            this.trickSeen = new int[] {
                    -1, -1, -1, -1, -1, -1 };
            this.nameTextBox = null;
            this.initialized = false;
            this.slopeTable = new int[] {
                    296, 276, 259, 244, 230, 218, 207, 197, 188, 180, 172, 165, 159,
                    153, 148, 143, 138, 133, 129, 125, 122, 118, 115, 112, 109, 106,
                    103, 101, 98, 96, 94, 92, 90, 88, 86, 84, 82, 81, 79, 78, 76, 75,
                    74, 72, 71, 70, 69, 68, 66, 65, 64, 63, 62, 61, 61, 60, 59, 58,
                    57, 56, 56, 55, 54, 53, 53, 52, 51, 51, 50, 49, 49, 48, 48, 47,
                    47, 46, 46, 45, 45, 44, 44, 43, 43, 42, 42, 41, 41, 41, 40, 40,
                    39, 39, 39, 38, 38, 38, 37, 37 };
            this.scoreNames = new String[] {
                    "Rowan", "Quinn", "Mira", "Felix", "Otto", "Greta", "Hana",
                    "Bruno", "Cody", "Ezra" };
            this.scoreValues = new int[] {
                    38, 36, 34, 32, 30, 28, 26, 24, 22, 20 };
            this.bestTimes = new int[] {
                    3500, 20356, 4500, 21337, 6800, 27849, 9200, 29782, 11000, 34295,
                    12000, 28376 };
            this.friendNames = new String[] {
                    "Felix", "Hana", "Otto", "Mira", "Rowan", "Greta" };
            this.friendTimes = new int[] {
                    3500, 4500, 6800, 9200, 11000, 12000 };
            this.rivalNames = new String[] {
                    "Ezra", "Cody", "Bruno", "Greta", "Quinn", "Felix" };
            this.rivalTimes = new int[] {
                    20356, 21337, 27849, 29782, 34295, 18356 };
            this.lastResult = new int[] {
                    0, 0, 0 };
            this.opponentSkins = new int[] {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            this.letterMap = new int[] {
                    10, 3, 10, 2, 10, 4, 0, 0, 10, 1, 0, 0, 0, 0, 0, 0, 14, 3, 14, 2, 14,
                    4, 14, 1, 18, 3, 18, 2, 18, 4, 18, 1, 0, 0, 0, 0, 24, 3, 24, 2, 24,
                    4, 0, 0, 24, 1, 0, 0, 0, 0, 30, 3, 30, 2, 30, 4, 0, 0, 0, 0, 0, 0,
                    36, 0, 10, 3, 10, 2, 10, 4, 0, 0, 10, 1, 0, 0, 0, 0, 0, 0, 14, 3,
                    14, 2, 14, 4, 14, 1, 18, 3, 18, 2, 18, 4, 18, 1, 0, 0, 0, 0, 24, 3,
                    24, 2, 24, 4, 0, 0, 24, 1, 0, 0, 0, 0, 30, 3, 30, 2, 30, 4, 30, 1,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            this.trackNames = new String[] {
                    "/trick1.map", "/time1.map", "/trick2.map", "/time2.map", "/trick3.map",
                    "/time3.map", "/trick4.map", "/time4.map", "/trick5.map", "/time5.map",
                    "/practice.map" };
            this.trackSizes = new int[] {
                    684, 822, 998, 1204, 1722, 2018, 2004, 2398, 2222, 2750, 1126 };
            this.stringSizes = new int[] {
                    2660, 2770, 2880, 2730, 2920 };
            this.trickTextIds = new int[] {
                    46, 47, 48, 49, 50, 51 };
            this.mainMenuItems = new int[] {
                    7, 15, 8, 9 };
            this.levelMenuItems = new int[] {
                    19, 20, 21, 24 };
            this.pickerTextIds = new int[] {
                    10, 25 };
            this.tableMenuItems = new int[] {
                    22, 23 };
            this.confirmMenuItems = new int[] {
                    27, 28 };
            this.helpMenuItems = new int[] {
                    63, 19, 20, 21, 22, 23, 24 };
            this.menuTransitions = new int[][] { {
                    4, 6, 11, -1 }, {
                    4, 5, 9, 11, -1 }, {
                    4, 6, 7, 8, 11, -1 }, {
                    4, 7, 8, 10, -1 } };
            this.skinParams = new int[] {
                    90, 80, 70, 70, 100, 70, 80, 70, 90, 90, 70, 80 };
            this.steerStep = 16;
            this.localeCode = null;
            this.exiting = 0;
            setFullScreenMode(true);
            // The drawing code uses 176 by 204 throughout; this call only runs the canvas's own
            // size callback with those numbers.
            sizeChanged(176, 204);
            this.scratchBytes = new byte[2];
            System.gc();
            Runtime.getRuntime().freeMemory();
            this.random = new Random();
            this.titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            this.plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            try {
            	// new String(null) throws, so a null locale property ends in the catch and becomes
            	// en_US just below.
            	localeCode = new String(System.getProperty("microedition.locale"));
            } catch (Exception e) {
            	localeCode = null;
            }
            if (localeCode == null) localeCode = new String("en_US");
                
            // Only the first two letters matter, so fr_CA picks French. Unknown languages fall
            // back to English and reset localeCode, so the file name below becomes strtab_en.bin.
            if (localeCode.substring(0, 2).equals("en")) {
            	languageIndex = 0;
            } else if (localeCode.substring(0, 2).equals("fr")) {
            	languageIndex = 1;
            } else if (localeCode.substring(0, 2).equals("es")) {
            	languageIndex = 2;
            } else if (localeCode.substring(0, 2).equals("de")) {
            	languageIndex = 3;
            } else if (localeCode.substring(0, 2).equals("it")) {
            	languageIndex = 4;
            } else {
            	languageIndex = 0; // default english
            	localeCode = "en_US";
            }
            // For example localeCode de_DE gives /strtab_de.bin, read with stringSizes[3] = 2730
            // bytes.
            String stringTableName = new String("/strtab_"+localeCode.substring(0, 2)+".bin");
            try {
				loadStringTable(stringTableName, stringSizes[languageIndex]);
				loadCoreImages();
				System.gc();
            } catch (Exception e) {
            	System.out.println(e);
            }
            this.spawnHorizon = 0;
            this.initialTime = 49;
            this.animPeriod = 20;
            this.settings = 2;
            this.spareLimit = 12;
            this.rankIndex = -1;
            System.gc();
            Runtime.getRuntime().freeMemory();
            // Runs after the defaults above, which it replaces only if the record can be read.
            loadRecords();
            // The splash timer starts here, so the logo times count from the end of loading.
            setState(0);
            this.initialized = true;
        }
        /**
         * String table: byte 0 is the count, at most 127 since it is read signed. From byte 4
         * comes a little-endian 32-bit offset per string. Each string is zero-terminated, one byte
         * per character, at most 600 characters. size is the file size. On failure strings
         * keeps its old value.
         */
        public void loadStringTable(String name, int size) {
			byte[] arrayOfByte10;
			try {
				InputStream stream = getClass().getResourceAsStream(name);
				arrayOfByte10 = new byte[size];
				stream.read(arrayOfByte10, 0, size);
				stream.close();
			}
			catch (Exception localException1) {
				arrayOfByte10 = null;
			}
			if (arrayOfByte10 != null) {
				char[] arrayOfChar = new char[600];
				int i = arrayOfByte10[0];
				this.strings = new String[i];
				for (int m = 0; m < i; m++) {
					// Offset entry m sits at byte 4 + 4m: m = 2 reads bytes 12 to 15.
					int n = 4 + (m << 2);
					int i1 = (arrayOfByte10[(n + 1)] & 0xFF) << 8 | (arrayOfByte10[(n + 0)] & 0xFF) << 0 | (arrayOfByte10[(n + 2)] & 0xFF) << 16 | (arrayOfByte10[(n + 3)] & 0xFF) << 24;
					int i2;
					// Each byte becomes one char from 0 to 255, so the table stores one byte per
					// character.
					for (i2 = 0; arrayOfByte10[(i1 + i2)] != 0; i2++) arrayOfChar[i2] = ((char)(arrayOfByte10[(i1 + i2)] & 0xFF));
					this.strings[m] = new String(arrayOfChar, 0, i2);
				}
				arrayOfByte10 = null;
				arrayOfChar = null;
			}
		}
        
        /**
         * Builds a full 256-step sine from 64 stored values: entries 0 to 63 come from the file as
         * little-endian 16-bit numbers, entry 64 is set to 65536, 65 to 127 mirror 63 down to 1,
         * and the second pass repeats all this negated for 128 to 255. So sinTable[70] equals
         * sinTable[58] and sinTable[200] equals -sinTable[56].
         */
        private void loadSinTable() {
            int k;
            this.sinTable = new int[256];
            byte[] arrayOfByte = readResourceBytes("/sintab.bin", 128);
            int m = 0;
            for (int n = 0; n < 2; n++) {
                int i = 2;
                int i1 = 0;
                int i2 = 0;
                while (i1 < 128) {
                    if (i1 == 64) {
                        k = 65536;
                        // Reversing the step at the peak walks back through the file: i2 reaches
                        // 128, drops to 126, and i1 = 65 reads the same value as i1 = 63.
                        i = -i;
                    }
                    else {
                        k = (arrayOfByte[(i2 + 0)] & 0xFF) << 0 | (arrayOfByte[(i2 + 1)] & 0xFF) << 8;
                    }
                    if (n == 1) k = -k;
                    this.sinTable[m] = k;
                    m++;
                    i1++;
                    i2 += i;
                }
            }
            arrayOfByte = null;
            System.gc();
        }
        /**
         * Used when leaving from the main menu: drops the menu images before the splash state runs
         * again, and loads operatorLogoImage once more. drawSplash's exiting branch only draws
         * white before saving and ending.
         */
        private void releaseImages() {
            this.charImages = null;
            this.bgImage = null;
            this.bgMirrorImage = null;
            this.flakeImage = null;
            this.scoreboardImage = null;
            this.scoreboardBuffer = null;
            this.scoreFontData = null;
            System.gc();
            try {
                this.operatorLogoImage = Image.createImage("/vodafone.png");
            } catch (Exception e) {}
        }
        /**
         * Runs once from the constructor: loads the logos, font, obstacle frame table, menu
         * snowflake and sine table, allocates the fixed game buffers, and derives snowLine and
         * depthLevels, which depend on slopeTable and obsOffsets.
         */
        private void loadCoreImages() {
            System.gc();
            Runtime.getRuntime().freeMemory();
            try {
                this.logoImage = Image.createImage("/logo1.png");
                this.publisherLogoImage = Image.createImage("/atari.png");
                this.operatorLogoImage = Image.createImage("/vodafone.png");
                this.fontImage = Image.createImage("/font.png");
                this.fontOffsets = readResourceBytes("/fontoff.bin", 512);
                this.obsOffsets = readShortResource("/obsoff.bin", 96 * 6);
                this.snowflakeImage = Image.createImage("/snowflake.png");
                loadSinTable();
            } catch (Exception e) {}
            // These sizes set hard limits: 16 digits in drawTime, 32 objects and 8 gates in the
            // rings, 19 physics slots and distances 0 to 499 in the lookups.
            this.digitBuffer = new byte[16];
            this.objectBuffer = new int[128];
            this.edgeBuffer = new int[32];
            this.physState = new int[19];
            this.snowLine = new byte[500];
            this.depthLevels = new byte[500];
            for (int i = 0; i < 50; i++) {
                // -52 is stored so that & 0xFF gives 204, the screen bottom. Distances below 38
                // keep it, since the slope loop below writes 38 to 296.
                this.snowLine[i] = -52;
            }
            for (int m = 50; m < 500; m++) {
                // Beyond slopeTable[0] = 296 the surface stays at the horizon row 106.
                this.snowLine[m] = 106;
            }
            int n;
            for (int i = 0; i < 97; i++) {
                // Each step down the table lowers the surface one row: i = 0 fills 296 to 277 with
                // 106, and i = 1 fills 276 to 260 with 107.
                for (n = this.slopeTable[i]; n > this.slopeTable[(i + 1)]; n--) {
                    this.snowLine[n] = ((byte)(106 + i));
                }
            }

            for (int i = 0; i < 500; i++) {
                if (i > 0) {
                    // Height of frame 0 scaled by 40 over the distance: equal to that height at
                    // distance 40 and half of it at 80.
                    n = this.obsOffsets[1] * 40 / i;
                }
                else {
                    n = 16;
                }
                // Picks the first of the 16 size steps whose frame height fits the scaled height;
                // anything smaller than step 15's height uses step 15. Distance 0 uses a scaled
                // height of 16.
                if (n >= this.obsOffsets[91]) {
                    for (int i2 = 0; i2 < 16; i2++) {
                        if (n >= this.obsOffsets[(1 + i2 * 6)]) {
                            this.depthLevels[i] = ((byte)i2);
                            break;
                        }
                    }
                }
                else {
                    this.depthLevels[i] = 15;
                }
            }
        }
        /**
         * Switches from menu assets to a run: drops the menu images and intro player, loads
         * tricks, obstacle and flag sprites, the rider sheet for selectedSkin, backgrounds and
         * sounds, and reads the track chosen by gameMode. Then it sets the skin-scaled limits and
         * resets run state before initTrack and setPhase(0). Any load failure skips the rest of
         * the try.
         */
        private void loadLevelAssets() {
            this.logoImage = null;
            if (this.charImages != null) {
                for (int i = 0; i < 4; i++) {
                    this.charImages[i] = null;
                }
            }
            this.charImages = null;
            this.bgImage = null;
            this.bgMirrorImage = null;
            this.flakeImage = null;
            this.scoreboardImage = null;
            this.scoreboardBuffer = null;
            this.scoreFontData = null;
            this.wrappedLines = null;
            this.lineWidths = null;
            this.nameChars = null;
            this.snowParticles = null;
            this.shadImage = null;
            this.shadowOffsets = null;
            if (this.introPlayer != null) {
                this.introPlayer.close();
                this.introPlayer = null;
            }
            System.gc();
            Runtime.getRuntime().freeMemory();
            System.gc();
            try {
                // 192 bytes make six tricks of eight ints.
                this.trickData = readIntArray(readResourceBytes("/tricks.bin", 4 * 6 * 8), 4 * 6 * 8);
                this.flagsOffsets = readShortResource("/flagsoff.bin", 96 * 6);
                this.objectsImage = Image.createImage("/obsarr.png");
                this.flagsImage = Image.createImage("/flags.png");
                // The flags PNG is read a second time as raw bytes so decodeImage can recolour it
                // with palette variant 0; type-4 gate flags are drawn from that copy.
                this.rawBuffer = readResourceBytes("/flags.png", 470);
                this.paletteBytes = readResourceBytes("/flags.pal", 33);
                this
                .flagsPaletteImage = decodeImage(this.rawBuffer,
                                                 this.paletteBytes, 470, 0);
                this.playerShadowImage = Image.createImage("/plrshd.png");
                System.gc();
                // Skins 0 and 2 use their sheets as stored, while skins 1 and 3 are the same
                // sheets recoloured from a palette file.
                if (this.selectedSkin == 0) {
                    this.playerImage = Image.createImage("/playarrM.png");
                    this.playerOffsets = readShortResource("/playoffM.bin", 348);
                }
                if (this.selectedSkin == 1) {
                    this.rawBuffer = readResourceBytes("/playarrM.png", 10135);
                    this.paletteBytes = readResourceBytes("/playM.pal", 300);
                    this
                    .playerImage = decodeImage(this.rawBuffer,
                                                     this.paletteBytes, 10135, 0);
                    this.playerOffsets = readShortResource("/playoffM.bin", 348);
                }
                if (this.selectedSkin == 2) {
                    this.playerImage = Image.createImage("/playarrF.png");
                    this.playerOffsets = readShortResource("/playoffF.bin", 348);
                }
                if (this.selectedSkin == 3) {
                    this.rawBuffer = readResourceBytes("/playarrF.png", 10494);
                    this.paletteBytes = readResourceBytes("/playF.pal", 300);
                    this
                    .playerImage = decodeImage(this.rawBuffer,
                                                     this.paletteBytes, 10494, 0);
                    this.playerOffsets = readShortResource("/playoffF.bin", 348);
                }
                this.rawBuffer = null;
                this.paletteBytes = null;
                System.gc();
                this.bgImage = Image.createImage("/bg.png");
                this.bgMirrorImage = Image.createImage("/bgM.png");
                System.gc();
                this.trickPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/trick.wav"), "audio/x-wav");
                this.trickPlayer.realize();
                // Bit 1 of the skin picks which crash sound is loaded, matching the sprite sheet
                // choice above.
                if ((selectedSkin & 2) == 2) {
                	this.crashPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/girlcrash.wav"), "audio/x-wav");
                    this.crashPlayer.realize();
                } else {
                	this.crashPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/boycrash.wav"), "audio/x-wav");
                    this.crashPlayer.realize();
                }
                System.gc();
                this.trackIndex = 0;
                // Practice uses track 10; career uses the saved rank and copies it into
                // selectedFriend for the results screen; a challenge uses entry * 2 + table, so
                // entry 3 on the time table loads track 7.
                if (this.gameMode == 0) {
                    this.trackIndex = 10;
                }
                if (this.gameMode == 1) {
                    this.trackIndex = this.rankIndex;
                    this.selectedFriend = this.rankIndex;
                }
                if ((this.gameMode == 2) && (this.selectedGender == 0)) {
                    this.trackIndex = (this.selectedFriend << 1);
                }
                if ((this.gameMode == 2) && (this.selectedGender == 1)) {
                    this.trackIndex = ((this.selectedFriend << 1) + 1);
                }
                this.trackData = readResourceBytes(this.trackNames[this.trackIndex],
                                                   this.trackSizes[this.trackIndex]);
            }
            catch (Exception localException1) {}
            System.gc();
            for (int i = 0; i < 19; i++) {
            	this.physState[i] = 0;
            }
            this.physState[7] = 0;
            this.pauseState = 0;
            // With baseSpeed 0 and skin 0's percentages 90, 80 and 70: maxSpeed = 3072 * 80 / 100
            // = 2457, steerStep = 16 * 70 / 100 = 11 and trickInterval = 8 * 90 / 100 = 7 frames.
            this.maxSpeed = ((3072 + this.baseSpeed * 1024)
                              * this.skinParams[(this.selectedSkin * 3 + 1)]
                                                 / 100);
            this.steerStep = (16 * this.skinParams[(this.selectedSkin * 3 + 2)]
                                                               / 100);
            this.trickInterval = (8 * this.skinParams[(this.selectedSkin * 3 + 0)]
                                                              / 100);
            this.objectHead = -1;
            this.finished = 0;
            this.animTick = 0;
            // initTrack reads trackData, so it has to follow the track load; setPhase(0) then
            // starts the ready countdown.
            initTrack(trackData);
            this.needsFullRedraw = true;
            this.lastDrawnScore = 0;
            this.lastScore = 0;
            this.lastTrick = -1;
            this.comboCount = 0;
            this.comboTimer = 0;
            this.trickTimer = 0;
            clearTrickSeen();
            setPhase(0);
            System.gc();
        }
        /**
         * Switches to menu assets: drops the run images, tables and players, then loads the title,
         * backgrounds, flake, scoreboard, four portraits, score font, shadows and intro music, and
         * allocates the text-wrap and snow buffers the menus use.
         */
        private void loadMenuAssets() {
            this.logoImage = null;
            this.publisherLogoImage = null;
            this.operatorLogoImage = null;
            this.playerImage = null;
            this.objectsImage = null;
            this.bgImage = null;
            this.bgMirrorImage = null;
            this.trackData = null;
            this.flagsImage = null;
            this.flagsPaletteImage = null;
            this.flagsOffsets = null;
            this.playerOffsets = null;
            this.playerShadowImage = null;
            this.trickData = null;
            if (this.trickPlayer != null) {
                this.trickPlayer.close();
                this.trickPlayer = null;
            }
            if (this.crashPlayer != null) {
                this.crashPlayer.close();
                this.crashPlayer = null;
            }
            if (this.cheerPlayer != null) {
                this.cheerPlayer.close();
                this.cheerPlayer = null;
            }
            if (this.introPlayer != null) {
                this.introPlayer.close();
                this.introPlayer = null;
            }
            // The array must exist before the loads below fill it; if a load fails, the later
            // portraits stay null.
            this.charImages = new Image[4];
            System.gc();
            try {
                this.logoImage = Image.createImage("/title.png");
                this.bgImage = Image.createImage("/bg.png");
                this.bgMirrorImage = Image.createImage("/bgM.png");
                this.flakeImage = Image.createImage("/flake.png");
                this.scoreboardImage = Image.createImage("/scoreboard.png");

                // Off-screen card image of the scoreboard's size, which the card methods draw
                // into.
                this.scoreboardBuffer = Image.createImage(this.scoreboardImage
                                                          .getWidth(), this.scoreboardImage
                                                          .getHeight());
                this.charImages[0] = Image.createImage("/char1.png");

                this.charImages[1] = Image.createImage("/char2.png");

                this.charImages[2] = Image.createImage("/char3.png");

                this.charImages[3] = Image.createImage("/char4.png");
                this.scoreFontData = readResourceBytes("/scorefont.bin", 230);
                this.shadImage = Image.createImage("/shad.png");
                this.shadowOffsets = readShortResource("/shadoff.bin", 4 * 6 * 2);
                // Created but not realised here; playSound(10) realises and starts it.
                this.introPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            } catch (Exception e) {}
            System.gc();
            // wrapText writes at most 40 lines of 64 characters into this array.
            this.wrappedLines = new char[40][64];
            this.lineWidths = new int[40];
            this.nameChars = new char[12];
            this.snowParticles = new int[80];
            System.gc();
        }

        /**
         * Reads the single 512-byte record of store "supsnow". Byte 0 is settings, byte 1
         * rankIndex, byte 2 savedSelection. From byte 3 come ten high-score entries of 16 bytes
         * each: 14 name bytes padded with zeros, then a 16-bit little-endian value. Six friend
         * entries start at 163 and six rival entries at 259, in the same form. opponentSkins is one
         * byte each at 386 to 395. Returns 1 on success. It returns 0 if the store is missing or
         * unreadable, and then the constructor defaults stay.
         */
        private int loadRecords() {
            RecordStore localRecordStore = null;
            byte[] arrayOfByte = null;
            int j = 0;
            try {
                localRecordStore = RecordStore.openRecordStore("supsnow", false);
                arrayOfByte = new byte[512];
                // saveRecords leaves a single record in the store, so the first id of the
                // enumeration is that record.
                localRecordStore.getRecord(localRecordStore.enumerateRecords(null, null, false).nextRecordId(), arrayOfByte, 0);
                localRecordStore.closeRecordStore();
                this.settings = ((arrayOfByte[(j + 0)] & 0xFF));
                // Read signed, so a stored 255 comes back as rankIndex -1, meaning no career.
                this.rankIndex = ((arrayOfByte[(j + 1)]));
                this.savedSelection = ((arrayOfByte[(j + 2)] & 0xFF));
                j += 3;
                byte[] arrayOfByte3 = new byte[16];
                for (int m = 0; m < 10; m++)
                {
                    int k = 0;
                    for (int n = 0; n < 14; n++)
                    {
                        // Zero bytes are skipped as in the SMS reader; with trailing padding k is
                        // the name length.
                        byte localByte = arrayOfByte[(m * 16 + n + j)];
                        if (localByte != 0)
                        {
                            arrayOfByte3[n] = localByte;
                            k++;
                        }
                    }
                    this.scoreNames[m] = new String(arrayOfByte3, 0, k);
                    this.scoreValues[m] = ((arrayOfByte[(m * 16 + j + 14)] & 0xFF) << 0 | (arrayOfByte[(m * 16 + j + 15)] & 0xFF) << 8);
                }
                // Past the ten 16-byte score entries, so j is now 163.
                j += 160;

                for (int m = 0; m < 6; m++)
                {
                    int k = 0;
                    for (int n = 0; n < 14; n++)
                    {
                        byte localByte = arrayOfByte[(m * 16 + n + j)];
                        if (localByte != 0)
                        {
                            arrayOfByte3[n] = localByte;
                            k++;
                        }
                    }
                    this.friendNames[m] = new String(arrayOfByte3, 0, k);
                    this.friendTimes[m] = ((arrayOfByte[(m * 16 + j + 14)] & 0xFF) << 0 | (arrayOfByte[(m * 16 + j + 15)] & 0xFF) << 8);
                }
                // j is now 259, the start of the rival entries.
                j += 96;

                for (int m = 0; m < 6; m++)
                {
                    int k = 0;
                    for (int n = 0; n < 14; n++)
                    {
                        byte localByte = arrayOfByte[(m * 16 + n + j)];
                        if (localByte != 0)
                        {
                            arrayOfByte3[n] = localByte;
                            k++;
                        }
                    }
                    this.rivalNames[m] = new String(arrayOfByte3, 0, k);
                    this.rivalTimes[m] = ((arrayOfByte[(m * 16 + j + 14)] & 0xFF) << 0 | (arrayOfByte[(m * 16 + j + 15)] & 0xFF) << 8);
                }
                // j is now 355; the skin bytes are read from j + 31 onward.
                j += 96;
                for (int m = 0; m < 10; m++)
                {
                    this.opponentSkins[m] = ((arrayOfByte[(m + 16 + j + 15)] & 0xFF) << 0);
                }
 
                return 1;
            } catch (Exception localException) {}
            return 0;
        }

        /**
         * Writes the layout loadRecords reads into a 512-byte buffer, then deletes the store and
         * creates it again with that one record, so after a successful delete the store holds only
         * this record.
         */
        private void saveRecords() {
            RecordStore localRecordStore = null;
            byte[] arrayOfByte = null;
            byte[] arrayOfByte2;
            int i = 0;
            int k = 0;
            arrayOfByte = new byte[512];
            arrayOfByte[(k + 0)] = ((byte)(this.settings & 0xFF));
            // -1 is written as 255, which loadRecords reads back as -1.
            arrayOfByte[(k + 1)] = ((byte)(this.rankIndex & 0xFF));
            arrayOfByte[(k + 2)] = ((byte)(this.savedSelection & 0xFF));
            k += 3;
            for (int m = 0; m < 10; m++)
            {
                i = this.scoreNames[m].length();
                arrayOfByte2 = this.scoreNames[m].getBytes();
                for (int n = 0; n < 14; n++)
                {
                    // Names longer than 14 bytes are cut to 14; shorter ones are padded with
                    // zeros.
                    if (n < i)
                        arrayOfByte[(m * 16 + n + k)] = arrayOfByte2[n];
                    else
                        arrayOfByte[(m * 16 + n + k)] = 0;
                }
                // Only the low 16 bits are kept: a value of 70000 is stored and later read back as
                // 4464.
                arrayOfByte[(m * 16 + k + 14)] = ((byte)(this.scoreValues[m] >> 0 & 0xFF));
                arrayOfByte[(m * 16 + k + 15)] = ((byte)(this.scoreValues[m] >> 8 & 0xFF));
            }

            k += 160;

            for (int m = 0; m < 6; m++)
            {
                i = this.friendNames[m].length();
                arrayOfByte2 = this.friendNames[m].getBytes();
                for (int n = 0; n < 14; n++)
                {
                    if (n < i)
                        arrayOfByte[(m * 16 + n + k)] = arrayOfByte2[n];
                    else
                        arrayOfByte[(m * 16 + n + k)] = 0;
                }
                arrayOfByte[(m * 16 + k + 14)] = ((byte)(this.friendTimes[m] >> 0 & 0xFF));
                arrayOfByte[(m * 16 + k + 15)] = ((byte)(this.friendTimes[m] >> 8 & 0xFF));
            }
            k += 96;
            for (int m = 0; m < 6; m++)
            {
                i = this.rivalNames[m].length();
                arrayOfByte2 = this.rivalNames[m].getBytes();
                for (int n = 0; n < 14; n++)
                {
                    if (n < i)
                        arrayOfByte[(m * 16 + n + k)] = arrayOfByte2[n];
                    else
                        arrayOfByte[(m * 16 + n + k)] = 0;
                }
                arrayOfByte[(m * 16 + k + 14)] = ((byte)(this.rivalTimes[m] >> 0 & 0xFF));
                arrayOfByte[(m * 16 + k + 15)] = ((byte)(this.rivalTimes[m] >> 8 & 0xFF));
            } 
            k += 96;
            for (int m = 0; m < 10; m++)
            {
                arrayOfByte[(m + 16 + 15 + k)] = ((byte)(this.opponentSkins[m] >> 0 & 0xFF));
            }
            try
            {
                // The exception thrown when no store exists yet, as on the first save, is ignored.
                RecordStore.deleteRecordStore("supsnow");
            }
            catch (Exception localException1)
            {
            }
            try
            {
                localRecordStore = RecordStore.openRecordStore("supsnow", true);
                localRecordStore.addRecord(arrayOfByte, 0, 512);
                localRecordStore.closeRecordStore();
            }
            catch (Exception localException2)
            {
            }
        }
        /**
         * mode is gameMode, table the table (0 points, 1 time), entry its entry and value the
         * score or time. In gameMode 1 the value must beat one of the ten table entries.
         * Otherwise a points entry needs more and a time entry less.
         */
        public boolean isHighScore(int mode, int table, int entry, int value){
        	if (mode == 1) {
            	for (int i = 0; i < 10; i++) {
            		// Beating any one of the ten entries qualifies the value.
            		if (value > this.scoreValues[i]) return true;
           		}
            	return false;
        	} else {
            	if (table == 0) {
            		// Points table: a higher score qualifies; time table, below: a lower time
            		// does. Equal values do not qualify.
            		if (value > this.friendTimes[entry]) return true;
            	} else {
            		if (value < this.rivalTimes[entry]) return true;
            	}
        	}
        	return false;
        }
        /**
         * Career (mode 1) inserts the score at its rank in the ten-entry table, shifting lower
         * entries down and dropping the tenth; other modes overwrite the chosen friend or rival
         * entry. Either way the records are saved. Example: with values 38 down to 20 in steps of
         * 2, a value of 33 lands at index 3 in place of 32, entries 3 to 8 move to 4 to 9 and 20
         * drops out.
         */
        public void insertScore(int mode, int table, int entry, int value, String name){
        	if (mode == 1) {
            	for (int i = 0; i < 10; i++) {
            		if (value > this.scoreValues[i]) {
            			for (int i2 = 9; i2 > i; i2--) {
            				this.scoreNames[i2] = this.scoreNames[i2-1];
            				this.scoreValues[i2] = this.scoreValues[i2-1];
            			}
            			this.scoreNames[i] = name;
            			this.scoreValues[i] = value;
            			saveRecords();
            			return;
            		}
           		}
            	return;
        	} else {
            	if (table == 0) {
            		this.friendNames[entry] = name;
            		this.friendTimes[entry] = value;
            	} else {
            		this.rivalNames[entry] = name;
            		this.rivalTimes[entry] = value;
            	}
            	saveRecords();
        	}
        }
        /**
         * Title at the top centre, then ranks 1 to 10 right-aligned at x 16, names from x 22 and
         * values right-aligned at 174, on rows 16 pixels apart from y 20.
         */
        public void drawHighScores(Graphics paramGraphics) {
            drawText(paramGraphics, strings[20], 88, 2, 17);
            for (int i = 1; i < 11; i++) {
                drawText(paramGraphics, String.valueOf(i), 16, 4 + 16 * i, 24);
                drawText(paramGraphics, this.scoreNames[(i - 1)], 22, 4 + 16 * i, 20);
                drawText(paramGraphics, String.valueOf(this.scoreValues[(i - 1)]), 174, 4 + 16 * i, 24);
            }
        }

        /**
         * Resets both rings and the spawn cursor for track, then spawns the objects lying within
         * slopeTable[0] = 296 track units of the start, so the slope is already populated on the
         * first frame. drawGame repeats the same spawn steps as the rider moves on.
         */
        private void initTrack(byte[] track) {
            for (int i = 28; i >= 0; i -= 4) {
                this.edgeBuffer[(i + 3)] = -1;
            }
            for (int k = 124; k >= 0; k -= 4) {
                this.objectBuffer[(k + 2)] = 0;
            }
            int n = this.slopeTable[0];
            this.objectHead = 124;
            this.edgeHead = 28;
            this.edgeTail = 28;
            // 16-bit finish distance shifted by 11: a factor 8 because gap bytes count 8 track
            // units each, and 256 for physState[2]'s fixed point. A stored 100 finishes at
            // physState[2] = 204800.
            this.finishLine = ((track[0] & 0xFF) << 0 | (track[1] & 0xFF) << 8);
            this.finishLine <<= 11;
            this.objectIndex = 1;
            this.edgeState = 0;
            this.edgeFlip = 0;
            // Pair 1, bytes 2 and 3, is the first object; its gap byte times 8 is its track
            // position.
            if ((track[(this.objectIndex * 2 + 0)] & 0xFF) == 255) {
                this.nextObjectX = Integer.MAX_VALUE;
            }
            else {
                this.nextObjectX = ((track[(this.objectIndex * 2 + 1)] & 0xFF) << 3);
            }
            for (int i2 = 0; i2 < n; i2++) {
                while (i2 == this.nextObjectX) {
                    this.objectBuffer[(this.objectHead + 0)] = -1;
                    // The low 5 bits are a lane 0 to 31 around a centre of 16, stored as x = (16 -
                    // lane) * 512: lane 20 gives -2048 and lane 16 gives 0.
                    this.objectBuffer[(this.objectHead + 1)] = (-((track[(this.objectIndex * 2 + 0)] & 0x1F) - 16) * 512);
                    this.objectBuffer[(this.objectHead + 2)] = (this.nextObjectX << 8);
                    // The top 3 bits give the type, 0 to 7.
                    this.objectBuffer[(this.objectHead + 3)] = ((track[(this.objectIndex * 2 + 0)] & 0xFF) >> 5);
                    // Type fields above 3 are drawn as type 1, as drawGame does.
                    if (this.objectBuffer[(this.objectHead + 3)] > 3) this.objectBuffer[(this.objectHead + 3)] = 1;
                    // Type 3 flags come in pairs forming a gate. The first opens a gate record;
                    // the second completes it only if it lies less than 32768, which is 128 track
                    // units, further on, and only a completed gate advances edgeHead. An
                    // incomplete one is overwritten by the next gate.
                    if (this.objectBuffer[(this.objectHead + 3)] == 3) {
                        if (this.edgeState == 0)
                        {
                            this.edgeBuffer[(this.edgeHead + 0)] = this.objectBuffer[(this.objectHead + 1)];
                            this.edgeBuffer[(this.edgeHead + 1)] = (this.nextObjectX << 8);
                            this.edgeState = 1;
                            this.edgeFlip ^= 1;
                        }
                        else {
                            if ((this.nextObjectX << 8) - this.edgeBuffer[(this.edgeHead + 1)] < 32768)
                            {
                                this.edgeBuffer[(this.edgeHead + 2)] = this.objectBuffer[(this.objectHead + 1)];
                                this.edgeBuffer[(this.edgeHead + 3)] = (this.nextObjectX << 8);
                                this.edgeHead -= 4;
                                if (this.edgeHead < 0) {
                                    this.edgeHead = 28;
                                }
                            }
                            this.edgeState = 0;
                        }
                        // edgeFlip was toggled when the gate opened, so both flags of alternate
                        // gates become type 4 and use the recoloured flag image.
                        if (this.edgeFlip == 0) {
                            this.objectBuffer[(this.objectHead + 3)] = 4;
                        }
                    }
                    // The object ring is filled downward; drawGame walks upward from objectHead +
                    // 4.
                    this.objectHead -= 4;
                    if (this.objectHead < 0) {
                        this.objectHead = 124;
                    }
                    this.objectIndex += 1;
                    if ((track[(this.objectIndex * 2 + 0)] & 0xFF) == 255) {
                        this.nextObjectX = Integer.MAX_VALUE;
                    }
                    else
                    {
                        // Positions accumulate: each gap byte adds gap * 8 to the previous
                        // object's position.
                        this.nextObjectX += ((track[(this.objectIndex * 2 + 1)] & 0xFF) << 3);
                    }
                }
            }
            // drawGame spawns again only when its horizon differs from this value.
            this.spawnHorizon = n;
        }
        /**
         * Draws a number with the font's digit glyphs, leading zeros included. digits is the
         * digit count, at most 16. 32768 instead means a clock in hundredths, drawn as 7 glyphs.
         * anchor is 17 centre, 24 right, else left.
         */
        public void drawTime(Graphics paramGraphics, int x, int y, int value, int digits, int anchor) {
            int clock = value;
            if (digits == 32768)
            {
                // Turns hundredths into decimal mm ss hh digits: 12345 is 2 minutes, 3 seconds and
                // 45 hundredths, so value becomes 20345.
                value = value / 1000 / 6 * 10000 + value / 100 % 60 * 100 + value % 100;
                digits = 7;
                clock = 1;
            }
            int j = 0;
            for (int k = 0; k < digits; k++) {
                // In clock mode positions 2 and 5 from the right hold separator glyphs 36 and 41
                // and consume no digit, so 20345 is drawn as 2, glyph 41, 0, 3, glyph 36, 4, 5.
                if ((k == 2) && (clock == 1)) {
                    this.digitBuffer[(digits - 1 - k)] = 36;
                }
                else if ((k == 5) && (clock == 1)) {
                    this.digitBuffer[(digits - 1 - k)] = 41;
                }
                else {
                    this.digitBuffer[(digits - 1 - k)] = ((byte)(value % 10));
                    value /= 10;
                }
                // The first pass totals the width: digits advance by glyph 0's width as a fixed
                // pitch, other glyphs by their own width, each less 1 pixel of overlap.
                if (this.digitBuffer[(digits - 1 - k)] <= 9) {
                    j += (this.fontOffsets[256] & 0xFF) - 1;
                }
                else {
                    j += (this.fontOffsets[(256 + this.digitBuffer[(digits - 1 - k)] * 4 + 0)] & 0xFF) - 1;
                }
            }
            // 17 centres on x and 24 right-aligns on it; any other anchor leaves x as the left
            // edge.
            if (anchor == 17) {
            	x -= (j >> 1);
            }
            else if (anchor == 24) {
            	x -= j;
            }
            for (int n = 0; n < digits; n++) {
                int i1 = 256 + this.digitBuffer[n] * 4;
                // Clips to the glyph's cell, then draws the whole font sheet shifted so that cell
                // lands at x, y.
                paramGraphics.setClip(x, y, this.fontOffsets[(i1 + 0)] & 0xFF, this.fontOffsets[(i1 + 1)] & 0xFF);
                paramGraphics.drawImage(this.fontImage, x - (this.fontOffsets[(i1 + 2)] & 0xFF), y - (this.fontOffsets[(i1 + 3)] & 0xFF), 16 | 4);
                if (i1 <= 256 + 9 * 4 + 0)
                {
                    x += (this.fontOffsets[256] & 0xFF);
                    x--;
                }
                else {
                    x += (this.fontOffsets[(i1 + 0)] & 0xFF);
                    x--;
                }
            }
            paramGraphics.setClip(0, 0, 176, 204);
        }

        /**
         * Line height: glyph 0's height plus 1 pixel; the menus place the soft-key labels this far
         * above the bottom.
         */
        private int getCharHeight() {
            return (this.fontOffsets[257] & 0xFF) + 1;
        }
        /**
         * Sums glyph widths less 1 pixel each. Spaces count glyph 0's width, and codes above 97
         * lose bit 0x20 before the lookup, so most lower-case letters measure as upper case.
         */
        private int measureText(String text){
			int i = text.length();
			byte[] arrayOfByte = text.getBytes();
			int k = 0;
			for (int m = 0; m < i; m++)
			{
				int j = arrayOfByte[m] & 0xFF;
				if (j == 32) {
					k += (this.fontOffsets[256] & 0xFF) - 1;
				} else {
					if (j > 97) j = j & 0xFFFFFFDF;
					j = this.fontOffsets[j] & 0xFF;
					if (j == 255) j = 0;
					k += (this.fontOffsets[(256 + j * 4 + 0)] & 0xFF) - 1;
				}
			}
			return k;
        }
        /**
         * Draws a string in the bitmap font. anchor is a Graphics anchor: 20 (TOP|LEFT) skips
         * measuring, 17 (TOP|HCENTER) centres, anything else right-aligns. Leaves the clip at the
         * full 176x204 screen.
         */
        public void drawText(Graphics paramGraphics, String text, int x, int y, int anchor) {
			int i = text.length();
			byte[] arrayOfByte = text.getBytes();
			int k;
			int m;
			// Anchor 20 draws from x as given; otherwise the first pass measures the width to
			// shift x left by all of it or, for 17, by half.
			if (anchor != 20) {
				k = 0;
				for (m = 0; m < i; m++)
				{
					int j = arrayOfByte[m] & 0xFF;
					// Code 146 is measured and drawn as code 39.
					if (j == 146) j = 39;
					if (j == 32) {
						// A trailing space is not counted, so 'GO ' centres like 'GO'.
						if (m != i - 1) k += (this.fontOffsets[256] & 0xFF) - 1;
					} else {
						j = this.fontOffsets[j] & 0xFF;
						if (j == 255) j = 0;
						k += (this.fontOffsets[(256 + j * 4 + 0)] & 0xFF) - 1;
					}
				}
				if (anchor == 17) {
					x -= (k >> 1);
				} else {
					x -= k;
				}
			}
			for (m = 0; m < i; m++)
			{
				int j = arrayOfByte[m] & 0xFF;
				if (j == 146) j = 39;
				if (j == 32) {
					// While drawing, a space advances by the width byte at fontOffsets[260], glyph
					// 1's width, less 1.
					x += (this.fontOffsets[260] & 0xFF);
					x--;
				} else {
					j = this.fontOffsets[j] & 0xFF;
					if (j == 255) j = 0;
					int n = 256 + j * 4;
					int i1 = y;
					// Glyphs taller than 14 pixels are drawn 2 pixels higher.
					if ((this.fontOffsets[(n + 1)] & 0xFF) > 14) i1 -= 2;
					
					paramGraphics.setClip(x, i1, this.fontOffsets[(n + 0)] & 0xFF, this.fontOffsets[(n + 1)] & 0xFF);
					paramGraphics.drawImage(this.fontImage, x - (this.fontOffsets[(n + 2)] & 0xFF), i1 - (this.fontOffsets[(n + 3)] & 0xFF), 0x10 | 0x4);
					x += (this.fontOffsets[(n + 0)] & 0xFF);
					x--;
				}
			}
			paramGraphics.setClip(0, 0, 176, 204);
		}

        /**
         * Recolours the PNG bytes in png. The palette file holds a little-endian offset
         * and length, then variants of that length. The given variant is copied over the PNG bytes
         * at that offset before decoding. Returns null if decoding fails.
         */
        public Image decodeImage(byte[] png, byte[] palette, int length, int variant) {
            // Bytes 0 to 3 give where in the PNG to write, bytes 4 to 7 how many bytes each
            // variant holds.
            int i = (palette[0] & 0xFF) << 0 | (palette[1] & 0xFF) << 8 | (palette[2] & 0xFF) << 16 | (palette[3] & 0xFF) << 24;

            int j = (palette[4] & 0xFF) << 0 | (palette[5] & 0xFF) << 8 | (palette[6] & 0xFF) << 16 | (palette[7] & 0xFF) << 24;
            // Variant v starts at palette byte 8 + length * v. The PNG array is changed in place,
            // so the caller's array now holds the recoloured bytes.
            System.arraycopy(palette, 8 + j * variant, png, i, j);
            try {
                return Image.createImage(png, 0, length);
            } catch (Exception localException) {}
            return null;
        }
		/**
		 * Handles the phone-number box. Exit, or an alert's dismiss, returns to the canvas without
		 * sending; OK sends only when the text passes isNumeric and otherwise leaves the box
		 * showing for another try. Any exception is printed and the screen stays as it was.
		 */
		public void commandAction(Command command, Displayable displayable)
		{
			try
			{
				if ((command == this.midlet.exitCommand) || (command == Alert.DISMISS_COMMAND))
					this.midlet.display.setCurrent(this.midlet.gameView);
				else if (command == this.midlet.okCommand)
				{
					this.enteredText = this.nameTextBox.getString();
					if (isNumeric(this.enteredText)){
						sendChallengeSms();
					}
				}
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}

        /**
         * Accepts an optional leading plus followed by digits: '+123' and '123' pass, '12 3' and
         * an empty string fail, and a lone '+' passes because the digit loop then runs zero times.
         */
        private boolean isNumeric(String text)
        {
            char[] arrayOfChar = text.toCharArray();
            if (arrayOfChar.length == 0) {
                return false;
            }
            int i = 0;
            if (arrayOfChar[0] == '+') {
                i = 1;
            }
            for (int j = i; j < arrayOfChar.length; j++) {
                if (!Character.isDigit(arrayOfChar[j])) {
                    return false;
                }
            }
            return true;
        }
        /**
         * Replaces the canvas on screen with a text box titled strings[60]; commandAction or
         * sendChallengeSms puts the canvas back.
         */
        private void showPhoneInput() {
            // Up to 20 characters of any input; commandAction checks them.
            this.nameTextBox = new TextBox(this.strings[60], "", 20, TextField.ANY);

            this.nameTextBox.addCommand(this.midlet.okCommand);
            this.nameTextBox.addCommand(this.midlet.exitCommand);
            this.nameTextBox.setCommandListener(this);
            this.midlet.display.setCurrent(this.nameTextBox);
        }

        public void sendChallengeSms() {
			String PORT = this.midlet.getAppProperty("SMS-Port");
			String ADDR = new StringBuffer().append("sms://").append(this.enteredText).append(":").append(PORT).toString();

			MessageConnection localMessageConnection = null;
			try {
				localMessageConnection = (MessageConnection)Connector.open(ADDR);
				BinaryMessage localBinaryMessage = (BinaryMessage)localMessageConnection.newMessage("binary");

				localBinaryMessage.setAddress(ADDR);
				final int VC_SIZE = 19;
				
				byte[] arrayOfByte = new byte[VC_SIZE];
				int i = 0;
				arrayOfByte[i] = (byte)(this.selectedGender << 0 & 0xFF);
				arrayOfByte[(i + 1)] = (byte)(this.selectedFriend << 0 & 0xFF);
				// Byte 2 is the skin stored for this opponent in opponentSkins, which setMenu 15 fills
				// with selectedSkin. The receiver uses it to pick skinParams.
				arrayOfByte[(i + 2)] = (byte)(this.opponentSkins[(this.selectedGender * 5 + this.selectedFriend)] << 0 & 0xFF);
				i += 3;
				int k = 0;
				byte[] arrayOfByte2;
				if (this.selectedGender == 0)
				{
					k = this.friendNames[this.selectedFriend].length();
					// Names longer than 14 bytes are cut; shorter ones are padded with zeros,
					// which the receiver drops.
					arrayOfByte2 = this.friendNames[this.selectedFriend].getBytes();
				}
				else {
					k = this.rivalNames[this.selectedFriend].length();
					arrayOfByte2 = this.rivalNames[this.selectedFriend].getBytes();
				}
				for (int m = 0; m < 14; m++) {
					if (m < k)
						arrayOfByte[(m + i)] = arrayOfByte2[m];
					else
						arrayOfByte[(m + i)] = 0;
				}
				i += 14;
				if (this.selectedGender == 0) {
					// Only the low 16 bits travel: a friend score of 10000 goes as 0x10 then 0x27.
					arrayOfByte[(i + 0)] = (byte)(this.friendTimes[this.selectedFriend] >> 0 & 0xFF);
					arrayOfByte[(i + 1)] = (byte)(this.friendTimes[this.selectedFriend] >> 8 & 0xFF);
				} else {
					arrayOfByte[(i + 0)] = (byte)(this.rivalTimes[this.selectedFriend] >> 0 & 0xFF);
					arrayOfByte[(i + 1)] = (byte)(this.rivalTimes[this.selectedFriend] >> 8 & 0xFF);
				}
				localBinaryMessage.setPayloadData(arrayOfByte);
				
				localMessageConnection.send(localBinaryMessage);
			}
			catch (Throwable localThrowable) {
			}
			if (localMessageConnection != null) {
				try {
					localMessageConnection.close();
				}
				catch (IOException localIOException) {
				}
			}
			this.midlet.display.setCurrent(this.midlet.gameView);
       }
 
        /**
         * Reads size bytes from a resource. The buffer is returned with whatever was read into
         * it, or null if it was never allocated.
         */
        public byte[] readResourceBytes(String name, int size) {
            byte[] arrayOfByte = null;
            try {
                InputStream stream = getClass().getResourceAsStream(name);
                arrayOfByte = new byte[size];
                // A missing resource gives a null stream, and the read then throws after the
                // buffer was allocated, so the caller gets an all-zero buffer rather than null.
                stream.read(arrayOfByte, 0, size);
                stream.close();
            }
            catch (Exception localException) {}
            return arrayOfByte;
        }
        /**
         * size is a byte count; returns size/2 little-endian shorts, or null on failure.
         */
        public short[] readShortResource(String name, int size) {
			short[] localObject = null;
			byte[] arrayOfByte = new byte[size];
			try {
				InputStream stream = getClass().getResourceAsStream(name);
				localObject = new short[size >> 1];
				for (int k = 0; k < size >> 1; k++)
				{
					// Each pass reads two bytes into the scratch array and combines them low byte
					// first; values above 32767 come out negative in a short.
					stream.read(arrayOfByte, 0, 2);
					localObject[k] = (short)((arrayOfByte[0] & 0xFF) << 0 | (arrayOfByte[1] & 0xFF) << 8);
				}
				stream.close();
			}
			catch (Exception localException2) {
				localObject = null;
			}
			return localObject;
		}

		/**
		 * size is a byte count, four bytes per little-endian int.
		 */
		private int[] readIntArray(byte[] data, int size){
			// data must hold at least size bytes; 192 bytes give 48 ints.
			int[] arrayOfInt = new int[size >> 2];
			for (int i = 0; i < size >> 2; i++)
			{
				arrayOfInt[i] = ((data[(i * 4 + 0)] & 0xFF) << 0 | (data[(i * 4 + 1)] & 0xFF) << 8 | (data[(i * 4 + 2)] & 0xFF) << 16 | (data[(i * 4 + 3)] & 0xFF) << 24);
			}
			return arrayOfInt;
		}

		/**
		 * Breaks text into lines no wider than 176 pixels for the menu and help screens. Each
		 * line's character count goes to lineWidths; a newline ends the line and adds a -1 entry,
		 * shown as a blank row. An overflowing line breaks after its last space, which stays at
		 * the line's end, or, with no space, ends at the character that overflowed. lineCount
		 * counts all entries, blanks included.
		 */
		private void wrapText(String text){
			int j3 = 0;
			int j4 = 0;
			int j5 = -1;
			int j6 = 0;
			int j7 = 0;
			for (int j8 = 0; j8 < text.length(); j8++)
			{
				if (text.charAt(j8) == ' ') j5 = j8;
				if (text.charAt(j8) == '\n')
				{
					this.lineWidths[j6] = j4;
					j6++;
					this.lineWidths[j6] = -1;
					j6++;
					j4 = 0;
					j3 = j8 + 1;
					j5 = -1;
					j7 = 0;
				}
				else
				{
					j4++;
					// Characters past a later break were also copied into the old row, but
					// lineWidths limits what is drawn and the loop copies them again into the next
					// row from index 0.
					this.wrappedLines[j6][(j8 - j3)] = text.charAt(j8);
					int j9 = this.wrappedLines[j6][(j8 - j3)] & 0xFF;
					if (j9 == 32) {
						j7 += (this.fontOffsets[256] & 0xFF) - 1;
					} else {
						// Width uses the same lookup as measureText, with codes above 97 folded to
						// upper case.
						if (j9 > 97) {
							j9 = j9 & 0xFFFFFFDF;
						}
   					    j9 = this.fontOffsets[j9] & 0xFF;
						if (j9 == 255) j9 = 0;
						j7 += (this.fontOffsets[(256 + j9 * 4 + 0)] & 0xFF) - 1;
					}
					// j7 + 1 above 176 means the line would pass the screen width.
					if (j7 + 1 > 176)
					{
						if (j5 == -1) j5 = j3 + j4 - 1;
						this.lineWidths[j6] = (j5 - j3 + 1);
						j3 = j5 + 1;
						j8 = j5;
						j4 = 0;
						j6++;
						j5 = -1;
						j7 = 0;
					}
				}
			}
			// The tail after the last break or newline becomes the final line.
			if (text.length() - j3 > 0)
			{
				this.lineWidths[j6] = (text.length() - j3);
				j6++;
			}
			this.lineCount = j6;
		}

        /**
         * Top-level screens: 0 is splash or exit, 1 the menus (reloads menu assets), 2 a run
         * (reloads level assets). Also called from the SMS receiver thread, under the view's lock
         * that the game loop holds while drawing.
         */
        public void setState(int state) {
            switch (state) {
            case 0:
                this.stateStartTime = ((int)System.currentTimeMillis());
                break;
            // Order matters: loadMenuAssets allocates snowParticles and introPlayer before
            // resetSnow and playSound(10) use them. setMenu(0) opens the attract screen, which
            // callers often replace with their own setMenu right after.
            case 1: loadMenuAssets();
            		if ((settings & 1) == 0 ) midlet.smsReceiver.playSound(10);
            		resetSnow();
    				setMenu(0);
                break;
            // The pause box uses cursor, so it opens on its first item.
            case 2: this.cursor = 0; loadLevelAssets();
                break;
            default:
                break;
            }
            this.currentState = state;
        }
        /**
         * Switches the menu screen and prepares what drawMenuScreen will show there: wrapped text,
         * a card drawn into scoreboardBuffer, or cleared selections. cursor is reset on each call,
         * and previousMenu keeps the screen being left.
         */
        public void setMenu(int menu) {
            this.previousMenu = this.menuState;
            this.menuState = menu;
            this.cursor = 0;
            switch (menu) {
            case 3: wrapText(this.strings[this.helpTopic]);
                break;
            case 12:
                try {
                    // A 176 by 140 image leaves the bottom 64 pixels for the typed name, which
                    // menu 12 draws each frame.
                    this.resultImage = Image.createImage(176, 204 - 64);
                } catch (Exception localException3) {}
                Graphics localGraphics1 = this.resultImage.getGraphics();
                localGraphics1.setGrayScale(255);
                localGraphics1.fillRect(0, 0, 176, 204);
                drawText(localGraphics1, this.strings[43], 88, 5, 17);
                // Forty cells in 4 rows of 10 at x = 9 + 16n and y = 40 + 25m, each drawing glyph
                // m * 10 + n. Menu 12's cursor uses the same numbering: 0 to 9 digits, 10 to 35
                // letters, 36 '.', 37 space, 38 delete and 39 done.
                for (int m = 0; m < 4; m++)
                    for (int n = 0; n < 10; n++) {
                        int i = 9 + n * 16;
                        int i1 = 40 + m * 25;
                        int i2 = 256 + (m * 10 + n) * 4;
                        if (i2 < 10) {
                            localGraphics1.setClip(i, i1, this.fontOffsets[(i2 + 0)] & 0xFF, this.fontOffsets[(i2 + 1)] & 0xFF);
                            localGraphics1.drawImage(this.fontImage, i - (this.fontOffsets[(i2 + 2)] & 0xFF), i1 - (this.fontOffsets[(i2 + 3)] & 0xFF), 0x10 | 0x4);
                        }
                        else if (i2 < 36) {
                            localGraphics1.setClip(i, i1, this.fontOffsets[(i2 + 0)] & 0xFF, this.fontOffsets[(i2 + 1)] & 0xFF);
                            localGraphics1.drawImage(this.fontImage, i - (this.fontOffsets[(i2 + 2)] & 0xFF), i1 - (this.fontOffsets[(i2 + 3)] & 0xFF), 0x10 | 0x4);
                        }
                        else if (i2 == 36) {
                            i += 2;
                            localGraphics1.setClip(i, i1, this.fontOffsets[(i2 + 0)] & 0xFF, this.fontOffsets[(i2 + 1)] & 0xFF);
                            localGraphics1.drawImage(this.fontImage, i - (this.fontOffsets[(i2 + 2)] & 0xFF), i1 - (this.fontOffsets[(i2 + 3)] & 0xFF), 0x10 | 0x4);
                        }
                        else if (i2 > 36) {
                            localGraphics1.setClip(i, i1, this.fontOffsets[(i2 + 0)] & 0xFF, this.fontOffsets[(i2 + 1)] & 0xFF);
                            localGraphics1.drawImage(this.fontImage, i - (this.fontOffsets[(i2 + 2)] & 0xFF), i1 - (this.fontOffsets[(i2 + 3)] & 0xFF), 0x10 | 0x4);
                        }
                    }
                localGraphics1.setClip(0, 0, 176, 204);
                this.nameLength = 0;
                break;
            // The carousel starts still with portrait 0 centred at x 160 and the character card
            // drawn for it.
            case 6: this.playerX = 160;
                this.charIndex = 0;
                this.scrollDelta = 0;
                this.selectionIndex = -1;
                this.redrawPending = 0;
                drawCharacterCard();
                wrapText(this.strings[18]);
                break;
            case 8: this.selectionIndex = -1;
                this.redrawPending = 0;
                drawOpponentCard(this.selectedGender);
                drawOpponentValues(this.selectedGender, this.selectedFriend);
                break;
            case 0:
                this.stateStartTime = ((int)System.currentTimeMillis());
                break;
            case 1:
                // Main menu: clears the choices of the previous run.
                this.selectedFriend = 0;
                this.selectedSkin = 0;
                this.selectedGender = 0;
                this.gameMode = 0;
                this.lastScore = 0;
                break;
            case 2:
                // Option labels: string 10 or 11 by the sound bit, 25 or 26 by the vibration bit.
                this.pickerTextIds[0] = (10 + (this.settings & 0x1));
                this.pickerTextIds[1] = (25 + (this.settings >> 1 & 0x1));
                break;
            case 4: break;
            case 5: break;
            case 7: break;
            case 9:
                this.selectionIndex = -1;
                this.redrawPending = 0;
                drawPracticeCard();
                // With no saved career, a new one starts at track 0.
                if (this.rankIndex == -1) {
                    this.rankIndex = 0;
                }
                drawScoreCard(this.rankIndex);
                wrapText(this.strings[30]);
                break;
            case 10: break;
            case 11:
                this.stateStartTime = ((int)System.currentTimeMillis());
                break;
            case 13: this.helpTopic = 0;
                break;
            case 14:
                this.selectionIndex = -1;
                this.redrawPending = 0;
                drawRaceResults(this.selectedFriend, this.lastScore);
                this.actionStep = 2;
                break;
            case 15:
                drawRunResult(this.selectedGender, this.selectedFriend, this.lastScore);
                // Remembers the skin used against this opponent; a challenge sent later carries it
                // in byte 2.
                this.opponentSkins[(this.selectedGender * 5 + this.selectedFriend)] =
                    this.selectedSkin;
                break;
            // Uses the table, entry and skin that the receiver stored in lastResult.
            case 16: drawChallengeCard(this.lastResult[0], this.lastResult[1], this.lastResult[2]);
                wrapText(this.strings[61]);
            }
        }
        /**
         * Starts a run phase and its timer, which drawGame reads: ready lasts introDelay, go 500
         * ms and over 1000 ms. Each phase forces a full repaint.
         */
        public void setPhase(int phase) {
            this.phase = phase;
            switch (phase) {
            case 0:
                this.stateStartTime = ((int)System.currentTimeMillis());
                // & 0x1FF keeps 0 to 511 even for negative nextInt values, so the ready text shows
                // for 1000 to 1511 ms.
                this.introDelay = ((this.random.nextInt() & 0x1FF) + 1000);
                this.needsFullRedraw = true;
                break;
            case 1:
                this.stateStartTime = ((int)System.currentTimeMillis());
                this.needsFullRedraw = true;
                break;
            case 2:
                this.needsFullRedraw = true;
                break;
            case 3:
                this.stateStartTime = ((int)System.currentTimeMillis());
                this.needsFullRedraw = true;
            }
        }
        /**
         * key is the single bit pressed this frame. Each trick's next expected key is compared: a
         * match advances its progress, a miss sends it back to the start. The first trick whose
         * next entry is then -1 is complete: its progress resets, sound 0 plays when sound is on,
         * and its index is returned, leaving later tricks untouched by this key. With sequence 4,
         * 8, -1, up sets progress 1 and down sets 2, where entry 2 is -1.
         */
        private int advanceTricks(int key) {
            // Any trick key restarts the idle count that clears progress after trickInterval
            // frames.
            this.physState[14] = 0;
            for (int i = 0; i < 6; i++)
            {
                if (this.trickData[(i * 8 + this.trickData[(i * 8 + 4)])] == key) {
                    this.trickData[(i * 8 + 4)] += 1;
                }
                else if (this.trickData[(i * 8 + this.trickData[(i * 8 + 4)])] != key) {
                    this.trickData[(i * 8 + 4)] = 0;
                }
                if (this.trickData[(i * 8 + this.trickData[(i * 8 + 4)])] == -1)
                {
                   if ((settings & 1) == 0 ) midlet.smsReceiver.playSound(0);
                    this.trickData[(i * 8 + 4)] = 0;
                    return i;
                }
            }
            return -1;
        }
        /**
         * Starts performing trick: its name shows for 30 frames, a trick not yet in trickSeen
         * grows the combo, and the pose runs from slot 5 to slot 5 + slot 6 at 3 frames per pose.
         * Its points go to physState[17], halved when the same trick runs twice in a row, so 100
         * becomes 50.
         */
        private void selectTrick(int trick) {
            this.currentTrick = trick;
            this.trickTimer = 30;
            int k = 1;
            for (int j = 0; j < 6; j++)
            {
                if (this.trickSeen[j] == trick) k = 0;
            }
            if (k == 1) {
                this.comboCount += 1;
                this.trickSeen[(this.comboCount - 1)] = trick;
            }
            this.comboTimer = 30;
            this.physState[6] = 3;
            this.physState[3] = this.trickData[(trick * 8 + 5)];
            this.physState[0] = 4;
            this.physState[13] =
                (this.trickData[(trick * 8 + 5)] + this.trickData[
                    (trick * 8 + 6
                    )]);
            this.physState[17] = this.trickData[(trick * 8 + 7)];
            if (this.lastTrick == this.currentTrick) {
                this.physState[17] = (this.physState[17] >> 1);
            }
            this.lastTrick = this.currentTrick;
            this.pendingTrick = -1;
        }
        /**
         * Resets each trick's progress, slot 4, to the start of its sequence.
         */
        private void clearTrickSlots() {
            for (int i = 0; i < 6; i++)
                this.trickData[(i * 8 + 4)] = 0;
        }

        /**
         * Empties the combo list, so any trick counts as new again.
         */
        private void clearTrickSeen() {
            for (int i = 0; i < 6; i++)
                this.trickSeen[i] = -1;
        }

        /**
         * Scatters the 20 flakes. % keeps the sign of nextInt, so x runs from -175 to 175 and y
         * from -203 to 203, placing some flakes off screen at first.
         */
        private void resetSnow() {
            for (int i = 0; i < 20; i++) {
                this.snowParticles[((i << 2) + 0)] = (this.random.nextInt() % 176);
                this.snowParticles[((i << 2) + 1)] = (this.random.nextInt() % 204);
                this.snowParticles[((i << 2) + 2)] = (this.random.nextInt() & 0xFF);
            }
        }
        /**
         * Moves each flake down 1 pixel and along its sine phase per frame; a flake past y 204
         * restarts at y 0 to 15 with a new x and phase.
         */
        private void drawSnow(Graphics paramGraphics)
        {
            paramGraphics.setGrayScale(220);
            for (int i = 0; i < 20; i++) {
                this.snowParticles[((i << 2) + 1)] += 1;
                this.snowParticles[((i << 2) + 2)] = (this.snowParticles[((i << 2) + 2)] + 1 & 0xFF);
                if (this.snowParticles[((i << 2) + 1)] > 204) {
                    this.snowParticles[((i << 2) + 0)] =
                        (this.random.nextInt() % 176);
                    this.snowParticles[((i << 2) + 1)] = (-this.random.nextInt() & 0xF);
                    this.snowParticles[((i << 2) + 2)] =
                        (this.random.nextInt() & 0xFF);
                }
                // The shift is by 13, as + binds before >>, so a full sine of 65536 sways the
                // flake 8 pixels either side.
                int j = this.snowParticles[((i << 2) + 0)] + (this.sinTable[this.snowParticles[((i << 2) + 2)]] >> 12 + 1);
                int k = this.snowParticles[((i << 2) + 1)];
                paramGraphics.drawImage(this.flakeImage, j, k, 0x10 | 0x4);
            }
        }
        /**
         * Times the splash from stateStartTime: the logo for 3 s, the publisher logo until 6 s,
         * then the menus. When exiting, it shows white for 250 ms, then saves and ends the MIDlet.
         * Both int casts wrap alike, so differences stay right for any span under about 24 days.
         */
        public void drawSplash(Graphics paramGraphics)
        {
        	
            paramGraphics.setGrayScale(255);
            paramGraphics.fillRect(0, 0, 176, 204);
            int j = (int)System.currentTimeMillis() - this.stateStartTime;
            if (this.exiting == 1) {
                if (j < 250) {
                    paramGraphics.setGrayScale(255);
                    paramGraphics.fillRect(0, 0, 176, 204);
                }
                else
                {
					saveRecords();
					this.midlet.notifyDestroyed();
                }
            }
            else
                if (j < 3000) {
                	paramGraphics.drawImage(this.logoImage, 176 >> 1, 204 >> 1, 1 | 0x2);
                }
                else if (j < 6000)
                {
                	paramGraphics.drawImage(this.publisherLogoImage, 176 >> 1, 204 >> 1, 0x2 | 0x1);
                }
                else
                {
                    // setState(1) loads the menu assets and opens menu 0.
                    setState(1);
                    setMenu(0);
                }
        }
        /**
         * Character card: the name and three gauges from the skin's skinParams. Labels wider than
         * 56 pixels push the gauges right and shorten them by half the overflow: a 64-pixel label
         * moves them 8 right and cuts 4 dots.
         */
        private void drawCharacterCard()
        {
            Graphics localGraphics = this.scoreboardBuffer.getGraphics();
            localGraphics.setGrayScale(255);
            localGraphics.fillRect(0, 0, this.scoreboardImage.getWidth(), this.scoreboardImage.getHeight());
            localGraphics.drawImage(this.scoreboardImage, 0, 0, 0x10 | 0x4);
            int i = 4;
            int j = 28;
            int k = 60;
            int m = 38;

            int n = measureScoreText(this.strings[31]);
            if (measureScoreText(this.strings[32]) > n) n = measureScoreText(this.strings[32]);
            if (measureScoreText(this.strings[33]) > n) n = measureScoreText(this.strings[33]);

            // Score-font widths count dot columns 2 pixels apart, so doubling gives pixels.
            n <<= 1;
            if (n > 56) {
                k += n - 56;
                m -= n - 56 >> 1;
            }
            int i1 = this.charIndex * 3;
            drawScoreText(localGraphics, this.strings[(34 + this.charIndex)], i, j, 20);

            j += 16;
            drawScoreText(localGraphics, this.strings[31], i, j, 20);
            // Gauge length scales m by the skin's percentage: 38 * 90 / 100 = 34 dots.
            drawGauge(localGraphics, i + k, j + 2, m * this.skinParams[(i1 + 0)] / 100);

            j += 16;
            drawScoreText(localGraphics, this.strings[32], i, j, 20);
            drawGauge(localGraphics, i + k, j + 2, m * this.skinParams[(i1 + 1)] / 100);

            j += 16;
            drawScoreText(localGraphics, this.strings[33], i, j, 20);
            drawGauge(localGraphics, i + k, j + 2, m * this.skinParams[(i1 + 2)] / 100);
        }

        /**
         * Draws the label side of the career card: three left-aligned labels and a centred fourth;
         * drawScoreCard then adds the values.
         */
        private void drawPracticeCard()
        {
            Graphics localGraphics = this.scoreboardBuffer.getGraphics();
            localGraphics.setGrayScale(255);
            localGraphics.fillRect(0, 0, this.scoreboardImage.getWidth(), this.scoreboardImage.getHeight());
            localGraphics.drawImage(this.scoreboardImage, 0, 0, 0x10 | 0x4);
            int i = 4;
            int j = 28;
            drawScoreText(localGraphics, this.strings[38], i, j, 20);

            j += 16;
            drawScoreText(localGraphics, this.strings[39], i, j, 20);

            j += 16;
            drawScoreText(localGraphics, this.strings[40], i, j, 20);
            j += 16;
            drawScoreText(localGraphics, this.strings[41], this.scoreboardImage.getWidth() / 2, j, 17);
        }
        /**
         * Labels of the opponent card; the last row names the table's value, string 53 for points
         * and 52 for time, the same labels the run screen puts above score and clock.
         */
        private void drawOpponentCard(int table)
        {
            Graphics localGraphics = this.scoreboardBuffer.getGraphics();
            localGraphics.setGrayScale(255);
            localGraphics.fillRect(0, 0, this.scoreboardImage.getWidth(), this.scoreboardImage.getHeight());
            localGraphics.drawImage(this.scoreboardImage, 0, 0, 0x10 | 0x4);
            int i = 4;
            int j = 28;
            drawScoreText(localGraphics, this.strings[39], i, j, 20);
            j += 16;
            drawScoreText(localGraphics, this.strings[40], this.scoreboardImage.getWidth() / 2, j, 17);
            j += 16;
            drawScoreText(localGraphics, this.strings[58], i, j, 20);
            j += 16;
            if (table == 0)
            {
                drawScoreText(localGraphics, this.strings[53], i, j, 20);
            }
            else {
                drawScoreText(localGraphics, this.strings[52], i, j, 20);
            }
        }
        /**
         * Card for career track number track: level (track + 2) / 2, kind 1 (points) or 2 (time)
         * from the low bit, and the target from bestTimes.
         */
        private void drawScoreCard(int track) {
            Graphics localGraphics = this.scoreboardBuffer.getGraphics();
            localGraphics.setGrayScale(255);
            // The clip from x 71 over the card's upper part repaints only the value column,
            // keeping the labels drawPracticeCard drew.
            localGraphics.setClip(60 + 11, 0, this.scoreboardImage.getWidth(), this.scoreboardImage.getHeight() - 50);
            localGraphics.drawImage(this.scoreboardImage, 0, 0, 0x10 | 0x4);
            int i = this.scoreboardImage.getWidth() - 4;
            int j = 28;
            drawScoreText(localGraphics, String.valueOf(track + 2 >> 1), i, j, 24);
            j += 16;
            drawScoreText(localGraphics, String.valueOf((track & 0x1) + 1), i, j, 24);
            j += 16;
            String str;
            if ((track & 0x1) == 0)
            {
                str = String.valueOf(this.bestTimes[track]);
            } else {
                // Odd tracks show m:ss.hh, so 21337 gives 3:33.37.
                str = new StringBuffer().append(String.valueOf(this.bestTimes[track] / 100 / 60)).append(":").toString();
                if (this.bestTimes[track] / 100 % 60 < 10) {
                	str = new StringBuffer().append(str).append("0").append(String.valueOf(this.bestTimes[track] / 100 % 60)).append(".").toString();
                } else {
                	str = new StringBuffer().append(str).append(String.valueOf(this.bestTimes[track] / 100 % 60)).append(".").toString();
                }
                    str = new StringBuffer().append(str).append(String.valueOf(this.bestTimes[track] % 100)).toString();
            }
            drawScoreText(localGraphics, str, i, j, 24);
        }
        /**
         * Writes entry number, a centred label, name and value into the card without clearing it,
         * so drawOpponentCard must draw the background first, as setMenu(8) and menu 8 do.
         */
        private void drawOpponentValues(int table, int entry) {
            Graphics localGraphics = this.scoreboardBuffer.getGraphics();
            localGraphics.setGrayScale(255);
            int i = this.scoreboardImage.getWidth() - 4;
            int j = 28;
            if (table == 0)
            {
                drawScoreText(localGraphics, String.valueOf(entry + 1), i, j, 24);
                j += 16;
                drawScoreText(localGraphics, this.strings[40], this.scoreboardImage.getWidth() / 2, j, 17);
                j += 16;
                drawScoreText(localGraphics, this.friendNames[entry], i, j, 24);
                j += 16;
                drawScoreText(localGraphics, String.valueOf(this.friendTimes[entry]), i, j, 24);
            }
            else {
                drawScoreText(localGraphics, String.valueOf(entry + 1), i, j, 24);
                j += 16;
                drawScoreText(localGraphics, this.strings[40], this.scoreboardImage.getWidth() / 2, j, 17);
                j += 16;
                drawScoreText(localGraphics, this.rivalNames[entry], i, j, 24);
                j += 16;
                // Times format as m:ss.hh with seconds and hundredths padded: 20356 gives 3:23.56
                // and 6005 gives 1:00.05.
                String str = new StringBuffer().append(String.valueOf(this.rivalTimes[entry] / 100 / 60)).append(":").toString();
                if (this.rivalTimes[entry] / 100 % 60 < 10) {
                    str = new StringBuffer().append(str).append("0").append(String.valueOf(this.rivalTimes[entry] / 100 % 60)).append(".").toString();
                } else {
                	str = new StringBuffer().append(str).append(String.valueOf(this.rivalTimes[entry] / 100 % 60)).append(".").toString();
                }
                str = new StringBuffer().append(str).append(this.rivalTimes[entry] % 100 < 10 ? "0" : "").append(String.valueOf(this.rivalTimes[entry] % 100)).toString();

                drawScoreText(localGraphics, str, i, j, 24);
            }
        }
		/**
		 * Career result card for track: the kind, the value, and either the miss text or 1 to 5
		 * bars, which also add to runPoints.
		 */
		private void drawRaceResults(int track, int result){
			String str2;
			int j2;
			Graphics localGraphics = this.scoreboardBuffer.getGraphics();
			localGraphics.setGrayScale(255);
			localGraphics.fillRect(0, 0, 176, 204);
			localGraphics.drawImage(this.scoreboardImage, 0, 0, 16 | 4);
			int i = 4;
			int j = this.scoreboardImage.getWidth() - 4;
			int k = 28;
			drawScoreText(localGraphics, this.strings[39], i, k, 20);
			drawScoreText(localGraphics, String.valueOf(1 + (track & 0x1)), j, k, 24);
			k += 16;
			if ((track & 0x1) == 0) {
				drawScoreText(localGraphics, this.strings[53], i, k, 20);
				str2 = String.valueOf(result);
			} else {
				drawScoreText(localGraphics, this.strings[52], i, k, 20);
				String str1 = new StringBuffer().append(String.valueOf(result / 100 / 60)).append(":").toString();
				if (result / 100 % 60 < 10) {
					str1 = new StringBuffer().append(str1).append("0").append(String.valueOf(result / 100 % 60)).append(".").toString();
				} else {
					str1 = new StringBuffer().append(str1).append(String.valueOf(result / 100 % 60)).append(".").toString();
				}

				str2 = new StringBuffer().append(str1).append(result % 100 < 10 ? "0" : "").append(String.valueOf(result % 100)).toString();
			}
			drawScoreText(localGraphics, str2, j, k, 24);
			
			k += 16;
			// Points tracks need a result above the target and time tracks one below it; an equal
			// result is a miss.
			if (((result <= this.bestTimes[track]) || ((track & 0x1) != 0)) && ((result >= this.bestTimes[track]) || ((track & 0x1) != 1))) {
				drawScoreText(localGraphics, this.strings[65], this.scoreboardImage.getWidth() / 2, k, 17);
			} else {
				if ((track & 0x1) == 0) {
					// Points: one bar plus one per 500 over, so 4800 against 3500 earns 3. Time:
					// one bar plus one per (5 - track / 2) seconds under, so track 3 at 20000
					// against 21337 earns 1337 / 400 + 1 = 4. Capped at 5 either way.
					j2 = (result - this.bestTimes[track]) / 500 + 1;
				} else {
					j2 = (this.bestTimes[track] - result) / ((5 - (track >> 1)) * 100) + 1;
				}
				if (j2 > 5) j2 = 5;
				this.runPoints += j2;
				drawBars(localGraphics, j2, i + 15, k);
			}
		}
        /**
         * Card after a run outside career: entry number, a headline chosen by isHighScore, and the
         * result as points or as m:ss.hh depending on table.
         */
        private void drawRunResult(int table, int entry, int result) {
            Graphics localGraphics = this.scoreboardBuffer.getGraphics();
            localGraphics.setGrayScale(255);
            localGraphics.fillRect(0, 0, 176, 204);
            localGraphics.drawImage(this.scoreboardImage, 0, 0, 0x10 | 0x4);
            int i = 4;
            int j = this.scoreboardImage.getWidth() - 4;
            int k = 28;
            drawScoreText(localGraphics, this.strings[39], i, k, 20);
            drawScoreText(localGraphics, String.valueOf(entry + 1), j, k, 24);
            k += 16;
            if (isHighScore(this.gameMode, this.selectedGender, this.selectedFriend, this.lastScore)) {
                drawScoreText(localGraphics, this.strings[66], this.scoreboardImage.getWidth() / 2, k, 17);
            } else {
                drawScoreText(localGraphics, this.strings[67], this.scoreboardImage.getWidth() / 2, k, 17);
            }
            k += 16;
            if (table == 0) {
                k += 16;
                drawScoreText(localGraphics, String.valueOf(result), this.scoreboardImage.getWidth() / 2, k, 17);
            } else {
                k += 16;
                String str = new StringBuffer().append(String.valueOf(result / 100 / 60)).append(":").toString();
                if (result / 100 % 60 < 10) {
                    str = new StringBuffer().append(str).append("0").append(String.valueOf(result / 100 % 60)).append(".").toString();
                } else {
                    str = new StringBuffer().append(str).append(String.valueOf(result / 100 % 60)).append(".").toString();
                }
                drawScoreText(localGraphics, new StringBuffer().append(str).append(result % 100 < 10 ? "0" : "").append(String.valueOf(result % 100)).toString(),
                        this.scoreboardImage.getWidth() / 2, k, 17);
            }
        }
        /**
         * Card for a received challenge: entry number, name and value from the chosen table, and
         * the skin name strings[34 + skin] centred at the bottom.
         */
        private void drawChallengeCard(int table, int entry, int skin) {
            Graphics localGraphics = this.scoreboardBuffer.getGraphics();
            localGraphics.setGrayScale(255);
            localGraphics.fillRect(0, 0, this.scoreboardImage.getWidth(), this.scoreboardImage.getHeight());
            localGraphics.drawImage(this.scoreboardImage, 0, 0, 0x10 | 0x4);
            int i = 4;
            int j = this.scoreboardImage.getWidth() - 4;
            int k = 28;
            drawScoreText(localGraphics, this.strings[39], i, k, 20);
            drawScoreText(localGraphics, String.valueOf(entry + 1), j, k, 24);
            k += 16;
            drawScoreText(localGraphics, this.strings[58], i, k, 20);
            if (table == 0) {
                drawScoreText(localGraphics, this.friendNames[entry], j, k, 24);
            } else {
                drawScoreText(localGraphics, this.rivalNames[entry], j, k, 24);
            }
            k += 16;
            if (table == 0) {
                drawScoreText(localGraphics, this.strings[53], i, k, 20);
                drawScoreText(localGraphics, String.valueOf(this.friendTimes[entry]), j, k, 24);
            } else {
                drawScoreText(localGraphics, this.strings[52], i, k, 20);
                String str = new StringBuffer().append(String.valueOf(this.rivalTimes[entry] / 100 / 60)).append(":").toString();
                if (this.rivalTimes[entry] / 100 % 60 < 10) {
                    str = new StringBuffer().append(str).append("0").append(String.valueOf(this.rivalTimes[entry] / 100 % 60)).append(".").toString();
                } else {
                    str = new StringBuffer().append(str).append(String.valueOf(this.rivalTimes[entry] / 100 % 60)).append(".").toString();
                }
                drawScoreText(localGraphics, new StringBuffer().append(str).append(this.rivalTimes[entry] % 100 < 10 ? "0" : "").append(String.valueOf(this.rivalTimes[entry] % 100)).toString(), j, k, 24);
            }
            k += 16;
            drawScoreText(localGraphics, this.strings[34 + skin], this.scoreboardImage.getWidth() / 2, k, 17);
        }
        /**
         * Blanks the card to the scoreboard background while the carousel slides; redrawPending
         * makes menu 6 redraw the character card when the slide ends.
         */
        private void clearScoreboard() {
            this.scoreboardBuffer.getGraphics().drawImage(this.scoreboardImage, 0, 0, 0x10 | 0x4);
            this.redrawPending = 1;
        }
        /**
         * One column of three dots every 2 pixels, length columns long.
         */
        private void drawGauge(Graphics paramGraphics, int x, int y, int length) {
            paramGraphics.setColor(255, 0, 0);
            for (int i = 0; i < length; i++) {
                paramGraphics.fillRect(x, y, 1, 1);
                paramGraphics.fillRect(x, y + 2, 1, 1);
                paramGraphics.fillRect(x, y + 4, 1, 1);
                x += 2;
            }
        }
        /**
         * Width of text in score-font dot columns, which drawScoreText doubles into pixels: M and
         * W take 6, N 5, other letters and digits 4, spaces 4, and '.', ':' and apostrophes 2.
         * 'MAN' measures 6 + 4 + 5 = 15 columns, so 30 pixels.
         */
        private int measureScoreText(String text) {
            int i = text.length();
            byte[] arrayOfByte = text.getBytes();
            int k = 0;
            int m = 0;
            while (m < i) {
                int j = arrayOfByte[m] & 0xFF;
                m++;
                if (j != 32 && j != 223) {
                    if (j != 46 && j != 58 && j != 39 && j != 146) {
                        if (j > 192) {
                            j = this.letterMap[(j - 192) * 2 + 0] + 65;
                        }
                        if (j >= 65) {
                            int n = j & ~0x20;
                            if (n == 78) {
                                k += 5;
                            } else if (n != 77 && n != 87) {
                                k += 4;
                            } else {
                                k += 6;
                            }
                        } else {
                            k += 4;
                        }
                    } else {
                        k += 2;
                    }
                } else {
                    k += 4;
                }
            }
            return k;
        }
        // Draws text in the dotted scoreboard font.
        private void drawScoreText(Graphics paramGraphics, String text, int x, int y, int anchor) {
            int i = text.length();
            byte[] arrayOfByte = text.getBytes();
            paramGraphics.setColor(255, 255, 0);
            // Non-left anchors shift x by the doubled width, then an odd x is moved down to the
            // even column before it.
            if (anchor != 20) {
                int k = measureScoreText(text) << 1;
                if (anchor == 17) {
                    x -= k >> 1;
                } else {
                    x -= k;
                }
                if ((x & 1) == 1) {
                    x--;
                }
            }
            int m = 0;
            while (m < i) {
                int j = arrayOfByte[m] & 0xFF;
                m++;
                if (j == 32) {
                    x += 8;
                    continue;
                }
                if (j == 46) {
                    paramGraphics.fillRect(x, y + 8, 1, 1);
                    x += 4;
                    continue;
                }
                if (j == 58) {
                    paramGraphics.fillRect(x, y + 2, 1, 1);
                    paramGraphics.fillRect(x, y + 6, 1, 1);
                    x += 4;
                    continue;
                }
                // Glyph numbers: digits 0 to 9, letters 10 to 35 (code - 55 after upper-casing),
                // anything else 10. Each glyph is five bytes, one per row, with bit 7 the leftmost
                // of n columns; dots are 1 pixel, 2 pixels apart.
                if (j != 39 && j != 146) {
                    int n = 3;
                    // Accented codes draw their accent glyph, numbered from 36, starting 4 pixels
                    // above, then fall through with j set to the base glyph number.
                    if (j > 192) {
                        int accent = this.letterMap[(j - 192) * 2 + 1];
                        j = this.letterMap[(j - 192) * 2 + 0];
                        int i9 = y - 4;
                        for (int i10 = 0; i10 < 5; i10++) {
                            byte localByte = this.scoreFontData[(accent + 36) * 5 + i10];
                            int i11 = x;
                            int i12 = 7;
                            while (i12 > 3) {
                                if ((localByte & 1 << i12) != 0) {
                                    paramGraphics.fillRect(i11, i9, 1, 1);
                                }
                                i12--;
                                i11 += 2;
                            }
                            i9 += 2;
                        }
                    } else if (j >= 65) {
                        // N is 4 columns wide and M and W 5; other letters use 3.
                        j &= ~0x20;
                        if (j == 78) {
                            n = 4;
                        }
                        if (j == 77 || j == 87) {
                            n = 5;
                        }
                        j -= 55;
                    } else {
                        j -= 48;
                    }
                    if (j < 0 || j > 35) {
                        j = 10;
                    }
                    int i8 = y;
                    for (int i9 = 0; i9 < 5; i9++) {
                        byte localByte = this.scoreFontData[j * 5 + i9];
                        int i10 = x;
                        int i11 = 7;
                        while (i11 > 7 - n) {
                            if ((localByte & 1 << i11) != 0) {
                                paramGraphics.fillRect(i10, i8, 1, 1);
                            }
                            i11--;
                            i10 += 2;
                        }
                        i8 += 2;
                    }
                    x += (n + 1) * 2;
                    continue;
                }
                // Apostrophes draw as two dots stacked at the left.
                paramGraphics.fillRect(x, y, 1, 1);
                paramGraphics.fillRect(x, y + 2, 1, 1);
                x += 4;
            }
        }
        /**
         * Action 0, from the options screen, cycles sound on with vibration off (2) to sound off
         * with vibration on (1) to both off (3) and back to 2; a value of 0 is left alone, and the
         * picker labels follow. Any other action, from the attract screen, flips sound and turns
         * vibration off: bit 0 set gives 2, clear gives 3.
         */
        private void updateSettings(int action) {
            if (action == 0) {
                if ((this.settings & 3) == 3) {
                    this.settings ^= 1;
                    this.pickerTextIds[0] = (10 + (this.settings & 0x1));
                } else if ((this.settings & 2) == 2) {
                    this.settings ^= 1;
                    this.settings ^= 2;
                    this.pickerTextIds[0] = (10 + (this.settings & 0x1));
                    this.pickerTextIds[1] = (25 + (this.settings >> 1 & 0x1));
                } else if ((this.settings & 1) == 1) {
                    this.settings ^= 2;
                    this.pickerTextIds[1] = (25 + (this.settings >> 1 & 0x1));
                }
            } else if ((this.settings & 1) == 1) {
                this.settings = 2;
            } else {
                this.settings = 3;
            }
        }
        /**
         * Draws count bars from the pattern at scoreFontData byte 205, 11 rows high, 22 pixels
         * apart.
         */
        private void drawBars(Graphics paramGraphics, int count, int x, int y) {
            paramGraphics.setColor(255, 255, 0);
            for (int i = 0; i < count; i++) {
                int j = y;
                int k = 9;
                for (int m = 0; m < 11; m++) {
                    byte n = this.scoreFontData[205 + m];
                    int i1 = x;
                    for (int i2 = 7; i2 > 7 - k; i2--) {
                        if ((n & 1 << i2) != 0) {
                            paramGraphics.fillRect(i1, j, 1, 1);
                        }
                        i1 += 2;
                    }
                    j += 2;
                }
                x += 22;
            }
        }
        /**
         * Draws a list of count items from strings, centred vertically with rows 20 pixels apart,
         * a snowflake each side of the cursor item, falling snow and both soft-key labels. Then it
         * moves cursor by this frame's up or down within 0 to count - 1, so the move shows on the
         * next frame. With 4 items the list starts at y (204 - 80) / 2 = 62.
         */
        private void drawMenu(Graphics paramGraphics, int[] items, int count, int keys) {
            paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
            paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

            paramGraphics.setGrayScale(255);
            paramGraphics.fillRect(0, 25 + this.bgImage.getHeight(), 176, 204 - this.bgImage.getHeight() + 25);

            int i = (204 - count * 20) / 2;
            for (int j = 0; j < count; j++) {
            	drawText(paramGraphics, this.strings[items[j]], 176 >> 1, i, 17);
                i += 20;
            }
            int k = (204 - count * 20) / 2;
            int m = measureText(this.strings[items[this.cursor]]) >> 1;
            
            paramGraphics.drawImage(this.snowflakeImage, 176 / 2 - m - 2 - 17, k - 1 + 20 * this.cursor, 0x10 | 0x4);
            paramGraphics.drawImage(this.snowflakeImage, 176 / 2 + m + 2, k - 1 + 20 * this.cursor, 0x10 | 0x4);

            drawSnow(paramGraphics);
            
			drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
			drawText(paramGraphics, this.strings[12], 174, 204 - getCharHeight(), 24);

            if (((keys & 0x4) != 0) && (this.cursor > 0)) {
                this.cursor -= 1;
            }
            if (((keys & 0x8) != 0) && (this.cursor < count - 1)) {
                this.cursor += 1;
            }
        }

        /**
         * Draws the current menu screen and acts on keys pressed this frame: 16 selects or
         * advances, 32 goes back, 4 and 8 move up and down in lists, 1 and 2 move sideways.
         * Screens reached through setMenu or setState are drawn from the next frame.
         */
        public void drawMenuScreen(Graphics paramGraphics) {
            // A bit counts only in the frame it turns on, so holding a key does not repeat it.
            int i = this.keyMask & (this.prevKeys ^ 0xFFFFFFFF);
            switch (this.menuState) {
            // Attract loop: title for 5 s, high scores until 10 s, then the timer restarts.
            case 0: {
                int j = (int)System.currentTimeMillis() - this.stateStartTime;
                if (j < 5000) {
                    paramGraphics.drawImage(this.logoImage, 0, 0, 0x10 | 0x4);
                } else {
                    paramGraphics.setColor(254, 254, 254);
                    paramGraphics.fillRect(0, 0, 176, 204);
                    drawHighScores(paramGraphics);
                    if (j > 10000) {
                        this.stateStartTime = ((int)System.currentTimeMillis());
                    }
                }
                drawText(paramGraphics, this.strings[13], 2, 204 - getCharHeight(), 20);
                // Shows string 11 while sound is on and 10 while it is off, the reverse of the
                // options picker.
                drawText(paramGraphics, this.strings[(10 + (this.settings + 1 & 0x1))], 176 - 2, 204 - getCharHeight(), 24);

				// Sound toggle: the intro stops if sound was on and starts looping if it was off.
				// updateSettings(1) then flips bit 0.
				if ((i & 32) != 0) {
					if ((settings & 1) == 0) {
						try {
							introPlayer.stop();
						} catch (Exception e) {
						}
					} else {
						midlet.smsReceiver.playSound(10); //loop intro music
					}
					updateSettings(1);
				}
				if ((i & 16) != 0) {
					setMenu(1);
				}
                break;
            }
            case 1: drawMenu(paramGraphics, this.mainMenuItems, 4, i);
				
				if ((i & 32) != 0) {
					setMenu(0);
				}
				if ((i & 16) != 0) {
					switch (this.cursor) {
					case 0: setMenu(4); break;
					case 1: setMenu(2); break;
					case 2: setMenu(13); break;
					// Exit: releaseImages frees the menu images and setState(0) restarts the
					// splash timer, which drawSplash's exiting branch uses for its 250 ms pause.
					case 3:
						this.exiting = 1;
						releaseImages();
						setState(0);
						break;
		            default: 
					}
				}
				break;
            case 2: {
            	paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
            	paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

            	paramGraphics.setGrayScale(255);
            	paramGraphics.fillRect(0, 25 + this.bgImage.getHeight(), 176, 204 - this.bgImage.getHeight() + 25);

                // Options: the two picker labels at y 82 and 98, marked by snowflakes around the
                // wider one; FIRE cycles settings and starts or stops the intro to match.
                int k = 82;
                for (int m = 0; m < 2; m++) {
                    drawText(paramGraphics, this.strings[this.pickerTextIds[m]], 88, k, 17);
                    k += 16;
                }

                k = 82;
                

                int m;
                if (measureText(this.strings[this.pickerTextIds[0]]) >> 1 < measureText(this.strings[this.pickerTextIds[1]]) >> 1) { m = measureText(this.strings[this.pickerTextIds[1]]) >> 1; } else m = measureText(this.strings[this.pickerTextIds[0]]) >> 1;
                paramGraphics.drawImage(this.snowflakeImage, 176 / 2 - m - 2 - 17, k - 1 + 8, 0x10 | 0x4);
                paramGraphics.drawImage(this.snowflakeImage, 176 / 2 + m + 2, k - 1 + 8, 0x10 | 0x4);

                drawSnow(paramGraphics);
				drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
				drawText(paramGraphics, this.strings[12], 174, 204 - getCharHeight(), 24);
                
				if ((i & 32) != 0) {
					// Leaving options saves the settings byte together with the rest of the
					// record.
					saveRecords();
					setMenu(1);
				}
				if ((i & 16) != 0) {
					updateSettings(0);
					if ((settings & 1) == 1) {
						try {
							introPlayer.stop();
						} catch (Exception e) {
						}
					} else {
						midlet.smsReceiver.playSound(10); //loop intro music
					}
				}
				break;
            }
            // Help text from wrapText: cursor is the first line shown, with rows 16 pixels apart
            // from y 24. Down scrolls while the last line would still be below y 180, up while
            // cursor is above 0.
            case 3: {
                paramGraphics.setColor(254, 254, 254);
                paramGraphics.fillRect(0, 0, 176, 204);
                paramGraphics.setFont(this.plainFont);
                paramGraphics.setColor(226, 209, 250);
                paramGraphics.fillRect(0, 0, 176, getCharHeight() + 2);
                paramGraphics.setColor(254, 254, 254);
                drawText(paramGraphics, this.strings[8], 88, 1, 16 | 1);
                paramGraphics.setFont(this.titleFont);
                paramGraphics.setColor(0);
                int i1 = 0;
                for (int n = 0; n < this.cursor; n++) {
                    if (this.lineWidths[n] == -1) {
                        i1++;
                    }
                    else {
                        i1 += this.lineWidths[n];
                    }
                }
                for (int n = this.cursor; n < this.lineCount; n++) {
                    if (this.lineWidths[n] < 0) {
                        i1++;
                    }
                    else {
                        if (this.lineWidths[n] > 0) {
                            drawText(paramGraphics, String.valueOf(this.wrappedLines[n], 0, this.lineWidths[n]), 0, 24 + (n - this.cursor) * 16, 20);
                        }
                        i1 += this.lineWidths[n];
                    }
                    if (24 + (n - this.cursor) * 14 > 180) {
                        break;
                    }
                }
                paramGraphics.setColor(254, 254, 254);
                paramGraphics.fillRect(0, 204 - (getCharHeight() + 4), 176, getCharHeight() + 4);
				drawText(paramGraphics, this.strings[12], 174, 204 - getCharHeight(), 24);

                if (((i & 0x4) != 0) && (this.cursor > 0)) this.cursor -= 1;
                if (((i & 0x8) != 0) && (24 + (this.lineCount - this.cursor) * 16 > 180)) this.cursor += 1;
                if ((i & 0x20) != 0) setMenu(13);
                this.helpTopic = 0;
                break;
            }
            // Table choice: the cursor becomes selectedGender, 0 points or 1 time, and the entry
            // resets to 0 before the next step of the mode's row.
            case 7: drawMenu(paramGraphics, this.tableMenuItems, 2, i);
                if ((i & 32) != 0) {
                    this.actionStep -= 1;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                if ((i & 16) != 0) {
                    this.selectedGender = this.cursor;
                    this.actionStep += 1;
                    this.selectedFriend = 0;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                break;
            // Level menu: the cursor is the gameMode, and step 1 of its row is the next screen:
            // modes 0 and 2 go to character choice 6, mode 1 to career confirm 5 and mode 3 to
            // table choice 7.
            case 4: drawMenu(paramGraphics, this.levelMenuItems, 4, i);
                if ((i & 32) != 0) setMenu(1);
                if ((i & 16) != 0) {
                    this.gameMode = this.cursor;
                    setMenu(this.menuTransitions[this.gameMode][1]);
                    this.actionStep = 1;
                }
                break;
            // Career confirm: with no saved career (rankIndex -1) only the first item is listed.
            // Item 0 starts anew and goes to character choice while actionStep stays 1, so back
            // from there returns to the level menu and FIRE goes on to career card 9. Item 1
            // continues with the saved skin.
            case 5: if (this.rankIndex == -1)
                    drawMenu(paramGraphics, this.confirmMenuItems, 1, i);
                else {
                    drawMenu(paramGraphics, this.confirmMenuItems, 2, i);
                }
                if ((i & 32) != 0) {
                    this.actionStep -= 1;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                if ((i & 16) != 0) {
                    if (this.cursor == 0) {
                        setMenu(6);
                        this.runPoints = 0;
                        this.rankIndex = 0;
                    }
                    else {
                        this.actionStep += 1;
                        this.selectedSkin = this.savedSelection;
                        setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                    }
                }
                break;
            // Send a challenge: blanks the canvas, shows the phone-number box, and sets menu 4 so
            // the level menu is showing when the canvas returns.
            case 10:
                paramGraphics.setGrayScale(255);
                paramGraphics.fillRect(0, 0, 176, 204);
                showPhoneInput();
                setMenu(4);
                break;
            // Character carousel: left and right start a 6-pixel-per-frame slide, ignored while
            // one is running. The current portrait moves by scrollDelta and the incoming one is
            // drawn 176 pixels behind it; when the incoming one reaches scrollTarget it becomes
            // charIndex and the slide ends. FIRE takes the cursor as selectedSkin, also kept as
            // savedSelection in career mode.
            case 6: {
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
            	paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

            	paramGraphics.setGrayScale(255);
            	paramGraphics.fillRect(0, 25 + this.bgImage.getHeight(), 176, 204 - this.bgImage.getHeight() + 25);

                int i2 = 164;
                paramGraphics.drawImage(this.scoreboardBuffer, 88, i2 - this.scoreboardBuffer.getHeight(), 1 | 0x10);
                int i1 = 0;
                for (int n = 0; n < this.cursor; n++) {
                    if (this.lineWidths[n] == -1) {
                        i1++;
                    }
                    else {
                        i1 += this.lineWidths[n];
                    }
                }
                for (int n = 0; n < this.lineCount; n++) {
                    if (this.lineWidths[n] < 0) {
                        i1++;
                    }
                    else {
                        if (this.lineWidths[n] > 0) {
                            drawText(paramGraphics, String.valueOf(this.wrappedLines[n], 0, this.lineWidths[n]), 88, 12 + n * 16, 17);
                        }
                        i1 += this.lineWidths[n];
                    }
                    if (16 + n * 16 > 180) {
                        break;
                    }
                }
                // While still, a card redraw left pending by clearScoreboard runs first, then the
                // shadow is drawn through a clip of its frame and the portrait over it.
                if (this.scrollDelta == 0) {
                    if (this.redrawPending != 0) {
                        this.redrawPending = 0;
                        drawCharacterCard();
                    }
                    int n = this.playerX - (this.charImages[this.charIndex].getWidth() >> 1);
                    int i3 = i2 - this.charImages[0].getHeight() + 5 + 10;
                    paramGraphics.setClip(n - this.shadowOffsets[(this.charIndex * 6 + 4)], i3 + this.shadowOffsets[(this.charIndex * 6 + 5)], this.shadowOffsets[(this.charIndex * 6 + 0)], this.shadowOffsets[(this.charIndex * 6 + 1)]);
                    paramGraphics.drawImage(this.shadImage, n - this.shadowOffsets[(this.charIndex * 6 + 2)] - this.shadowOffsets[(this.charIndex * 6 + 4)], i3 - this.shadowOffsets[(this.charIndex * 6 + 3)] + this.shadowOffsets[(this.charIndex * 6 + 5)], 0x10 | 0x4);

                    paramGraphics.setClip(0, 0, 176, 204);
                    paramGraphics.drawImage(this.charImages[this.charIndex], n, i3, 0x4 | 0x10);
                }
                else {
                    this.playerX += this.scrollDelta;
                    int n = this.playerX - (this.charImages[this.charIndex].getWidth() >> 1);
                    int i3 = i2 - this.charImages[0].getHeight() + 5 + 10;
                    paramGraphics.setClip(n - this.shadowOffsets[(this.charIndex * 6 + 4)], i3 + this.shadowOffsets[(this.charIndex * 6 + 5)], this.shadowOffsets[(this.charIndex * 6 + 0)], this.shadowOffsets[(this.charIndex * 6 + 1)]);

                    paramGraphics.drawImage(this.shadImage, n - this.shadowOffsets[(this.charIndex * 6 + 2)] - this.shadowOffsets[(this.charIndex * 6 + 4)], i3 - this.shadowOffsets[(this.charIndex * 6 + 3)] + this.shadowOffsets[(this.charIndex * 6 + 5)], 0x10 | 0x4);

                    paramGraphics.setClip(0, 0, 176, 204);
                    paramGraphics.drawImage(this.charImages[this.charIndex], n, i3, 0x4 | 0x10);
                    int i4 = 0;
                    if (this.scrollDelta > 0) { i4 = 1;
                    } else {
                        i4 = -1;
                    }
                    int i6 = this.playerX - i4 * 176;

                    int i7 = i6 - (this.charImages[this.scrollFrom].getWidth() >> 1);
                    int i8 = i2 - this.charImages[0].getHeight() + 5 + 10;

                    paramGraphics.setClip(i7 - this.shadowOffsets[(this.scrollFrom * 6 + 4)], i8 + this.shadowOffsets[(this.scrollFrom * 6 + 5)], this.shadowOffsets[(this.scrollFrom * 6 + 0)], this.shadowOffsets[(this.scrollFrom * 6 + 1)]);

                    paramGraphics.drawImage(this.shadImage, i7 - this.shadowOffsets[(this.scrollFrom * 6 + 2)] - this.shadowOffsets[(this.scrollFrom * 6 + 4)], i8 - this.shadowOffsets[(this.scrollFrom * 6 + 3)] + this.shadowOffsets[(this.scrollFrom * 6 + 5)], 0x10 | 0x4);

                    paramGraphics.setClip(0, 0, 176, 204);
                    paramGraphics.drawImage(this.charImages[this.scrollFrom], i7, i8, 0x4 | 0x10);
                    // Stops once the incoming portrait reaches the target from its own side.
                    if (((this.scrollDelta > 0) && (i6 >= this.scrollTarget)) || (
                                                                  (this.scrollDelta < 0) && (i6 <= this.scrollTarget)))
                    {
                        this.scrollDelta = 0;
                        this.playerX = this.scrollTarget;
                        this.charIndex = this.scrollFrom;
                    }
                }
                drawSnow(paramGraphics);
				drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
				drawText(paramGraphics, this.strings[12], 174, 204 - getCharHeight(), 24);
                if (this.scrollDelta == 0) {
                    if ((i & 0x1) != 0) {
                        this.cursor -= 1;
                        if (this.cursor < 0) this.cursor += 4;
                        this.scrollTarget = 160;
                        this.scrollDelta = -6;
                        this.scrollFrom = this.cursor;
                        clearScoreboard();
                    }
                    if ((i & 0x2) != 0) {
                        this.cursor += 1;
                        if (this.cursor > 3) this.cursor -= 4;
                        this.scrollTarget = 160;
                        this.scrollDelta = 6;
                        this.scrollFrom = this.cursor;
                        clearScoreboard();
                    }
                }
                if ((i & 32) != 0) {
                    this.actionStep -= 1;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                if ((i & 16) != 0) {
                    this.actionStep += 1;
                    this.selectedSkin = this.cursor;
                    if (this.gameMode == 1) this.savedSelection = this.selectedSkin;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                break;
            }
            // Opponent choice: left and right cycle entries 0 to 4 and redraw the card for each;
            // FIRE takes the entry as selectedFriend.
            case 8: {
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
            	paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

            	paramGraphics.setGrayScale(255);
            	paramGraphics.fillRect(0, 25 + this.bgImage.getHeight(), 176, 204 - this.bgImage.getHeight() + 25);

                paramGraphics.drawImage(this.scoreboardBuffer, 88, 164 - this.scoreboardBuffer.getHeight(), 1 | 0x10);
                drawText(paramGraphics, this.strings[29], 88, 28, 17);
                int i5 = 5;
                if ((i & 0x1) != 0) {
                    this.cursor -= 1;
                    if (this.cursor < 0) this.cursor += i5;
                    this.selectionIndex = 0;
                    drawOpponentCard(this.selectedGender);
                    drawOpponentValues(this.selectedGender, this.cursor);
                }
                if ((i & 0x2) != 0) {
                    this.cursor += 1;
                    if (this.cursor > i5 - 1) this.cursor -= i5;
                    this.selectionIndex = 0;
                    drawOpponentCard(this.selectedGender);
                    drawOpponentValues(this.selectedGender, this.cursor);
                }
                drawSnow(paramGraphics);
				drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
				drawText(paramGraphics, this.strings[12], 174, 204 - getCharHeight(), 24);
                if ((i & 0x20) != 0) {
                    this.actionStep -= 1;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                if ((i & 0x10) != 0) {
                    this.selectedFriend = this.cursor;
                    this.actionStep += 1;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                break;
            }
            // Career card with wrapped text; in career mode FIRE steps on to menu 11, which starts
            // the run.
            case 9: {
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
            	paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

            	paramGraphics.setGrayScale(255);
            	paramGraphics.fillRect(0, 25 + this.bgImage.getHeight(), 176, 204 - this.bgImage.getHeight() + 25);

                paramGraphics.drawImage(this.scoreboardBuffer, 88, 164 - this.scoreboardBuffer.getHeight(), 1 | 0x10);
                int i1 = 0;
                for (int n = 0; n < this.cursor; n++) {
                    if (this.lineWidths[n] == -1) {
                        i1++;
                    }
                    else {
                        i1 += this.lineWidths[n];
                    }
                }
                for (int n = 0; n < this.lineCount; n++) {
                    if (this.lineWidths[n] < 0) {
                        i1++;
                    }
                    else {
                        if (this.lineWidths[n] > 0) {
                            drawText(paramGraphics, String.valueOf(this.wrappedLines[n], 0, this.lineWidths[n]), 88, 12 + n * 16, 17);
                        }
                        i1 += this.lineWidths[n];
                    }
                    if (16 + n * 16 > 180) {
                        break;
                    }
                }
                drawSnow(paramGraphics);
				drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
				drawText(paramGraphics, this.strings[12], 174, 204 - getCharHeight(), 24);
                if ((i & 0x20) != 0) {
                    this.actionStep -= 1;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                if ((i & 0x10) != 0) {
                    this.actionStep += 1;
                    setMenu(this.menuTransitions[this.gameMode][this.actionStep]);
                }
                break;
            }
            // Result screen outside career: FIRE goes to name entry when isHighScore agrees,
            // otherwise to the main menu.
            case 15: paramGraphics.setGrayScale(255);
                paramGraphics.fillRect(0, 0, 176, 204);
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

                paramGraphics.drawImage(this.scoreboardBuffer, 88, 164 - this.scoreboardBuffer.getHeight(), 1 | 0x10);
                drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
                if ((i & 0x10) != 0)
                {
                    if (isHighScore(this.gameMode, this.selectedGender, this.selectedFriend, this.lastScore))
                    	setMenu(12);
                    else
                    {
                        setMenu(1);
                        this.selectedFriend = 0;
                    }
                }
                break;
            // 250 ms of white, then setState(2) loads the run; a previousMenu of 11 keeps it
            // waiting here.
            case 11:
                paramGraphics.setGrayScale(255);
                paramGraphics.fillRect(0, 0, 176, 204);
                if (((int)System.currentTimeMillis() - this.stateStartTime > 250) &&
                    (this.previousMenu != 11)) {
                    setState(2);
                }
                break;
            // Career result: FIRE on a beaten target moves to the next track through the career
            // card, or after track 9 to name entry if runPoints reach the high scores, otherwise
            // ends the career. A missed target returns to the career card for the same track. The
            // record is saved on each FIRE.
            case 14: paramGraphics.setGrayScale(255);
                paramGraphics.fillRect(0, 0, 176, 204);
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

                paramGraphics.drawImage(this.scoreboardBuffer, 88, 164 - this.scoreboardBuffer.getHeight(), 1 | 0x10);
				drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
                if ((i & 0x10) != 0) {
                	if (((this.lastScore > this.bestTimes[this.selectedFriend]) && ((this.selectedFriend & 0x1) == 0)) ||
                			((this.lastScore < this.bestTimes[this.selectedFriend]) && ((this.selectedFriend & 0x1) == 1)))
                        if (this.selectedFriend == 9) {
                        	if (isHighScore(this.gameMode, this.selectedFriend & 0x1, this.selectedFriend, this.runPoints)){
                        		this.rankIndex = -1;
	                            setMenu(12);
                        	} else {
	                            this.selectedFriend = 0;
	                            this.runPoints = 0;
	                            this.rankIndex = -1;
	                            setMenu(1);
                        	}
                        } else {
                            this.selectedFriend += 1;
                            this.rankIndex = this.selectedFriend;
                            setMenu(9);
                        }
                    else {
                        setMenu(9);
                    }
                    saveRecords();
                }
                break;
            // Name entry: left and right step one cell, up and down one row of 10 within the
            // 40-cell grid. FIRE on cells 0 to 37 adds a character while fewer than 8 are typed,
            // 38 deletes the last and 39 stores the name with insertScore and returns to the
            // attract screen.
            case 12: {
                paramGraphics.drawImage(this.resultImage, 0, 0, 0x10 | 0x4);
                paramGraphics.setGrayScale(255);
                paramGraphics.fillRect(0, 204 - 64, 176, 204);
                paramGraphics.setFont(this.plainFont);
                paramGraphics.setColor(0);
                paramGraphics.drawLine(25, 204 - 64 + 26, 25 + 113, 204 - 64 + 26);
                paramGraphics.setColor(255, 0, 0);
                if (this.nameLength > 0) drawText(paramGraphics, String.valueOf(this.nameChars, 0, this.nameLength), 29, 204 - 64 + 10, 20);
                int i6 = this.cursor / 10;
                paramGraphics.drawRect(9 + this.cursor % 10 * 16 - 2, 40 + i6 * 25 - 2, 12, 16);
                if (((i & 0x1) != 0) && (this.cursor > 0)) this.cursor -= 1;
                if (((i & 0x2) != 0) && (this.cursor < 39)) this.cursor += 1;
                if (((i & 0x4) != 0) && (this.cursor > 9)) this.cursor -= 10;
                if (((i & 0x8) != 0) && (this.cursor < 30)) this.cursor += 10;
                if ((i & 0x10) != 0) {
                    int n = this.cursor;
                    if ((this.nameLength < 8) && (n < 38)) {
                        // Cell to character: 0 to 9 give '0' to '9' (48 + n), 10 to 35 give 'A' to
                        // 'Z' (55 + n), 36 '.' and 37 a space.
                        if (n < 10)
                            this.nameChars[this.nameLength] = ((char)(48 + n));
                        else if (n < 36)
                            this.nameChars[this.nameLength] = ((char)(55 + n));
                        else if (n == 36)
                            this.nameChars[this.nameLength] = '.';
                        else if (n == 37)
                        	this.nameChars[this.nameLength] = ' ';
                        this.nameLength += 1;
                    }

                    if (n == 38) { if (this.nameLength > 0) this.nameLength -= 1;
                    }
                    else if (n == 39) {
                        // In career the stored value is the bar total runPoints, not the last
                        // run's score.
                        if (this.gameMode == 1) this.lastScore = this.runPoints;
                        insertScore(this.gameMode, this.selectedGender, this.selectedFriend, this.lastScore, new String(this.nameChars, 0, this.nameLength));
                        this.selectedFriend = 0;
                        if (this.gameMode == 1) this.runPoints = 0;
                        setMenu(0);
                        this.resultImage = null;
                    }
                }
                break;
            }
            // Help menu: the chosen item's index becomes helpTopic for menu 3.
            case 13: drawMenu(paramGraphics, this.helpMenuItems, 7, i);
                if ((i & 0x10) != 0) {
                    this.helpTopic = this.cursor;
                    setMenu(3);
                }
                if ((i & 0x20) != 0)
                    setMenu(1);
                break;
            // Challenge screen: wrapped text, the card drawn by setMenu(16) and the sender's
            // number. FIRE accepts: it switches to mode 2 with the received table, entry and skin
            // and goes to menu 11 to start the run.
            case 16: {
                paramGraphics.setGrayScale(255);
                paramGraphics.fillRect(0, 0, 176, 204);
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                paramGraphics.drawImage(this.bgMirrorImage, -16, 89, 0x4 | 0x10);

                drawText(paramGraphics, this.strings[24], 176 / 2, 2, 17);
                int i1 = 0;
                for (int n = 0; n < this.cursor; n++) {
                    if (this.lineWidths[n] == -1) {
                        i1++;
                    }
                    else {
                        i1 += this.lineWidths[n];
                    }
                }
                for (int n = 0; n < this.lineCount; n++) {
                    if (this.lineWidths[n] < 0) {
                        i1++;
                    }
                    else {
                        if (this.lineWidths[n] > 0) {
                            drawText(paramGraphics, String.valueOf(this.wrappedLines[n], 0, this.lineWidths[n]), 176 / 2, 16 + n * 16, 17);
                        }
                        i1 += this.lineWidths[n];
                    }
                    if (16 + n * 16 > 180) {
                        break;
                    }
                }
				drawText(paramGraphics, this.strings[14], 2, 204 - getCharHeight(), 20);
				drawText(paramGraphics, this.strings[12], 174, 204 - getCharHeight(), 24);

                paramGraphics.drawImage(this.scoreboardBuffer, 176 / 2, 169 - this.scoreboardBuffer.getHeight(), 1 | 0x10);
                String str = this.midlet.getAppProperty("SMS-Port");
                int i7 = this.incomingAddress.length() - (str.length() + 1);
                if (this.incomingAddress != null)
                {
                    drawText(paramGraphics, this.incomingAddress.substring(6, i7), 88, 170, 17);
                }
                if ((i & 0x20) != 0) setMenu(1);
                if ((i & 0x10) != 0) {
                    this.gameMode = 2;
                    this.selectedGender = this.lastResult[0];
                    this.selectedFriend = this.lastResult[1];
                    this.selectedSkin = this.lastResult[2];
                    setMenu(11);
                }
                break;
            }
            default:
                break;
            }
        }

        /**
         * One frame of a run: repaints the background strips, advances the physics by rider state,
         * spawns objects as the horizon moves, moves and draws them far to near with collision
         * checks, checks the oldest gate, draws the rider and texts, then runs the phase timers
         * and the pause box. Branches that end the run switch state and return at once, since the
         * level assets are gone.
         */
        public void drawGame(Graphics paramGraphics) {
            // Keys pressed this frame; keyMask itself, the held keys, drives steering.
            int m = this.keyMask & (this.prevKeys ^ 0xFFFFFFFF);
            // Position before this frame's physics, for the gate crossing test and for spawn
            // distances.
            int startX = this.physState[1] >> 16;
            int startY = this.physState[2];
            if (this.needsFullRedraw) {
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                // The lower background shifts with the rider's lateral position: physState[1] =
                // 2^28 draws it at -8 - 16 = -24.
                paramGraphics.drawImage(this.bgMirrorImage, (-this.physState[1] >> 25) - 16, 89, 0x4 | 0x10);
				drawText(paramGraphics, this.strings[53], 2, 2, 20);
				drawText(paramGraphics, this.strings[52], 174, 2, 24);
				drawTime(paramGraphics, 2, 16, this.physState[5], 5, 20);
                this.needsFullRedraw = false;
            }
            else {
                // Partial repaint: the clock strip, the scrolling band from y 89 and any text
                // areas used last frame are restored from the backgrounds.
                paramGraphics.setClip(50 + 50, 15, 176, 15 + 1);
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
            
                //snow background
                paramGraphics.setClip(0, 89, 176, 42);
                paramGraphics.drawImage(this.bgMirrorImage, (-this.physState[1] >> 25) - 16, 89, 0x4 | 0x10);
                if (this.clearBonus) {
                    paramGraphics.setClip(45, 50, 86, 18);
                    paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                    this.clearBonus = false;
                }
                if (this.bonusShown) {
                    paramGraphics.setClip(0, 47, 176, 36);
                    paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                    this.bonusShown = false;
                }
                if (this.comboShown) {
                    paramGraphics.setClip(0, 34, 176, 18);
                    paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                    this.comboShown = false;
                }
                paramGraphics.setClip(0, 0, 176, 204);
            }
			drawTime(paramGraphics, 174, 16, this.physState[7], 32768, 24);
            // The score strip is repainted only when the score changed.
            if (this.lastDrawnScore != this.physState[5]) {
                paramGraphics.setClip(0, 15, 50, 15 + 1);
                paramGraphics.drawImage(this.bgImage, 0, 0, 0x4 | 0x10);
                paramGraphics.setClip(0, 0, 176, 204);
				drawTime(paramGraphics, 2, 16, this.physState[5], 5, 20);
                this.lastDrawnScore = this.physState[5];
            }

            paramGraphics.setClip(0, 0, 176, 204);
            paramGraphics.setGrayScale(255);
            int i2 = 204 - 75;
            // Clears the slope area from y 129 down before objects are drawn onto it.
            paramGraphics.fillRect(0, i2, 176, 204 - i2);

            // Physics, the clock and animation run only in phases 1 and 2.
            if ((this.phase != 0) &&
                (this.phase != 3)) {
                if ((this.pauseState == 0) && (this.finished == 0)) {
                    // The clock counts frames at 5 hundredths each, not wall time, and stops once
                    // finished is set past the finish line. 59900 hundredths is 9 minutes 59 seconds,
                    // where the run ends.
                    this.physState[7] += 5;
                    if (this.physState[7] >= 59900) {
                        setPhase(3);
                    }
                    this.animTick += 1;
                    if (this.animTick >= this.animPeriod) {
                        this.animTick = 0;
                    }
                }
				
                if (this.pauseState == 0) {	// physics only run while not paused
                    // Riding: pose 0 straight, 2 while held left, 1 while held right.
                    if (this.physState[0] == 0) {
                        this.physState[3] = 0;
                        this.physState[18] = 0;
                        // LEFT and RIGHT push sideways by sin(steerStep) times three quarters of
                        // speed. steerStep is the skin's steering value; 16 steps are a sixteenth
                        // of the 256-step circle.
                        if ((this.keyMask & 0x1) != 0) {
                            this.physState[18] = this.steerStep;
                            this.physState[1] -= this.sinTable[this.physState[18] &
                                                          0xFF] * (this.physState[4] *
                                                          3 >> 2);

                            this.physState[3] = 2;
                        }
                        else if ((this.keyMask & 0x2) != 0) {
                            this.physState[18] = this.steerStep;
                            this.physState[1] += this.sinTable[this.physState[18] & 0xFF] * (
                                this.physState[4] * 3 >> 2);

                            this.physState[3] = 1;
                        }
                        // Up pressed: a jump with velocity -600 when moving and on the ground,
                        // otherwise a push of 64 speed per frame that stays in physState[9] until
                        // another state changes it.
                        if ((m & 0x4) != 0) {
                            if ((this.physState[4] > 0) && (this.physState[10] == 0)) {
                                this.physState[12] = -600;
                            }
                            else {
                                this.physState[9] = 64;
                            }
                        }
                        // Past the finish: state 5 brakes to a stop, and finished freezes the
                        // clock.
                        if (this.physState[2] > this.finishLine) {
                            
                            this.finished = 1;
                            this.physState[0] = 5;
                        }
                        else if (this.physState[10] < -512) {
                            
                            // More than 512 height units (1 pixel) above the ground means
                            // airborne: trick progress and run totals start fresh.
                            this.runBonus = 0;
                            this.runCount = 0;
                            this.physState[0] = 3;
                            clearTrickSlots();
                            clearTrickSeen();

                        }
                    }
                    else if (this.physState[0] == 1) {
                        // Knocked down: speed falls by 128 a frame and the pose shows falling or
                        // lying. Once grounded and stopped, a 40-frame get-up begins and the combo
                        // clears; on the points table 150 points are lost, floored at 0, and shown
                        // for 20 frames.
                        this.physState[9] = -128;
                        if ((this.physState[12] < 0) ||
                            (this.physState[10] < -768)) {
                            this.physState[3] = 3;
                        }
                        else {
                            this.physState[3] = 4;
                        }
                        if ((this.physState[10] == 0) && (this.physState[4] == 0)) {

                            this.physState[6] = 40;
                            this.physState[0] = 2;
                            this.lastTrick = -1;
                            this.comboCount = 0;
                            clearTrickSeen();

                       if (((this.gameMode == 1) && ((this.selectedFriend & 0x1) == 0)) ||
                    		   ((this.gameMode == 2) && (this.selectedGender == 0)))
                       {
                               this.bonusPoints = 150;
                           	   this.bonusTimer = 20;
                           	   
                               this.physState[5] -= this.bonusPoints
                               ;
                               if (this.physState[5] < 0) this.physState[5] = 0;
                       }
                       }
                    }
                    else if (this.physState[0] == 2) {
                        
                        // Getting up: counts down physState[6] frames, then riding resumes.
                        this.physState[6] -= 1;
                        if (this.physState[6] == 0) {
                            this.physState[0] = 0;
                            // Marks lanes (x >> 9, plus 16, giving 0..31) that hold an object
                            // other than type 0 between depths 1 and 59. The rider then moves
                            // two lanes at a time (67108864 >> 25 is 2), toward the centre from
                            // where the rider stopped and on past it, until the rider's lane is
                            // clear.
                            int[] arrayOfInt = new int[33];
                            int stoppedAt = this.physState[1];
                            int j1 = this.objectHead;
                            for (int n = 0; n < 32; n++) {
                                j1 += 4;
                                if (j1 > 124) j1 = 0;
                                if (this.objectBuffer[(j1 + 2)] == 0) break;
                                if (this.objectBuffer[(j1 + 3)] != 0) {
                                    int i1 = this.objectBuffer[(j1 + 2)] >> 8;
                                    if ((i1 > 0) && (i1 < 60)) {
                                        arrayOfInt[((this.objectBuffer[(j1 + 1)] >> 9) + 16)] = 1;
                                    }
                                }
                            }
                            while (arrayOfInt[((this.physState[1] >> 25) + 16)] != 0) {
                                if (stoppedAt < 0)
                                    this.physState[1] += 67108864;
                                else
                                    this.physState[1] -= 67108864;
                            }
                        }
                    }
                    else if (this.physState[0] == 3) {
                        // Airborne. On landing, finished tricks pay runBonus, multiplied by
                        // comboCount when above 1, so 300 points in a 3-trick combo score 900,
                        // shown as a number for 30 frames.
                        if (this.physState[10] == 0) {
                            if (this.runCount > 0) {
                                int n = this.runBonus;
                                if (this.comboCount > 1) n *= this.comboCount;
                                this.physState[5] += n;
                                this.currentTrick = -1;
                                this.lastBonus = n;
                                this.trickTimer = 30;
                            }
                            this.physState[0] = 0;
                            this.lastTrick = -1;
                            this.comboCount = 0;
                            clearTrickSeen();
                        }
                        

                        // Keys in the air feed the trick sequences and a completed one starts at
                        // once; idling for trickInterval frames clears progress and the combo
                        // list.
                        if (m != 0) {
                            int n = advanceTricks(m);
                            if (n != -1) selectTrick(n);
                        }
                        else {
                            this.physState[14] += 1;
                            if (this.physState[14] >= this.trickInterval) {
                                clearTrickSlots();
                                clearTrickSeen();

                            }
                        }
                        
                    }
                    else if (this.physState[0] == 4) {
                        
                        // Performing a trick: a sequence completed now becomes pendingTrick,
                        // chained when this one ends. Touching the ground mid-trick is a crash,
                        // with vibration and sound 1 when enabled.
                        if (m != 0) {
                            this.physState[14] = 0;
                            int n = advanceTricks(m);
                            if (n != -1) {
                                this.pendingTrick = n;
                                clearTrickSlots();
                            }
                        }
                        else {
                            this.physState[14] += 1;
                            if (this.physState[14] >= this.trickInterval) {
                                clearTrickSlots();
                            }
                        }
                        if (this.physState[10] == 0) {
                            this.physState[0] = 1;
                            this.physState[12] = -400;
                            if (((this.settings >> 1 & 0x1) == 0)) midlet.smsReceiver.vibrate(0);
                            if (((this.settings & 0x1) == 0)) midlet.smsReceiver.playSound(1);
                            

                        }
                        else {
                            // Every 3 frames the pose advances; at the last pose the trick's
                            // points join runBonus, then the pending trick starts or the rider is
                            // airborne again.
                            this.physState[6] -= 1;
                            if (this.physState[6] == 0) {
                                this.physState[3] += 1;
                                this.physState[6] = 3;
                                if (this.physState[3] >= this.physState[13])
                                {
                                    int n = this.physState[17];
                                    this.runBonus += n;
                                    this.runCount += 1;
                                    this.physState[3] = 0;
                                    if (this.pendingTrick != -1) {
                                        selectTrick(this.pendingTrick);
                                    }
                                    else {
                                        
                                        this.physState[0] = 3;
                                    }
                                }
                            }
                        }
                    }
                    else if (this.physState[0] == 5) {
                        // Braking after the finish at -80 a frame. Once stopped, practice returns
                        // to the main menu; otherwise lastScore takes the score (points table) or
                        // clock (time table) and the result screen opens, 14 in career and 15
                        // otherwise. The return skips the rest of the frame.
                        this.physState[3] = 0;
                        this.physState[9] = -80;
                        if (this.physState[4] == 0) {
                            if (this.gameMode == 0) {
                                setState(1);
                                setMenu(1);
                            } else {
                            	if (((this.gameMode == 1) && ((this.selectedFriend & 0x1) == 0)) ||
                            			((this.gameMode == 2) && (this.selectedGender == 0))) {
                            		this.lastScore = this.physState[5];
                            	}
                            	if (((this.gameMode == 1) && ((this.selectedFriend & 0x1) == 1)) ||
                            			((this.gameMode == 2) && (this.selectedGender == 1))) {
                            		this.lastScore = this.physState[7];
                            	}
                                if (this.gameMode == 1) {
                                    setState(1);
                                    setMenu(14);
                                } else {
                                    setState(1);
                                    setMenu(15);
                                }
                            }
                            return;
                        }
                    } else if (this.physState[0] == 6) {
                        // Launched by a type-0 object. Up while within 5 pixels (2560 >> 9) of the
                        // ground boosts the leap to -1600 and makes the rider airborne with fresh
                        // totals; rising higher makes the rider airborne without the boost.
                        if (this.physState[10] > -2560) {
                            if ((m & 0x4) != 0) {
                            
                                this.comboCount = 0;
                                this.runBonus = 0;
                                this.runCount = 0;
                                
                                this.physState[12] = -1600;
                                this.physState[0] = 3;
                                clearTrickSlots();
                                clearTrickSeen();

                            }
                        }
                        else
                        {
                            this.runBonus = 0;
                            this.runCount = 0;
                            this.physState[0] = 3;
                            clearTrickSlots();
                            clearTrickSeen();

                        }
                    }
                    else if (this.physState[0] == 7) {
                        // Counts down physState[6] frames, then ends the run with phase 3.
                        this.physState[6] -= 1;
                        if (this.physState[6] == 0) {
                        	setPhase(3);
                        }
                    }

                    
                    // Lateral position is held within plus or minus 2^29, which is 16 lanes either
                    // way after >> 25.
                    if (this.physState[1] < -536870912) {
						this.physState[1] = -536870912;
                    }
                    if (this.physState[1] > 536870912) {
						this.physState[1] = 536870912;
                    }
                    // Speed changes by physState[9] each frame and is kept between 0 and maxSpeed.
                    this.physState[4] += this.physState[9];
                    if (this.physState[4] > this.maxSpeed) {
                        this.physState[4] = this.maxSpeed;
                    }
                    if (this.physState[4] < 0) {
                        this.physState[4] = 0;
                    }
                    // Forward step is cos(angle) times three quarters of speed: at angle 0 and
                    // speed 2457, sinTable[64] = 65536 gives 1842. A steering angle shortens the
                    // step slightly.
                    this.physState[11] =
                        (
                        this.sinTable[(this.physState[18] + 64 & 0xFF)] * (this.physState[4] * 3 >> 2)
                        >> 16);
                    this.physState[2] += this.physState[11];
                    // Height adds velocity, then gravity adds 52 to the velocity; reaching the
                    // ground zeroes both, so a -600 jump rises for about 11 frames.
                    this.physState[10] += this.physState[12];
                    this.physState[12] += 52;
                    if (this.physState[10] > 0) {
                        this.physState[10] = 0;
                        this.physState[12] = 0;
                    }
                }
            }
            int k = 0;
            // The shadow shifts 10 pixels left or right under the two fall poses, otherwise 2
            // pixels right.
            if (this.physState[3] == 3) {
                k = -10;
            }
            else if (this.physState[3] == 4) {
                k = 10;
            }
            else
            {
                k = 2;
            }
            paramGraphics.drawImage(this.playerShadowImage, 88 - (this.playerShadowImage.getWidth() >> 1) + k, 196 - this.playerShadowImage.getHeight(), 0x10 | 0x4);
            int i = this.objectHead;
            // Horizon in track units: 296 ahead of the rider's distance >> 8. New objects get
            // distances relative to the rider, position << 8 minus startY, while gates keep
            // absolute positions to compare with physState[2].
            int n = this.slopeTable[0] + ((this.physState[2] >> 8));
            if (n != this.spawnHorizon)	{
                while (this.nextObjectX <= n) {
                    this.objectBuffer[(i + 0)] = -1;
                    this.objectBuffer[(i + 1)] =
                        (-((this.trackData[this.objectIndex * 2 + 0] & 0x1F) - 16) * 512);

                    this.objectBuffer[(i + 2)] = ((this.nextObjectX << 8) - startY);

                    this.objectBuffer[(i + 3)] = ((this.trackData[this.objectIndex * 2 + 0] & 0xFF) >> 5);
                    if (this.objectBuffer[(i + 3)] > 3) this.objectBuffer[(i + 3)] = 1;
                    if (this.objectBuffer[(i + 3)] == 3) {
                        if (this.edgeState == 0) {
                            this.edgeBuffer[(this.edgeHead + 0)] = this.objectBuffer[(i + 1)];

                            this.edgeBuffer[(this.edgeHead + 1)] = (this.nextObjectX << 8);

                            this.edgeState = 1;
                            this.edgeFlip ^= 1;
                        }
                        else {
                            if ((this.nextObjectX << 8) - this.edgeBuffer[(this.edgeHead + 1)] < 32768)
                            {
                                this.edgeBuffer[(this.edgeHead + 2)] = this.objectBuffer[(i + 1)];

                                this.edgeBuffer[(this.edgeHead + 3)] = (this.nextObjectX << 8);

                                this.edgeHead -= 4;
                                if (this.edgeHead < 0) {
                                    this.edgeHead = 28;
                                }
                            }
                            this.edgeState = 0;
                        }
                        if (this.edgeFlip == 0) {
                            this.objectBuffer[(i + 3)] = 4;
                        }
                    }
                    i -= 4;
                    if (i < 0) {
                        i = 124;
                    }
                    this.objectIndex += 1;
                    if ((this.trackData[(this.objectIndex * 2 + 0)] & 0xFF) == 255) {
                        this.nextObjectX = Integer.MAX_VALUE;
                    }
                    else {
                        this.nextObjectX += ((this.trackData[this.objectIndex * 2 + 1] & 0xFF) << 3);
                    }
                }
                this.spawnHorizon = n;
            }
            // New head saved before the draw loop, which walks from the newest and farthest object
            // at head + 4 toward the nearest, so nearer sprites paint over farther ones; the first
            // empty slot ends the walk.
            this.objectHead = i;
            for (int i3 = 0; i3 < 32; i3++) {
                i += 4;
                if (i > 124) i = 0;
                if (this.objectBuffer[(i + 2)] == 0) {
                    break;
                }
                // i4 is the distance before this frame's move and i6 after it, both in track
                // units.
                int i4 = this.objectBuffer[(i + 2)] >> 8;
                if (this.pauseState == 0) {
                    this.objectBuffer[(i + 2)] -= this.physState[11];
                }
                int i6 = this.objectBuffer[(i + 2)] >> 8;
                int i7;
                // Types 3 and 4 use the flag sheet in its two colourings, indexed by depth level
                // alone; types 0 to 2 use the obstacle sheet at type * 16 + level.
                if (this.objectBuffer[(i + 3)] == 3) {
                	this.spriteOffsets = this.flagsOffsets;
                	this.trackImage =this.flagsImage;
                    i7 = this.depthLevels[i6] * 6;
                }
                else if (this.objectBuffer[(i + 3)] == 4) {
                	this.spriteOffsets = this.flagsOffsets;
                	this.trackImage =this.flagsPaletteImage;
                    i7 = this.depthLevels[i6] * 6;
                }
                else {
                	this.spriteOffsets = this.obsOffsets;
                	this.trackImage =this.objectsImage;
                    i7 = (((this.objectBuffer[(i + 3)] << 4) + this.depthLevels[i6]) * 6);
                }
                int i8 = this.spriteOffsets[(i7 + 0)] >> 1;
                // Perspective: the lateral offset divided by distance, centred on x 88. An object
                // 2048 right of the rider at distance 64 lands at 32 + 88 = 120.
                int i9 = (this.objectBuffer[(i + 1)] - (this.physState[1] >> 16)) / i6 + 88;

                // A hit needs the object to cross distance 40 this frame, overlap the screen
                // centre 88 horizontally, and the rider not be down or getting up. Type 0 launches
                // a rider lower than 4 pixels; other types knock the rider down unless -(height >>
                // 8) reaches the sprite height.
                if ((i4 >= 40) &&
                    (i6 < 40) &&
                    (i9 - i8 < 88) &&
                    (88 < i9 + i8) &&
                    (this.physState[0] != 1) &&
                    (this.physState[0] != 2)) {
                    if (this.objectBuffer[(i + 3)] == 0) {
                        if (this.physState[10] > -2048) {
                            this.physState[12] = -1300;
                            this.physState[0] = 6;
                        }
                    }
                    else if (-(this.physState[10] >> 8) < this.spriteOffsets[(i7 + 1)]) {
                        this.physState[0] = 1;
                        this.physState[12] = -400;
                        if (((this.settings >> 1 & 0x1) == 0)) midlet.smsReceiver.vibrate(0);
                        if (((this.settings & 0x1) == 0)) midlet.smsReceiver.playSound(1);
                    }
                }
                // Objects nearer than 37 are removed by zeroing their distance, which also ends
                // later walks at that slot.
                if (i6 < 37)
                {
                    this.objectBuffer[(i + 2)] = 0;
                }
                else {
                    int i1 = i9 - i8;
                    int j1 = this.spriteOffsets[(i7 + 0)];

                    int i11 = i1;

                    // A sprite partly off the left edge has its clip narrowed to the visible part,
                    // while the sheet keeps its unclipped offset.
                    if (i1 < 0) {
                        j1 += i1;
                        i1 = 0;
                    }
                    
                    if (j1 > 0) {
                        paramGraphics.setClip(i1, (this.snowLine[i6] & 0xFF) - this.spriteOffsets[(i7 + 1)], j1, this.spriteOffsets[(i7 + 1)]);

		                paramGraphics.drawImage(this.trackImage, i11 - this.spriteOffsets[(i7 + 2)], (this.snowLine[i6] & 0xFF) -
		                                        this.spriteOffsets[(i7 + 1)] - this.spriteOffsets[(i7 + 3)],
		                                        0x10 | 0x4);
                        
                    }
                }
            }
            // Checks the oldest open gate once the rider is within 10240, 40 track units, of its
            // first flag.
            if ((this.edgeBuffer[(this.edgeTail + 3)] >= 0) && 
				(this.physState[2] + 10240 >= this.edgeBuffer[(this.edgeTail + 1)])) {
                int passed = 0;
                int done = 0;
                int leftX;
                int leftY;
                int rightX;
                int rightY;
                // Orders the two flags by x, so the crossing test uses one fixed side of the
                // left-to-right line.
                if (this.edgeBuffer[(this.edgeTail + 2)] < this.edgeBuffer[(this.edgeTail + 0)]) {
                    leftX = this.edgeBuffer[(this.edgeTail + 2)] >> 8;
                    leftY = this.edgeBuffer[(this.edgeTail + 3)] >> 8;
                    rightX = this.edgeBuffer[(this.edgeTail + 0)] >> 8;
                    rightY = this.edgeBuffer[(this.edgeTail + 1)] >> 8;
                }
                else {
                    leftX = this.edgeBuffer[(this.edgeTail + 0)] >> 8;
                    leftY = this.edgeBuffer[(this.edgeTail + 1)] >> 8;
                    rightX = this.edgeBuffer[(this.edgeTail + 2)] >> 8;
                    rightY = this.edgeBuffer[(this.edgeTail + 3)] >> 8;
                }
                // Rider points in the gates' x and position units; +40 places them where objects
                // reach distance 40, the collision depth.
                int prevX = startX >> 8;
                int prevY = (startY >> 8) + 40;
                int curX = this.physState[1] >> 24;
                int curY = (this.physState[2] >> 8) + 40;
                int dx = rightX - leftX;
                int dy = rightY - leftY;
                // the player crossed the gate line between the two flags
                if (((prevX - leftX) * dy + (prevY - leftY) * -dx >= 0) &&
                    ((curX - leftX) * dy + (curY - leftY) * -dx < 0) &&
                    (((curX >= leftX) && (curX < rightX)) || ((prevX >= leftX) && (prevX < rightX)))) {
                    passed = 1;
                    done = 1;
                }
                // The gate's second flag is behind the rider without a crossing: a miss, which on
                // the time table costs 10 seconds, shown as +10.
                if ((passed == 0) && (this.edgeBuffer[(this.edgeTail + 3)] < startY))
                {
					if (((this.gameMode == 1) && ((this.selectedFriend & 0x1) == 1)) ||
							((this.gameMode == 2) && (this.selectedGender == 1))) {
		                this.bonusPoints = 10;
		            	this.bonusTimer = 20;
		            	this.physState[7] += this.bonusPoints * 100;
					}
                    done = 1;
                }
                // Passed or missed, the gate slot is freed and the tail moves on to the next gate.
                if (done != 0) {

                    this.edgeBuffer[(this.edgeTail + 3)] = -1;
                    this.edgeTail -= 4;
                    if (this.edgeTail < 0) this.edgeTail = 28;
                }
            }
            // Rider pose from playerOffsets, raised by height >> 9 pixels, so a height of -5120
            // lifts it 10.
            int frame = this.physState[3] * 6;
            paramGraphics.setClip(88 - ((this.playerOffsets[(frame + 0)] & 0xFFFF) >> 1),
                196 - (this.playerOffsets[(frame + 1)] & 0xFFFF) + (this.physState[10] >> 9),
                this.playerOffsets[(frame + 0)] & 0xFFFF, this.playerOffsets[(frame + 1)] & 0xFFFF);

            paramGraphics.drawImage(this.playerImage, 88 - ((this.playerOffsets[(frame + 0)] & 0xFFFF) >> 1) - (this.playerOffsets[(frame + 2)] & 0xFFFF),
                196 - (this.playerOffsets[(frame + 1)] & 0xFFFF) + (this.physState[10] >> 9) - (this.playerOffsets[(frame + 3)] & 0xFFFF),
                0x10 | 0x4);
            

            paramGraphics.setClip(0, 0, 176, 204);
            if ((this.physState[0] != 7) &&
                (this.phase != 3))
            {
                // Bonus text, '-' on the points table and '+' on the time table, for bonusTimer
                // frames.
                if (this.bonusPoints > 0) {
                    
                    drawText(paramGraphics, this.strings[54], 88, 51, 17);

                    if (((this.gameMode == 1) && ((this.selectedFriend & 0x1) == 0)) ||
                    		((this.gameMode == 2) && (this.selectedGender == 0)))
					{
                    	drawText(paramGraphics, new StringBuffer().append("-").append(this.bonusPoints).toString(), 88, 67, 17);
                    }
                    else
                    {
                    	drawText(paramGraphics, new StringBuffer().append("+").append(this.bonusPoints).toString(), 88, 67, 17);
                    }
                    this.bonusShown = true;
                    this.bonusTimer -= 1;
                    if (this.bonusTimer == 0) this.bonusPoints = 0;
                }
                // Combo text while more than one distinct trick is chained, for comboTimer frames.
                if (this.comboCount > 1) {
					drawText(paramGraphics, new StringBuffer().append(this.comboCount).append("x ").append(this.strings[45]).toString(), 88, 34, 17);
                    this.comboShown = true;
                    this.comboTimer -= 1;
                    if (this.comboTimer == 0) this.comboCount = 0;
                }
                if (this.trickTimer > 0) {

                    paramGraphics.setColor(0);
                    paramGraphics.setFont(this.titleFont);
                    // currentTrick -1 means a landing bonus, with digits chosen by size: 1500 with
                    // 4, 250 with 3, and 5 as '05' with 2.
                    if (this.currentTrick < 0) {
                        if (this.lastBonus > 999)
                            drawTime(paramGraphics, 88, 50, this.lastBonus, 4, 17);
                        else if (this.lastBonus > 99)
                            drawTime(paramGraphics, 88, 50, this.lastBonus, 3, 17);
                        else
                            drawTime(paramGraphics, 88, 50, this.lastBonus, 2, 17);
                    }
                    else
                    {

                        drawText(paramGraphics, this.strings[this.trickTextIds[this.currentTrick]], 88, 50, 17);
                    }
                    this.clearBonus = true;
                    if (this.pauseState == 0)
                        this.trickTimer -= 1;
                }
            }
            // Phase timers: ready text until introDelay, go text for 500 ms, end text for 1000 ms
            // before the results, handled as in the finish branch.
            if (this.phase == 0) {
                
                drawText(paramGraphics, this.strings[55], 88, 51, 17);
                if ((int)System.currentTimeMillis() - this.stateStartTime > this.introDelay) {

                    setPhase(1);
                }
            } else if (
                    this.phase == 1) {
                
                	drawText(paramGraphics, this.strings[56], 88, 51, 17);
                if ((int)System.currentTimeMillis() - this.stateStartTime > 500) {

                    setPhase(2);
                }
            }
            else if (this.phase == 3)
            {
                
            	drawText(paramGraphics, this.strings[59], 88, 51, 17);
                if ((int)System.currentTimeMillis() - this.stateStartTime > 1000) {

                    if (this.gameMode == 0) {
                        setState(1);
                        setMenu(1);
                    } else {
                    	if (((this.gameMode == 1) && ((this.selectedFriend & 0x1) == 0)) ||
                    			((this.gameMode == 2) && (this.selectedGender == 0))) {
                    		this.lastScore = this.physState[5];
                    	}
                    	if (((this.gameMode == 1) && ((this.selectedFriend & 0x1) == 1)) ||
                    			((this.gameMode == 2) && (this.selectedGender == 1))) {
                    		this.lastScore = this.physState[7];
                    	}
                        if (this.gameMode == 1) {
                            setState(1);
                            setMenu(14);
                        } else {
                            setState(1);
                            setMenu(15);
                        }
                    }
                    return;
                }
            }
            // Pause box: up and down pick one of two items; FIRE on the first resumes with a full
            // repaint, FIRE on the second goes back to the menus.
            if (this.pauseState == 1) {
                paramGraphics.setColor(226, 209, 250);
                int i38 = 38;
                paramGraphics.fillRoundRect(27, i38, 124, 60, 8, 8);
                paramGraphics.setColor(0);
                paramGraphics.drawRoundRect(27, i38, 124, 60, 8, 8);
                paramGraphics.setFont(this.titleFont);
                i38 += 6;
			
				drawText(paramGraphics, this.strings[16], 176 / 2, i38, 17);

                i38 += 18;
                if (this.cursor == 0) {
                	n=176 / 2 - (measureText(this.strings[17]) >> 1);
                    paramGraphics.drawImage(this.snowflakeImage, n, i38, 16 | 8);

                	n=176 / 2 + (measureText(this.strings[17]) >> 1);
                    paramGraphics.drawImage(this.snowflakeImage, n + 2, i38, 0x10 | 0x4);
                }
				drawText(paramGraphics, this.strings[17], 176 / 2, i38, 17);

                i38 += 16;
                if (this.cursor == 1) {
                	n=176 / 2 - (measureText(this.strings[9]) >> 1);
                    paramGraphics.drawImage(this.snowflakeImage, n - 3, i38, 16 | 8);

                	n=176 / 2 + (measureText(this.strings[9]) >> 1);
                    paramGraphics.drawImage(this.snowflakeImage, n + 3, i38, 0x10 | 0x4);
                }
				drawText(paramGraphics, this.strings[9], 176 / 2, i38, 17);
                if (((m & 0x4) != 0) &&
                    (this.cursor == 1)) {
                    this.cursor = 0;
                }
                if (((m & 0x8) != 0) &&
                    (this.cursor == 0)) {
                    this.cursor = 1;
                }
                if (((m & 0x10) != 0) &&
                    (this.cursor == 0)) {
                    this.pauseState = 0;
                    this.needsFullRedraw = true;
                }
                if (((m & 0x10) != 0) &&
                    (this.cursor == 1)) {

                    this.actionStep = 0;

                    setState(1);
                    return;
                }
            }
            else if ((m & 0x10) != 0) {
                // FIRE while running opens the pause box at its first item.
                this.pauseState = 1;
                this.needsFullRedraw = true;
                this.cursor = 0;
            }
        }


        /**
         * Game loop: each pass lasts at least 50 ms, the 20 frames a second that the clock's 5
         * hundredths a frame stand on. Game timing is per frame, except the splash and phase timers.
         */
        public void run()
        {
            Graphics localGraphics = getGraphics();
            while (true) {
                int frameStart = (int)System.currentTimeMillis();
                readInput();
                // Drawing holds this object's lock, which the SMS receiver also takes around its
                // setState and setMenu calls.
                synchronized (this) {
                    switch (this.currentState) {
                    case 0: drawSplash(localGraphics); break;
                    case 1: drawMenuScreen(localGraphics); break;
                    case 2: drawGame(localGraphics); break;
                    default: break;
                    }
                }
                // Saved after drawing, so next frame's edge mask treats this frame's keys as held.
                this.prevKeys = this.keyMask;
                flushGraphics();
                try {
                    // Sleeps the rest of 50 ms: a frame that took 18 ms sleeps 32, and one over 50
                    // ms does not sleep.
                    Thread.sleep(Math.max(0, 50 - ((int)System.currentTimeMillis() - frameStart)));
                }
                catch (Exception localException) {}
            }
        }
        /**
         * Repeats are ignored; readInput polls held keys each frame instead.
         */
        public void keyRepeated(int keyCode)
        {
        }

        /**
         * Any release clears the latch, even of a different key.
         */
        public void keyReleased(int keyCode)
        {
            this.latchedKey = 0;
        }

        /**
         * Raw codes 21 and 22 latch 1 and 2; code 20 latches 1 only on the menus. readInput maps 1
         * to the fire bit and 2 to the 32 bit.
         */
        public void keyPressed(int keyCode)
        {
            if (keyCode == 21)
                this.latchedKey = 1;
            else if (keyCode == 22)
                this.latchedKey = 2;
            else if ((keyCode == 20) && (this.currentState == 1))
            {
                this.latchedKey = 1;
            }
        }
        /**
         * Builds keyMask from the key states with at most one bit, by priority left, right, up,
         * down, fire, GAME_A, so holding left and fire gives 1.
         */
        private void readInput()
        {
            int states = getKeyStates();
            this.keyMask = 0;
            if ((states & LEFT_PRESSED) != 0)
                this.keyMask = 1;
            else if ((states & RIGHT_PRESSED) != 0)
                this.keyMask = 2;
            else if ((states & UP_PRESSED) != 0)
                this.keyMask = 4;
            else if ((states & DOWN_PRESSED) != 0)
                this.keyMask = 8;
            else if (((states & FIRE_PRESSED) != 0) || (this.latchedKey == 1))
                this.keyMask = 16;
            else if (((states & GAME_A_PRESSED) != 0) || (this.latchedKey == 2))
                this.keyMask = 32;
        }
    }
}
