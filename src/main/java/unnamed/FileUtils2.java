package unnamed;

/** File helpers of the save and export dialogs. */
public class FileUtils2 {
}
