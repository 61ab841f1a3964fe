/*
 * Plays one music track and one short sound at a time through SoundPlayer instances whose audio is
 * read from an archive that startSoundThread loads. Music players are built fresh for each
 * request, while short sounds reuse players preloaded by loadSounds and matched by id through the
 * soundIds and players arrays, which share indices. A volume of 0 on either channel turns the
 * matching play calls into no-ops, and setVolume pushes new levels to live players. hideNotify and
 * showNotify pause and resume the looping track by remembering its id across stopMusic.
 */
package unnamed;

public final class SoundManager
{

    /**
     * The single live music player; stopMusic closes and clears it before any new track is
     * assigned.
     */
    private static SoundPlayer musicPlayer;
    private static int musicVolume = 30;
    private static SoundPlayer shortPlayer;
    private static int shortVolume = 30;
    /**
     * Ids preloaded by loadSounds; position i here matches slot i of players.
     */
    private static int soundIds[] = null;
    private static SoundPlayer players[];
    /**
     * Track id saved by hideNotify for showNotify; -1 means none, which the range check in
     * playMusicTrack rejects.
     */
    private static int loopSoundId = -1;
    /**
     * Id of the track looping now, or -1; set only by playMusicTrack and reset by every stopMusic,
     * so after playMusic it stays -1.
     */
    private static int musicId = -1;
    private static SpriteSheet archive;
    private static SoundThread soundThread = null;

    public static void hideNotify()
    {
        // musicId has to be copied before stopMusic, which resets it to -1.
        loopSoundId = musicId;
        stopMusic();
        stopShortSound();
    }

    public static void showNotify()
    {
        // Because stopMusic cleared musicId, the same-track check in playMusicTrack does not skip
        // this replay.
        playMusicTrack(loopSoundId);
    }

    public static void playMusic(int trackId)
    {
        if(musicVolume == 0)
            return;
        stopMusic();
        try
        {
            musicPlayer = getPlayer(trackId, 0);
            if(musicPlayer != null)
                musicPlayer.play();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private static boolean containsSoundId(int id)
    {
        if(soundIds == null)
            return false;
        if(soundIds.length <= 0)
            return false;
        for(int i = 0; i < soundIds.length; i++)
            if(soundIds[i] == id)
                return true;

        return false;
    }

    // type 0 creates a new music player; type 1 reuses a preloaded short-sound player when one exists
    private static SoundPlayer getPlayer(int id, int type)
    {
        if(type == 0)
        {
            return newPlayer(id, type);
        }
        if(type == 1)
        {
            if(containsSoundId(id))
            {
                int index = -1;
                for(int i = 0; i < soundIds.length; i++)
                    if(soundIds[i] == id)
                    {
                        index = i;
                        break;
                    }

                if(index == -1)
                    return null;
                // A slot left empty by a failed preload gets its player built here on first use.
                if(players[index] == null)
                    players[index] = newPlayer(id, type);
                players[index].setVolume(type == 0 ? musicVolume : shortVolume);
                return players[index];
            }
            // An id that was never preloaded gets a new player on every request.
            return newPlayer(id, type);
        } else
        {
            return null;
        }
    }

    private static SoundPlayer newPlayer(int id, int type)
    {
        try
        {
            // Any failure, including a null archive before startSoundThread has run, is caught
            // below and yields null, so callers need only a null check.
            SoundPlayer player = new SoundPlayer(archive.openFrameStream(id));
            // A player that fails to prepare is discarded rather than returned.
            if(!player.prepare(type == 0 ? musicVolume : shortVolume))
                return null;
            return player;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    public static void playMusicTrack(int trackId)
    {
        if(musicVolume == 0)
            return;
        // Only ids 0 to 10 inclusive are accepted; for example 11 or -1 returns with nothing
        // changed.
        if(trackId < 0 || trackId > 10)
            return;
        // Asking for the track already looping keeps it playing instead of restarting it.
        if(musicId == trackId)
            return;
        stopMusic();
        try
        {
            musicPlayer = getPlayer(trackId, 0);
            if(musicPlayer != null)
            {
                musicPlayer.playLoop();
                // musicId is recorded only after playLoop starts, so a failed load leaves it at
                // -1.
                musicId = trackId;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void stopAll()
    {
        stopMusic();
        stopShortSound();
    }

    public static void setVolume(int volume, int shortSoundVolume)
    {
        // Music volume is clamped to 0..100; for example setVolume(150, 20) stores 100 for music
        // and 20 for short sounds.
        if(volume < 0)
            volume = 0;
        if(volume > 100)
            volume = 100;
        // With no live player only the level is stored; the next player receives it through
        // prepare.
        if(musicPlayer == null)
            musicVolume = volume;
        else
        if(musicVolume != 0 && volume == 0)
        {
            musicVolume = volume;
            stopMusic();
        } else
        {
            musicVolume = volume;
            musicPlayer.setVolume(musicVolume);
        }
        // Short volume is stored unclamped, unlike the music volume. stopShortSound returns early
        // when shortVolume is 0, so a playing short sound is stopped before the volume is stored.
        if(shortSoundVolume <= 0)
        {
            stopShortSound();
            SoundManager.shortVolume = shortSoundVolume;
            return;
        }
        SoundManager.shortVolume = shortSoundVolume;
        if(players != null)
        {
            // Slots left null by a failed preload are skipped.
            for(int i = 0; i < players.length; i++)
                if(players[i] != null)
                    players[i].setVolume(SoundManager.shortVolume);

        }
    }

    public static void stopMusic()
    {
        if(musicPlayer != null)
        {
            try
            {
                musicPlayer.close();
            }
            catch(Exception e) { }
            // Cleared even when close throws, so a broken player is not used again.
            musicPlayer = null;
        }
        musicId = -1;
    }

    public static void loadSounds(int ids[])
    {
        if(ids == null || ids.length <= 0)
            return;
        // The caller's array reference is kept, so later changes to that array change the lookups.
        soundIds = ids;
        players = new SoundPlayer[ids.length];
        try
        {
            // An exception ends the loop, leaving the remaining slots null for getPlayer to fill
            // on demand.
            for(int i = 0; i < players.length; i++)
            {
                players[i] = new SoundPlayer(archive.openFrameStream(soundIds[i]));
                players[i].prepare(shortVolume);
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Has to run before any sound is played or queued: it sets the archive that newPlayer reads
     * and the thread that queueSound uses.
     */
    public static void startSoundThread()
    {
        archive = SpriteSheet.load("tsnd", 0);
        soundThread = new SoundThread();
        soundThread.start();
    }

    public static void queueSound(int soundId)
    {
        // A request arriving while the thread is busy is dropped, not queued.
        if(!soundThread.busy)
        {
            soundThread.setSoundId(soundId);
            soundThread.active = true;
            soundThread.busy = true;
            soundThread.tick = 0;
        }
    }

    protected static void playShortSound(int shortSoundId)
    {
        if(shortVolume == 0)
            return;
        if(shortSoundId < 0 || shortSoundId > 10)
            return;
        // Only one short sound plays at a time; the previous one is stopped first.
        stopShortSound();
        try
        {
            shortPlayer = getPlayer(shortSoundId, 1);
            if(shortPlayer != null)
            {
                shortPlayer.play();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private static void stopShortSound()
    {
        if(shortVolume == 0)
            return;
        if(shortPlayer != null)
        {
            try
            {
                shortPlayer.stop();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            shortPlayer = null;
        }
    }
}
