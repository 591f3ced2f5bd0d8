/*
 * Application subclass that holds a license manager set from outside and deletes temporary files
 * through TempFileCleaner when onTerminate runs.
 */
package net.ixvatro.sqmk.android.lib;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.billing.TempFileCleaner;
import net.ixvatro.sqmk.android.lib.billing.LicenseManager;

public class IXVATROApplication extends Application {

	private LicenseManager licenseManager;
	private Map cache = new HashMap();

	/**
	 * Stored as given with no null check, so passing null clears the manager.
	 */
	public final void setLicenseManager(LicenseManager lm) {
		licenseManager = lm;
	}

	@Override
	public void onTerminate() {
		TempFileCleaner.deleteTempFiles();
	}
}
