package unnamed;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Keys and formats of the date, time and time zone of a capture profile. */
public final class ProfileKey {
    public static final String dateKey = "date";
    public static final String timeKey = "time";
    public static final String zoneKey = "zone";
    /** The base name of the file a profile was saved to, and its title. */
    public static final String BASE_NAME = "baseName";
    public static final String TITLE = "title";
    /** The tag of a station, shown in the title of its view. */
    public static final String TAG = "tag";
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final String zoneName = TimeZone.getDefault().getID();

    private ProfileKey() {
    }
}
