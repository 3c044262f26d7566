package unnamed;

/** File chooser dialogs of the application. */
public class FileDialogs {
}
