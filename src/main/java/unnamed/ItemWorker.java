/*
 * Loads one DocumentLoader's document in the background, using the loader's layout panel and
 * reporter. BatchRunner reads getResult once the worker finishes.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;

public class ItemWorker extends BackgroundTask
{
	private DocumentLoader item;
	
	/**
	 * Stays null when loadDocument throws.
	 */
	private Group2 result=null;
	public Group2 getResult(){ return result; }
	
	public ItemWorker(@NonNull   DocumentLoader item)
	{
		super(item.getEngineLayout());
		
		this.item=item;
		
		setReporter(this.item.getReporter());
		
		// getPanel can be null, in which case the styling is skipped.
		if(getPanel()!=null)
		{
			getPanel().setForeground(Color.ORANGE);
			getPanel().getProgressBar().setStringPainted(true);
		}
	}
	
	@Override public Integer doInBackground()
	{
		try
		{
			setPercent(0);
			
			result=item.loadDocument();
			
			setPercent(100);
		}
		catch(Exception e)
		{
			Log.logger.error(TEXT+item.getFile().getName());
			Log.logger.error(Log.stackTrace(e));
		}
		
		return null;
	}
	
	private static final String TEXT;
	
	static
	{
		// decode the message text
		char[] chars="".toCharArray();
		int index=0;
		if(chars.length>0)
		do
		{
			int mask;
			switch(index%7)
			{
				case 0: mask=36; break;
				case 1: mask=81; break;
				case 2: mask=32; break;
				case 3: mask=123; break;
				case 4: mask=4; break;
				case 5: mask=2; break;
				default: mask=87; break;
			}
			chars[index]=(char)(chars[index]^(120^mask));
			index++;
		}
		while(index<chars.length);
		TEXT=new String(chars).intern();
	}
}
