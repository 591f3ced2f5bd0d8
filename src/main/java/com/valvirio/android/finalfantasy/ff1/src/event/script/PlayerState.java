/*
 * Carries one player's script-driven state: a MapObject runner holding script cursors and
 * position, a SaveState, and sprite, encounter, animation, battle, parameter, pair, motion and
 * tracker records, beside several UI records. The constructor builds every record afresh, passing
 * this instance as owner where a record takes one. copyFrom overwrites this instance's record
 * contents from another, rebuilding cursors and cloning the sprite effect instead of sharing those
 * objects. loadFromBuffer starts the runner on a new script and clears its run state.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import msf.core.ByteCursor;

public final class PlayerState {
    public MapObject runner;
    public SaveState script;
    public ScriptStatus status = new ScriptStatus();
    public TurnState turn = new TurnState();
    public PaletteEffect effect = new PaletteEffect();
    public TransitionState transition = new TransitionState();
    public FadeState fade = new FadeState();
    public ActionRecord record = new ActionRecord();
    public RewardWindow window = new RewardWindow();
    public MenuCursor cursor = new MenuCursor();
    public GaugeState gauge = new GaugeState();
    public int savedCursor;
    public int waitFrames;
    public int counter;
    public short mode;

    public SpriteState sprite;
    public EncounterState encounter;
    public AnimationTrack track;
    public BattleActor battleActor;
    public ParamBlock params;
    public AnimationState moveTrack;
    private PlayerByteBuffer buffer;
    public Pair pair;
    public StateTracker tracker;

    /**
     * Every record is created here and copyFrom never replaces one, it only overwrites contents,
     * so references to this instance's records stay valid after a copy.
     */
    public PlayerState() {
        runner = new MapObject();
        runner.cursor = null;
        runner.timeout = 0;
        runner.x = -1;
        runner.y = -1;
        runner.z = -1;
        runner.id = 0b0000;

        script = new SaveState();

        sprite = new SpriteState();
        encounter = new EncounterState(this);

        track = new AnimationTrack(this);
        battleActor = new BattleActor(this);
        buffer = new PlayerByteBuffer(this);
        params = new ParamBlock(this);
        pair = new Pair(this);
        moveTrack = new AnimationState(this);
        tracker = new StateTracker(this);
    }

    /**
     * Copies other's record contents into the records this instance already owns, assigning
     * scalars and passing each array pair to MemoryUtils so this instance keeps its own arrays.
     */
    public final void copyFrom(PlayerState other) {
        final MapObject m = this.runner;
        final MapObject om = other.runner;
        // A null cursor stays null; otherwise a new ByteCursor is built from the source's, so the
        // two runners never hold the same cursor object.
        m.cursor = om.cursor == null ? null : new ByteCursor(om.cursor);
        m.script = om.script;
        MemoryUtils.copyByteArray(m.data, om.data);
        m.counter = om.counter;
        m.state = om.state;
        m.layer = om.layer;
        m.group = om.group;
        // Bounded by this runner's cursors length, so the source's cursors array must be at least
        // that long or the read throws.
        for (int i = 0; i < m.cursors.length; i++) {
            m.cursors[i] = om.cursors[i] == null ? null : new ByteCursor(om.cursors[i]);
        }
        m.flags = om.flags;
        m.facing = om.facing;
        m.x = om.x;
        m.y = om.y;
        m.z = om.z;
        m.timeout = om.timeout;
        m.id = om.id;

        // script.cursor is assigned directly, unlike the runner's cursors, which are rebuilt.
        final SaveState s = this.script;
        final SaveState os = other.script;
        s.mode = os.mode; s.phase = os.phase; s.step = os.step; s.timer = os.timer;
        s.counter = os.counter;
        MemoryUtils.copyByteArray(s.flags, os.flags);
        s.index = os.index; s.target = os.target; s.source = os.source; s.count = os.count;
        s.limit = os.limit; s.offset = os.offset; s.length = os.length; s.cursor = os.cursor;
        MemoryUtils.copyByteArray(s.values, os.values);
        MemoryUtils.copyByteArray(s.results, os.results);
        s.selection = os.selection;
        MemoryUtils.copyByteArray(s.entries, os.entries);
        MemoryUtils.copyByteArray(s.history, os.history);
        s.posX = os.posX; s.posY = os.posY; s.width = os.width; s.height = os.height;
        s.scrollX = os.scrollX; s.scrollY = os.scrollY; s.speed = os.speed; s.delay = os.delay;
        s.waitTime = os.waitTime; s.status = os.status; s.result = os.result; s.option = os.option;
        s.level = os.level; s.state = os.state;

        final SpriteState ss = this.sprite;
        final SpriteState os2 = other.sprite;
        ss.flags = os2.flags;
        ss.offsetX = os2.offsetX;
        ss.offsetY = os2.offsetY;
        ss.direction = os2.direction;
        ss.mode = os2.mode;
        ss.frame = os2.frame;
        MemoryUtils.copyShortArray(ss.pixelBuffer, os2.pixelBuffer);
        MemoryUtils.copyShortArray(ss.colorBuffer, os2.colorBuffer);

        final EncounterState en = this.encounter;
        final EncounterState oe = other.encounter;
        en.kind = oe.kind;
        en.group = oe.group;
        en.flags = oe.flags;
        en.steps = oe.steps;
        MemoryUtils.copyShortArray(en.slots, oe.slots);

        final AnimationTrack at = this.track;
        final AnimationTrack ot = other.track;
        at.startFrame = ot.startFrame;
        at.frameCount = ot.frameCount;
        MemoryUtils.copyShortArray(at.keyTimes, ot.keyTimes);
        MemoryUtils.copyShortArray(at.keyValues, ot.keyValues);

        final BattleActor b = this.battleActor;
        final BattleActor ob = other.battleActor;
        final ActorStatus bs = b.status;
        final ActorStatus obs = ob.status;
        bs.sprite = obs.sprite == null ? null : new ByteCursor(obs.sprite);
        bs.frame = obs.frame;
        bs.delay = obs.delay;
        // The sequence is cloned and cast back to SpriteEffect, giving this actor its own effect
        // object; the sprite and effect cursors are rebuilt like the runner's.
        bs.sequence = obs.sequence == null ? null : (SpriteEffect) obs.sequence.clone();
        bs.effect = obs.effect == null ? null : new ByteCursor(obs.effect);
        b.delay = ob.delay;
        b.phase = ob.phase;

        final PlayerByteBuffer bb = this.buffer;
        final PlayerByteBuffer obb = other.buffer;
        bb.bytes = obb.bytes;
        bb.length = obb.length;
        bb.flag = obb.flag;

        final ParamBlock pb = this.params;
        MemoryUtils.copyShortArray(pb.paramValues, other.params.paramValues);
        pb.paramCount = other.params.paramCount;

        final Pair p = this.pair;
        final Pair op = other.pair;
        p.x = op.x;
        p.y = op.y;

        final AnimationState anim = this.moveTrack;
        final AnimationState oa = other.moveTrack;
        anim.step = oa.step; anim.stepCount = oa.stepCount; anim.startX = oa.startX; anim.startY = oa.startY;
        anim.targetX = oa.targetX; anim.targetY = oa.targetY; anim.stepX = oa.stepX; anim.stepY = oa.stepY;

        final StateTracker t = this.tracker;
        final StateTracker ot2 = other.tracker;
        t.current = ot2.current; t.previous = ot2.previous; t.target = ot2.target; t.start = ot2.start; t.end = ot2.end;
        t.step = ot2.step; t.timer = ot2.timer; t.count = ot2.count; t.limit = ot2.limit; t.flags = ot2.flags;

        // Only mode and counter are copied at this level; savedCursor, waitFrames, status, turn,
        // effect, transition, fade, record, window, cursor, gauge and picture keep this instance's
        // values.
        this.mode = other.mode;
        this.counter = other.counter;
    }

    /**
     * Reads an unsigned int at offset 0, converts it with EffectTable.toOffset and moves the
     * caller's buffer there, so the buffer stays at that offset afterwards.
     */
    public final void loadFromBuffer(ByteCursor buffer2) {
        // skip the header to the start of the data
        buffer2.setOffset(EffectTable.toOffset(buffer2.getUnsignedInt(0)));
        // The runner gets a new ByteCursor built at that offset rather than the caller's object,
        // then its script reference, data bytes, timeout and flags are reset while its position,
        // id and other cursors are left as they were.
        PlayerState.this.runner.cursor = new ByteCursor(buffer2);
        PlayerState.this.runner.script = null;
        MemoryUtils.clearBytes(PlayerState.this.runner.data);
        PlayerState.this.runner.timeout = 0;
        PlayerState.this.runner.flags = 0;
    }

    /** The picture script command fadeScreen shows. */
    public ScriptPicture picture = new ScriptPicture();
}
