package com.valvirio.android.finalfantasy.ff1.src.event.script;

/** Whether the field scene takes touch input (turned off while the airship lands). */
public final class TouchInput {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
