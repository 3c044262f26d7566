/*
 * Runs background tasks group by group and caps how many may be active at once. The constructors
 * call setup, which files each task under its group in a PropertyStore. Each group keeps its task
 * list under "jobs" and a matching list of started flags under "started", and this object is added
 * as a listener on every task. runFrom starts the first tasks of a group. The panel callbacks
 * onHide, onResize and onBlur call advance, which starts more tasks while the cap allows and moves
 * on to the next group once the current one is all done or cancelled. Each step is sent to
 * EventSink listeners through fire, and describe turns such an event back into text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TaskSequence implements PanelEventListener
{
	public static final int STEP_START=0x1;

	public static final int STEP_RUN=0x2;

	public static final int STEP_PAUSE=0x3;

	public static final int STEP_RESUME=0x4;

	public static final int STEP_SKIP=0x5;

	public static final int STEP_RETRY=0x6;

	public static final int STEP_CANCEL=0x7;

	public static final int STEP_FINISH=0x8;

	public static final int STEP_IDLE=0x9;

	public static final int MODE_SINGLE=0x1;
	public static final int MODE_BATCH=0x2;

	public static final int MODE_STRICT=0x3;
	public static final int MODE_LENIENT=0x4;

	public static final int LEVEL_LOW=0x1;
	public static final int LEVEL_HIGH=0x2;

	private static final String marker;

	private static final int initialStep=STEP_START;

	/**
	 * Flat copy of every task passed to setup, in the order given; onHide uses its size to step
	 * progress.
	 */
	private List<BackgroundTask> jobs;
	private List<String> names;
	/**
	 * Cap on active tasks for each group, at the same position as the group's name in names.
	 */
	private List<Integer> limits;
	/**
	 * Fraction of the work done, from 0 to 1; setProgress and onHide change it, and fire copies it
	 * into each event.
	 */
	private double progress;
	private final EventListenerList listeners;
	/**
	 * Position in names of the group that runFrom last started; advance and fire read it.
	 */
	private int currentIndex;
	/**
	 * Maps each group name to its own PropertyStore, which holds "jobs" (task list) and "started"
	 * (Boolean list).
	 */
	private PropertyStore store;
	private static final String[] strings;

	//decodes the encoded string table
	static
	{
		// Every slot starts as "" so that entries the loop below does not fill are never null.
		String[] decoded=new String[38];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String data="";
		int dataLength="".length();
		int chunkLength=15;
		int key=13;
		boolean secondPart=false;
		int pos=-1;
		while(dataLength>0)
		{
			++pos;
			// Each chunk's length is read from the character after the previous chunk, so pos and
			// chunkLength move together.
			char[] chars=data.substring(pos,pos+chunkLength).toCharArray();
			int i=0;
			do
			{
				int mask;
				switch(i%7)
				{
				case 0:
					mask=35;
					break;
				case 1:
					mask=62;
					break;
				case 2:
					mask=67;
					break;
				case 3:
					mask=50;
					break;
				case 4:
					mask=60;
					break;
				case 5:
					mask=33;
					break;
				default:
					mask=9;
					break;
				}
				// Each char is XORed with the key combined with one of seven masks, chosen by its
				// position modulo 7.
				chars[i]=(char)(chars[i]^(key^mask));
				++i;
			}
			while(i<chars.length);
			decoded[count++]=new String(chars).intern();
			pos+=chunkLength;
			if(pos<dataLength)
			{
				chunkLength=data.charAt(pos);
				continue;
			}
			if(secondPart)
				break;
			//second encoded block, decoded with another key
			secondPart=true;
			data="";
			dataLength="".length();
			chunkLength=12;
			key=73;
			pos=-1;
		}
		strings=decoded;
		// These fixed entries are the property keys shared by setup, fire, describe and the panel
		// callbacks.
		strings[0]="index";
		strings[8]="started";
		strings[10]="progress";
		strings[13]="jobs";
		strings[17]="step";
		strings[18]="index";
		strings[21]="step";
		strings[25]="started";
		strings[26]="task";
		strings[27]="task";
		strings[28]="mode";
		strings[29]="sequence";
		strings[33]="mode";
		strings[36]="sequence";
		strings[37]="jobs";
		marker=strings[2];
	}

	public void addListener(EventSink listener)
	{
		// EventListenerList accepts the same listener twice, so an identity check first keeps each
		// sink registered once and notified once per event.
		EventSink[] current=listeners.getListeners(EventSink.class);
		boolean add=true;
		for(int i=0;i<current.length;++i)
		{
			if(current[i]==listener)
			{
				add=false;
				break;
			}
		}
		if(add)
		{
			listeners.add(EventSink.class,listener);
		}
	}

	public void removeListener(EventSink listener)
	{
		listeners.remove(EventSink.class,listener);
	}

	public void removeAllListeners()
	{
		if(listeners==null)
			return;
		// Removes from a snapshot array, so the list can change safely while the loop runs.
		EventSink[] current=listeners.getListeners(EventSink.class);
		for(int i=0;i<current.length;++i)
			listeners.remove(EventSink.class,current[i]);
	}

	public EventSink[] getListeners()
	{
		return listeners.getListeners(EventSink.class);
	}

	/** Sets how much of the sequence is done, in percent. */
	public void setProgress(Float percent)
	{
		// Turns a percentage into the 0-to-1 fraction stored in progress, e.g. 50 becomes 0.5; a
		// null argument throws NullPointerException when it is unboxed.
		progress=percent.doubleValue()/100.0;
	}

	public List<BackgroundTask> getJobs()
	{
		return jobs;
	}

	public List<BackgroundTask> getJobsFor(String name)
	{
		// Returns null when no group has this name; otherwise returns the list that setup stored
		// under "jobs".
		PropertyStore dh=(PropertyStore)store.get(name);
		if(dh==null)
			return null;
		return (ArrayList)dh.get(strings[37]);
	}

	public TaskSequence(List<BackgroundTask> list,List<String> list1,int limit)
	{
		jobs=new ArrayList<BackgroundTask>();
		names=new ArrayList<String>();
		limits=new ArrayList<Integer>();
		progress=0.0;
		listeners=new EventListenerList();
		currentIndex=0;
		store=new PropertyStore();

		// One copy of the single limit for each name, so every group gets the same cap; with no
		// names, one limit is kept for the default group.
		List list2=new ArrayList();
		if(list1!=null&&list1.size()!=0)
		{
			for(int i=0,ii=list1.size();i<ii;++i)
			{
				list2.add(Integer.valueOf(limit));
			}
			setup(list,list1,list2);
		}
		else
		{
			list2.add(Integer.valueOf(limit));
			setup(list,list1,list2);
		}
	}

	public TaskSequence(List<BackgroundTask> list,List<String> list1,List<Integer> list2)
	{
		jobs=new ArrayList<BackgroundTask>();
		names=new ArrayList<String>();
		limits=new ArrayList<Integer>();
		progress=0.0;
		listeners=new EventListenerList();
		currentIndex=0;
		store=new PropertyStore();
		setup(list,list1,list2);
	}

	private void setup(List<BackgroundTask> list,List<String> list1,List<Integer> list2)
	{
		jobs=new ArrayList<BackgroundTask>();
		jobs.addAll(list);
		names=new ArrayList<String>();
		limits=new ArrayList<Integer>();
		// The limits are taken only together with names; callers should pass one limit per name.
		if(list1!=null)
		{
			names.addAll(list1);
			limits.addAll(list2);
		}

		// With no names, all tasks fall into one default group, capped by the first given limit or
		// by 1.
		if(names.size()==0)
		{
			names.add(strings[35]);
			if(list2==null||list2.size()==0)
			{
				limits.add(Integer.valueOf(1));
			}
			else
			{
				limits.add(list2.get(0));
			}
		}

		//initialize
		store=new PropertyStore();
		for(String key : names)
		{
			PropertyStore dh=new PropertyStore();
			store.put(key,dh);
		}

		// A task with a null group goes into the first group. Any other group name must be in
		// names, or store.get returns null and the put fails.
		for(BackgroundTask md : jobs)
		{
			String name=md.getGroup();
			if(md.getGroup()==null)
				name=names.get(0);

			PropertyStore dh=(PropertyStore)store.get(name);
			List list3=(ArrayList)dh.get(strings[13]);
			if(list3==null)
			{
				list3=new ArrayList<BackgroundTask>();
				dh.put(strings[13], list3);
			}
			list3.add(md);
			// Registers this sequence on the task so that the task's panel events reach onHide,
			// onResize and onBlur.
			md.addTaskListener(this);
		}

		for(String key : names)
		{
			PropertyStore dh=(PropertyStore)store.get(key);
			List<BackgroundTask> list3=(ArrayList)dh.get(strings[13]);
			if(list3!=null)
			{
				List list4=new ArrayList();
				for(BackgroundTask md : list3)
				{
					// One flag per task, at the same position as in "jobs"; runFrom and advance
					// set it when they start a task.
					list4.add(Boolean.valueOf(false));//was started
				}
				dh.put(strings[25],list4);
			}
		}
	}

	/**
	 * Empties and drops all state; after this, calls that read names or store would throw.
	 */
	public void dispose()
	{
		if(jobs!=null)
		{
			jobs.clear();
			jobs=null;
		}
		if(names!=null)
		{
			names.clear();
			names=null;
		}
		if(limits!=null)
		{
			limits.clear();
			limits=null;
		}
		if(store!=null)
		{
			store.clear();
			store=null;
		}
		removeAllListeners();
	}

	public String getName(int i)
	{
		String name=null;
		if(!CollectionUtil.isEmpty(names))
		{
			// An index out of range throws from ArrayList.get; it does not return null.
			name=names.get(i);
		}
		return name;
	}

	public List<String> getNames()
	{
		return names;
	}

	public int runFirst()
	{
		return runFrom(0);
	}

	public int runFrom(int index)
	{
		// Returns 2 when index is past the last group. That is the end of the sequence, and
		// advance turns it into step 3.
		if((CollectionUtil.isEmpty(names)&&index>0)||index>=names.size())
			return 2;

		currentIndex=index;
		String name=getName(currentIndex);//group
		PropertyStore dh=(PropertyStore)store.get(name);
		// A missing or empty group is reported as run and skipped by a recursive call with the
		// next index.
		if(dh==null)
		{
			fire(1,1);
			return runFrom(index+1);
		}
		List list=(ArrayList)dh.get(strings[13]);
		int k=0;
		if(list!=null)
			k=list.size();
		if(k==0)
		{
			fire(1,1);
			return runFrom(index+1);
		}
		// The allowance is the room left under this group's cap, counted over active tasks in all
		// groups. E.g. limit 3 with 1 active allows 2; at or over the cap it stays 1.
		int active=countActive();
		int allowance=1;
		int limit=limits.get(currentIndex).intValue();
		if(active<limit)
		{
			allowance=limit-active;
		}
		List list1=(ArrayList)dh.get(strings[8]);
		int st=0;
		for(Iterator iterator=list.iterator();iterator.hasNext();)
		{
			BackgroundTask md=(BackgroundTask)iterator.next();
			//stops at the first finished task or when the allowance is used up
			if(st<allowance&&!md.isDone())
			{
				list1.set(st,Boolean.valueOf(true));//was started
				md.execute();
				++st;
			}
			else
				break;
		}
		fire(1,1);
		return 1;
	}

	/**
	 * Called after a panel event. It reports mode 4 for the given task, then either starts tasks
	 * that have not started yet, up to the room left under the cap, or moves on to the next group.
	 * The returned code is also the mode fired with step 2.
	 */
	private int advance(BackgroundTask md)
	{
		String name=getName(currentIndex);
		if(name==null)
		{
			fire(2,5);
			return 5;//no groups
		}
		PropertyStore dh=(PropertyStore)store.get(name);
		if(dh==null)
		{
			fire(2,6);
			return 6;//no such group
		}
		BackgroundTask md1=null;
		List list=(ArrayList)dh.get(strings[13]);
		if(md!=null)
		{
			int k=0;
			for(Iterator iterator=list.iterator();iterator.hasNext();)
			{
				md1=(BackgroundTask)iterator.next();
				if(md1.isDone() || md1.isCancelled())
				{
					k++;
				}
			}
			fire(2,4,md);
		}
		boolean flag=false;
		// An empty group that is the last one ends the sequence with mode 3; otherwise the loop
		// falls through to move to the next group.
		if(list==null||list.size()==0)
		{
			if(currentIndex==names.size()-1)
			{
				//it was last
				Log.logger.error(strings[14]);
				fire(2,3);
				return 3;
			}
			flag=true;
		}
		else
		{
			int active=countActive();
			int limit=limits.get(currentIndex).intValue();
			if(active<limit)
			{
				List list1=(ArrayList)dh.get(strings[25]);
				int index=0;
				for(Iterator iterator=list1.iterator();iterator.hasNext();)
				{
					if(((Boolean)iterator.next()).booleanValue()==false)
						index++;//was not started
				}
				// Every task has a started flag, so the group is finished only when each task is
				// done or cancelled; one still running keeps it current.
				if(index==0)
				{
					flag=true;
					for(Iterator iterator=list.iterator();iterator.hasNext();)
					{
						md=(BackgroundTask)iterator.next();
						if(!md.isDone() && !md.isCancelled())
						{
							flag=false;
							break;
						}
					}
				}
				else
				{
					// Here active < limit always holds, so the allowance is at least 1 and the
					// break below is reached after that many starts.
					int allowance=active<limit?limit-active:0;
					index=0;
					int st=0;//started this round
					for(Iterator iterator=list.iterator();iterator.hasNext();)
					{
						md=(BackgroundTask)iterator.next();
						if(!md.isStarted())
						{
							md.execute();
							list1.set(index,Boolean.valueOf(true));//was started
							++st;
							if(st==allowance)//used up the allowance
							{
								break;
							}
						}
						++index;
					}
				}
			}
		}
		if(flag)
		{
			// Maps runFrom's result on the next group to a mode: 2 (past the end) becomes 3; any
			// other result leaves 2, meaning a new group was entered.
			int step=2;
			int len=names.size();
			switch(runFrom(currentIndex+1))
			{
			case 2:
				step=3;
				break;
			case 3:
				step=8;
				break;
			case 4:
				step=9;
				break;
			default:
			}
			fire(2,step);
			return step;
		}
		fire(2,1);
		return 1;
	}

	/**
	 * Counts started tasks that are neither done nor cancelled, across all groups. E.g. 5 started,
	 * 2 done and 1 cancelled gives 2. Done is checked first, so a task that is both is subtracted
	 * once.
	 */
	public int countActive()
	{
		int active=0;
		int done=0;
		int cancelled=0;
		for(Iterator iterator=names.iterator();iterator.hasNext();)
		{
			String name=(String)iterator.next();
			PropertyStore dh=(PropertyStore)store.get(name);
			List list=(ArrayList)dh.get(strings[13]);
			if(list==null)
				continue;
			for(Iterator iterator1=list.iterator();iterator1.hasNext();)
			{
				BackgroundTask md=(BackgroundTask)iterator1.next();
				if(md.isStarted())
				{
					active++;
					if(md.isDone())
						done++;
					else
					if(md.isCancelled())
						cancelled++;
				}
			}
		}

		return active-done-cancelled;
	}

	/**
	 * The event is built once, only if there is at least one listener, and all listeners share it.
	 * Index and progress come from the currentIndex and progress fields.
	 */
	public void fire(int step,int mode,BackgroundTask md,int index,double prog)
	{
		Event2 event=null;
		EventSink[] eventSinks=getListeners();
		for(int i=0,ii=eventSinks.length;i<ii;++i)
		{
			EventSink listener=eventSinks[i];
			if(event==null)
			{
				PropertyStore dh=new PropertyStore();
				dh.put(strings[36],this);
				dh.put(strings[17],Integer.valueOf(step));
				dh.put(strings[33],Integer.valueOf(mode));
				dh.put(strings[0],Integer.valueOf(currentIndex));
				dh.put(strings[10],Double.valueOf(progress));
				if(md!=null)
					dh.put(strings[27],md);
				event=new Event2(dh);
			}
			listener.onEvent(event);
		}
	}

	public void fire(int step,int mode)
	{
		fire(step,mode,null,currentIndex,progress);
	}

	public void fire(int step,int mode,BackgroundTask md)
	{
		fire(step,mode,md,currentIndex,progress);
	}

	@Override
	public void onClose(PanelEvent event)
	{

	}

	@Override
	public void onShow(PanelEvent event)
	{

	}

	@Override
	public void onOpen(PanelEvent event)
	{

	}

	@Override
	public void onHide(PanelEvent event)
	{
		BackgroundTask md=null;
		if(!CollectionUtil.isEmpty(jobs))
		{
			PropertyStore dh=event.getPanel();
			md=(BackgroundTask) dh.get(strings[27]);
			// Each call adds an equal share of the whole, e.g. 0.25 for 4 jobs, even when no task
			// is found in the panel.
			progress+=1.0/(double)jobs.size();
			if(md!=null)
			{
				md.removeTaskListener(this);
				int index=jobs.indexOf(md);
				// A task that is not in this sequence is logged and the sequence does not advance.
				if(index==-1)
				{
					Log.logger.error(new StringBuilder(strings[11]).append(md.getTitle()).append(strings[23]).toString());
					return;
				}
			}
		}
		advance(md);
	}

	@Override
	public void onResize(PanelEvent event)
	{
		BackgroundTask md=null;
		if(!CollectionUtil.isEmpty(jobs))
		{
			PropertyStore dh=event.getPanel();
			// Detaches the task and advances without it, so no mode-4 event for the task is fired.
			md=(BackgroundTask) dh.get(strings[26]);
			if(md!=null)
				md.removeTaskListener(this);
		}
		advance(null);
	}

	@Override
	public void onFocus(PanelEvent event)
	{

	}

	@Override
	public void onBlur(PanelEvent event)
	{
		advance(null);
	}

	//provide event info
	public static String describe(Event2 event)
	{
		if(event==null)
			return "";
		PropertyStore dh=event.getProperties();
		if(dh==null)
			return "";
		TaskSequence taskSequence=(TaskSequence)dh.get(strings[29]);
		int step=((Integer)dh.get(strings[21])).intValue();
		int mode=((Integer)dh.get(strings[28])).intValue();
		int index=((Integer)dh.get(strings[18])).intValue();
		String s="";
		switch(step)
		{
			case 1:
			{
				// A bad index or a missing sequence is caught here, and a fixed text is used
				// instead of the group name.
				try
				{
					String name=taskSequence.getName(index);
					s=new StringBuilder(strings[32]).append(name).append(strings[24]).toString();
				}
				catch(Exception e)
				{
					s=strings[4];
				}
				switch(mode)
				{
				case 1:
					s=new StringBuilder(String.valueOf(s)).append(strings[20]).toString();
					return s;
				case 2:
					s=new StringBuilder(String.valueOf(s)).append(strings[3]).toString();
					return s;
				case 3:
					s=new StringBuilder(String.valueOf(s)).append(strings[12]).toString();
					return s;
				case 4:
					s=new StringBuilder(String.valueOf(s)).append(strings[31]).toString();
					return s;
				}
				return s;
			}
			case 2:
			{
				s=strings[9];
				switch(mode)
				{
				case 1:
					s=new StringBuilder(String.valueOf(s)).append(strings[15]).toString();
					return s;
				case 2:
				{
					try
					{
						return new StringBuilder(String.valueOf(s)).append(strings[1]).append(taskSequence.getName(index)).toString();
					}
					catch(Exception e)
					{
						s=new StringBuilder(String.valueOf(s)).append(strings[16]).toString();
						return s;
					}
				}
				case 3:
					s=new StringBuilder(String.valueOf(s)).append(strings[5]).toString();
					return s;
				case 4:
					s=new StringBuilder(String.valueOf(s)).append(strings[19]).toString();
					return s;
				case 5:
					s=new StringBuilder(String.valueOf(s)).append(strings[30]).toString();
					return s;
				case 6:
					s=new StringBuilder(String.valueOf(s)).append(strings[34]).toString();
					return s;
				case 7:
					s=new StringBuilder(String.valueOf(s)).append(strings[6]).toString();
					return s;
				case 8:
					s=new StringBuilder(String.valueOf(s)).append(strings[7]).toString();
					return s;
				case 9:
					s=new StringBuilder(String.valueOf(s)).append(strings[22]).toString();
					return s;
				}
				return s;
			}
		}
		return s;
	}
}
