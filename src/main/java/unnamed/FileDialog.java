package unnamed;

import annotations.NonNull;

import java.nio.file.Path;

public abstract class FileDialog extends ButtonDialog {
    @NonNull
    protected Scripts fileHandle = ScriptStorage.load(getStorageKey());
    protected String name;

    protected abstract String getStorageKey();

    protected FileDialog() { }

    public Path getPath() {
        return fileHandle.getPath();
    }

    public boolean openFile(Path filePath) {
        Scripts pps = new Scripts(filePath);
        fileHandle = pps;
        reload();
        ScriptStorage.save(getStorageKey(), pps.getPath());
        return true;
    }

    public String getName() {
        return name;
    }

    public boolean setName(String name) {
        this.name = name;
        return true;
    }

    @Override
    protected ButtonType getButtonType() {
        return ButtonType.VALIDATE_CANCEL;
    }

    @Override
    protected void refresh() {
        reload();
        super.refresh();
    }

    @Override
    protected abstract boolean isValid();

    @Override
    protected boolean isButtonEnabled() {
        return hasValidFile() && ReportWriter.VALIDATOR.check(fileHandle.getPath());
    }

    protected abstract void reload();

    protected boolean hasValidFile() {
        return !CollectionUtil.isNull(fileHandle) && fileHandle.getFile().exists();
    }
}
