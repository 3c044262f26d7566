/*
 * Drives a save to a user-chosen file. exportToFile wraps exportWithLog in a progress component
 * and finishes it with the outcome. exportWithLog collects the format's extensions, proposes a
 * name and directory from the item's account, shows a save dialog and saves to the chosen path,
 * and a cancelled dialog returns false without saving. createRecord combines an optional origin
 * transform, taken from staticCopy only for the MSZ format, with the metadata and client
 * transforms.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Transform;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

public class SaveExporter {
	public static boolean exportToFile(@NonNull ExportFormat format, @NonNull DockItem dockItem, @NonNull Messages messages) {
		Component3 progress = ComponentFactory.createComponent("", messages.toString(), null);
		boolean result = exportWithLog(format, dockItem, progress);
		progress.finish(result);
		return result;
	}

	public static boolean exportWithLog(@NonNull ExportFormat format, @NonNull DockItem dockItem, @NonNull Component3 progressStatus) {
		ArrayList ext = new ArrayList();
		format.listExtensions(false, ext, new ArrayList());
		Account saveAccount = dockItem.getAccount();
		String filename = FileBytes.buildLabel(saveAccount, dockItem.getName(), true);
		// Without an account, the dialog gets a null start directory.
		File dir = saveAccount == null ? null : FileUtils2.directoryOf(saveAccount).toFile();
		DialogResult result = FileDialogs.show(DialogMode.SAVE_ONE, dir, filename, ext);
		if(!result.isApproved()) {
			return false;
		} else {
			Path selection = result.getFile().toPath();
			boolean success = dockItem.save(format, selection, progressStatus);
			// Runs after every approved save, whether it succeeded or failed, and receives the
			// outcome.
			FileUtils2.afterSave(selection, success, null, null);
			return success;
		}
	}

	public static Transform createRecord(RecursiveFileRule format, @Nullable Path staticCopy, FileFormat fileMetadata, double distance, Transforms client) {
		Transform originSystem = null;
		if(format == ExportFormat.MSZ && !CollectionUtil.isEmptyPath(staticCopy)) {
			FileEntry2 staticItem = ItemHelper.newItemFromPath(staticCopy);
			originSystem = staticItem != null? staticItem.getTransform() : null;
		}

		return IdentityTransform.create(distance, originSystem, fileMetadata != null? fileMetadata.getTransform() : null, client != null? client.toTransform(false) : null);
	}
}
