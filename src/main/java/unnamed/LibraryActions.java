package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LibraryActions {

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = unpack(decoded, 0, "", '\u0002', 120);
		unpack(decoded, count, "", 'P', 49);
		STRINGS = decoded;
	}

	/**
	 * Splits a packed string into length-prefixed entries, XOR-decodes each one into {@code out}
	 * starting at {@code index} and returns the next free index.
	 */
	private static int unpack(String[] out, int index, String packed, int firstLength, int key) {
		int length = firstLength;
		int pos = 0;
		if (packed.isEmpty())
			return index;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
			}
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 72;
			case 1:
				return 32;
			case 2:
				return 85;
			case 3:
				return 11;
			case 4:
				return 40;
			case 5:
				return 75;
			default:
				return 61;
		}
	}
	
	public static void showProperties(AppContext2 appContext, Group3 item) {
		Session3 controller = appContext.getController();
		if (controller.find(item, true, true).size() > 0) {
			new JOptionPane();
			JOptionPane.showMessageDialog(appContext,
				STRINGS[15], STRINGS[6], JOptionPane.INFORMATION_MESSAGE);
		} else {
			TrajectoryEditor dlg = new TrajectoryEditor(controller, item);
			dlg.setVisible (true);
			dlg.pack();
		}
	}
	
	public static void openViewer(Session3 controller, Group3 item) {
		RecordListFrame frame = new RecordListFrame(controller, item);
		frame.setVisible(true);
		frame.pack();
	}
	
	public static void removeItem(Session3 controller, Group3 item) {
		controller.remove(controller.resolve(item));
	}
	
	public static void exportItem(AppContext2 appContext, Group3 item){
		String progName = Group3.currentToken();
		
		FileChooser fd = new FileChooser();
		fd.setDialogTitle (Messages.get(STRINGS[7], new Object[0]));
		fd.setFileSelectionMode (JFileChooser.FILES_ONLY);
		fd.setAcceptAllFileFilterUsed (false);
		fd.addChoosableFileFilter (AppContext2.fileFilterC);
		fd.setFileFilter (AppContext2.fileFilterC);
		fd.setSelectedFile(new File(
				item.getPath()).getAbsoluteFile());
		if (fd.showDialog (appContext, Messages.get(STRINGS[10], new Object[0])) != JFileChooser.APPROVE_OPTION)
			return;
		String pat=fd.getSelectedFile().getAbsolutePath()+STRINGS[12];
		
		try (FileOutputStream unit=new FileOutputStream(pat);){
			DataWriter objWrite=new DataWriter(unit);
			item.export(objWrite,STRINGS[14],STRINGS[4],null, false,null); 
			System.out.println(STRINGS[2]);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[13]+Log.describe(ex));
		}
		fd.setVisible (true);
	}
	
	public static void deleteItem(AppContext2 appContext, Group3 item) {
		Session3 controller = appContext.getController();
		if (controller.find(item, true, false).size() > 0) {
			new JOptionPane();
			JOptionPane.showMessageDialog(appContext,
					STRINGS[11], STRINGS[16],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		} else {			
			int r = JOptionPane.showConfirmDialog(appContext,
					STRINGS[8], STRINGS[9],
					JOptionPane.YES_NO_OPTION);
			if (r != JOptionPane.YES_OPTION) {
				return;
			}

			if (controller.find(item, false, false).size() > 0) {
				int err = JOptionPane.showConfirmDialog(
						appContext,
						STRINGS[5]
								+ item.getPath()
								+ STRINGS[0]
								+ STRINGS[1],
								STRINGS[3], JOptionPane.YES_NO_OPTION);
				if (err != JOptionPane.YES_OPTION) {
					return;
				}
			}
			controller.remove(item);
		}
	}
}
