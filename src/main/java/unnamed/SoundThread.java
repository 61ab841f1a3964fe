package unnamed;

/**
 * Plays the short sound SoundManager.queueSound hands it, off the game thread; busy stays set
 * for a few ticks after, so sounds queued meanwhile are dropped.
 */
public final class SoundThread extends Thread {
    /** Ticks of 50 ms that busy outlasts the start of a sound. */
    private static final int BUSY_TICKS = 3;

    public volatile boolean busy;

    /** A sound is waiting to be played. */
    public volatile boolean active;

    public int tick;

    private int soundId;

    public void setSoundId(int id) {
        soundId = id;
    }

    public void run() {
        while (true) {
            if (active) {
                active = false;
                SoundManager.playShortSound(soundId);
            } else if (busy && ++tick >= BUSY_TICKS) {
                busy = false;
            }
            try {
                sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }
}
