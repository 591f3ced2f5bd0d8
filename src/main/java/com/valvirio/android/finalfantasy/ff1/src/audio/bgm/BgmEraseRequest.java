/*
 * Holds one queued music request (its kind in state, plus track, fade duration and volume), and
 * cancelRequest decides whether a newly arriving request of a given kind wipes it. A play wipes
 * anything pending, whatever the track. A fadeout wipes any pending kind, a pause or continue
 * wipes only a pending pause or continue, and a volume wipes only a pending volume. Apart from
 * play, the wipe needs a matching track, or -1 to match any.
 */
package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

/**
 * Queued play/fadeout/pause/continue/volume request with a cancellable state tag.
 */
public final class BgmEraseRequest extends BgmBase {
    /**
     * Indexed by both state and requestKind, so both must stay in 0..5; the order follows the
     * state codes.
     */
    private static final String[] stateNames = new String[] { "NONE", "PLAY", "FADEOUT", "PAUSE", "CONTINEU", "VOLUME" };

    public int state; // 0=none, 1=play, 2=fadeout, 3=pause, 4=continue, 5=volume
    public int track;
    public float fadeDuration;
    public float volume;

    /**
     * Clears the pending request when the incoming request kind supersedes it and the
     * track matches (-1 matches any track); a play request always clears it.
     */
    public void cancelRequest(int requestKind, int targetTrack) {
        // A requestKind of 0 or above 5 matches no case and leaves the pending request untouched.
        switch (requestKind) {
            // Play clears the state without checking the track or the current state.
            case 1: {
                String msg = "erase request " + stateNames[this.state] + " for PLAY " + targetTrack;
                this.state = 0;
                break;
            }
            case 2:
        // Example: pending PAUSE on track 7; a FADEOUT for track 7 or -1 clears it, one for track
        // 8 leaves it.
        switch (this.state) {
            case 1: case 2: case 3: case 4: case 5: {
                if (targetTrack == -1 || this.track == targetTrack) {
                    String msg = "erase request " + stateNames[this.state] + " for " + stateNames[requestKind]
                            + " " + targetTrack;
                    this.state = 0;
                }
                break;
            }
        }
        break;
            case 3:
        switch (this.state) {
            // Pause and continue replace each other, so a pending play, fadeout or volume survives
            // them.
            case 3: case 4: {
                if (targetTrack == -1 || this.track == targetTrack) {
                    String msg = "erase request " + stateNames[this.state] + " for " + stateNames[requestKind]
                            + " " + targetTrack;
                    this.state = 0;
                }
                break;
            }
        }
        break;
            case 4:
        switch (this.state) {
            case 3: case 4: {
                if (targetTrack == -1 || this.track == targetTrack) {
                    String msg = "erase request " + stateNames[this.state] + " for " + stateNames[requestKind]
                            + " " + targetTrack;
                    this.state = 0;
                }
                break;
            }
        }
        break;
            case 5:
        switch (this.state) {
            // Only another volume request replaces a pending volume.
            case 5: {
                if (targetTrack == -1 || this.track == targetTrack) {
                    String msg = "erase request " + stateNames[this.state] + " for " + stateNames[requestKind]
                            + " " + targetTrack;
                    this.state = 0;
                }
                break;
            }
        }
        break;
        }
    }
}
