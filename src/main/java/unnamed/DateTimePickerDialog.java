/*
 * Shows a modal dialog for picking a date, a time of day, or both, and keeps the chosen instant in
 * a Calendar that callers read afterwards. The constructor builds a date picker and hour, minute
 * and second spinners, all seeded from the given date, and adds only the panels the type asks for.
 * OK merges the picker's day with the spinner values into the calendar and sets the confirmed
 * flag, while Cancel clears the flag and leaves the calendar as seeded. Because the dialog is
 * modal, showing it blocks the constructor until a button closes it, after which isConfirmed and
 * getDate report the outcome.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimePickerDialog extends JDialog
{
	/**
	 * Type codes for the constructor; any value other than DATE_ONLY or TIME_ONLY is handled like
	 * DATE_AND_TIME, showing both panels.
	 */
	public static final int DATE_ONLY = 0;
	public static final int TIME_ONLY = 1;
	public static final int DATE_AND_TIME = 2;
	
	/**
	 * Set to true only by OK, so it stays false after Cancel or when the window is closed from its
	 * frame.
	 */
	private boolean confirmed;
	/**
	 * Overwritten only by OK, so after a cancel getDate returns the starting instant.
	 */
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	/**
	 * Read at fixed positions in the constructor; every one of the 23 slots starts as an empty
	 * string, so a slot the decoding does not fill is never null.
	 */
	private static final String[] labels;
	
	// Decodes the string table from two encoded sources, each a run of length-prefixed chunks
	static
	{
		String[] decoded = new String[23];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		// Length of the first chunk; each later chunk's length is read from the character just
		// before it.
		char chunkLength = '\r';
		int position = -1;
		int key = 20;
		boolean secondSource = false;
		while (sourceLength > 0)
		{
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles over seven values by position in the chunk and is combined with
				// the current source's key before the XOR.
				switch (index % 7)
				{
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 23;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 122;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 94;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			// When the current source runs out, the loop switches once to the second source with
			// its own key and starting length, then stops.
			if ((position += chunkLength) < sourceLength)
			{
				chunkLength = source.charAt(position);
				continue;
			}
			if (secondSource)
			{
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\f';
			position = -1;
			key = 89;
			secondSource = true;
		}
		labels = decoded;
		// Set after decoding, so these two entries override whatever the decoding stored there.
		labels[16] = "OK";
		labels[7] = "Cancel";
	}
	
	public DateTimePickerDialog(int type)
	{
		this(type, new Date());
	}
	
	public DateTimePickerDialog(int type, boolean visible)
	{
		this(type, new Date(), visible);
	}
	
	public DateTimePickerDialog(int type, Date date)
	{
		this(type, date, true);
	}
	
	public DateTimePickerDialog(int type, Date date, boolean visible)
	{
		Counter[] tokens=ScheduleFrame.getTokens();
		confirmed=false;
		// DATE_ONLY keeps its own title only when tokens exist; otherwise it falls through to the
		// else branch and gets the general title, as TIME_ONLY also does when tokens are null.
		titleSelection:
		{
			if (type == DATE_ONLY)
			{
				this.setTitle(labels[6]);
				if (tokens!=null)
				{
					break titleSelection;
				}
			}
			if (type == TIME_ONLY)
			{
				this.setTitle(labels[22]);
				if (tokens==null)
				{
					this.setTitle(labels[9]);
				}
			}
			else
			{
				this.setTitle(labels[9]);
			}
		}
		
		
		setModal(true);
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new MigLayout("", labels[11], labels[20]));
		setContentPane(contentPane);
		
		JPanel panel = new JPanel();
		contentPane.add(panel, labels[19]);
		
		JButton confirmButton = new JButton(labels[17]);
		panel.setLayout(new MigLayout("", labels[8], labels[12]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		// The picker and all three spinners are seeded from this calendar, so parts left hidden
		// still carry the starting values into OK.
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		JPanel datePanel = new JPanel();
		JXDatePicker picker = new JXDatePicker();
		picker.setDate(calendar.getTime());
		picker.setFormats(new DateFormat[]{new SimpleDateFormat(labels[10])});
		datePanel.add(picker);
		if(type!= TIME_ONLY)
		{
			panel.add(datePanel, labels[2]);
		}
		
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		timePanel.add(new JLabel(labels[4]));
		hourSpinner = new JSpinner(new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY)));
		timePanel.add(hourSpinner);
		
		timePanel.add(new JLabel(labels[1]));
		minuteSpinner = new JSpinner(new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE)));
		timePanel.add(minuteSpinner);
		
		timePanel.add(new JLabel(labels[14]));
		secondSpinner = new JSpinner(new SecondSpinnerModel(this, calendar.get(Calendar.SECOND)));
		timePanel.add(secondSpinner);
		if(type!= DATE_ONLY)
		{
			panel.add(timePanel, labels[13]);
		}
		
		JPanel buttonPane = new JPanel();
		contentPane.add(buttonPane, labels[5]);
		JButton okButton = new JButton(labels[16]);
		// Year, month and day come from the picker and the time from the spinners; calendar.set
		// leaves the milliseconds of the starting date in place.
		okButton.addActionListener(event -> {
			confirmed = true;
			Calendar temporal = Calendar.getInstance();
			temporal.setTime(picker.getDate());
			calendar.set(temporal.get(Calendar.YEAR), temporal.get(Calendar.MONTH),
					temporal.get(Calendar.DAY_OF_MONTH), ((Number) hourSpinner.getValue()).intValue(),
					((Number) minuteSpinner.getValue()).intValue(), ((Number) secondSpinner.getValue()).intValue());
			dispose();
		});
		buttonPane.setLayout(new MigLayout("", labels[21], labels[15]));
		buttonPane.add(okButton, labels[3]);
		
		JButton cancelButton = new JButton(labels[7]);
		cancelButton.addActionListener(event -> {
			confirmed = false;
			dispose();
		});
		
		buttonPane.add(cancelButton, labels[18]);
		pack();
		
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog: a 400-pixel-wide dialog on a 1920-pixel screen gets x = (1920 - 400)
		// / 2 = 760.
		setLocation((size.width - getWidth()) / 2, (size.height - getHeight()) / 2);
		
		setAlwaysOnTop(true);
		// With the dialog modal, showing it here blocks until OK or Cancel disposes it, so the
		// lines below run after the choice is made.
		setVisible(visible);
		if(Counter.current()!=0)
		{
			ScheduleFrame.setTokens(new Counter[2]);
		}
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}
	
	public Date getDate()
	{
		return calendar.getTime();
	}
}
