package com.valvirio.android.finalfantasy.text.message;

/** Message ids the field HUD asks for. */
public final class MessageIds {
    // The source lacks the message table; 0 is the first message.
    public static final int FIELD_MESSAGE = 0;
}
