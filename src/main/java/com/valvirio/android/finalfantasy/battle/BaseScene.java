package com.valvirio.android.finalfantasy.battle;

/**
 * apply is overridden to draw nothing; any drawing has to come from a subclass.
 */
public abstract class BaseScene extends BaseSprite2 {
    protected BaseScene() {
    }

    @Override
    public void apply() {
    }

    // Names the shop scene calls: attach gives the manager, start and stop
    // add and remove the sprite in its frame group, detach takes it out of both lists.

    public final void attach(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
        setListener(manager);
    }

    public final void setLayer(int index) {
        setIndex(index);
    }

    public final void start() {
        notifyFrameBegin();
    }

    public final void stop() {
        notifyFrameEnd();
    }

    public final void detach() {
        notifyFrameEnd();
        notifyStop();
    }

    public final void setPosition(float x, float y) {
        setOffset(x, y);
    }

    // Names BattleController calls on an item window: the context hands over its sprite system,
    // and the frame rate is the layer (24, as BattleSceneController gives its windows).
    public final void setContext(com.valvirio.android.finalfantasy.ff1.src.constants.GameContext context) {
        attach(context.getSpriteSystem());
    }

    public final void setFrameRate(int layer) {
        setLayer(layer);
    }
}
