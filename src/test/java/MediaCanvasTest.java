/*
 * Starts the MIDlet once in a headless emulator, presses keys on its current canvas and checks the
 * colour painted at the canvas centre. The tests share that one display, so each waits for black
 * again before ending, keeping black as the next test's start.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// the MIDlet as the host starts it; the pictures are red ('1'), green ('2', '4') and blue (FIRE);
// the test config.txt adds '4', whose sound can't be played
public class MediaCanvasTest {
    private static final int BLACK = 0x000000, RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;
    private static DisplayAccess display;

    @BeforeClass
    public static void start() throws Exception {
        // Runs the emulator without a window, loading the MIDlet classes from the test output.
        Headless.main(new String[] {"--appclasspath", "target/test-classes", "main"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Polls up to 200 times at 50 ms, about ten seconds, until a displayable is current.
        for (int i = 0; (i < 200) && (display.getCurrent() == null); i++) {
            Thread.sleep(50);
        }
    }

    // paints the canvas and returns the colour at its centre
    private static int centre() {
        Canvas canvas = (Canvas) display.getCurrent();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Renders into an off-screen image of the canvas size instead of reading the device
        // screen.
        display.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, canvas.getWidth() / 2, canvas.getHeight() / 2, 1, 1);
        // Drops the alpha byte, so 0xffff0000 compares equal to RED.
        return pixel[0] & 0xffffff;
    }

    // waits, at most ten seconds, while the centre shows this colour; returns the next one
    private static int after(int colour) throws InterruptedException {
        // On timeout the unchanged colour is returned and the caller's assertion fails.
        for (int i = 0; (i < 200) && (centre() == colour); i++) {
            Thread.sleep(50);
        }
        return centre();
    }

    @Test
    public void startShowsBlackScreen() {
        assertEquals(BLACK, centre());
    }

    @Test
    public void keyCodeShowsPictureUntilSoundEnds() throws Exception {
        display.keyPressed('1');
        assertEquals(RED, after(BLACK));
        assertEquals(BLACK, after(RED));
    }

    @Test
    public void gameActionShowsItsPicture() throws Exception {
        display.keyPressed(-5);
        assertEquals(BLUE, after(BLACK));
        assertEquals(BLACK, after(BLUE));
    }

    @Test
    public void keyDuringSoundIsIgnoredAndUnknownKeyPlaysNothing() throws Exception {
        display.keyPressed('2');
        assertEquals(GREEN, after(BLACK));
        // Pressed while the green sound plays, so it is ignored and black follows green.
        display.keyPressed('1');
        assertEquals(BLACK, after(GREEN));
        display.keyPressed('3');
        display.keyPressed('1');
        assertEquals(RED, after(BLACK));
        assertEquals(BLACK, after(RED));
    }

    @Test
    public void unplayableSoundLetsNextKeyWork() throws Exception {
        display.keyPressed('4');
        assertEquals(GREEN, after(BLACK));
        display.keyPressed('1');
        // Green stays until '1' replaces it, so the failed sound does not block later keys.
        assertEquals(RED, after(GREEN));
        assertEquals(BLACK, after(RED));
    }
}
