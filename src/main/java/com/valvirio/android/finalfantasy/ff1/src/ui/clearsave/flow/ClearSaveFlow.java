/*
 * Runs a save-data sequence as a state machine that afterPass steps once per pass until done is
 * set. init switches ColorMath to page 1, creates a flow, calls runFade and finishPass on it,
 * restores page 0, and reports whether GameState.stepCount is nonzero. States 0, 1, 2 and 6 start
 * a request and move to state 3, which polls the SaveManager, loads read data into saveData, and
 * picks the next state from the window status and the manager result. States 4 and 5 show a
 * message and route its answer to a restart, a commit or cancellation.
 */
package com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.battle.SaveManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.ui.screen.scene.job.SaveDialogs;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveHeader;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.game.io.ErrorNotice;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Status;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Buffer2;
import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;

import java.io.IOException;

import msf.core.ByteCursor;

public final class ClearSaveFlow extends EffectRenderer {

   private int bufferSize;
   private int allocSize;
   private SaveFile saveData;
   private short state;
   /**
    * The message state 4 shows and the key by which state 5 routes the answer.
    */
   private int messageId;
   private short result;
   /**
    * Nonzero ends the afterPass loop; set when verify fails, on status index 1, or when an answer
    * cancels.
    */
   private short done;
   private int code;
   private boolean cancelled;
   private short retryCount;
   private short previousState;
   /**
    * 1 makes state 4 use SaveDialogs.show; any other value goes to ErrorNotice with code and
    * messageId.
    */
   private int kind;
   private boolean dirty;

   public ClearSaveFlow() {
      this.state = 0;
      this.messageId = 0;
      this.result = 0;
      this.done = 0;
      this.code = 0;
      this.cancelled = false;
      this.retryCount = 0;
      this.previousState = 0;
      this.kind = 0;
      this.dirty = false;
   }

   public static boolean init() throws IOException {
      ColorMath.setPage(1);
      ClearSaveFlow flow = new ClearSaveFlow();
      flow.runFade();
      flow.finishPass();
      ColorMath.setPage(0);
      // The result reflects only stepCount, which state 3 sets from the header version when verify
      // fails.
      return GameState.getInstance().stepCount != 0;
   }

   @Override
   public final void reset() {
      this.finishPass();
   }

   @Override
   public final void prepare() {
      BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 98304, 16);
      MemoryUtils.clearShorts64(this.lineBuffer);
      this.bufferSize = 1024;
      // Adds 32768 and rounds down to a multiple of 1024: (1024 + 32768) / 1024 * 1024 = 33792.
      this.allocSize = (this.bufferSize + 32768) / 1024 * 1024;
      this.saveData = new SaveFile();
   }

   // State machine: 0 read, 1 write, 2 commit, 3 wait for the save request, 4/5 show a message and handle its answer, 6 sync.
   @Override
   public final void afterPass() throws IOException {
      while(this.done == 0) {
         switch(this.state) {
         case 0: {
            // Requests operation 2 with no payload; state 3 later loads the returned bytes into
            // saveData.
            GameContext.getInstance().startRead();
            new Buffer2();
            this.saveData.toBytes();
            SaveManager manager = GameContext.getInstance().getMenuState();
            manager.prepare(2, null);
            manager.begin();
            this.previousState = this.state;
            this.state = 3;
            break;
         }
         case 1: {
            GameContext.getInstance().startWrite();
            new Buffer2();
            this.saveData.toBytes();
            SaveManager manager = GameContext.getInstance().getMenuState();
            // A fresh SaveFile filled from current state replaces whatever was read; its
            // serialized header is CRC-32 checksummed and the value stored in the check info
            // before the whole file is serialized for operation 1.
            this.saveData = new SaveFile();
            SaveHeader header = this.saveData.header;
            header.fillFromState();
            SaveDataAccessor accessor = new SaveDataAccessor(this.saveData);
            Crc32 checksum = new Crc32();
            byte[] headerBytes = header.toBytes();
            checksum.reset();
            checksum.update(headerBytes, headerBytes.length);
            accessor.getCheckInfo().count = checksum.getValue();
            manager.prepare(1, this.saveData.toBytes());
            manager.begin();
            this.previousState = this.state;
            this.state = 3;
            break;
         }
         case 2: {
            GameContext.getInstance().startCommit();
            new Buffer2();
            this.saveData.toBytes();
            SaveManager manager = GameContext.getInstance().getMenuState();
            // Sends the current saveData as operation 3.
            manager.prepare(3, this.saveData.toBytes());
            manager.begin();
            this.previousState = this.state;
            this.state = 3;
            break;
         }
         case 3: {
            Status status = GameContext.getInstance().getWindowState();
            SaveManager manager = GameContext.getInstance().getMenuState();
            // Operation 2 is the read from state 0; each poll that returns data reloads saveData
            // from offset 0.
            int operation = manager.getSlot();
            manager.process();
            if(operation == 2) {
               byte[] data = manager.getData();
               if(data != null) {
                  this.saveData.load(new ByteCursor(data, 0));
               }
            }

            // Nothing is decided until the manager is idle and the window status is not busy, so
            // state 3 repeats every pass until then.
            if(manager.isIdle() && !status.isBusy()) {
               // Status index 7 restarts from the read whatever the result.
               if(status.getIndex() == 7) {
                  this.state = 0;
               } else if(manager.getResult() == 0) {
                  // With a zero result, index 0 writes if the read data verifies, index 1 cancels,
                  // index 8 queues message 1 through SaveDialogs, and other indices leave state at
                  // 3.
                  switch(status.getIndex()) {
                  case 0:
                     SaveDataAccessor accessor = new SaveDataAccessor(this.saveData);
                     if(accessor.verify()) {
                        this.state = 1;
                     } else {
                        // A failed verify stores the header version in stepCount, the value init
                        // tests.
                        GameState.getInstance().stepCount = accessor.getHeader().getVersion();
                        this.done = 1;
                     }
                     break;
                  case 1:
                     this.cancelled = true;
                     this.done = 1;
                     break;
                  case 8:
                     this.code = 272;
                     this.messageId = 1;
                     this.kind = 1;
                     this.state = 4;
                     break;
                  default:
                     break;
                  }
               } else {
                  // Results -1, -2 and -3 map to the same code, which moves to the write state;
                  // any other nonzero result leaves state at 3.
                  int errorCode = 0;
                  switch(manager.getResult()) {
                  case -3:
                     errorCode = -2146368761;
                     break;
                  case -2:
                     errorCode = -2146368761;
                     break;
                  case -1:
                     errorCode = -2146368761;
                  }

                  switch(errorCode) {
                  case -2146368761:
                  case -2146368697:
                  case -2146368569:
                     this.state = 1;
                  }
               }

               // Either way the window status code is applied and the save session ended once the
               // request has settled.
               GameContext.getInstance().applyStatus(GameContext.getInstance().getWindowState().getCode());
               GameContext.getInstance().endSaveSession();
            }
            break;
         }
         case 4: {
            // Shows the message set up by whichever step entered state 4, then waits in state 5
            // for the answer.
            ErrorNotice notice = new ErrorNotice();
            if(this.kind == 1) {
               SaveDialogs.show((short)this.messageId);
            } else {
               notice.show(this.kind, this.code, this.messageId);
            }
            this.previousState = this.state;
            this.state = 5;
            break;
         }
         case 5:
            // Waits until the counter is not busy; an answer of 2 reshows the same message before
            // result is touched.
            if(!GameContext.getInstance().getCounter().isBusy()) {
               if(GameContext.getInstance().getCounter().getResult() == 2) {
                  this.state = 4;
                  break;
               }
               // result takes the dialog answer; an answer of 1 takes the result != 0 branches
               // below.
               this.result = (short)GameContext.getInstance().getCounter().getResult();
               // Values outside 0 to 3 are kept as read, so any such nonzero answer also takes the
               // nonzero branches.
               if(this.result == 1) {
                  this.result = 1;
               } else if(this.result == 3 || this.result == 2 || this.result == 0) {
                  this.result = 0;
               }
               // With a nonzero result, message 1 (from status 8) and messages 8 and 13 go to the
               // commit state, and messages 0 and 2 end the flow as cancelled. Answers 0 and 3
               // leave result 0: message 2 then follows messages 1, 8 and 13, and messages 0 and 2
               // restart the flow.
               switch(this.messageId) {
               case 0:
                  if(this.result != 0) {
                     this.done = 1;
                     this.cancelled = true;
                     break;
                  }
                  this.state = 0;
                  break;
               case 1:
                  if(this.result != 0) {
                     this.state = 2;
                     break;
                  }
                  this.state = 4;
                  this.messageId = 2;
                  this.code = 272;
                  this.kind = 1;
                  break;
               case 2:
                  if(this.result != 0) {
                     this.done = 1;
                     this.cancelled = true;
                     break;
                  }
                  this.state = 0;
                  break;
               case 8:
               case 13:
                  if(this.result != 0) {
                     this.state = 2;
                     break;
                  }
                  this.state = 4;
                  this.messageId = 2;
                  this.code = 272;
                  this.kind = 1;
                  break;
               // These messages ignore the answer and always move on to message 2.
               case 9:
               case 10:
               case 14:
               case 18:
               case 19:
               case 26:
               case 27:
               case 28:
                  this.state = 4;
                  this.messageId = 2;
                  this.code = 272;
                  this.kind = 1;
                  break;
               default:
                  // Any other message id restarts from the read state.
                  this.state = 0;
                  break;
               }
            }
            break;
         case 6:
            // Starts a sync without a SaveManager request, then polls in state 3 like the other
            // steps.
            GameContext.getInstance().startSync();
            new Buffer2();
            this.saveData.toBytes();
            this.previousState = this.state;
            this.state = 3;
            break;
         default:
            break;
         }

         this.suspend();
      }

   }

   @Override
   public final void finishPass() {
      // Drops saveData and ends the save session; reset and init both reach it, and state 3 also
      // ends the session after each settled request.
      if(this.saveData != null) {
         this.saveData = null;
      }

      GameContext.getInstance().endSaveSession();
   }
}
