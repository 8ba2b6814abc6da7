package taltator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A listener that allows the user to close the frame containing the
 * CommandFormPanel
 *
 */
class FrameCloseListener extends WindowAdapter
{
  private final CommandFormTest test;

  FrameCloseListener(CommandFormTest test)
    {
      super();
      this.test = test;
    }

  public void windowClosing(WindowEvent event)
    {
      // Closing the frame ends the whole program with status 0, whatever else runs.
      System.exit(0);
    }
}
