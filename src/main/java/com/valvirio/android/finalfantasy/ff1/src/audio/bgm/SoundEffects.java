package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import com.valvirio.android.finalfantasy.battle.EffectPool;
import com.valvirio.android.finalfantasy.battle.SoundPack;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

/**
 * Plays background music and sound effects.
 *
 * <p>Sound IDs below 100 are music tracks. Commands for them are put into a 50-slot
 * ring buffer ({@link #queue}) that {@link #update()} works through, one track request
 * at a time, via {@link #applyRequest}.</p>
 *
 * <p>Sound IDs of 100 and above are sound effects. They are started at once on one of
 * 10 {@link SoundEffect} slots, using the entry of {@link #SOUND_DEFS} at
 * {@code soundId - 100} (with a few special cases in {@link #play(int)}) and the pack
 * loaded for it. Up to 17 packs are held as {@link BgmRequest} entries.</p>
 */
public final class SoundEffects extends BgmBase implements BgmTable {
    // ---------------------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------------------

    /** Queue action: play a track. */
    private static final int ACTION_PLAY = 1;
    /** Queue action: stop a track (-1 for all tracks). */
    private static final int ACTION_STOP_ALL = 2;
    /** Queue action: stop a track with the override flag set. */
    private static final int ACTION_STOP_OVERRIDE = 3;
    /** Queue action: fade a track; the track is played if the fade is refused. */
    private static final int ACTION_FADE = 4;
    /** Queue action: set the pan of a track. */
    private static final int ACTION_PAN = 5;

    /** Sound definition table indexed by sound ID offset (soundId - 100). */
    private static final SoundDef[] SOUND_DEFS = {
        new SoundDef(0, 0, false),   // pack=0, slot=0
        new SoundDef(0, 1, false),   // pack=0, slot=1
        new SoundDef(0, 2, false),   // pack=0, slot=2
        new SoundDef(0, 3, false),   // pack=0, slot=3
        new SoundDef(0, 4, false),   // pack=0, slot=4
        new SoundDef(0, 5, false),   // pack=0, slot=5
        new SoundDef(1, 7, true),    // pack=1, slot=7  (loop)
        new SoundDef(1, 8, true),    // pack=1, slot=8  (loop)
        new SoundDef(0, 6, false),   // pack=0, slot=6
        new SoundDef(16, 0, false),  // pack=16, slot=0
        new SoundDef(0, 7, false),   // pack=0, slot=7
        new SoundDef(0, 8, false),   // pack=0, slot=8
        new SoundDef(1, 9, false),   // pack=1, slot=9
        new SoundDef(0, 9, false),   // pack=0, slot=9
        new SoundDef(0, 10, false),  // pack=0, slot=10
        new SoundDef(0, 11, false),  // pack=0, slot=11
        new SoundDef(2, 0, false),   // pack=2, slot=0
        new SoundDef(6, 1, false),   // pack=6, slot=1
        new SoundDef(6, 2, false),   // pack=6, slot=2
        new SoundDef(10, 2, false),  // pack=10, slot=2
        new SoundDef(1, 10, false),  // pack=1, slot=10
        new SoundDef(0, 12, false),  // pack=0, slot=12
        new SoundDef(0, 13, false),  // pack=0, slot=13
        new SoundDef(0, 14, false),  // pack=0, slot=14
        new SoundDef(0, 15, false),  // pack=0, slot=15
        new SoundDef(0, 16, false),  // pack=0, slot=16
        new SoundDef(0, 17, false),  // pack=0, slot=17
        new SoundDef(0, 18, false),  // pack=0, slot=18
        new SoundDef(0, 19, false),  // pack=0, slot=19
        new SoundDef(0, 20, false),  // pack=0, slot=20
        new SoundDef(0, 21, false),  // pack=0, slot=21
        new SoundDef(0, 22, false),  // pack=0, slot=22
        new SoundDef(9, 0, false),   // pack=9, slot=0
        new SoundDef(10, 0, true),   // pack=10, slot=0 (loop)
        new SoundDef(8, 0, false),   // pack=8, slot=0
        new SoundDef(16, 1, false),  // pack=16, slot=1
        new SoundDef(11, 0, false),  // pack=11, slot=0
        new SoundDef(11, 1, false),  // pack=11, slot=1
        new SoundDef(7, 0, false),   // pack=7, slot=0
        new SoundDef(15, 1, false),  // pack=15, slot=1
        new SoundDef(0, 23, false),  // pack=0, slot=23
        new SoundDef(2, 1, false),   // pack=2, slot=1
        new SoundDef(0, 24, false),  // pack=0, slot=24
        new SoundDef(3, 0, true),    // pack=3, slot=0 (loop)
        new SoundDef(3, 1, true),    // pack=3, slot=1 (loop)
        new SoundDef(3, 2, false),   // pack=3, slot=2
        new SoundDef(8, 1, false),   // pack=8, slot=1
        new SoundDef(8, 2, false),   // pack=8, slot=2
        new SoundDef(7, 1, false),   // pack=7, slot=1
        new SoundDef(7, 2, false),   // pack=7, slot=2
        new SoundDef(7, 3, false),   // pack=7, slot=3
        new SoundDef(6, 7, false),   // pack=6, slot=7
        new SoundDef(4, 0, false),   // pack=4, slot=0
        new SoundDef(4, 1, false),   // pack=4, slot=1
        new SoundDef(4, 2, false),   // pack=4, slot=2
        new SoundDef(4, 3, true),    // pack=4, slot=3 (loop)
        new SoundDef(10, 1, false),  // pack=10, slot=1
        new SoundDef(16, 2, false),  // pack=16, slot=2
        new SoundDef(16, 3, false),  // pack=16, slot=3
        new SoundDef(16, 4, false),  // pack=16, slot=4
        new SoundDef(21, 0, false),  // pack=21, slot=0
        new SoundDef(13, 0, false),  // pack=13, slot=0
        new SoundDef(0, 25, false),  // pack=0, slot=25
        new SoundDef(100, 0, false), // pack=100, slot=0
        new SoundDef(100, 1, false), // pack=100, slot=1
        new SoundDef(100, 2, false), // pack=100, slot=2
        new SoundDef(100, 3, false), // pack=100, slot=3
        new SoundDef(100, 4, false), // pack=100, slot=4
        new SoundDef(100, 5, false), // pack=100, slot=5
        new SoundDef(100, 6, false), // pack=100, slot=6
        new SoundDef(100, 7, false), // pack=100, slot=7
        new SoundDef(100, 8, false), // pack=100, slot=8
        new SoundDef(100, 9, false), // pack=100, slot=9
        new SoundDef(100, 10, false),// pack=100, slot=10
        new SoundDef(100, 11, false),// pack=100, slot=11
        new SoundDef(100, 12, false),// pack=100, slot=12
        new SoundDef(100, 13, false),// pack=100, slot=13
        new SoundDef(100, 14, false),// pack=100, slot=14
        new SoundDef(100, 15, false),// pack=100, slot=15
        new SoundDef(100, 16, false),// pack=100, slot=16
        new SoundDef(100, 17, false),// pack=100, slot=17
        new SoundDef(101, 0, false), // pack=101, slot=0
        new SoundDef(103, 0, false), // pack=103, slot=0
        new SoundDef(103, 1, false), // pack=103, slot=1
        new SoundDef(103, 2, false), // pack=103, slot=2
        new SoundDef(103, 3, false), // pack=103, slot=3
        new SoundDef(103, 4, false), // pack=103, slot=4
        new SoundDef(103, 5, false), // pack=103, slot=5
        new SoundDef(103, 6, false), // pack=103, slot=6
        new SoundDef(103, 7, false), // pack=103, slot=7
        new SoundDef(103, 8, false), // pack=103, slot=8
        new SoundDef(103, 9, false), // pack=103, slot=9
        new SoundDef(103, 10, false),// pack=103, slot=10
        new SoundDef(103, 11, false),// pack=103, slot=11
        new SoundDef(103, 12, false),// pack=103, slot=12
        new SoundDef(103, 13, false),// pack=103, slot=13
        new SoundDef(103, 14, false),// pack=103, slot=14
        new SoundDef(103, 15, false),// pack=103, slot=15
        new SoundDef(103, 16, false),// pack=103, slot=16
        new SoundDef(104, 0, false), // pack=104, slot=0
        new SoundDef(104, 1, false), // pack=104, slot=1
        new SoundDef(104, 2, false), // pack=104, slot=2
        new SoundDef(104, 3, false), // pack=104, slot=3
        new SoundDef(104, 4, false), // pack=104, slot=4
        new SoundDef(104, 5, false), // pack=104, slot=5
        new SoundDef(104, 6, false), // pack=104, slot=6
        new SoundDef(104, 7, false), // pack=104, slot=7
        new SoundDef(104, 8, false), // pack=104, slot=8
        new SoundDef(104, 9, false), // pack=104, slot=9
        new SoundDef(104, 10, false),// pack=104, slot=10
        new SoundDef(104, 11, false),// pack=104, slot=11
        new SoundDef(104, 12, false),// pack=104, slot=12
        new SoundDef(104, 13, false),// pack=104, slot=13
        new SoundDef(104, 14, false),// pack=104, slot=14
        new SoundDef(105, 0, false), // pack=105, slot=0
        new SoundDef(105, 1, false), // pack=105, slot=1
        new SoundDef(105, 2, false), // pack=105, slot=2
        new SoundDef(105, 3, false), // pack=105, slot=3
        new SoundDef(105, 4, false), // pack=105, slot=4
        new SoundDef(105, 5, false), // pack=105, slot=5
        new SoundDef(105, 6, false), // pack=105, slot=6
        new SoundDef(105, 7, false), // pack=105, slot=7
        new SoundDef(105, 8, false), // pack=105, slot=8
        new SoundDef(105, 9, false), // pack=105, slot=9
        new SoundDef(105, 10, false),// pack=105, slot=10
        new SoundDef(105, 11, false),// pack=105, slot=11
        new SoundDef(105, 12, false),// pack=105, slot=12
        new SoundDef(105, 13, false),// pack=105, slot=13
        new SoundDef(105, 14, false),// pack=105, slot=14
        new SoundDef(106, 0, false), // pack=106, slot=0
        new SoundDef(106, 1, false), // pack=106, slot=1
        new SoundDef(106, 2, false), // pack=106, slot=2
        new SoundDef(106, 3, false), // pack=106, slot=3
        new SoundDef(106, 4, false), // pack=106, slot=4
        new SoundDef(106, 5, false), // pack=106, slot=5
        new SoundDef(106, 6, false), // pack=106, slot=6
        new SoundDef(106, 7, false), // pack=106, slot=7
        new SoundDef(106, 8, false), // pack=106, slot=8
        new SoundDef(106, 9, false), // pack=106, slot=9
        new SoundDef(106, 10, false),// pack=106, slot=10
        new SoundDef(106, 11, false),// pack=106, slot=11
        new SoundDef(106, 12, false),// pack=106, slot=12
        new SoundDef(106, 13, false),// pack=106, slot=13
        new SoundDef(106, 14, false),// pack=106, slot=14
        new SoundDef(107, 0, false), // pack=107, slot=0
        new SoundDef(107, 1, false), // pack=107, slot=1
        new SoundDef(107, 2, false), // pack=107, slot=2
        new SoundDef(107, 3, false), // pack=107, slot=3
        new SoundDef(107, 4, false), // pack=107, slot=4
        new SoundDef(107, 5, false), // pack=107, slot=5
        new SoundDef(107, 6, false), // pack=107, slot=6
        new SoundDef(107, 7, false), // pack=107, slot=7
        new SoundDef(107, 8, false), // pack=107, slot=8
        new SoundDef(107, 9, false), // pack=107, slot=9
        new SoundDef(107, 10, false),// pack=107, slot=10
        new SoundDef(107, 11, false),// pack=107, slot=11
        new SoundDef(107, 12, false),// pack=107, slot=12
        new SoundDef(107, 13, false),// pack=107, slot=13
        new SoundDef(107, 14, false),// pack=107, slot=14
        new SoundDef(107, 15, false),// pack=107, slot=15
        new SoundDef(107, 16, false),// pack=107, slot=16
        new SoundDef(107, 17, false),// pack=107, slot=17
        new SoundDef(107, 18, false),// pack=107, slot=18
        new SoundDef(107, 19, false),// pack=107, slot=19
        new SoundDef(107, 20, false),// pack=107, slot=20
        new SoundDef(107, 21, false),// pack=107, slot=21
        new SoundDef(107, 22, false),// pack=107, slot=22
        new SoundDef(107, 23, false),// pack=107, slot=23
        new SoundDef(107, 24, false),// pack=107, slot=24
        new SoundDef(107, 25, false),// pack=107, slot=25
        new SoundDef(107, 26, false),// pack=107, slot=26
        new SoundDef(107, 27, false),// pack=107, slot=27
        new SoundDef(107, 28, false),// pack=107, slot=28
        new SoundDef(107, 29, false),// pack=107, slot=29
        new SoundDef(107, 30, false),// pack=107, slot=30
        new SoundDef(107, 31, false),// pack=107, slot=31
        new SoundDef(107, 32, false),// pack=107, slot=32
        new SoundDef(102, 0, false), // pack=102, slot=0
        new SoundDef(108, 0, false), // pack=108, slot=0
        new SoundDef(108, 1, false), // pack=108, slot=1
        new SoundDef(108, 2, false), // pack=108, slot=2
        new SoundDef(108, 3, false), // pack=108, slot=3
        new SoundDef(2, 2, false),   // pack=2, slot=2
        new SoundDef(2, 3, false),   // pack=2, slot=3
        new SoundDef(2, 4, false),   // pack=2, slot=4
        new SoundDef(16, 5, false),  // pack=16, slot=5
        new SoundDef(19, 0, false),  // pack=19, slot=0
        new SoundDef(18, 0, false),  // pack=18, slot=0
        new SoundDef(23, 0, false),  // pack=23, slot=0
        new SoundDef(15, 0, false),  // pack=15, slot=0
        new SoundDef(17, 0, false),  // pack=17, slot=0
        new SoundDef(22, 0, false),  // pack=22, slot=0
        new SoundDef(2, 5, false),   // pack=2, slot=5
        new SoundDef(108, 4, false), // pack=108, slot=4
        new SoundDef(108, 5, false), // pack=108, slot=5
        new SoundDef(108, 6, false), // pack=108, slot=6
        new SoundDef(108, 7, false), // pack=108, slot=7
        new SoundDef(6, 3, false),   // pack=6, slot=3
        new SoundDef(6, 4, false),   // pack=6, slot=4
        new SoundDef(6, 5, false),   // pack=6, slot=5
        new SoundDef(6, 6, false),   // pack=6, slot=6
        new SoundDef(17, 1, false),  // pack=17, slot=1
        new SoundDef(17, 2, false),  // pack=17, slot=2
        new SoundDef(11, 2, false),  // pack=11, slot=2
        new SoundDef(108, 8, false), // pack=108, slot=8
        new SoundDef(108, 9, false), // pack=108, slot=9
        new SoundDef(108, 10, false),// pack=108, slot=10
        new SoundDef(108, 11, false),// pack=108, slot=11
        new SoundDef(4, 4, false),   // pack=4, slot=4
        new SoundDef(20, 1, false),  // pack=20, slot=1
        new SoundDef(20, 2, false),  // pack=20, slot=2
        new SoundDef(20, 3, false),  // pack=20, slot=3
        new SoundDef(16, 6, false),  // pack=16, slot=6
        new SoundDef(108, 12, false),// pack=108, slot=12
        new SoundDef(101, 1, false), // pack=101, slot=1
        new SoundDef(108, 14, false),// pack=108, slot=14
        new SoundDef(108, 15, false),// pack=108, slot=15
        new SoundDef(108, 16, false),// pack=108, slot=16
        new SoundDef(4, 5, true),    // pack=4, slot=5 (loop)
        new SoundDef(4, 6, false),   // pack=4, slot=6
        new SoundDef(0, 0, false),   // pack=0, slot=0 (duplicate of 100)
        new SoundDef(108, 29, false),// pack=108, slot=29
        new SoundDef(101, 2, false), // pack=101, slot=2
        new SoundDef(108, 17, false),// pack=108, slot=17
        new SoundDef(108, 18, false),// pack=108, slot=18
        new SoundDef(108, 19, false),// pack=108, slot=19
        new SoundDef(108, 20, false),// pack=108, slot=20
        new SoundDef(108, 21, false),// pack=108, slot=21
        new SoundDef(108, 22, false),// pack=108, slot=22
        new SoundDef(108, 23, false),// pack=108, slot=23
        new SoundDef(108, 24, false),// pack=108, slot=24
        new SoundDef(108, 25, false),// pack=108, slot=25
        new SoundDef(108, 26, false),// pack=108, slot=26
        new SoundDef(108, 27, false),// pack=108, slot=27
        new SoundDef(108, 28, false),// pack=108, slot=28
        new SoundDef(200, 0, false), // pack=200, slot=0
        new SoundDef(200, 1, false), // pack=200, slot=1
        new SoundDef(200, 15, false),// pack=200, slot=15
        new SoundDef(105, 0, false), // pack=105, slot=0 (duplicate)
        new SoundDef(108, 5, false), // pack=108, slot=5 (duplicate)
        new SoundDef(100, 1, false), // pack=100, slot=1 (duplicate)
        new SoundDef(100, 0, false), // pack=100, slot=0 (duplicate)
        new SoundDef(200, 2, true),  // pack=200, slot=2 (loop)
        new SoundDef(100, 14, false),// pack=100, slot=14
        new SoundDef(108, 29, false),// pack=108, slot=29 (duplicate)
        new SoundDef(0, 24, false),  // pack=0, slot=24 (duplicate)
        new SoundDef(0, 0, false),   // pack=0, slot=0 (duplicate)
        new SoundDef(200, 13, false),// pack=200, slot=13
        new SoundDef(200, 14, false),// pack=200, slot=14
        new SoundDef(200, 1, false), // pack=200, slot=1 (duplicate)
        new SoundDef(200, 3, false), // pack=200, slot=3
        new SoundDef(0, 24, false),  // pack=0, slot=24 (duplicate)
        new SoundDef(108, 28, false),// pack=108, slot=28
        new SoundDef(200, 0, false), // pack=200, slot=0 (duplicate)
        new SoundDef(200, 4, true),  // pack=200, slot=4 (loop)
        new SoundDef(200, 5, false), // pack=200, slot=5
        new SoundDef(200, 6, false), // pack=200, slot=6
        new SoundDef(200, 7, false), // pack=200, slot=7
        new SoundDef(200, 8, false), // pack=200, slot=8
        new SoundDef(200, 9, false), // pack=200, slot=9
        new SoundDef(200, 10, false),// pack=200, slot=10
        new SoundDef(200, 11, false),// pack=200, slot=11
        new SoundDef(6, 8, false),   // pack=6, slot=8
        new SoundDef(6, 9, false),   // pack=6, slot=9
        new SoundDef(106, 15, false),// pack=106, slot=15
        new SoundDef(200, 16, false),// pack=200, slot=16
        new SoundDef(200, 17, false),// pack=200, slot=17
        new SoundDef(200, 18, false),// pack=200, slot=18
        new SoundDef(200, 19, false),// pack=200, slot=19
        new SoundDef(200, 12, false),// pack=200, slot=12
    };
    /** Maximum number of loaded packs. */
    private static final int REQUESTS_COUNT = 17;
    /** Maximum number of concurrent playing SE slots. */
    private static final int EFFECTS_COUNT = 10;
    /** Maximum queue capacity (ring buffer). */
    private static final int QUEUE_CAPACITY = 50;

    // ---------------------------------------------------------------------------------------
    // Static methods
    // ---------------------------------------------------------------------------------------

    /**
     * Play a sound effect by ID through the game context.
     *
     * @param effectId the sound ID to play
     */
    public static void playSe(int effectId) {
        // Goes through the GameContext singleton rather than through an instance of this class, so
        // no SoundEffects is needed to call it.
        GameContext.getInstance().setSpriteIndex(effectId);
    }

    /**
     * Direct SE playback (same delegation to GameContext).
     *
     * @param effectId the sound ID to play directly
     */
    public static void playSeDirect(int effectId) {
        // Makes the same call as playSe; the two differ only in name.
        GameContext.getInstance().setSpriteIndex(effectId);
    }

    /**
     * Fades a sound out over one second through the game context (called as
     * SoundEffects.fadeOut(id)).
     *
     * @param soundId the sound ID to fade
     */
    public static void fadeOut(int soundId) {
        GameContext.getInstance().moveSpriteX(soundId, 1.0f);
    }

    /**
     * Plays a sound through the game context, as playSe does (called as
     * SoundEffects.setEnabled(id)).
     *
     * @param soundId the sound ID to play
     */
    public static void setEnabled(int soundId) {
        GameContext.getInstance().setSpriteIndex(soundId);
    }

    // ---------------------------------------------------------------------------------------
    // Instance methods
    // ---------------------------------------------------------------------------------------

    /**
     * Default constructor. Initializes all state fields to their initial values.
     */
    public SoundEffects() {
        // A new instance starts not destroyed, with no track being started and an empty queue
        // (read index equal to write index).
        paused = false;
        currentEffectSlot = 0;
        activeTrackId = -1;
        queueReadIndex = 0;
        queueWriteIndex = 0;
        // Step 0 means applyRequest starts the next play request from the beginning.
        dispatchPending = 0;

        // Create pack entries, effect slots and queue entries
        for (int i = 0; i < requests.length; i++) {
            createRequest(i);
        }
        for (int i = 0; i < indices.length; i++) {
            // -1 marks an empty index entry; stop, fadeOut and stopAll write -1 back.
            indices[i] = -1;
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new SoundEffect();
        }
        for (int i = 0; i < queue.length; i++) {
            // Queue entries are made once and reused; enqueue overwrites their fields in place.
            queue[i] = new BgmEraseRequest();
        }

        // The pool is a shared singleton and initPool runs on every construction; load hands this
        // same pool to every pack factory.
        pool = EffectPool.getInstance();
        pool.initPool();
        channelPool = new BgmManager();
    }

    /**
     * Create and register a new {@link BgmRequest} at the given index.
     *
     * @param index the slot index to initialize
     * @return the newly created request
     */
    private BgmRequest createRequest(int index) {
        requests[index] = new BgmRequest();
        return requests[index];
    }

    /**
     * Enqueue an action with a zero fade time.
     * Delegates to {@link #enqueue(int, int, float, float)}.
     *
     * @param action the queue action type (one of the {@code ACTION_*} constants)
     * @param soundId the sound ID target
     * @param dstVolume the value stored as the entry's volume
     */
    private void enqueue(int action, int soundId, float dstVolume) {
        enqueue(action, soundId, dstVolume, 0.0f);
    }

    /**
     * Enqueue an action into the ring-buffer queue.
     *
     * <p>Matching entries waiting behind the one being processed are cancelled first, and
     * the write index is moved back past cancelled entries at the end of the queue before
     * the new entry is written.</p>
     *
     * @param action the queue action type (one of the {@code ACTION_*} constants)
     * @param soundId the sound ID target
     * @param dstVolume the value stored as the entry's volume
     * @param fadeTime the value stored as the entry's fade duration
     */
    private void enqueue(int action, int soundId, float dstVolume, float fadeTime) {
        // Cancelling runs from the read index to the write index, or to the buffer end when the
        // queue wraps. The head of a wrapped buffer is handled below. Example: read 48 and write 3
        // scan 48..49 here and 0..2 below.
        int end = queue.length;
        if (this.queueReadIndex <= this.queueWriteIndex) {
            end = this.queueWriteIndex;
        }
        // Cancel matching entries behind the one being processed
        BgmEraseRequest bgmEraseRequest = this.queue[this.queueReadIndex];
        for (int index = this.queueReadIndex; index < end; index++) {
            // The head entry is skipped, since applyRequest may be part way through it with its
            // step held in dispatchPending.
            if (index != this.queueReadIndex) {
                bgmEraseRequest.cancelRequest(action, soundId);
            }
            // Moves on to queue[index + 1] so it matches index on the next pass; null after the
            // last.
            bgmEraseRequest = (index + 1 == end) ? null : this.queue[index + 1];
        }
        boolean trimTail = true;
        if (this.queueReadIndex > this.queueWriteIndex) {
            // The queue wraps around: cancel in the part at the start of the buffer too
            for (int index = 0; index < this.queueWriteIndex; index++) {
                this.queue[index].cancelRequest(action, soundId);
            }
            // Pulls the write index back to just past the last head entry whose state is not 0.
            // update passes over state 0 entries without acting.
            for (int index = this.queueWriteIndex - 1; index >= 0; index--) {
                if (this.queue[index].state != 0) {
                    this.queueWriteIndex = index + 1;
                    if (this.queueWriteIndex >= this.queue.length) {
                        this.queueWriteIndex = 0;
                    }
                    trimTail = false;
                    break;
                }
            }
        }
        // Runs when the queue does not wrap, or when every head entry has state 0. The new end is
        // then searched from the buffer end (or the old write index) back to the read index.
        if (trimTail) {
            for (int index = end - 1; index >= this.queueReadIndex; index--) {
                if (this.queue[index].state != 0) {
                    this.queueWriteIndex = index + 1;
                    // index + 1 equal to the capacity wraps the write index to 0. If no entry with
                    // a non-zero state is found, the write index stays as it was.
                    if (this.queueWriteIndex >= this.queue.length) {
                        this.queueWriteIndex = 0;
                    }
                    break;
                }
            }
        }
        // The new entry goes at the write index, which then moves on by one, wrapping 49 to 0.
        BgmEraseRequest entry = this.queue[this.queueWriteIndex];
        int next = this.queueWriteIndex + 1;
        if (next >= this.queue.length) {
            next = 0;
        }
        this.queueWriteIndex = next;
        entry.state = action;
        entry.track = soundId;
        // For ACTION_FADE and the stop actions the caller's fade time arrives in dstVolume and is
        // kept in volume. For ACTION_PAN the pan arrives in fadeTime.
        entry.volume = dstVolume;
        entry.fadeDuration = fadeTime;
    }

    /**
     * Find a loaded {@link BgmRequest} by pack ID.
     *
     * @param soundId the pack ID to search for
     * @return the matching request, or {@code null} if not found
     */
    private BgmRequest findRequest(int soundId) {
        for (int i = 0; i < requests.length; i++) {
            // An entry with state below 0 is free, whatever soundId it still holds. The first
            // loaded match wins.
            if (requests[i].state >= 0 && requests[i].soundId == soundId) {
                return requests[i];
            }
        }
        return null;
    }

    /**
     * Releases a loaded pack by ID.
     *
     * <p>Nothing happens if the pack is not loaded or is persistent. Otherwise every
     * effect slot is told to stop sounds of the pack and the entry is freed.</p>
     *
     * @param soundId the pack ID to release
     */
    public final void release(int soundId) {
        BgmRequest request = findRequest(soundId);
        // Persistent packs are kept, including those loaded by preloadAll.
        if (request == null || request.persistent) {
            return;
        }
        for (int i = 0; i < EFFECTS_COUNT; i++) {
            this.effects[i].stopById(soundId);
        }
        // State -1 makes findRequest skip the entry, so play and load never reach the nulled
        // factory and pack. load may then reuse the entry.
        request.factory = null;
        request.pack = null;
        request.state = -1;
    }

    /**
     * Per-frame update.
     *
     * <p>Works through the queue until it is empty or an entry is not finished yet,
     * then updates all effect slots.</p>
     */
    public final void update() {
        // The manager is updated first, on every frame, even when the queue is empty.
        channelPool.update();
        while (queueReadIndex != queueWriteIndex) {
            boolean shouldAdvance = true;
            BgmEraseRequest bgmEraseRequest = this.queue[queueReadIndex];
            // State 0 and unknown values are passed over.
            switch (bgmEraseRequest.state) {
                case ACTION_PLAY:
                    // False leaves this entry at the head. It is tried again next frame, and every
                    // entry behind it waits.
                    shouldAdvance = applyRequest(bgmEraseRequest);
                    break;
                case ACTION_STOP_ALL:
                    // For stop entries, volume holds the fade time given to fadeOut, or 0 from
                    // stop and stopAll. Track -1 comes from stopAll.
                    channelPool.setVolumeOnly(bgmEraseRequest.track, bgmEraseRequest.volume);
                    shouldAdvance = true;
                    break;
                case ACTION_STOP_OVERRIDE:
                    channelPool.setVolume(bgmEraseRequest.track, bgmEraseRequest.volume);
                    shouldAdvance = true;
                    break;
                case ACTION_FADE:
                    // When the fade is refused, play the track instead
                    if (!channelPool.fadeTrack(bgmEraseRequest.track, bgmEraseRequest.volume)) {
                        // The entry is rewritten as a play entry. If applyRequest does not finish
                        // this frame, later frames continue it as case 1 and do not try the fade
                        // again.
                        bgmEraseRequest.state = ACTION_PLAY;
                        bgmEraseRequest.volume = 0.0f;
                        shouldAdvance = applyRequest(bgmEraseRequest);
                    } else {
                        shouldAdvance = true;
                    }
                    break;
                case ACTION_PAN:
                    // setPan stored the pan in fadeDuration and the volume in volume.
                    channelPool.setPan(bgmEraseRequest.track, bgmEraseRequest.fadeDuration, bgmEraseRequest.volume);
                    shouldAdvance = true;
                    break;
                default:
                    shouldAdvance = true;
                    break;
            }
            // Queue processing stops at the first unfinished entry; the effect slots below are
            // still updated.
            if (!shouldAdvance) {
                break;
            }
            int next = this.queueReadIndex + 1;
            if (next >= this.queue.length) {
                next = 0;
            }
            this.queueReadIndex = next;
        }
        for (int i = 0; i < this.effects.length; i++) {
            this.effects[i].update();
        }
    }

    /**
     * Play a background music track or sound effect.
     *
     * <p>For sound IDs &ge; 100 the sound effect is started at once on a free
     * {@link #effects} slot, searched round-robin. If the pack of its definition is not
     * loaded, some IDs fall back to other definitions; the sound is dropped otherwise.
     * For sound IDs &lt; 100 an {@link #ACTION_PLAY} command is queued.</p>
     *
     * @param soundId the sound ID to play
     */
    public final void play(int soundId) {
        if (soundId >= 100) {
            SoundDef soundDef;
            switch (soundId) {
                // IDs 415 and 417 lie past the end of SOUND_DEFS (indexed by soundId - 100), so
                // their definitions are built here. Any other ID past the table throws
                // ArrayIndexOutOfBoundsException.
                case 415:
                    soundDef = new SoundDef(16, 8, false);
                    break;
                case 417:
                    soundDef = new SoundDef(16, 7, false);
                    break;
                default:
                    soundDef = SOUND_DEFS[soundId - 100];
                    break;
            }
            // Find a free effect slot (round-robin)
            int freeSlot = -1;
            for (int searchIdx = currentEffectSlot; searchIdx < this.effects.length; searchIdx++) {
                // A slot is free when its ID is negative and its age is not negative. The search
                // starts at currentEffectSlot and wraps to 0.
                if (this.effects[searchIdx].getId() < 0 && this.effects[searchIdx].getAge() >= 0) {
                    freeSlot = searchIdx;
                    break;
                }
            }
            if (freeSlot < 0) {
                for (int searchIdx = 0; searchIdx < currentEffectSlot; searchIdx++) {
                    if (this.effects[searchIdx].getId() < 0 && this.effects[searchIdx].getAge() >= 0) {
                        freeSlot = searchIdx;
                        break;
                    }
                }
            }
            if (freeSlot < 0) {
                // No free slot: stop the most recently used one and drop this sound
                int stealIdx = currentEffectSlot - 1;
                if (stealIdx < 0) {
                    stealIdx = this.effects.length - 1;
                }
                this.effects[stealIdx].stop();
                return;
            }
            // Advance round-robin cursor
            currentEffectSlot = freeSlot + 1;
            if (currentEffectSlot >= this.effects.length) {
                currentEffectSlot = 0;
            }

            BgmRequest soundRequest = findRequest(soundDef.packId);
            // Only the listed IDs have a fallback definition for when their pack is not loaded;
            // all others are dropped. 417 falls back to pack 18 when pack 16 is absent, while 415
            // has no fallback.
            if (soundRequest == null) {
                switch (soundId) {
                    case 146:
                        soundDef = new SoundDef(23, 1, false);
                        break;
                    case 166:
                        soundDef = new SoundDef(25, 0, false);
                        break;
                    case 207:
                        soundDef = new SoundDef(26, 0, false);
                        break;
                    case 212:
                        soundDef = new SoundDef(22, 0, false);
                        break;
                    case 217:
                        soundDef = new SoundDef(24, 0, false);
                        break;
                    case 269:
                        soundDef = new SoundDef(23, 2, false);
                        break;
                    case 294: {
                        SoundDef[] alternatives = {new SoundDef(8, 3, false), new SoundDef(22, 2, false)};
                        // The first alternative is kept when its pack is loaded; otherwise the
                        // second is looked up below.
                        soundDef = alternatives[0];
                        soundRequest = findRequest(soundDef.packId);
                        if (soundRequest == null) {
                            soundDef = alternatives[1];
                        }
                        break;
                    }
                    case 311: {
                        SoundDef[] alternatives = {new SoundDef(22, 1, false), new SoundDef(200, 12, false)};
                        soundDef = alternatives[0];
                        soundRequest = findRequest(soundDef.packId);
                        if (soundRequest == null) {
                            soundDef = alternatives[1];
                        }
                        break;
                    }
                    case 417:
                        soundDef = new SoundDef(18, 0, false);
                        break;
                    default:
                        return;
                }
                // Only the cases with a single fallback still need their pack looked up.
                if (soundRequest == null) {
                    soundRequest = findRequest(soundDef.packId);
                }
                // The sound is dropped if the fallback's pack is not loaded either.
                if (soundRequest == null) {
                    return;
                }
            }

            // When destroyed, the slot search and cursor move above still happen, but nothing
            // starts.
            if (!paused) {
                // The pack ID becomes the handle's priority in SoundEffectFactory.
                SoundHandle handle = soundRequest.factory.createHandle(soundDef.config, soundDef.packId);
                this.effects[freeSlot].start(handle, soundId);
            }
        } else {
            // Enqueue as BGM track command
            enqueue(ACTION_PLAY, soundId, 0.0f, 0.0f);
        }
    }

    /**
     * Fade a sound over the given duration.
     *
     * <p>For IDs &lt; 100, queues {@link #ACTION_FADE}.
     * For IDs &ge; 100, calls fadeOut on the matching effect slots.</p>
     *
     * @param soundId the sound ID to fade
     * @param fadeTime fade duration in frames
     */
    public final void fadeOut(int soundId, float fadeTime) {
        if (soundId < 100) {
            // The fade time is carried in the entry's volume field; update hands it to fadeTrack.
            enqueue(ACTION_FADE, soundId, fadeTime);
            return;
        }
        if (paused) {
            return;
        }
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i].getId() == soundId) {
                this.effects[i].fadeOut(fadeTime);
            }
        }
    }

    /**
     * Queue a pan change for a track. Does nothing for sound effect IDs.
     *
     * @param soundId the track ID
     * @param pan the value stored as the entry's fade duration
     * @param volume the value stored as the entry's volume
     */
    public final void setPan(int soundId, float pan, float volume) {
        if (soundId < 100) {
            enqueue(ACTION_PAN, soundId, volume, pan);
        }
    }

    /**
     * Fade out a sound ID with an override flag.
     *
     * <p>For IDs &lt; 100, queues {@link #ACTION_STOP_OVERRIDE} or {@link #ACTION_STOP_ALL}.
     * For IDs &ge; 100, fades the matching effect slots and clears matching indices.</p>
     *
     * @param soundId the sound ID to fade out
     * @param fadeTime fade duration in frames
     * @param override the override flag
     */
    public final void fadeOut(int soundId, float fadeTime, boolean override) {
        if (soundId < 100) {
            // Override selects case 3 (manager setVolume) over case 2 (setVolumeOnly). The fade
            // time travels in the volume field.
            enqueue(override ? ACTION_STOP_OVERRIDE : ACTION_STOP_ALL, soundId, fadeTime);
            return;
        }
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i].getId() == soundId) {
                this.effects[i].fadeOutWithMode(fadeTime, override);
            }
        }
        // Index entries are cleared at once, even though the slots are only fading.
        for (int i2 = 0; i2 < this.indices.length; i2++) {
            if (this.indices[i2] == soundId) {
                this.indices[i2] = -1;
            }
        }
    }

    /**
     * Load a sound pack.
     *
     * <p>If the pack is not loaded yet, takes a free entry, or else drops the oldest
     * non-preloaded entry, and creates a {@link SoundPack} and {@link SoundEffectFactory}
     * for it.</p>
     *
     * @param soundId the pack ID to load
     * @param persistent whether {@link #release(int)} must keep the pack
     */
    public final void load(int soundId, boolean persistent) {
        // A pack that is already loaded is left as it is; a later call does not change its
        // persistent flag.
        if (findRequest(soundId) != null) {
            return;
        }
        // Find empty or reusable slot
        BgmRequest soundRequest = null;
        for (int i = 0; i < this.requests.length; i++) {
            if (this.requests[i].state < 0) {
                soundRequest = this.requests[i];
                break;
            }
        }
        if (soundRequest == null) {
            // Reuse oldest slot by shifting
            for (int i2 = stateTable.length; i2 < this.requests.length - 1; i2++) {
                this.requests[i2] = this.requests[i2 + 1];
            }
            soundRequest = createRequest(this.requests.length - 1);
        }
        if (soundRequest != null) {
            soundRequest.persistent = persistent;
            soundRequest.soundId = soundId;
            // State 1 marks the entry as loaded for findRequest; any value of 0 or more does.
            soundRequest.state = 1;
            soundRequest.pack = new SoundPack(soundRequest.soundId);
            soundRequest.factory = new SoundEffectFactory(this.pool, soundRequest.pack);
        }
    }

    /**
     * Stop all sounds.
     *
     * @param override {@code true} to queue {@link #ACTION_STOP_OVERRIDE} instead of
     *                 {@link #ACTION_STOP_ALL} for the tracks
     */
    public final void stopAll(boolean override) {
        if (override) {
            // Track -1 stands for all tracks. Tracks stop only when update reaches this entry,
            // while effect slots stop at once below.
            enqueue(ACTION_STOP_OVERRIDE, -1, 0.0f);
        } else {
            enqueue(ACTION_STOP_ALL, -1, 0.0f);
        }
        for (int i = 0; i < this.effects.length; i++) {
            this.effects[i].stop();
        }
        for (int i = 0; i < this.indices.length; i++) {
            this.indices[i] = -1;
        }
    }

    /**
     * Stop a sound.
     *
     * <p>For IDs &lt; 100, queues {@link #ACTION_STOP_ALL} for the track. For IDs &ge; 100,
     * stops the matching effect slots and clears matching indices.</p>
     *
     * @param soundId the sound ID to stop
     */
    public final void stop(int soundId) {
        // Sound effects stop at once; tracks go through the queue with a fade value of 0.
        if (soundId >= 100) {
            for (int i = 0; i < this.effects.length; i++) {
                if (this.effects[i].getId() == soundId) {
                    this.effects[i].stop();
                }
            }
            for (int i = 0; i < this.indices.length; i++) {
                if (this.indices[i] == soundId) {
                    this.indices[i] = -1;
                }
            }
            return;
        }
        enqueue(ACTION_STOP_ALL, soundId, 0.0f);
    }

    /**
     * Check whether the music system is idle.
     *
     * <p>Returns {@code true} if the queue is empty and
     * {@link BgmManager#isSilent()} reports {@code true}.</p>
     *
     * @return {@code true} if nothing is pending
     */
    public final boolean isIdle() {
        // Effect slots are not checked; only the queue and the manager count.
        if (queueReadIndex != queueWriteIndex) {
            return false;
        }
        return channelPool.isSilent();
    }

    /**
     * Load every pack of {@link #stateTable} as persistent.
     */
    public final void preloadAll() {
        for (int i = 0; i < stateTable.length; i++) {
            load(stateTable[i], true);
        }
    }

    /**
     * Check if a sound ID is currently playing.
     *
     * <p>Negative IDs return {@code false}. For IDs &lt; 100, checks {@link #activeTrackId}
     * and the manager. For IDs &ge; 100, checks the effect slots.</p>
     *
     * @param soundId the sound ID to check
     * @return {@code true} if the sound is currently playing
     */
    public final boolean isPlaying(int soundId) {
        if (soundId >= 0) {
            if (soundId < 100) {
                // activeTrackId is set while applyRequest starts a track, so that track counts as
                // playing before the manager reports it.
                if (activeTrackId == soundId) {
                    return true;
                }
                return channelPool.isPlayingTrack(soundId);
            }
            for (int i = 0; i < this.effects.length; i++) {
                // A slot counts only while it is busy and not finished, not merely because its ID
                // matches.
                if (this.effects[i].getId() == soundId && this.effects[i].isBusy() && !this.effects[i].isFinished()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Step through playing a queued track.
     *
     * <p>{@link #dispatchPending} keeps the step between calls: wait until the manager is
     * free, stop and start fading, wait for the fade, play, update the fade and wait until
     * the manager reports it is done.</p>
     *
     * @param request the queue entry being processed
     * @return {@code true} when the request is finished, {@code false} if still processing
     */
    private boolean applyRequest(BgmEraseRequest request) {
        // Step values are 0 start, 1 wait for the fade, 2 play, 3 update the fade, 4 wait for the
        // manager. Steps that are ready run in the same call.
        if (dispatchPending == 0) {
            // A busy manager holds the request at step 0 with nothing changed yet.
            if (channelPool.isBusy()) {
                return false;
            }
            activeTrackId = request.track;
            channelPool.stop(request.track);
            if (channelPool.fadeOut(request.track)) {
                dispatchPending = 1;
            } else {
                // When fadeOut returns false, steps 1 and 2 are skipped, so play is not called for
                // this request.
                dispatchPending = 3;
            }
        }
        if (dispatchPending == 1) {
            // Wait for fade completion
            if (!channelPool.isStopped()) {
                return false;
            }
            dispatchPending = 2;
        }
        if (dispatchPending == 2) {
            channelPool.play(request.track);
            dispatchPending = 3;
        }
        if (dispatchPending == 3) {
            channelPool.updateFade();
            dispatchPending = 4;
        }
        // When refreshBusy returns true the request ends. The step resets to 0 for the next entry
        // and activeTrackId is cleared.
        if (dispatchPending == 4 && channelPool.refreshBusy()) {
            activeTrackId = -1;
            dispatchPending = 0;
            return true;
        }
        return false;
    }

    private BgmManager channelPool;
    /**
     * Index where the next free-slot search starts, 0 to 9.
     */
    private int currentEffectSlot;
    /**
     * Track being started by applyRequest, or -1.
     */
    private int activeTrackId;
    private SoundEffect[] effects = new SoundEffect[EFFECTS_COUNT];
    private int[] indices = new int[EFFECTS_COUNT];
    /**
     * Equal read and write indexes mean the queue is empty.
     */
    private int queueReadIndex;
    private int queueWriteIndex;
    /**
     * Step of applyRequest for the head queue entry, 0 to 4, kept between frames.
     */
    private int dispatchPending;
    /**
     * Entries with state below 0 are free. load never moves the first stateTable.length
     * entries when it evicts.
     */
    private BgmRequest[] requests = new BgmRequest[REQUESTS_COUNT];
    private BgmEraseRequest[] queue = new BgmEraseRequest[QUEUE_CAPACITY];
    private EffectPool pool;

    // Name the battle effect script calls (cross-part addition): the BGM players.
    public final BgmManager music() {
        return channelPool;
    }
}
