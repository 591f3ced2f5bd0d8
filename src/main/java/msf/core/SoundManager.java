/*
 * Drives 14 sound channels that live in parallel static arrays indexed by channel number; each
 * channel has a MediaPlayer, target volumes, a state code and loop settings. init must run first,
 * loadSound then creates a channel's player from a resource id, and play starts it with its loop
 * settings. Calls with a nonzero duration only record a state, a duration and a start time.
 * updateAll, called repeatedly, turns these into volume steps against the wall clock and performs
 * the seek back at a loop's end. Exceptions raised inside the try blocks are caught there and are
 * not rethrown.
 */
package msf.core;

import android.content.Context;
import android.media.MediaPlayer;

import java.lang.reflect.Field;

import com.valvirio.android.finalfantasy.SoundIds;

/**
 * 管理 14 个 MediaPlayer 通道：淡入淡出、暂停恢复以及按位置循环。
 * state: 0 正常, 1 已加载, 2 淡入/渐变, 3 淡出后停止, 4 淡出后暂停, 5 待恢复。
 */
public final class SoundManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Length in milliseconds of the current ramp or fade; it is set together with startTime
     * whenever state becomes 2, 3 or 4.
     */
    private static int duration[];
    private static int state[];
    private static float rightVolume[];
    private static float leftVolume[];
    private static MediaPlayer players[];
    /**
     * Counts seeks back to startPos, and looping stops once it equals loopTarget; a negative
     * target never matches, so that channel loops without end.
     */
    private static int loopCount[];
    private static int loopTarget[];
    /**
     * Loop start and end as player positions in milliseconds; a startPos of 0 turns off the
     * seek-based looping.
     */
    private static int startPos[];
    private static int endPos[];
    private static int seekPending[];
    private static int positionScale[];
    private static int positionBias[];
    private static int seekFlag[];
    private static long startTime[];
    /**
     * Volumes a state-2 ramp starts from; leftVolume and rightVolume hold the volumes it ends at.
     */
    private static float fromLeft[];
    private static float fromRight[];
    private static Context context;
    private static SoundManager instance;

    /**
     * Reads the public static int field named s from SoundIds by reflection; a missing field, or
     * one that cannot be read as int, gives -1.
     */
    public static int getResourceId(String s) {
        int i = -1;

        try {
            Field field = SoundIds.class.getField(s);
            i = field.getInt(SoundIds.class);
        } catch (Exception exception) {
            String s1 = "AL.getResourceId(" + s + ") = " + exception.toString();
        }

        return i;
    }

    /**
     * Every channel in a pass is measured against the same timestamp. players is indexed outside
     * the try block, so this needs init to have run first.
     */
    public static void updateAll() {
        long l = System.currentTimeMillis();

        for (int i = 0; i < 14; i++) {
            MediaPlayer mediaplayer = players[i];

            try {
                if (mediaplayer != null) {
                    if (state[i] == 2) {
                        int j = (int) (l - startTime[i]);

                        // Once elapsed time reaches duration, the exact target volume is applied
                        // and the channel returns to state 0.
                        if (j >= duration[i]) {
                            state[i] = 0;
                            players[i].setVolume(leftVolume[i], rightVolume[i]);
                        } else {
                            // Linear ramp: going from 0.0 to 1.0 over 1000 ms, a point 250 ms in
                            // gives 0.25.
                            float f = (float) j * (leftVolume[i] - fromLeft[i]) / (float) duration[i] + fromLeft[i];
                            float f1 = (float) j * (rightVolume[i] - fromRight[i]) / (float) duration[i] + fromRight[i];
                            players[i].setVolume(f, f1);
                        }
                    } else if (state[i] == 3 || state[i] == 4) {
                        // The remaining time scales the target down to zero: with duration 500 and
                        // 400 ms elapsed, k is 100 and the volume is 0.2 of the target.
                        int k = duration[i] - (int) (l - startTime[i]);
                        if (k < 0) k = 0;
                        float f2 = ((float) (k * 1)) * leftVolume[i] / (float) duration[i];
                        float f3 = ((float) (k * 1)) * rightVolume[i] / (float) duration[i];
                        // The player is stopped (state 3) or paused (state 4) only when both sides
                        // reach 0, so a channel whose targets are already 0 ends on its first
                        // pass.
                        if (f2 == 0.0F && f3 == 0.0F) {
                            if (state[i] == 3) players[i].stop();
                            else players[i].pause();
                            state[i] = 0;
                        } else {
                            players[i].setVolume(f2, f3);
                        }
                    }

                    // 到达循环终点时跳回循环起点
                    if (players[i].isPlaying() && loopCount[i] != loopTarget[i]) {
                        // With positionBias and positionScale at the 0 that play sets, the test
                        // reduces to position >= endPos; with start 2000 and end 60000, playback
                        // jumps back to 2000 once it reaches 60000 ms.
                        if (startPos[i] > 0 && players[i].getCurrentPosition() + positionBias[i] * positionScale[i] >= endPos[i]) {
                            System.out.println("soundPos i=" + i + " start=" + startPos[i]);
                            players[i].seekTo(startPos[i]);
                            seekFlag[i] = 0;
                            loopCount[i]++;
                        }
                    }
                }
            } catch (Exception exception) {
                String s = "AL.execute() :" + exception.toString();
            }
        }
    }

    /**
     * Changes only the stored targets; the player hears them at the next play, ramp or fade.
     */
    public static void resetVolume(int i) {
        leftVolume[i] = 1.0F;
        rightVolume[i] = 1.0F;
    }

    /**
     * The current targets become the ramp's start values and f, f1 the new targets. If the player
     * is not playing, only the stored values change, and play applies them later.
     */
    public static void setVolume2(int i, float f, float f1, int j) {
        fromLeft[i] = leftVolume[i];
        fromRight[i] = rightVolume[i];
        leftVolume[i] = f;
        rightVolume[i] = f1;

        try {
            if (players[i] != null && players[i].isPlaying()) {
                // With a duration of 0 the volume applies at once, and a volume of 0 on both sides
                // stops the player.
                if (j == 0) {
                    players[i].setVolume(f, f1);

                    if (f == 0.0F && f1 == 0.0F) {
                        players[i].stop();
                    }
                } else if (state[i] == 0) {
                    state[i] = 2;
                    duration[i] = j;
                    startTime[i] = System.currentTimeMillis();
                }
            }
        } catch (Exception exception) {
            String s = "AL.setVolume(" + i + ") = " + exception.toString();
        }
    }

    /**
     * Releases any old player while holding its lock, which onCompletion also takes, and then
     * creates a new one; stream type 3 is AudioManager.STREAM_MUSIC. MediaPlayer.create returns
     * null on failure, in which case the next call throws and is caught, leaving the slot null in
     * state 1.
     */
    public static void loadSound(int i, int j) {
        try {
            if (players[i] != null) {
                synchronized (players[i]) {
                    players[i].release();
                    players[i] = null;
                }
            }

            state[i] = 1;
            players[i] = MediaPlayer.create(context, j);
            players[i].setAudioStreamType(3);
            players[i].setOnCompletionListener(instance);
        } catch (Exception exception) {
            String s = "AL.load(" + i + "," + j + ") = " + exception.toString();
        }
    }

    /**
     * Fills every channel array with 14 zero or null slots and creates the listener instance that
     * loadSound registers. updateAll, setVolume2 and resetVolume index these arrays without a null
     * check, so init must come before them.
     */
    public static void init(Context context1) {
        context = context1;

        players = new MediaPlayer[14];
        leftVolume = new float[14];
        rightVolume = new float[14];
        state = new int[14];
        duration = new int[14];
        startTime = new long[14];
        fromLeft = new float[14];
        fromRight = new float[14];
        loopCount = new int[14];
        loopTarget = new int[14];
        startPos = new int[14];
        endPos = new int[14];
        seekPending = new int[14];
        positionScale = new int[14];
        positionBias = new int[14];
        seekFlag = new int[14];
        instance = new SoundManager();
    }

    /**
     * j is the loop count, and k and l are the loop start and end in milliseconds. Native looping
     * is used only when j < 0 and k == 0; otherwise onCompletion and updateAll loop by seeking.
     * For example, j = 3 with k = 2000 goes back to 2000 three times and then plays out.
     */
    public static void play(int i, int j, int k, int l) {
        if (players != null) {
            try {
                if (players[i] != null) {
                    players[i].setVolume(leftVolume[i], rightVolume[i]);
                    players[i].setLooping(j < 0 && k == 0);
                    players[i].start();
                    // Setting state to 0 here cancels any ramp or fade still pending on this
                    // channel.
                    state[i] = 0;
                    loopCount[i] = 0;
                    loopTarget[i] = j;
                    startPos[i] = k;
                    endPos[i] = l;
                    seekPending[i] = 0;
                    positionScale[i] = 0;
                    positionBias[i] = 0;
                }
            } catch (Exception exception) {
                String s = "AL.play(" + i + ") = " + exception.toString();
            }
        }
    }

    /**
     * Only channels that are playing are stopped and released; paused or stopped players stay in
     * place.
     */
    public static void releaseAll() {
        if (players != null) {
            for (int i = 0; i < 14; i++) {
                try {
                    if (players[i] != null && players[i].isPlaying()) {
                        players[i].stop();
                        players[i].release();
                        players[i] = null;
                        state[i] = 0;
                    }
                } catch (Exception exception) {
                    String s = "AL.releaseAll() = " + exception.toString();
                }
            }
        }
    }

    public static boolean isPlaying2(int i) {
        if (players == null) return false;

        try {
            if (players[i] != null) return players[i].isPlaying();
        } catch (Exception exception) {
            String s = "AL.isPlaying(" + i + ") = " + exception.toString();
        }
        return false;
    }

    /**
     * Returns true on every path that does not throw, including when no player exists, and false
     * only when an exception is caught. A positive j sets fade-out state 3, and updateAll stops
     * the player when it reaches silence.
     */
    public static boolean stop2(int i, int j) {
        boolean flag = false;

        try {
            if (players == null) {
                flag = true;
            } else if (players[i] == null) {
                flag = true;
            } else if (j == 0) {
                players[i].stop();
                state[i] = 0;
                flag = true;
            } else {
                state[i] = 3;
                duration[i] = j;
                startTime[i] = System.currentTimeMillis();
                flag = true;
            }
        } catch (Exception exception) {
            String s = "AL.stop(" + i + ") = " + exception.toString();
        }

        return flag;
    }

    /**
     * Restarts only channels in state 5 and marks them as state 0.
     */
    public static void resumeAll() {
        if (players != null) {
            for (int i = 0; i < 14; i++) {
                try {
                    if (players[i] != null && state[i] == 5) {
                        players[i].start();
                        state[i] = 0;
                    }
                } catch (Exception exception) {
                    String s = "AL.resumeAll() = " + exception.toString();
                }
            }
        }
    }

    /**
     * Acts only on a player that is playing: j = 0 pauses it at once, and otherwise fade-out state
     * 4 lets updateAll pause it at silence.
     */
    public static void pause2(int i, int j) {
        if (players != null) {
            try {
                if (players[i] != null && players[i].isPlaying()) {
                    if (j == 0) {
                        players[i].pause();
                        state[i] = 0;
                    } else {
                        state[i] = 4;
                        duration[i] = j;
                        startTime[i] = System.currentTimeMillis();
                    }
                }
            } catch (Exception exception) {
                String s = "AL.pause(" + i + ") = " + exception.toString();
            }
        }
    }

    public static void resume(int i, int j) {
        if (players != null) {
            try {
                if (players[i] != null) if (j == 0) {
                    // A player that stop2 stopped starts again only once it is prepared again.
                    players[i].prepare();
                    players[i].start();
                    state[i] = 0;
                } else {
                    // The start and target values are equal here, so the ramp in updateAll holds
                    // the stored volume for j ms and then returns the channel to state 0.
                    state[i] = 2;
                    duration[i] = j;
                    startTime[i] = System.currentTimeMillis();
                    fromLeft[i] = leftVolume[i];
                    fromRight[i] = rightVolume[i];
                    players[i].setVolume(leftVolume[i], rightVolume[i]);
                    players[i].start();
                }
            } catch (Exception exception) {
                String s = "AL.resume(" + i + ") = " + exception.toString();
            }
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        if (players != null) {
            for (int i = 0; i < 14; i++) {
                if (players[i] != null) {
                    try {
                        synchronized (players[i]) {
                            if (players[i] == mediaplayer && state[i] == 0) {
                                if (loopCount[i] != loopTarget[i] && startPos[i] > 0) {
                                    players[i].seekTo(startPos[i]);
                                    players[i].start();
                                    loopCount[i]++;
                                }
                                return;
                            }
                        }
                    } catch (Exception exception) {
                        String s = "AL.onCompletion() = " + exception.toString();
                    }
                }
            }
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaplayer) {
        System.out.println("soundPos onSeekComplete seekPos=" + mediaplayer.getCurrentPosition());
    }
}
