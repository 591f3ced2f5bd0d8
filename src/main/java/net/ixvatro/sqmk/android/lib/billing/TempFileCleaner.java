/*
 * Keeps a static list of temp-file paths shared by every instance and deletes each path that still
 * exists, when deleteTempFiles is called or when an instance is finalized. Paths stay in the list
 * after deletion, so a later call checks them again and skips files that are already gone.
 */
package net.ixvatro.sqmk.android.lib.billing;

import java.io.File;
import java.util.ArrayList;

public final class TempFileCleaner extends BaseTask {
    private static byte cleanupFlag;
    private static ArrayList tempFiles;

    static {
        TempFileCleaner.cleanupFlag = 0;
        TempFileCleaner.tempFiles = new ArrayList();
    }

    public TempFileCleaner() {
        super();
    }

    public static void deleteTempFiles() {
        int i = 0;
        while(i < TempFileCleaner.tempFiles.size()) {
            String filePath = (String) TempFileCleaner.tempFiles.get(i);
            File tempFile = new File(filePath);
            if(tempFile.exists()) {
                // The result of delete is ignored, and a file that could not be removed is tried
                // again on the next call.
                tempFile.delete();
            }

            ++i;
        }
    }

    @Override
    public final void finalize() {
        TempFileCleaner.deleteTempFiles();
    }
}
