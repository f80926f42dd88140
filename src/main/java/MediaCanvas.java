import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Shows the image and plays the sound configured for a key, ignoring keys until the sound ends.
 */
final class MediaCanvas extends Canvas implements PlayerListener {
    private Player player = null;
    private String imagePaths[];
    private String soundPaths[];

    /**
     * Parallel to mimeTypes: the matching extension's index selects the MIME type, so keep both
     * arrays in the same order.
     */
    private String extensions[] = {".mp3", ".wav", ".mid", ".au", ".amr", ".ts"};
    private String mimeTypes[] = {"audio/mpeg", "audio/x-wav", "audio/midi", "audio/basic", "audio/amr", "audio/x-tone-seq"};

    /**
     * -1 means no selection, so paint draws only the background.
     */
    private int selectedIndex = -1;
    private int keyCodes[], gameActions[];

    public MediaCanvas() {
        loadConfig();
    }

    /**
     * Config lines: entry count, key-code count, then code, image and sound per key code, then
     * game-action count and three lines per action. Game actions use indices after the key codes,
     * e.g. 2 key codes and 1 action put the action at index 2.
     */
    private void loadConfig() {
        ConfigReader reader = null;
        try {
            reader = new ConfigReader(getClass().getResourceAsStream("/config.txt"));

            // first get the total number of defined entries
            int numberOfEntries = Integer.parseInt(reader.readLine());
            imagePaths = new String[numberOfEntries];
            soundPaths = new String[numberOfEntries];

            /** read the keycode-values **/
            int numberOfKeyCodes = Integer.parseInt(reader.readLine());
            keyCodes = new int[numberOfKeyCodes];

            for (int i = 0; i < numberOfKeyCodes; i++) {
                keyCodes[i] = Integer.parseInt(reader.readLine());
                imagePaths[i] = "/" + reader.readLine();
                soundPaths[i] = "/" + reader.readLine();
            }

            /** get the game-actions **/
            int numberOfGameActions = Integer.parseInt(reader.readLine());
            gameActions = new int[numberOfGameActions];

            for (int i = 0; i < numberOfGameActions; i++) {
                gameActions[i] = Integer.parseInt(reader.readLine());
                imagePaths[numberOfKeyCodes + i] = "/" + reader.readLine();
                soundPaths[numberOfKeyCodes + i] = "/" + reader.readLine();
            }
        } catch(Exception e) {
            // a broken or missing config leaves the remaining entries unset
        } finally {
            if (reader != null) {
                try {
                    reader.input.close();
                } catch(IOException e) {
                    System.out.println(e);
                    e.printStackTrace();
                }
            }
        }
    }

    public final void paint(Graphics g) {
        // Filling the whole canvas clears the previous image before drawing the next one.
        g.fillRect(0, 0, getWidth(), getHeight());

        // images that can't be loaded are silently skipped
        if ((selectedIndex >= 0) && (selectedIndex < imagePaths.length) && (imagePaths[selectedIndex].length() > 0)) {
            try {
                // The image is reloaded on every paint and centred on the canvas.
                g.drawImage(Image.createImage(imagePaths[selectedIndex]), getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            } catch(Exception e) {
            }
        }
    }

    public final void playerUpdate(Player newPlayer, String event, Object eventData) {
        // Releasing the player lets keyPressed accept the next key.
        if (event.equals(END_OF_MEDIA)) {
            player.removePlayerListener(this);
            player.close();
            player = null;

            try {
                // Checks that the vendor class exists; on other devices the exception is caught
                // and the lights are left unchanged.
                Class.forName("com.nokia.mid.ui.DeviceControl");
                DeviceControl.setLights(0, 0);
            } catch (Exception e) {
            }

            System.gc();

            // Resetting the selection removes the image on the repaint.
            selectedIndex = -1;
            repaint();
        }
    }

    public final void keyPressed(int key) {
        // ignore key presses while a sound is playing
        if (player != null) {
            return;
        }

        selectedIndex = indexForKey(key);
        repaint();

        // An unmatched key still repaints, clearing the image, but plays nothing.
        if ((selectedIndex < 0) || (selectedIndex >= soundPaths.length)) {
            return;
        }

        int trackIndex = selectedIndex;

        try {
            InputStream stream = getClass().getResourceAsStream(soundPaths[trackIndex]);
            // determine the type of the input stream by looking at the extension of the path
            int type = -1;
            String path = soundPaths[trackIndex].toLowerCase();
            // The first matching extension wins; the path is lowercased so the match ignores case.
            for (int i = 0; (i < extensions.length) && (type == -1); i++) {
                if (path.endsWith(extensions[i])) {
                    type = i;
                }
            }

            if (type == -1) {
                throw new Exception("Unknown type for: " + soundPaths[trackIndex]);
            }

            player = Manager.createPlayer(stream, mimeTypes[type]);
            // The listener is added before start so END_OF_MEDIA is always delivered here.
            player.addPlayerListener(this);
            player.prefetch();

            try {
                Class.forName("com.nokia.mid.ui.DeviceControl");
                DeviceControl.setLights(0, 100);
            } catch (Exception e) {
            }

            player.start();
        } catch (Exception e) {
            // a sound that can't be played must not block the next key
            if (player != null) {
                player.close();
                player = null;
            }
        }
    }

    // returns index of given key, -1 if not defined.
    private int indexForKey(int keyCode) {
        int foundAt = -1;

        // search for the key code in the keyCodes array
        for (int i = 0; (i < keyCodes.length) && (foundAt == -1); i++) {
            if (keyCode == keyCodes[i]) {
                foundAt = i;
            }
        }

        // can't find, search for gameKey in allowed keys.
        if (foundAt == -1) {
            try {
                // getGameAction throws for key codes that are not valid, which is treated as no
                // match.
                int gameKey = getGameAction(keyCode);
                for (int j = 0; (j < gameActions.length) && (foundAt == -1); j++) {
                    if (gameKey == gameActions[j]) {
                        // make sure that we aren't overwriting one of the actual key
                        // definitions by offsetting the index with the total keyCodes'
                        // array length.
                        foundAt = keyCodes.length + j;
                    }
                }
            } catch (Exception e) {
            }
        }

        return foundAt;
    }
}
