package com.valvirio.android.finalfantasy;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.valvirio.android.finalfantasy.ff1.src.main;

import net.ixvatro.sqmk.android.lib.LoginActivity;
import net.ixvatro.sqmk.android.lib.billing.AppInfo;
import net.ixvatro.sqmk.android.lib.billing.LicenseType;

public class SQEXMarketActivity extends LoginActivity {
    @Override
    public final AppInfo getHost() {
        Resources res = getResources();
        // The four app strings come from resources, and the license type is always PAY_ONCE.
        AppInfo host = new AppInfo(this, res.getString(2131099668), res.getString(2131099669), res.getString(2131099670), res.getString(2131099671), LicenseType.PAY_ONCE);
        String msg = "appli SQEXMarketActivity getContentsInfo create domain=" + host.getAppId();
        return host;
    }

    @Override
    public final void onStartFailed() {
        Resources res = getResources();
        // Both URLs are stored in static fields before the game activity is started.
        MemoryUtils.topUrl = res.getString(2131099665);
        String msg = "appli AppliTopURL=" + MemoryUtils.topUrl;
        MemoryUtils.contentTopUrl = getSession().getSession().getEndpoint();
        String msg2 = "appli ContentTopURL=" + MemoryUtils.contentTopUrl;
        // Hand over to the game's main activity
        Intent intent = new Intent(this, main.class);
        intent.putExtra("type", "execute()");
        startActivity(intent);
        // Finishing takes this activity off the back stack, so Back from the game does not return
        // here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
