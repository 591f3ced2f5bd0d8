/*
 * Drives one SoundManager channel, 0 for the primary player and 1 for the secondary. play loads a
 * named resource and records its handle, and playFromStart starts it with its loop points. fadeOut
 * stops the channel, fadeIn pauses it, and duck resumes it. When a fade, pause or resume call
 * finds no loaded handle, it may store its kind and volume in pendingAction and pendingVolume.
 * applyPendingAction then replays that call each time it runs, until it takes effect or is
 * cleared.
 */
package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import msf.core.SoundManager;

public final class BgmPlayer implements BgmTable {
    // Tracks that are started with a loop count of -1
    private static final boolean[] loopTracks;
    /**
     * Read by trackId in playFromStart, so a track started there must have an id in 0..61.
     */
    private static final int[] loopStarts = new int[62];
    private static final int[] loopEnds = new int[62];
    /**
     * setPan multiplies each side by panScale/16383; with the initial value that factor is 1.
     */
    private static int panScale = 16383;

    private int channel;                 // 0 for the primary player, 1 for the secondary
    private float panX = panScale;
    private float panY = panScale;
    private int handle;                  // SoundManager resource handle, -1 if none
    private int playState = 1;           // 1=stopped, 2=playing, 3=faded in
    private int pendingAction = 0;       // 0=none, 1=fadeout, 2=duck, 3=fadein
    private float pendingVolume;
    private int trackId = -1;

    static {
        // Flags tracks 0–20, 22–26, 30 and 31. Ids 35 and up fall outside the array, and
        // playFromStart treats them as non-looping.
        boolean[] flags = new boolean[35];
        for (int track = 0; track <= 20; track++) {
            flags[track] = true;
        }
        for (int track = 22; track <= 26; track++) {
            flags[track] = true;
        }
        flags[30] = true;
        flags[31] = true;
        loopTracks = flags;
    }

    /**
     * A handle of -1 means nothing is loaded, so fade, pause and resume calls queue or drop work
     * instead of touching the channel.
     */
    public BgmPlayer(boolean isPrimary) {
        this.channel = isPrimary ? 0 : 1;
        SoundManager.resetVolume(channel);
        this.handle = -1;
    }

    /**
     * Sends the volume twice: first as raw tenths, then floored at 0.1. Example: volume 0.05 gives
     * 0 and then 1. The pan fields keep the unscaled inputs.
     */
    public final void setPan(float left, float right, float volume) {
        int clampedVol = (int)(volume * 10.0f);
        SoundManager.setVolume2(channel, left, right, clampedVol);

        float adjVol = volume < 0.1f ? 0.1f : volume;
        float scaledPanX = (panScale * left) / 16383.0f;
        float scaledPanY = (panScale * right) / 16383.0f;

        clampedVol = (int)(adjVol * 10.0f);
        SoundManager.setVolume2(channel, scaledPanX, scaledPanY, clampedVol);

        panX = left;
        panY = right;
    }

    // Loads the named BGM track into this player's channel
    public final void play(int trackIndex) {
        String resourceName;
        // Pads ids below 10 to two digits: 7 becomes "bgm07", 12 stays "bgm12".
        if (trackIndex < 10) {
            resourceName = "bgm" + "0" + trackIndex;
        } else {
            resourceName = "bgm" + trackIndex;
        }
        // trackId is set before the lookup, so getTrackId reports this track even if no usable
        // handle comes back.
        this.trackId = trackIndex;
        this.handle = SoundManager.getResourceId(resourceName);
        SoundManager.loadSound(channel, handle);
    }

    /**
     * A queued fadeIn counts as fading. A queued fadeOut or duck does not. With nothing queued,
     * only playState 3 counts, which the last fadeIn that reached the channel sets.
     */
    public final boolean isFading() {
        switch (pendingAction) {
            case 1:
            case 2:
                return false;
            case 3:
                return true;
            default:
                switch (playState) {
                    case 0:
                    case 1:
                    case 2:
                        return false;
                    case 3:
                        return true;
                    default:
                        return false;
                }
        }
    }

    public final boolean fadeOut(float volume) {
        if (volume < 0.1f) {
            volume = 0.1f;
        }
        // With a handle the stop is immediate, and setting playState to 1 makes the queue branch
        // below skip. So a fadeOut is only queued when no handle is loaded and the player is not
        // already stopped.
        if (handle >= 0) {
            playState = 1;
            pendingAction = 0;
            // The volume goes to the channel in tenths, truncated: 0.1 becomes 1, 0.35 becomes 3.
            SoundManager.stop2(channel, (int)(volume * 10.0f));
        }
        if (playState != 1) {
            pendingAction = 1;
            pendingVolume = volume;
        }
        return true;
    }

    public final boolean isPlaying() {
        return SoundManager.isPlaying2(channel);
    }

    public final boolean fadeIn(float volume) {
        if (volume < 0.1f) {
            volume = 0.1f;
        }
        // A stopped player or a queued fadeOut ignores the pause, and the queued fadeOut is kept.
        if (playState != 1 && pendingAction != 1) {
            if (handle >= 0) {
                playState = 3;
                pendingAction = 0;
                SoundManager.pause2(channel, (int)(volume * 10.0f));
            } else if (playState == 2) {
                pendingAction = 3;
                pendingVolume = volume;
            } else {
                pendingAction = 0;
            }
        } else if (pendingAction != 1) {
            pendingAction = 0;
        }
        return true;
    }

    public final boolean isStopped() {
        return !SoundManager.isPlaying2(channel);
    }

    public final boolean duck(float volume) {
        if (volume < 0.1f) {
            volume = 0.1f;
        }
        // Same guard as fadeIn. When unloaded, a player already in state 2 needs no resume, while
        // one in state 3 queues it.
        if (playState != 1 && pendingAction != 1) {
            if (handle >= 0) {
                playState = 2;
                pendingAction = 0;
                SoundManager.resume(channel, (int)(volume * 10.0f));
            } else if (playState == 2) {
                pendingAction = 0;
            } else {
                pendingAction = 2;
                pendingVolume = volume;
            }
        } else if (pendingAction != 1) {
            pendingAction = 0;
        }
        return true;
    }

    public final boolean hasHandle() {
        return handle >= 0;
    }

    public final int getTrackId() {
        return trackId;
    }

    // Starts the loaded track; tracks flagged in loopTracks get a loop count of -1
    public final boolean playFromStart() {
        // Both arrays are read before the range check below, so trackId must already be set by
        // play and lie in 0..61.
        int start = BgmPlayer.loopStarts[this.trackId];
        int end = BgmPlayer.loopEnds[this.trackId];
        int loopFlag = 0;
        int trackIdx = this.trackId;
        if (trackIdx >= 0) {
            boolean[] flags = BgmPlayer.loopTracks;
            if (trackIdx < flags.length && flags[trackIdx]) {
                loopFlag = -1;
            }
        }
        new StringBuilder("BgmPlayer : isLoop = ").append(loopFlag < 0).toString();
        playState = 2;
        pendingAction = 0;
        // Loop points are divided by 11.03 and truncated; 1103 becomes 100. A loop count of -1 is
        // passed for flagged tracks and 0 for the rest.
        SoundManager.play(channel, loopFlag, (int)(start / 11.03f), (int)(end / 11.03f));
        // Restores full pan on both sides. Volume 0 reaches the channel as 0 first and then, once
        // floored, as 1.
        setPan(1.0f, 1.0f, 0.0f);
        return true;
    }

    // Runs the action that was deferred while the player could not take it
    public final void applyPendingAction() {
        // Each replayed call either acts and clears pendingAction or queues itself again. So an
        // action waiting for a handle is retried on every call.
        switch (pendingAction) {
            case 1:
                fadeOut(pendingVolume);
                break;
            case 2:
                duck(pendingVolume);
                break;
            case 3:
                fadeIn(pendingVolume);
                break;
        }
    }

}
