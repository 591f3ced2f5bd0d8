/*
 * Posted by scheduleRedraw; running it calls the view's requestFrame.
 */
package msf.lib.disp;

final class RenderRequester implements Runnable
{
  private MCanvasGL view;

  RenderRequester(MCanvasGL view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    view.requestFrame();
  }
}
