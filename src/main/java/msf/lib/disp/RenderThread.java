/*
 * A thread started from onSurfaceCreated that calls the owner's renderFrame hook once and then
 * ends.
 */
package msf.lib.disp;

public final class RenderThread extends Thread
{
  private MCanvasGL owner;

  public RenderThread(MCanvasGL owner)
  {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    owner.renderFrame();
  }  
}
