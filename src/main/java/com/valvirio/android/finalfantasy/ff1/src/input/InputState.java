package com.valvirio.android.finalfantasy.ff1.src.input;

import com.valvirio.android.finalfantasy.battle.BaseState;

public final class InputState {
    public static volatile int pressed;
    public static volatile int held;
    public static volatile int trigger;
    public static int frameCount;
    private static int repeatKey;
    private static int repeatFrames;
    private static int repeatDelay;
    private static int lastState;
    private static boolean enabled;
    private static BaseState[] stack;
    private static int depth;
    private static boolean firstPress;

    static {
        lastState = 0;
        enabled = true;
        stack = new BaseState[4];
        depth = 0;
        firstPress = true;
    }

    public static void reset() {
        pressed = 0;
        held = 0;
        trigger = 0;
        frameCount = 0;
        enabled = false;
    }

    public static void push(BaseState screen) {
        // The pre-increment means push never fills slot 0, so the four slots hold at most three
        // screens.
        stack[++depth] = screen;
    }

    public static void update() {
        // With no screen the state is 0, which reads as every key released.
        BaseState screen = stack[depth];
        int state = 0;
        if (screen != null) {
            screen.update();
            state = screen.getState();
        }
        // keys that went down since the previous poll
        int newlyPressed = (held ^ state) & state;
        // For example, held 01 and state 11 give newly pressed 10.
        pressed = newlyPressed;
        held = state;
        if (repeatKey == 0) {
            if (newlyPressed != 0) {
                trigger = newlyPressed;
                repeatKey = newlyPressed;
                repeatFrames = 0;
                repeatDelay = 0;
                lastState = newlyPressed;
            }
        } else {
            if (lastState != state) {
                trigger = state;
                repeatKey = state;
                repeatDelay = 0;
                lastState = state;
            } else if (repeatKey == state) {
                // key repeat: wait a few frames, then fire periodically while held
                // The first repeat comes 11 polls after the press, then one every sixth poll while
                // the same keys stay held. A change in held keys resets only repeatDelay.
                if (repeatFrames < 5) {
                    repeatFrames++;
                    trigger = 0;
                } else if (repeatDelay < 5) {
                    repeatDelay++;
                    trigger = 0;
                } else {
                    repeatDelay = 0;
                    trigger = state;
                }
            } else {
                trigger = 0;
                repeatKey = 0;
            }
        }
        // After arm(), exactly one nonzero trigger gets through. Every later trigger reads 0 until
        // arm() is called again.
        if (!firstPress) {
            trigger = 0;
        } else if (trigger != 0) {
            firstPress = false;
        }
        // Kept for the title loop until its advance(), whichever thread polled.
        synchronized (InputState.class) {
            buttons |= trigger;
        }
    }

    public static void arm() {
        firstPress = true;
    }

    public static void tick() {
        update();
    }

    public static void pop() {
        if (depth > 0) {
            // depth never goes below 0, and the popped slot keeps its reference.
            depth--;
        }
    }

    // Names the shop and the field call: a screen pushed on load and popped in reset; the start
    // and end of each logical frame. The keys and the pushed screen are polled once a pass (the
    // scene's update() at its top, the drawing thread's in GameContext.updateFrame): a second
    // poll in the same frame would run the screen's input again on the same touch and lose a
    // one-frame press (the field's tap). A frame's end re-arms the trigger and takes the press
    // it handled, so the pass's next frame does not handle it again.

    public static void clear() {
        pop();
    }

    public static void beginFrame() {
    }

    public static void endFrame() {
        arm();
        pressed = 0;
    }

    // The title loop's input: poll() at the top of each pass, buttons read in its logical frames,
    // advance() at the end of each logical frame. The drawing thread's poll (GameContext.updateFrame)
    // runs the keys and the title's menu input once a frame and update() keeps each press in
    // buttons; poll() leaves that to it, as a second run would end the menu input's one-frame
    // confirm (BattleTouchController.isWaiting) before the title reads it.
    public static volatile int buttons;

    public static void poll() {
    }

    public static void advance() {
        synchronized (InputState.class) {
            buttons = 0;
        }
        arm();
    }

    // The title's names for push and pop: it adds its menu input on creation and takes it off in
    // reset.
    public static void addListener(BaseState screen) {
        push(screen);
    }

    public static void clearListeners() {
        pop();
    }
}
