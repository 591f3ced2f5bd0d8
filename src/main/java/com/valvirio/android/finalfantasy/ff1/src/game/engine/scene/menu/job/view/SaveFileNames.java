/*
 * Loads the text of a save, load or delete message by id, in the language chosen by
 * IndexCounter.getLevel(). Ids 0 to 28 map to one data file each. Some ids are prefixed with a
 * failure header read from a second file. Any larger id returns null.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;

import msf.core.ByteCursor;

public final class SaveFileNames {
   /**
    * Static and overwritten on every call, so it holds only the most recent message.
    */
   private static String message;
   /**
    * Three rows of 29 names in the same order, with suffixes _JK, _JH and _US. Some names repeat,
    * such as SLMBroken at positions 8 and 13, so one text can appear under different headers.
    */
   private static final String[][] MESSAGE_FILES = new String[][]{{"SLMNoMSYN_JK.dat", "SLMNoSc_JK.dat", "SLMNoScGO_JK.dat", "SMOverlay_JK.dat", "SMSuccess_JK.dat", "SLMNoMS_JK.dat", "SMDeleteYN_JK.dat", "SMDeleteOK_JK.dat", "SLMBroken_JK.dat", "SLMAccess_JK.dat", "SLMPrt_JK.dat", "SLMEject_JK.dat", "SLMNoSimple_JK.dat", "SLMBroken_JK.dat", "SLMAccess_JK.dat", "SLMEject_JK.dat", "SLMNoSimple_JK.dat", "SLMNoData_JK.dat", "SLMAccess_JK.dat", "SLMPrt_JK.dat", "SLMEject_JK.dat", "SLMNoSimple_JK.dat", "SLM_RC_JK.dat", "SLM_RT_JK.dat", "SLM_SRT_JK.dat", "SLM_RCS_JK.dat", "SLMSFailed_JK.dat", "SLMLFailed_JK.dat", "SLMDFailed_JK.dat"}, {"SLMNoMSYN_JH.dat", "SLMNoSc_JH.dat", "SLMNoScGO_JH.dat", "SMOverlay_JH.dat", "SMSuccess_JH.dat", "SLMNoMS_JH.dat", "SMDeleteYN_JH.dat", "SMDeleteOK_JH.dat", "SLMBroken_JH.dat", "SLMAccess_JH.dat", "SLMPrt_JH.dat", "SLMEject_JH.dat", "SLMNoSimple_JH.dat", "SLMBroken_JH.dat", "SLMAccess_JH.dat", "SLMEject_JH.dat", "SLMNoSimple_JH.dat", "SLMNoData_JH.dat", "SLMAccess_JH.dat", "SLMPrt_JH.dat", "SLMEject_JH.dat", "SLMNoSimple_JH.dat", "SLM_RC_JH.dat", "SLM_RT_JH.dat", "SLM_SRT_JH.dat", "SLM_RCS_JH.dat", "SLMSFailed_JH.dat", "SLMLFailed_JH.dat", "SLMDFailed_JH.dat"}, {"SLMNoMSYN_US.dat", "SLMNoSc_US.dat", "SLMNoScGO_US.dat", "SMOverlay_US.dat", "SMSuccess_US.dat", "SLMNoMS_US.dat", "SMDeleteYN_US.dat", "SMDeleteOK_US.dat", "SLMBroken_US.dat", "SLMAccess_US.dat", "SLMPrt_US.dat", "SLMEject_US.dat", "SLMNoSimple_US.dat", "SLMBroken_US.dat", "SLMAccess_US.dat", "SLMEject_US.dat", "SLMNoSimple_US.dat", "SLMNoData_US.dat", "SLMAccess_US.dat", "SLMPrt_US.dat", "SLMEject_US.dat", "SLMNoSimple_US.dat", "SLM_RC_US.dat", "SLM_RT_US.dat", "SLM_SRT_US.dat", "SLM_RCS_US.dat", "SLMSFailed_US.dat", "SLMLFailed_US.dat", "SLMDFailed_US.dat"}};

   public static String getMessage(short id) {
      int language = IndexCounter.getLevel();
      // Levels past the table fall back to the last row. For example, level 5 uses row 2.
      if(language >= MESSAGE_FILES.length) {
         language = MESSAGE_FILES.length - 1;
      }

      message = "";
      String result;
      // A negative id also passes this test and then fails with an array index exception on the
      // lookup below.
      if(id < 29) {
         ByteCursor data = GameContext.getInstance().loadFileIntoSlot(MESSAGE_FILES[language][id], null);
         // The bytes are decoded with the platform default charset.
         String text = new String(data.getData());
         // Messages 8-21 are preceded by the save, load or delete failure header (entries 26-28).
         if(id >= 8 && id <= 12) {
            // For id 9 the result is the entry 26 text, a newline, the entry 9 text and a newline.
            ByteCursor headerData = GameContext.getInstance().loadFileIntoSlot(MESSAGE_FILES[language][26], null);
            String header = new String(headerData.getData());
            message = header + "\n" + text + "\n";
         } else if(id >= 13 && id <= 17) {
            ByteCursor headerData = GameContext.getInstance().loadFileIntoSlot(MESSAGE_FILES[language][27], null);
            String header = new String(headerData.getData());
            message = header + "\n" + text + "\n";
         } else if(id >= 18 && id <= 21) {
            ByteCursor headerData = GameContext.getInstance().loadFileIntoSlot(MESSAGE_FILES[language][28], null);
            String header = new String(headerData.getData());
            message = header + "\n" + text + "\n";
         } else {
            // Ids 0 to 7 and 22 to 28 get their own text only. Every non-null result ends in a
            // newline.
            message = text + "\n";
         }

         result = message;
      } else {
         result = null;
      }

      return result;
   }
}
