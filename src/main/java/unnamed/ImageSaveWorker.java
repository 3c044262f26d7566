/*
 * Writes a BufferedImage to the given path as PNG on a background thread. It publishes 0 before
 * the write and 100 after it. With a null image or path, only the two values are published.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

public class ImageSaveWorker extends BackgroundTask
{
	private BufferedImage image=null;
	private String path=null;

	public ImageSaveWorker(ProgressPanel doc, BufferedImage image, String path)
	{
		super(doc);
		
		this.image=image;
		this.path=path;
	}
	
	@Override public Integer doInBackground()
	{
		super.doInBackground();

		publish(new Integer[]{Math.min(0,100)});

		if(image!=null&&path!=null)
		{
			File out=new File(path);
			ImageWriter.write(image,out,ImageFormat.PNG);
		}

		publish(new Integer[]{Math.min(100,100)});

		return null;
	}
}
