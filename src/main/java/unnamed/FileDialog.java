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

    /** The options the dialog shows. */
    public abstract java.util.stream.Stream<? extends ItemType> getOptions();

    /** The key of the dialog's help text; none unless a dialog gives one. */
    public String getHelpKey() {
        return null;
    }

    @Override
    public java.util.List<ItemType> getItemTypes() {
        return new java.util.ArrayList<>(getOptions().toList());
    }

    /** The value of {@code type}: read through it for an option of the dialog's own (see {@link Accelerator#create}). */
    @Override
    public Object getValue(ItemType type) {
        return type instanceof Accelerator.BoundOption<?, ?> option ? option.get(this) : super.getValue(type);
    }

    @Override
    public EditMode getEditMode(ItemType type, Object value) {
        return type instanceof Accelerator.BoundOption<?, ?> option ? option.getAccess(this) : super.getEditMode(type, value);
    }

    /** Stores {@code value} through {@code type} for an option of the dialog's own; the observers hear of it. */
    @Override
    public boolean setValue(ItemType type, Object value, boolean set) {
        if (!(type instanceof Accelerator.BoundOption<?, ?> option))
            return super.setValue(type, value, set);
        boolean changed = option.set(this, value);
        notifyObservers(type, value);
        javax.swing.SwingUtilities.invokeLater(this::refresh);
        return changed;
    }

    protected boolean hasValidFile() {
        return !CollectionUtil.isNull(fileHandle) && fileHandle.getFile().exists();
    }
}
