package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import com.valvirio.android.finalfantasy.battle.EffectPool;
import com.valvirio.android.finalfantasy.battle.SoundChannel;

/**
 * Wraps a {@link SoundChannel} with volume, pan, fade and priority state and a playback ID.
 *
 * <p>Handles are created by {@link SoundEffectFactory} and driven by {@link SoundEffect}.</p>
 */
public final class SoundHandle implements BgmTable {

    /**
     * Range 0 to 127; changed only while a channel exists.
     */
    private int volume;
    private int pan;
    private boolean fading;
    /**
     * Amount updateFade subtracts each frame. A negative value raises volume toward 127, a
     * positive one lowers it toward 0.
     */
    private float volumeStep;
    private float panStep;
    private boolean stopped;
    /**
     * At the end of a falling fade, true calls stopChannel and false calls stop.
     */
    private boolean releaseOnEnd;
    private int priority;
    private EffectPool pool;
    private SoundChannel channel;
    private int id;

    /**
     * Create a sound handle without a channel.
     */
    public SoundHandle() {
        this.volume = 0;
        this.pan = 0;
        this.fading = false;
        this.volumeStep = 0.0f;
        this.panStep = 0.0f;
        this.stopped = false;
        this.releaseOnEnd = false;
        this.priority = 999;
    }

    /**
     * Create a sound handle referencing a specific channel in the pool.
     *
     * @param effectPool the shared effect pool
     * @param soundChannel the channel to wrap
     * @param playbackId a unique playback ID
     */
    public SoundHandle(EffectPool effectPool, SoundChannel soundChannel, int playbackId) {
        this.pool = effectPool;
        this.channel = soundChannel;
        this.id = playbackId;
        this.volume = 0;
        this.pan = 0;
        this.fading = false;
        this.volumeStep = 0.0f;
        this.panStep = 0.0f;
        this.stopped = false;
        this.releaseOnEnd = false;
        // The priority stays 999 until setPriority is called; SoundEffectFactory sets it to the
        // pack ID.
        this.priority = 999;
    }

    /**
     * Stop the channel, mark the handle stopped and end any fade.
     *
     * @return 0
     */
    private int stopChannel() {
        if (this.channel != null) {
            this.channel.stop();
            // Only this method sets stopped, so fadeOut restarts only handles stopped by a
            // releasing fade-out.
            this.stopped = true;
            this.fading = false;
        }
        return 0;
    }

    /**
     * Call {@link SoundChannel#pause()} and clear the stopped flag.
     *
     * @return 0
     */
    private int pauseChannel() {
        if (this.channel != null) {
            this.channel.pause();
            this.stopped = false;
        }
        return 0;
    }

    /**
     * Check whether the channel exists and is playing.
     *
     * @return {@code true} if the channel is playing
     */
    private boolean isChannelActive() {
        if (this.channel == null) {
            return false;
        }
        return this.channel.isPlaying();
    }

    /**
     * Stop the channel and clear the stopped and fading flags if
     * {@link SoundChannel#isChannelPlaying()} reports {@code true}.
     *
     * @return 0
     */
    public final int stop() {
        if (this.channel != null && this.channel.isChannelPlaying()) {
            this.channel.stop();
            this.stopped = false;
            this.fading = false;
        }
        return 0;
    }

    /**
     * Set the channel volume.
     *
     * @param newVolume volume level (0 to 127)
     * @return 0
     */
    public final int setVolume(int newVolume) {
        if (this.channel != null) {
            this.volume = newVolume;
            this.channel.setVolume(newVolume);
        }
        return 0;
    }

    /**
     * Restart a stopped handle with volume and pan rising over the given duration.
     *
     * <p>Does nothing unless the handle is stopped. Durations below 30 frames are
     * raised to 30.</p>
     *
     * @param duration fade duration in frames
     */
    public final void fadeOut(float duration) {
        if (!this.stopped) {
            return;
        }
        if (duration < 30.0f) {
            duration = 30.0f;
        }
        this.releaseOnEnd = false;
        if (duration <= 0.0f) {
            pauseChannel();
            setVolume(127);
            setPan(127);
            this.fading = false;
            return;
        }
        pauseChannel();
        this.fading = true;
        // Example: a duration of 30 gives a step of about -4.23. volume is an int, so (int)(v +
        // 4.23) adds 4 per frame: 0, 4, ..., 124, then 128 is clamped to 127, about 32 frames.
        this.volumeStep = -127.0f / duration;
        this.panStep = -127.0f / duration;
    }

    /**
     * Fade out this sound handle with a configurable end action.
     *
     * <p>Does nothing unless the channel is playing. Durations below 30 frames are raised
     * to 30. When the fade ends, {@code releaseSlot} selects {@link #stopChannel()}
     * ({@code true}) or {@link #stop()} ({@code false}).</p>
     *
     * @param duration fade duration in frames
     * @param releaseSlot the end action flag
     */
    public final void fadeOutWithMode(float duration, boolean releaseSlot) {
        if (!isChannelActive()) {
            return;
        }
        if (duration < 30.0f) {
            duration = 30.0f;
        }
        // stopped is cleared even when a fade is already running and the call returns below.
        this.stopped = false;
        this.releaseOnEnd = releaseSlot;
        if (duration <= 0.0f) {
            if (this.releaseOnEnd) {
                stopChannel();
            } else {
                stop();
            }
            return;
        }
        // A fade already running keeps its steps, so a call during a rising fade does not turn it
        // around; only releaseOnEnd changes.
        if (this.fading) {
            return;
        }
        this.fading = true;
        // Example: volume 127 over 30 frames gives a step of 4.23. (int)(127 - 4.23) = 122, and
        // truncation removes 5 per frame: 127, 122, ..., 2, then a negative value is clamped to 0
        // after 26 frames.
        this.volumeStep = this.volume / duration;
        this.panStep = this.pan / duration;
    }

    /**
     * Store the pan value.
     *
     * @param newPan pan value (0-127)
     * @return 0
     */
    public final int setPan(int newPan) {
        if (this.channel != null) {
            // Pan is kept only on the handle, where updateFade steps it alongside volume.
            this.pan = newPan;
        }
        return 0;
    }

    /**
     * Advance the fade of volume and pan by one frame.
     *
     * @return {@code true} if no fade was running, {@code false} after a fade step
     */
    public final boolean updateFade() {
        // Returns true without a step when the channel is not playing, the handle is stopped, no
        // fade runs, or the sound is done.
        if (!isChannelActive() || this.stopped || !this.fading || isDone()) {
            return true;
        }
        int newVolume = (int) (this.volume - this.volumeStep);
        boolean volumeAtTarget;
        if (this.volumeStep < 0.0f) {
            if (newVolume >= 127) {
                newVolume = 127;
                volumeAtTarget = true;
            } else {
                volumeAtTarget = false;
            }
        } else if (newVolume <= 0) {
            newVolume = 0;
            volumeAtTarget = true;
        } else {
            volumeAtTarget = false;
        }
        setVolume(newVolume);
        int newPan = (int) (this.pan - this.panStep);
        boolean panAtTarget;
        if (this.panStep < 0.0f) {
            if (newPan >= 127) {
                newPan = 127;
                panAtTarget = true;
            } else {
                panAtTarget = false;
            }
        } else if (newPan <= 0) {
            newPan = 0;
            panAtTarget = true;
        } else {
            panAtTarget = false;
        }
        setPan(newPan);
        // The fade ends only when volume and pan both reach their limit; whichever arrives first
        // stays clamped meanwhile.
        if (volumeAtTarget && panAtTarget) {
            // A rising fade simply ends; a falling one ends with the action chosen by
            // releaseOnEnd.
            if (this.volumeStep < 0.0f) {
                this.fading = false;
            } else if (this.releaseOnEnd) {
                stopChannel();
            } else {
                stop();
            }
        }
        // False is returned on the final step too.
        return false;
    }

    /**
     * Get the priority of this sound handle.
     *
     * @return priority value
     */
    public final int getPriority() {
        return this.priority;
    }

    /**
     * Set the priority of this sound handle.
     *
     * @param priority priority value
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Check if this sound has finished.
     *
     * <p>IDs at or above 2^30 always count as finished. Otherwise the channel's
     * {@link SoundChannel#isSilent()} decides; without a channel the sound is not finished.</p>
     *
     * @return {@code true} if the sound is finished
     */
    public final boolean isDone() {
        // Handles from SoundEffectFactory never take this branch, since it wraps IDs to 0 at 2^30.
        if (this.id >= 1073741824) {
            return true;
        }
        if (this.channel != null) {
            return this.channel.isSilent();
        }
        return false;
    }

    /**
     * Check whether the sound effect is currently stopped.
     *
     * @return {@code true} if the sound effect is stopped
     */
    public final boolean isStopped() {
        return this.stopped;
    }
}
