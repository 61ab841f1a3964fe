package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** One sound of the archive (an int length, then a MIDI file), played through a Player. */
public final class SoundPlayer {
    private byte[] sound;

    private Player player;

    public SoundPlayer(DataInputStream in) throws IOException {
        sound = new byte[in.readInt()];
        in.readFully(sound);
        in.close();
    }

    /** Makes the player ready at volume (0..100); false when the phone cannot. */
    public boolean prepare(int volume) {
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(sound), "audio/midi");
            player.realize();
            player.prefetch();
            setVolume(volume);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void play() throws MediaException {
        player.start();
    }

    public void playLoop() throws MediaException {
        player.setLoopCount(-1);
        player.start();
    }

    public void stop() throws MediaException {
        player.stop();
    }

    public void close() {
        player.close();
    }

    /** Does nothing when there is no player (prepare failed) or no volume control. */
    public void setVolume(int volume) {
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        }
    }
}
