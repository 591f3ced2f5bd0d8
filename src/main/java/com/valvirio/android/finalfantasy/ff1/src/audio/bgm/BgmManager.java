package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

/**
 * BGM playback manager with a dual-player crossfade system.
 *
 * Tracks flagged in TRACK_ROUTING play on the primary player, all others on the secondary one.
 */
public final class BgmManager extends BgmBase {
    private BgmPlayer primaryPlayer = new BgmPlayer(true);
    private BgmPlayer secondaryPlayer = new BgmPlayer(false);
    private BgmPlayer currentPlayer = null;
    private int currentTrack = -1;
    private boolean busy = false;

    /** True if this track should route to the primary (channel 0) player. */
    private static boolean isSpecialTrack(int trackId) {
        // Ids 62–70 go to the secondary player without reading TRACK_ROUTING, which has 35
        // entries; any other id must be 0 to 34.
        if (trackId >= 62 && trackId <= 70) return false;
        return TRACK_ROUTING[trackId];
    }

    /**
     * Stores and returns whether the current player holds a loaded track.
     */
    public final boolean refreshBusy() {
        // currentPlayer is set only by fadeOut(int), so that must run first or this throws.
        busy = currentPlayer.hasHandle();
        return busy;
    }

    /**
     * Returns the flag last stored by refreshBusy().
     */
    public final boolean isBusy() {
        return busy;
    }

    /**
     * Applies fadeIn to the player holding the track; a negative id applies fadeIn to the
     * primary and fadeOut to the secondary player.
     * @param trackId the track id
     * @param volume fade volume
     */
    public final void setVolume(int trackId, float volume) {
        if (trackId < 0) {
            primaryPlayer.fadeIn(volume);
            secondaryPlayer.fadeOut(volume);
        } else if (primaryPlayer.getTrackId() == trackId) {
            primaryPlayer.fadeIn(volume);
        } else if (secondaryPlayer.getTrackId() == trackId) {
            secondaryPlayer.fadeIn(volume);
        }
    }

    /**
     * Sets both pan values, capped at 1, and the volume; a negative id affects both players.
     * @param trackId the track id
     * @param pan pan value for both sides
     * @param volume volume passed to the player
     */
    public final void setPan(int trackId, float pan, float volume) {
        float level;
        if (pan < 1.0f) {
            level = 1.0f * pan;
        } else {
            level = 1.0f;
        }
        if (trackId < 0) {
            primaryPlayer.setPan(level, level, volume);
            secondaryPlayer.setPan(level, level, volume);
        } else if (primaryPlayer.getTrackId() == trackId) {
            primaryPlayer.setPan(level, level, volume);
        } else if (secondaryPlayer.getTrackId() == trackId) {
            secondaryPlayer.setPan(level, level, volume);
        }
    }

    /**
     * Fades out the player holding the track, or both players for a negative id.
     * @param trackId The track id
     */
    public final void setVolumeOnly(int trackId, float duration) {
        if (trackId < 0) {
            primaryPlayer.fadeOut(duration);
            secondaryPlayer.fadeOut(duration);
        } else if (primaryPlayer.getTrackId() == trackId) {
            primaryPlayer.fadeOut(duration);
        } else if (secondaryPlayer.getTrackId() == trackId) {
            secondaryPlayer.fadeOut(duration);
        }
    }

    /**
     * Loads the track into the current player.
     */
    public final boolean play(int trackId) {
        // Loads into whichever player fadeOut(int) last chose; currentPlayer must not be null.
        currentPlayer.play(trackId);
        return true;
    }

    /**
     * Clears the players ahead of the given track; the player routed to it is only
     * touched when it holds another track.
     * @param trackId The track id
     */
    public final void stop(int trackId) {
        if (isSpecialTrack(trackId)) {
            // A fade volume of 0 is raised to 0.1 inside the player.
            secondaryPlayer.fadeOut(0.0f);
            if (primaryPlayer.getTrackId() != trackId) {
                primaryPlayer.fadeOut(0.0f);
            }
        } else {
            primaryPlayer.fadeIn(0.0f);
            if (secondaryPlayer.getTrackId() != trackId) {
                secondaryPlayer.fadeOut(0.0f);
            }
        }
    }

    /**
     * Selects the player for the track. Returns false if it is already playing that track,
     * otherwise fades it out when needed and returns true.
     * @param trackId The track id
     */
    public final boolean fadeOut(int trackId) {
        // Primary for tracks flagged in TRACK_ROUTING, otherwise secondary. This is the only place
        // that chooses currentPlayer.
        currentPlayer = isSpecialTrack(trackId) ? primaryPlayer : secondaryPlayer;
        if (currentPlayer.isStopped()) {
            return true;
        }
        if (currentPlayer.getTrackId() == trackId && currentPlayer.isPlaying()) {
            // The same track is already playing, so the caller should not reload it.
            return false;
        }
        currentPlayer.fadeOut(0.0f);
        return true;
    }

    /**
     * Ducks the player holding the track and fades the other one; false if neither holds it.
     * @param trackId The track id
     * @param volume fade volume
     */
    public final boolean fadeTrack(int trackId, float volume) {
        if (primaryPlayer.getTrackId() == trackId) {
            secondaryPlayer.fadeOut(volume);
            primaryPlayer.duck(volume);
        } else if (secondaryPlayer.getTrackId() == trackId) {
            primaryPlayer.fadeIn(volume);
            secondaryPlayer.duck(volume);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Releases the current player once it is busy and loaded, then runs both players'
     * pending actions.
     */
    public final void update() {
        // Once loaded, the player is released: currentPlayer stays null until fadeOut(int) chooses
        // again.
        if (busy && currentPlayer != null && currentPlayer.hasHandle()) {
            currentTrack = -1;
            currentPlayer = null;
            busy = false;
        }
        // Runs on both players on every update, even after release, so deferred fades still
        // finish.
        primaryPlayer.applyPendingAction();
        secondaryPlayer.applyPendingAction();
    }

    /**
     * Ducks the current player if it is fading, otherwise starts it when it is not playing.
     */
    public final void updateFade() {
        // Ducking at 1.0 moves a faded-in or fade-in-pending player back to state 2.
        if (currentPlayer.isFading()) {
            currentPlayer.duck(1.0f);
        } else if (!currentPlayer.isPlaying()) {
            currentPlayer.playFromStart();
        }
    }

    /**
     * Whether the player holding the track is playing.
     */
    public final boolean isPlayingTrack(int trackId) {
        if (primaryPlayer.getTrackId() == trackId) {
            return primaryPlayer.isPlaying();
        }
        return secondaryPlayer.getTrackId() == trackId && secondaryPlayer.isPlaying();
    }

    /**
     * Returns true if neither player is playing.
     */
    public final boolean isSilent() {
        // A null player counts as silent.
        return primaryPlayer != null && primaryPlayer.isPlaying() ? false
                : secondaryPlayer == null || !secondaryPlayer.isPlaying();
    }

    /**
     * Whether the current player is stopped.
     */
    public final boolean isStopped() {
        return currentPlayer.isStopped();
    }

    /**
     * True sends the track to the primary player (channel 0). Only ids 0–34 can be looked up.
     */
    private static final boolean[] TRACK_ROUTING = new boolean[35];

    static {
        TRACK_ROUTING[1] = true;
        TRACK_ROUTING[2] = true;
        TRACK_ROUTING[3] = true;
        TRACK_ROUTING[4] = true;
        TRACK_ROUTING[5] = true;
        TRACK_ROUTING[6] = true;
        TRACK_ROUTING[7] = true;
        TRACK_ROUTING[8] = true;
        TRACK_ROUTING[9] = true;
        TRACK_ROUTING[10] = true;
        TRACK_ROUTING[11] = true;
        TRACK_ROUTING[12] = true;
        TRACK_ROUTING[14] = true;
        TRACK_ROUTING[15] = true;
        TRACK_ROUTING[16] = true;
        TRACK_ROUTING[19] = true;
        TRACK_ROUTING[20] = true;
        TRACK_ROUTING[22] = true;
        TRACK_ROUTING[27] = true;
        TRACK_ROUTING[29] = true;
        TRACK_ROUTING[31] = true;
        TRACK_ROUTING[34] = true;
    }

    // Names the battle effect script calls on the music (cross-part additions); they act on
    // both players, as track -1 does.
    public final void setVolume(float volume) {
        setPan(-1, 1.0f, volume);
    }

    public final void stop() {
        setVolumeOnly(-1, 0.0f);
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }
}
