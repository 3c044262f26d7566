/*
 * Contract for importers that load a file into a SceneObject2 with a resource store and an extra
 * transform. The default methods route File and name checks through canHandle by wrapping the file
 * name in an ExtensionFileType, and report no ExportJob support unless overridden.
 */
package unnamed;

import java.io.File;
import java.util.List;

import unnamed.App.Matrix4;
import javafx.stage.FileChooser.ExtensionFilter;

public interface FileImporter
{
    boolean importFile(File mainFile, SceneObject2 object, MultiValueStore resources, Matrix4 additionalTransform);

    boolean isAvailable();

    boolean canHandle(FileFilter2 filenameFilter);

    ImageFileType selectItems(List<ImageFileType> ownFirstImageList, List<FileFilter2> ownerFormatList);

    ExtensionFilter createFilter(List<ExtensionFilter> extensionArray, List<String> descriptionArray);

    default boolean canHandleName(String filename)
    {
        return canHandle(new ExtensionFileType(filename));
    }

    default boolean canHandleFile(File nextFile)
    {
        return canHandleName(nextFile.getName());
    }

    default boolean isSupported(ExportJob exportJob)
    {
        return false;
    }

}
