package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

public class FileLoadWorker extends SwingWorker<Object,String>
{
	final FolderLoader owner;

	public FileLoadWorker(FolderLoader owner, List pathsList, File rootFolder)
	{
		this.owner=owner;
		
		file=rootFolder;
	}

	@Override protected Object doInBackground() throws Exception
	{
		publish(STRINGS[0]);
		
		owner.loading=true;
		results=owner.collectFiles
		(
			file,null,this::onProgress
		);
		
		return results;
	}

	@Override protected void process(List<String> msgs)
	{
		System.out.println(STRINGS[6]);
		
		owner.callback.setVisible(true);
		owner.callback.setIndeterminate(true);
	}
	
	private void onProgress(Float progress, Integer count)
	{
		owner.callback.setProgress(progress*100);
		owner.label.setText(count+STRINGS[4]);
	}
	
	@Override protected void done()
	{
		String status;
		Color color;
		Font font;
		
		owner.callback.setVisible(false);
		
		owner.setEntries(results);
		
		if(results.isEmpty())
		{
			status=STRINGS[3];
			font=new Font(STRINGS[5],Font.BOLD,12);
			color=Color.RED;
		}
		else
		{
			status=results.size()+STRINGS[2];
			font=new Font(STRINGS[1],Font.BOLD,12);
			color=new Color(0,120,0);
		}
		
		owner.label.setText(status);
		owner.label.setFont(font);
		owner.label.setForeground(color);
		
		if(owner.model!=null)owner.model=null;
		
		owner.model=new PropertyStore();
		
		for(TrackRecord u:results)
		{
			owner.model.put(u.getName(),u);
		}
		
		owner.loading=false;
	}
	
	private File file=null;
	private List<TrackRecord> results=null;
	
	private static final String[] STRINGS;
	
	static
	{
		// decode the string table
		String[] decoded=new String[7];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='\u0005';
		int position=-1;
		int key=33;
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
					case 0: mask=103; break;
					case 1: mask=45; break;
					case 2: mask=8; break;
					case 3: mask=52; break;
					case 4: mask=122; break;
					case 5: mask=27; break;
					default: mask=104; break;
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
			chunkLength='\u0006';
			position=-1;
			key=27;
			lastPart=true;
		}
		STRINGS=decoded;
	}
}
