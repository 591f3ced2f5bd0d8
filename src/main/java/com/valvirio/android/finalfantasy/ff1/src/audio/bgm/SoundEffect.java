/*
 * Keeps one playing sound and defers stop and fade requests: stop, fadeOut and fadeOutWithMode
 * only record a request code in state, and update sends it to the sound handle on a later frame.
 * Nothing happens until start sets an id of 0 or more. While paused, requests are ignored and
 * neither busy nor finished is reported.
 */
package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

public final class SoundEffect extends BgmBase {
    private SoundHandle sound;
    private int id = -1;
    private int age = 0;
    /**
     * 0 playing with nothing pending, 1 stop pending, 2 fade pending, 3 and 4 mode fades pending
     * (4 immediate), 5 stop already sent to the sound.
     */
    private int state = 0;
    private float fade = 0.0f;

    public final void stop() {
        if (paused) return;
        if (id >= 0) {
            if (state != 5) {
                state = 1;
            }
        }
    }

    public final void fadeOut(float duration) {
        if (paused) return;
        if (id >= 0) {
            // A fade is refused while a stop is pending or sent; a later fade replaces an earlier
            // pending one and its duration.
            if (state == 0 || state == 2 || state == 3 || state == 4) {
                state = 2;
                fade = duration;
            }
        }
    }

    public final void fadeOutWithMode(float duration, boolean immediate) {
        if (paused) return;
        if (id >= 0) {
            if (state == 0 || state == 2 || state == 3 || state == 4) {
                state = immediate ? 4 : 3;
                fade = duration;
            }
        }
    }

    public final void stopById(int soundId) {
        if (paused) return;
        if (id >= 0 && sound.getPriority() == soundId) {
            String tag = "SeManager::Stop(" + soundId + ")";
            stop();
        }
    }

    public final void start(SoundHandle h, int trackId) {
        sound = h;
        id = trackId;
        // Starting at -2 holds back the first request: updates take age to -1, 0, 1, 2, so only
        // the fourth update after start can send it.
        age = -2;
        state = 0;
        fade = 0.0f;
    }

    public final boolean isBusy() {
        if (paused) return false;
        if (id < 0) return false;
        return !sound.isDone();
    }

    public final boolean isFinished() {
        if (paused) return false;
        if (id < 0) return false;
        return sound.isStopped();
    }

    public final int getId() {
        return id;
    }

    public final int getAge() {
        return age;
    }

    public final void update() {
        if (id >= 0) {
            age++;
            if (age > 60) {
                age = 60;
            }
            // Requests wait until updateFade returns true and age has passed 1; each sent request
            // resets age to -1, so the next needs three more updates.
            if (sound.updateFade() && age > 1) {
                if (state == 0 || state == 5) {
                    if (sound.isDone()) {
                        // Frees the slot once the sound is done; the else branch below then counts
                        // age up from -1 to 0.
                        age = -1;
                        id = -1;
                        state = 0;
                        fade = 0.0f;
                    }
                } else {
                    // apply the request queued by stop/fadeOut
                    switch (state) {
                        case 1:
                            sound.stop();
                            state = 5;
                            age = -1;
                            break;
                        case 2:
                            sound.fadeOut(fade);
                            state = 0;
                            age = -1;
                            break;
                        case 3:
                            sound.fadeOutWithMode(fade, false);
                            state = 0;
                            age = -1;
                            break;
                        case 4:
                            sound.fadeOutWithMode(fade, true);
                            state = 0;
                            age = -1;
                            break;
                    }
                }
            }
        } else if (age < 0) {
            age++;
        }
    }
}
