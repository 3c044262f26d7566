/*
 * Runs a list of DocumentLoader items one after another in the background, each through its own
 * ItemWorker. doInBackground starts the first item, and each worker's finish callback,
 * onItemFinished, starts the next, so only one item runs at a time. The index and current fields
 * are shared by these calls and mark the active item. Progress arriving through updateProgress or
 * accept is also passed to the optional listener. onComplete runs when the list is empty or when
 * the item at the last index finishes.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class BatchRunner extends BackgroundTask
{
	public List<DocumentLoader> getItems(){ return items; }
	
	private final List<DocumentLoader> items;
	private DocumentLoader current;
	private int index=0;
	private ItemWorker worker;
	@NonNull private final BiConsumer<Float,String> progressListener;
	@NonNull private final Runnable onComplete;
	
	public BatchRunner(List<DocumentLoader> items, Window window, @Nullable BiConsumer<Float,String> listener, @Nullable Runnable onComplete)
	{
		super();
		// A null listener becomes a no-op, so the forwarding calls below need no null check.
		this.progressListener=listener!=null?listener:(p,m)->{};
		// A null list becomes empty, so doInBackground goes straight to onComplete.
		this.items=items!=null?items:new ArrayList<DocumentLoader>();
		this.onComplete=onComplete!=null?onComplete:CollectionUtil.NO_OP;
	}
	
	@Override public Integer doInBackground() 
	{
		// Each run starts again from the first item.
		index=0;
		
		if(items.isEmpty())
		{
			onComplete.run();
			return null;
		}
		
		startCurrent();
		
		return null;
	}
	
	private boolean startCurrent()
	{
		// A null entry makes this return false without starting a worker; onItemFinished then
		// reports and skips it.
		current=items.get(index);
		if(current==null)
		{
			return false;
		}
		
		current.setEngine(this);
		worker=new ItemWorker(current);
		
		setStatus(STRINGS[3]+current.getFile().getName());
		// The hand-off to the next item is registered before the worker starts.
		worker.setOnFinished(this::onItemFinished);
		worker.execute();
		
		return true;
	}
	
	@Override public boolean updateProgress(Float progress)
	{
		// Progress alone carries no message, so null is sent with it.
		progressListener.accept(progress,null);
		return super.updateProgress(progress);
	}
	
	public void onItemFinished()
	{
		// ItemWorker leaves its result null when loading throws, so this reports the failed item
		// but still moves on.
		if(worker.getResult()==null)
		{
			reportError(STRINGS[0]);
		}
		
		current.setLevel(100);
		
		// items that cannot be started are reported and skipped
		while(true)
		{
			// With 3 items, finishing index 0 gives 0 >= 2, which is false, so index 1 starts.
			// Finishing index 2 gives 2 >= 2, so the batch completes.
			if(index>=items.size()-1)
			{
				setStatusMessage(new Messages(STRINGS[2],items.size()));
				onComplete.run();
				return;
			}
			
			index++;
			
			if(startCurrent()) return;
			
			// index here is the position of the null item being skipped.
			reportError(String.format(STRINGS[1],index));
		}
	}
	
	@Override public void accept(Float p, String m)
	{
		super.accept(p,m);
		progressListener.accept(p,m);
	}
	
	/** Same as {@link #setReporter}. */
	public boolean setLog(Logger2 log) { return setReporter(log); }

	/** Same as {@link #getReporter}. */
	public Logger2 getLog() { return getReporter(); }

	/**
	 * Entry 3 prefixes the file name in the status, entry 1 is a format filled with the skipped
	 * index, entry 2 is the completion message with the item count, and entry 0 is the load error.
	 */
	private static final String[] STRINGS;
	
	static
	{
		// decode the string table
		String[] decoded=new String[4];
		java.util.Arrays.fill(decoded,"");
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='%';
		int position=-1;
		int key=116;
		boolean lastPart=false;
		while(dataLength>0)
		{
			position++;
			char[] chars=data.substring(position,position+chunkLength).toCharArray();
			int j=0;
			do
			{
				int mask;
				switch(j%7)
				{
					case 0: mask=45; break;
					case 1: mask=121; break;
					case 2: mask=3; break;
					case 3: mask=5; break;
					case 4: mask=35; break;
					case 5: mask=127; break;
					default: mask=63; break;
				}
				chars[j]=(char)(chars[j]^(key^mask));
				j++;
			}
			while(j<chars.length);
			decoded[count++]=new String(chars).intern();
			if((position+=chunkLength)<dataLength)
			{
				chunkLength=data.charAt(position);
				continue;
			}
			if(lastPart) break;
			data="";
			dataLength="".length();
			chunkLength='%';
			position=-1;
			key=121;
			lastPart=true;
		}
		STRINGS=decoded;
	}
}
