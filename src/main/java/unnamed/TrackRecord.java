/*
 * Represents one file found by the loader. A record holds the file's upper-cased base name, a
 * zeroed position, velocity and angle, and key/value pairs read from the file's lines when it is
 * constructed. readProperties keeps only lines containing the separator, splits them, trims the
 * key and the first value, and logs instead of throwing on read errors. The static initializer
 * builds the text table, then forces entries 1 and 2 to "=". It also creates a ClMatrix and a
 * Sphere shared by all records.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.utils.geometry.Sphere;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Vector3;

public class TrackRecord
{
	
	/**
	 * Static and shared by every record; the static initializer creates it.
	 */
	public static ClMatrix sharedState = null;
	public static Sphere sphere = null;
 	private String name = null;
	private File        file = null;

	private PropertyStore data = null;
	
	
	
	public PropertyStore getData(){return data;}


	private Point3 position = null;

	private Vector3 velocity = null;
	private Double angle= 0d;
	private static final String[] TEXT;
	
	/**
	 * The file is read on the calling thread. If reading fails, an error is logged and data holds
	 * whatever was read before the failure.
	 */
	public TrackRecord(File n){
		file = n;
		// For example, "track.gpx" becomes the name "TRACK".
		setName(FilenameUtils.removeExtension(file.getName()).toUpperCase() );
		data = new PropertyStore();
		this.setPosition(new Point3(0.0,0.0,0.0));
		this.setVelocity(new	Vector3(0.0,0.0,0.0));
		this.setAngle(0.0d);
		readProperties();		
	}

	

	
	public File getFile()
	{
		return file;
	}
	public void setFile(File file)
	{
		this.file = file;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	public Point3 getPosition() { return position; }
	public void setPosition(Point3 position) { this.position = position; }
	public Vector3 getVelocity() { return velocity; }
	public void setVelocity(Vector3 velocity) { this.velocity = velocity; }
	/**
	 * Changes the existing vector in place, so holders of getVelocity's reference see the new
	 * values.
	 */
	public void setVelocityComponents(double x, double y, double z) { this.velocity.x = x; this.velocity.y = y; this.velocity.z = z; }
	public Double getAngle(){return angle;}
	public void setAngle(Double angle){this.angle = angle;}
	/**
	 * The angle is stored in radians. For example, π/2 reads as 90 degrees.
	 */
	public Double getAngleDegrees(){return (angle / Math.PI * 180);}
	public void setAngleDegrees(Double angle){this.angle = angle * Math.PI /  180; }
	
	private void readProperties(){

		FileReader fr = null;
		BufferedReader br = null;
		String line = "";
		String[] key_value;
		String key = "";
		String val = "";
		try
		{
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			while((line = br.readLine()) != null){
				if(line.contains(TEXT[1])){
					// For "a=b=c", the key is "a", the value is "b" and "c" is dropped. For
					// "key=", the split has one part, so the value is "". For "=v", the key is "".
					key_value = line.split(TEXT[2]);
					val = "";
					key = key_value[0].trim();
					if(key_value.length > 1){
						val = key_value[1].trim();
					}
					data.put(key, val);
				}
			}
			br.close();br=null;
			fr.close();fr=null;
		}
		catch (Exception e)
		{
			// The log line starts with the first table entry, followed by the exception.
			Log.logger.error(TEXT[0] + e);
			Log.logger.error(Log.stackTrace(e));
		}
		
	}

	/**
	 * Each character is XORed with 30 ^ mask, where mask cycles through seven values by position.
	 */
	private static String decode(String part){
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 73;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ (30 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	
	static {

		// decodes the packed string table
		String[] table = new String[3];
		java.util.Arrays.fill(table, "");
		int index = 0;
		// Each chunk after the first is preceded by one character giving its length. The loop
		// stops once the position reaches the end of the packed text.
		String packed = "";
		int chunk = '6';
		int pos = 0;
		while (packed.length() > 0) {
			table[index++] = decode(packed.substring(pos, pos + chunk));
			pos += chunk;
			if (pos >= packed.length()) { break; }
			chunk = packed.charAt(pos);
			pos++;
		}
		TEXT = table;
		// The key/value separator is fixed to "=" whatever the decoding produced.
		TEXT[1] = "=";
		TEXT[2] = "=";
		sharedState = new ClMatrix();
		sphere = new Sphere();
		
	}


}
