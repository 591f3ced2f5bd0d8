/*
 * Runs a two-pass screen fade. runFade makes this the current Suspendable and runs prepare, pass
 * 0, afterPass, pass 1 and finishPass, then restores the previous one. In mode 0, each pass starts
 * a GameContext fade toward the shared colour. Until the primary buffer reports ready, it then
 * lets renderLine fill a 512-entry line, queues that line for upload and suspends. Colour, depth
 * and mode are static, so every renderer shares them.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import java.io.IOException;
import java.util.Arrays;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

import msf.core.ByteCursor;

public class EffectRenderer extends Suspendable
{
  private static int colorDepth = 8;
  private static int color = 0;
  private static int mode = 0;
  private Suspendable saved;
  protected TaskList taskList = new TaskList();
  protected short[] lineBuffer = new short[512];
  protected RowTask transfers = new RowTask();

  public static void setColorDepth(int colorDepth)
  {
    EffectRenderer.colorDepth = colorDepth;
  }

  public static void setColor(int color) {
    EffectRenderer.color = color;
  }

  public static void setMode(int mode) {
    EffectRenderer.mode = mode;
  }

  public static int getColorDepth() {
    return colorDepth;
  }

  public static int getColor() {
    return color;
  }

  public static int getMode() {
    return mode;
  }

  protected void renderLine(short[] line, int pass, int row)
  {
  }

  /**
   * Takes the row task out of any list it sits in.
   */
  public void reset() throws IOException {
    transfers.detach();
  }

  /**
   * Only mode 0 does anything; any other mode returns at once.
   */
  protected final void renderPass(int pass)
          throws IOException
  {
    switch (mode)
    {
      case 0:
        // One upload task is reused every frame; if the previous upload is still queued,
        // TaskList.add runs it at once before requeueing.
        PaletteUploadTask paletteUploadTask = new PaletteUploadTask();
        short[] line = new short[512];
        short[] fadeSource = new short[512];
        // renderLine edits this copy of lineBuffer, and the upload reads the same array when it
        // runs.
        System.arraycopy(lineBuffer, 0, line, 0, 512);
        // Unpacks three 5-bit channels from color (bits 0-4, 5-9 and 10-14), each scaled to 0..1;
        // for example 0x001F gives 1.0, 0 and 0.
        float red = (color >> 0 & 0x1F) / 31.0F;
        float green = (color >> 5 & 0x1F) / 31.0F;
        float blue = (color >> 10 & 0x1F) / 31.0F;
        switch (pass)
        {
          case 0:
            ByteCursor base = MemoryUtils.primaryBufferRef();
            for (int i = 0; i < 512; i++)
            {
              fadeSource[i] = base.getShort(i * 2);
            }
            GameContext.getInstance().setCameraPosition(red, green, blue);
            GameContext.getInstance().fadeOut(colorDepth);
            break;
          case 1:
            Arrays.fill(fadeSource, 0, 512, (short)(color | color << 16));
            GameContext.getInstance().setCameraPosition(red, green, blue);
            GameContext.getInstance().fadeIn(colorDepth);
            break;
          default:
            break;
        }
        // row counts frames from 1 and is passed to renderLine; if the primary buffer is already
        // ready, nothing is rendered or uploaded.
        int row = 1;
        // upload one palette per frame until the fade has finished
        while (!GameContext.getInstance().isPrimaryReady())
        {
          renderLine(line, pass, row);
          paletteUploadTask.buffer = MemoryUtils.primaryBufferRef();
          paletteUploadTask.palette = line;
          paletteUploadTask.count = 512;
          taskList.add(paletteUploadTask);
          suspend();

          row++;
        }
        break;
      default:
        break;
    }
  }

  protected void prepare()
          throws IOException
  {
  }

  @Override
  public void onSuspend()
  {
    // Queued tasks run only while paused is set.
    if (paused)
      taskList.execute();
  }

  protected void afterPass()
          throws IOException
  {
  }

  protected void finishPass()
          throws IOException
  {
  }

  public final void runFade() throws IOException
  {
    // The value swapCurrent returns here is put back after finishPass.
    saved = swapCurrent(this);
    prepare();
    renderPass(0);
    afterPass();
    renderPass(1);
    finishPass();
    swapCurrent(saved);
  }

  /** The field scene's name for its finishPass hook. */
  public void endFrame() throws IOException
  {
  }
}
