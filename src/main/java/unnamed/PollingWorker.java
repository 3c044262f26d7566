/*
 * Counts total steps of intervalMillis each, setting percent to 100*i/total after each step. For
 * example, total 4 gives 25, 50, 75 and 100. While paused the count holds, and cancelling or an
 * interrupt during a step ends the loop.
 */
package unnamed;

import javax.swing.JTable;

public class PollingWorker extends BackgroundTask
{
	private int intervalMillis;
	private int total;

	public PollingWorker(ProgressPanel doc, int interval, int total, JTable src, int dest)
	{
		super(doc);

		this.intervalMillis=interval;
		this.total=total;
		
		timed=true;
	}
	
	@Override public Integer doInBackground()
	{
		super.doInBackground();
		
		int i=0;

		while(i<total&&!isCancelled())
		{
			// while paused, check again every second
			if(isPaused())
			{
				try{ Thread.sleep(1000L); } catch(InterruptedException ex){ Log.logger.debug(Log.stackTrace(ex)); }
				continue;
			}
			
			try{ Thread.sleep(intervalMillis); } catch(InterruptedException ex){ break; }
			
			setPercent((100*(++i))/total);
		}

		// Returns the planned duration in milliseconds, even when the loop ended early.
		return intervalMillis*total;
	}
}
