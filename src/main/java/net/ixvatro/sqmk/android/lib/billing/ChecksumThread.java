/*
 * Opens the installed package as a jar on its own thread and computes an Adler-32 checksum of one
 * named entry into config.lastCheckTime. It then reads a token property from the first of two
 * config entries it finds. It asks the native loader for product info, passing 0 when the config
 * is already valid and the checksum otherwise; only in that second case does it also dispatch the
 * expiry, checksum and activity to the native bridge. The product version becomes the app info's
 * session token, and checked is set last, so the other fields are filled before the flag turns
 * true.
 */
package net.ixvatro.sqmk.android.lib.billing;

import android.app.Activity;

import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;

import jp.altevik.ndk.NativeBridge;
import jp.altevik.ndk.NativeLoader;

/**
 * Reads the installed package on its own thread, fills the config fields, then calls
 * marks the config checked.
 */
final class ChecksumThread extends Thread {
    private LicenseConfig config;
    /**
     * Not set by the constructor; it is read only when the config is not valid, for the native
     * dispatch.
     */
    Activity activity;

    ChecksumThread(LicenseConfig config) {
        super();
        this.config = config;
    }

    @Override
    public final void run() {
        try {
            JarFile jarFile = new JarFile(this.config.context.getApplicationInfo().sourceDir);
            ZipEntry classes = jarFile.getEntry(LicenseConfig.keyA);
            if(classes != null) {
                // Adler-32 checksum of the packaged entry
                InputStream inputStream = jarFile.getInputStream(classes);
                Adler32 adler32 = new Adler32();
                byte[] buffer = new byte[1024];
                // Reads in 1 KB chunks until read returns -1; for example a 2,500-byte entry is
                // fed as 1024, 1024 and 452 bytes.
                do {
                    int bytesRead = inputStream.read(buffer);
                    if(bytesRead < 0) {
                        break;
                    }

                    adler32.update(buffer, 0, bytesRead);
                }
                while(true);
                this.config.lastCheckTime = adler32.getValue();
            }

            ZipEntry configFile = jarFile.getEntry(LicenseConfig.keyB);
            // If the first config entry is absent, a second name is tried; if neither exists the
            // token keeps its earlier value.
            if(configFile == null) {
                configFile = jarFile.getEntry(LicenseConfig.keyC);
            }

            if(configFile != null) {
                InputStream configStream = jarFile.getInputStream(configFile);
                Properties properties = new Properties();
                properties.load(configStream);
                this.config.token = properties.getProperty(LicenseConfig.keyD);
            }
        }
        catch(Exception ignored) {
            // Any exception in either read sets the checksum to 0, even one that was already
            // computed, while a token read earlier is kept.
            this.config.lastCheckTime = 0;
        }

        if(this.config.valid) {
            // A valid config passes 0 in place of the checksum and skips the native dispatch.
            this.config.productInfo = NativeLoader.getInstance(this.config.context, LicenseConfig.keyE, 0);
        }
        else {
            this.config.productInfo = NativeLoader.getInstance(this.config.context, LicenseConfig.keyE, this.config.lastCheckTime);
            NativeBridge.getInstance().dispatch(this.config.productInfo.getExpiry(), this.config.lastCheckTime, this.activity);
        }

        LicenseConfig config2 = this.config;
        config2.info.setSessionToken(config2.productInfo.getVersion());
        this.config.checked = true;
    }
}
