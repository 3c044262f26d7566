/*
 * Defaults an AppState to writable storage in the CLOUD file group.
 */
package unnamed;

public interface CloudSource extends AppState
{
    @Override
    default boolean isReadOnly()
    {
        return false;
    }

    @Override
    default FileGroup getLocation()
    {
        return FileGroup.CLOUD;
    }
}
