/*
 * Opens the stored url in an outside viewer through a VIEW intent and reports 1 if it did, 0 if
 * not.
 */
package com.valvirio.android.finalfantasy.battle;

import android.content.Intent;
import android.net.Uri;

import com.valvirio.android.finalfantasy.MemoryUtils;

public final class UrlLink extends CursorSprite {
    private String url;

    public final int openUrl() {
        // A null or empty url starts nothing and returns 0, so callers can test the result.
        if (url == null || url.length() == 0) {
            return 0;
        } else {
            Uri uri = Uri.parse(url);
            Intent uriIntent = new Intent("android.intent.action.VIEW", uri);
            // Android's startActivity throws ActivityNotFoundException when no installed app can
            // handle the VIEW intent.
            MemoryUtils.activity.startActivity(uriIntent);
            return 1;
        }
    }

    public final void setUrl(String str) {
        url = str;
    }
}
