/*
 * A modal Swing form for editing a PublishableModel's name, notes, date, kind and patch mode, and
 * for moving the model through the DESIGN, COMPILED and PUBLISHED stages. syncFields(false) fills
 * the fields from the model, and syncFields(true) writes them back. Field edits set locked, which
 * enables the send button and disables the stage button until the changes are committed. The stage
 * button dispatches on the model's stage: an asynchronous publish, a copy of the output directory
 * into a chosen folder, or a return to COMPILED. The phase field is 0 when idle, 1 while a publish
 * runs and 2 after a stage change that used PatchManager.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class ModelEditorDialog extends JDialog implements KeyHandler
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The model being edited. Its stage is kept equal to the stage field by setStage.
	 */
	private transient PublishableModel model;
	private JTextField nameField;
	private JTextArea notesArea;
	private JXDatePicker datePicker;
	private JComboBox<String> kindCombo;
	private JButton cancelButton;
	private JButton sendButton;
	private JButton compileButton;
	/**
	 * Returned by showModal. commitChanges sets it to true, and onPublishSuccess sets it back to
	 * false.
	 */
	private boolean accepted=false;
	private ModelStage stage;
	
	private JComboBox<String> modeCombo;
	private PatchMode mode;
	
	/**
	 * Set to 1 in startPublish while the publish future is pending. setStage sets it to 0 or 2.
	 * Most inputs are disabled while it is 1.
	 */
	private int phase;
	private JLabel statusLabel;

	/**
	 * Set to true by any field edit or confirmSubmit, and reset to confirmed on each sync. The
	 * send button is enabled only while it is true, and the stage button only while it is false.
	 */
	private boolean locked=false;
	private boolean confirmed=false;
	private JButton validateButton;
	/**
	 * The PatchManager publishing flag as it was before startPublish, restored by
	 * restoreDialogState.
	 */
	private boolean previousState;
	
	
	public PublishableModel getModel()
	{
		return model;
	}

	/**
	 * Runs on every edit, so edited fields must be sent before the stage button can be used again.
	 */
	private void updateButtons()
	{
		locked=true;
		sendButton.setEnabled(true);
		compileButton.setEnabled(false);
		validateButton.setEnabled(mode!=PatchMode.DISABLED);
	}
	
	
	/** Create the dialog. */
	public ModelEditorDialog(Window parent,PublishableModel model)
	{
		// The fields are filled by syncFields before bindListeners runs, so loading the model's
		// values does not count as an edit and does not set locked.
		super(parent,Messages.get(STRINGS[17]),Dialog.ModalityType.APPLICATION_MODAL);
		phase=0;
		this.model=model;
		getContentPane().setLayout(new MigLayout("",STRINGS[15],STRINGS[8]));
		
		JLabel lblName=new JLabel(Messages.get(STRINGS[67]));
		getContentPane().add(lblName,STRINGS[23]);
		
		nameField=new JTextField();
		getContentPane().add(nameField,STRINGS[18]);
		
		JLabel lblNotes=new JLabel(Messages.get(STRINGS[37]));
		getContentPane().add(lblNotes,STRINGS[14]);
		
		notesArea=new JTextArea();
		notesArea.setFont(lblNotes.getFont());
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		JScrollPane scroll=new JScrollPane(notesArea);
		getContentPane().add(scroll,STRINGS[9]);
		
		JLabel lblDate=new JLabel(Messages.get(STRINGS[59]));
		getContentPane().add(lblDate,STRINGS[61]);
		datePicker=new JXDatePicker();
		getContentPane().add(datePicker,STRINGS[19]);
		
		JLabel lblItemClass=new JLabel(Messages.get(STRINGS[43]));
		getContentPane().add(lblItemClass,STRINGS[12]);
		
		// NONE is left out of the combo, so combo indexes are shifted against ModelKind ordinals.
		// selectedKind and setKind undo this shift.
		Vector<String> kindList=new Vector<>(ModelKind.values().length);
		for (ModelKind k:ModelKind.values())
		{
			if (k!=ModelKind.NONE)
			{
				kindList.add(k.getDisplayName());
			}
		}
		kindCombo=new JComboBox<>(kindList);
		getContentPane().add(kindCombo,STRINGS[25]);
		
		JLabel lblModus=new JLabel(Messages.get(STRINGS[20]));
		getContentPane().add(lblModus,STRINGS[4]);
		Vector<String> modeList=new Vector<>();
		modeList.add(Messages.get(STRINGS[0]));
		modeList.add(Messages.get(STRINGS[57]));
		modeList.add(Messages.get(STRINGS[49]));
		modeCombo=new JComboBox<>(modeList);
		getContentPane().add(modeCombo,STRINGS[5]);
		JLabel lblStatus=new JLabel(Messages.get(STRINGS[33]));
		getContentPane().add(lblStatus,STRINGS[53]);
		statusLabel=new JLabel(STRINGS[52]);
		getContentPane().add(statusLabel,STRINGS[68]);

		validateButton=new JButton(Messages.get(STRINGS[63]));
		getContentPane().add(validateButton,STRINGS[64]);
		validateButton.addActionListener(e->confirmSubmit());
		
		sendButton=new JButton();
		sendButton.setIcon(IconLoader.load(STRINGS[50],STRINGS[58],12));
		getContentPane().add(sendButton,STRINGS[51]);
		
		compileButton=new JButton(Messages.get(STRINGS[28]));
		getContentPane().add(compileButton,STRINGS[55]);
		cancelButton=new JButton();
		cancelButton.setIcon(IconLoader.load(STRINGS[46],STRINGS[39],12));
		getContentPane().add(cancelButton,STRINGS[41]);

		pack();
		setLocationRelativeTo(parent);
		syncFields(false);
		bindListeners();
		if (Counter.current()!=0) AppSession.setFlag(AppSession.getFlag()+1);

	}

	/**
	 * Opens PatchDialog for the current mode. On acceptance the model is removed from the session,
	 * window closing is blocked and the model goes back to DESIGN, phase 0. Returns the dialog's
	 * answer so startPublish can stop.
	 */
	private boolean confirmSubmit()
	{
		boolean result=PatchDialog.openPatchDialog(SwingUtilities.getWindowAncestor(this),readSelectedMode(),false);
		if (result)
		{
			removeCurrentModel();
			confirmed=true;
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			resetToDesign();
			updateButtonTexts();
			updateEnabledState();
		}
		return result;
	}

	public static void removeModelFromSession(PublishableModel model)
	{
		PatchManager.getInstance().removeModels(Arrays.asList(model),false);
	}
	private void removeCurrentModel()
	{
		removeModelFromSession(model);
	}

	/**
	 * markDirty runs before the stage reset, so the model is flagged for rebuild.
	 */
	private void resetToDesign()
	{
		locked=true;
		model.markDirty();
		setStage(ModelStage.DESIGN, 0);
	}

	private void bindListeners()
	{
		Bindings.onChange(nameField,e->{updateButtons();});
		Bindings.onChange(notesArea,e->{updateButtons();});
		datePicker.addActionListener(e->{updateButtons();});
		kindCombo.addActionListener(e->{updateButtons();});
		modeCombo.addActionListener(e->{
			readSelectedMode();
			updateButtons();
		});

		sendButton.addActionListener(e->commitChanges());
		compileButton.addActionListener(e->handleStateAction());
		cancelButton.addActionListener(e->closeDialog());
	}

	/**
	 * Copies the fields into the model and saves it. confirmed is cleared first, so syncFields
	 * sets locked to false and the stage button becomes usable again.
	 */
	private void commitChanges()
	{
		model.markDirty();
		confirmed=false;
		syncFields(true);
		removeCurrentModel();
		model.save();
		accepted=true;
	}

	/**
	 * DESIGN starts a publish and COMPILED copies the output to a folder. PUBLISHED goes back to
	 * COMPILED. startPublish returns at once, so the following updateEnabledState already sees
	 * phase 1 and disables the form.
	 */
	private void handleStateAction()
	{
		switch (model.getStage())
		{
		case DESIGN:
			startPublish();
			break;
		case COMPILED:
			publishToDirectory();
			break;
		case PUBLISHED:
			compileModel();
			break;
		}
		updateEnabledState();
	}

	/**
	 * While a publish runs (phase 1), the cancel button stops the process instead of hiding the
	 * dialog.
	 */
	private void closeDialog()
	{
		if (phase!=1)
		{
			setVisible(false);
			return;
		}
		PatchManager.getInstance().cancelProcess();
		phase=0;
	}

	private void updateButtonTexts()
	{
		ModelStage currState=getStage();
		ImageIcon newIcon;
		String newTitle;
		String sendTxt=Messages.get(STRINGS[7]);
		// During a publish the cancel button gets a different text, because it cancels the process
		// instead of closing the dialog.
		String cancelTxt=Messages.get(phase==1?STRINGS[54]:STRINGS[36]);
		if (phase==1)
		{
			newTitle=Messages.get(STRINGS[45]);
			newIcon=IconLoader.load(STRINGS[62],STRINGS[22],16);
		}
		else
		{
			switch (currState)
			{
				case DESIGN:
					newTitle=Messages.get(STRINGS[34]);
					newIcon= IconLoader.load(STRINGS[13],STRINGS[32],16);
					break;
				case COMPILED:
					newTitle=Messages.get(STRINGS[21]);
					newIcon= IconLoader.load(STRINGS[46],STRINGS[16],16);
					break;
				case PUBLISHED:
					newTitle=Messages.get(STRINGS[44]);
					newIcon= IconLoader.load(STRINGS[1],STRINGS[35],16);
					break;
				default:
					newTitle="";
					newIcon= IconLoader.load(STRINGS[10],"",16);
			}
		}
		compileButton.setText(newTitle);
		compileButton.setIcon(newIcon);
		sendButton.setText(sendTxt);
		cancelButton.setText(cancelTxt);
		validateButton.setIcon(IconLoader.load(STRINGS[2],STRINGS[31],16));

	}
	
	/**
	 * Combo index i maps to ModelKind.values()[i+1]. This holds only if NONE is the first
	 * constant, since the combo omits it. For example, index 0 gives values()[1].
	 */
	private ModelKind selectedKind()
	{
		return ModelKind.values()[kindCombo.getSelectedIndex()+1];
	}


	private ModelStage getStage()
	{
		return stage;
	}

	/**
	 * Index 0, and any unexpected index such as -1 for no selection, gives DISABLED. The result is
	 * also stored in mode.
	 */
	private PatchMode readSelectedMode()
	{
		switch (modeCombo.getSelectedIndex())
		{
		case (0):
		default:
			mode=PatchMode.DISABLED;
			break;
		case (1):
			mode=PatchMode.DEMO_PATCH;
			break;
		case (2):
			mode=PatchMode.DEMO_HQ_FLATTEN;
		}
		return mode;
	}

	/**
	 * PatchManager is told only when the mode really changes. After that, the combo is moved to
	 * the matching entry.
	 */
	private void applyMode(PatchMode newmode)
	{
		if (this.mode!=newmode)
		{
			PatchManager.getInstance().onPatchModeChanged();
		}
		this.mode = newmode;
		switch (this.mode)
		{
			default:
				modeCombo.setSelectedIndex(0);
				break;
			case DEMO_PATCH:
				modeCombo.setSelectedIndex(1);
				break;
			case DEMO_HQ_FLATTEN:
				modeCombo.setSelectedIndex(2);
				break;
		}
	}

	/**
	 * Reports every key event as handled.
	 */
	@Override
	public boolean consumeKeyEvent(KeyEvent e) {return true;}


	/**
	 * setVisible blocks until the modal dialog is hidden, so the dialog is registered only while
	 * it is open.
	 */
	public boolean showModal()
	{
		DialogRegistry.getInstance().register(this);
		setVisible(true);
		DialogRegistry.getInstance().unregister(this);
		return accepted;
	}

	/// <summary>
	/// Synchronizes the fields in the editor panel with the values stored in the model object.
	/// </summary>
	/// <param name="isSave">If <c>true</c> the method synchronizes backwards: from the GUI fields to the model object.</param>
	private void syncFields(boolean isSave)
	{
		// Writing back: if the model needs a rebuild after the new values, its stage drops to
		// DESIGN with phase 0 before the mode is stored.
		if (isSave)
		{
			model.setName(nameField.getText());
			model.setNotes(notesArea.getText());
			model.setDate(datePicker.getDate());
			model.setKind(selectedKind());
			if (model.needsRebuild())
			{
				setStage(ModelStage.DESIGN, 0);
			}
			model.setPatchMode(readSelectedMode());
			locked=confirmed;
			updateButtonTexts();
			updateEnabledState();
			return;
		}
		//sync from model to input fields
		nameField.setText(model.getName());
		notesArea.setText(model.getNotes());
		datePicker.setDate(model.getDate());
		// setKind also writes the kind back into the model. For NONE the combo index becomes -1,
		// which clears the selection.
		setKind(model.getKind());
		mode=model.getPatchMode();
		applyMode(mode);
		
		// The current phase is passed on, so reloading does not end a running publish.
		setStage(model.getStage(),phase);
		locked=confirmed;
		updateButtonTexts();
		updateEnabledState();
	}

	private void setKind(ModelKind kind)
	{
		model.setKind(kind);
		kindCombo.setSelectedIndex(kind.ordinal()-1);
	}
    /**
     * Keeps the dialog and the model on the same stage. The stage name is shown only when this
     * model is PatchManager's active model.
     */
    private void setStage(ModelStage stage,int phase)
    {
		this.phase=phase;
        this.stage = stage;
		model.setStage(stage);
		if (model == PatchManager.getInstance().getActiveModel())
		{
			statusLabel.setText(this.stage.getDisplayName());
		}
		else
		{
			statusLabel.setText(Messages.get(STRINGS[40]));
		}
	}
	/**
	 * enable is false only while phase is 1. During that time the cancel button stays usable
	 * unless PatchManager already has a cancel pending, so the user can still abort. When idle,
	 * cancel is disabled once confirmed is set.
	 */
	private void updateEnabledState()
	{
		boolean enable=phase != 1;
		Bindings.setEnabled(this,enable);
		sendButton.setEnabled(enable && locked);
		validateButton.setEnabled(enable && mode!=PatchMode.DISABLED);

		compileButton.setEnabled(model == PatchManager.getInstance().getActiveModel() && enable && !locked);

		cancelButton.setEnabled((phase==1 && !PatchManager.getInstance().isCancelPending()) || (enable && !confirmed));
	}

	private CompletableFuture<Helpers> startPublish()
	{
		// A second click while a publish runs returns a future that supplies SKIPPED and starts
		// nothing.
		if (phase==1) return CompletableFuture.supplyAsync(()->Helpers.SKIPPED);
		PatchManager patchMgr=PatchManager.getInstance();

		// A process that is still running is stopped, cancelled and reset before a new publish
		// starts.
		if (patchMgr.isProcessRunning())
		{
			Log.logger.error(STRINGS[30]);
			patchMgr.stopProcess(true,true,this);
			patchMgr.cancelProcess();
			patchMgr.resetProcess();
		}
		Set<?> liveBlocks = patchMgr.getLiveBlocks();
		int result=JOptionPane.showConfirmDialog(this,Messages.get(STRINGS[29],liveBlocks.size()),Messages.get(STRINGS[3],3), JOptionPane.OK_CANCEL_OPTION);
		// 2 is JOptionPane.CANCEL_OPTION. Closing the box returns -1 and goes on with the publish.
		if (result==2) return null;
		// Publishing needs DEMO_HQ_FLATTEN, so any other mode is switched and confirmed through
		// PatchDialog, then committed. If the user declines, the publish stops.
		if (readSelectedMode()!=PatchMode.DEMO_HQ_FLATTEN)
		{
			applyMode(PatchMode.DEMO_HQ_FLATTEN);
			if (!confirmSubmit()) return null;
			commitChanges();
		}
		// previousState must be saved before the flag is overwritten, because restoreDialogState
		// puts it back.
		previousState = patchMgr.isPublishing();
		patchMgr.setPublishing(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		phase=1;
		// With phase already 1, this write-back disables the form and changes the button texts to
		// their publishing state.
		syncFields(true);
		CompletableFuture<Helpers> newResult=patchMgr.publish(null);
		// The continuation runs asynchronously. SUCCESS moves the model to COMPILED, and any other
		// result goes back to DESIGN.
		return newResult.thenApplyAsync((r)-> {
			if (r==Helpers.SUCCESS)
			{
				onPublishSuccess();
			}
			else
			{
				revertToDesign();
			}
			return r;
		}).exceptionally((e)->
		{
			Log.logger.error(STRINGS[66]);
			Log.logger.error(Log.stackTrace(e));
			// Goes back only if onPublishSuccess has not already set phase 2.
			if (phase<2) revertToDesign();
			return Helpers.SKIPPED;
		});
	}

	private void revertToDesign()
	{
		setStage(ModelStage.DESIGN, 0);
		restoreDialogState();
	}


	/**
	 * Phase 2 leaves the publishing state, and clearing locked enables the stage button for the
	 * copy step. If the user agrees, the copy is queued on the event thread.
	 */
	private void onPublishSuccess()
	{
		setStage(ModelStage.COMPILED, 2);
		confirmed=false;
		locked=false;
		model.markCompiled();
		restoreDialogState();

		accepted=false;
		int answer=JOptionPane.showConfirmDialog(this, Messages.get(STRINGS[56]),Messages.get(STRINGS[60]),JOptionPane.YES_NO_OPTION);
		if (answer==JOptionPane.YES_OPTION) SwingUtilities.invokeLater(this::publishToDirectory);
	}

	/**
	 * Reverses the settings made in startPublish: the publishing flag is restored and window
	 * closing is allowed again.
	 */
	private void restoreDialogState()
	{
		PatchManager.getInstance().setPublishing(previousState);
		removeCurrentModel();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		updateButtonTexts();
		updateEnabledState();
		PatchManager.getInstance().refresh();
	}

	private boolean publishToDirectory()
	{
		if (phase==1) return false;
		syncFields(true);
		// A null path means the user aborted or no target is usable, and nothing is copied.
		Path targetDir=resolveTargetPath();
		if (targetDir==null) return false;
		PatchManager pm=PatchManager.getInstance();
		Path srcDir=pm.getOutputDirectory();

		try
		{
			if (!FileUtil.prepareDirectory(targetDir,true)) return false;
			// The stage is set to PUBLISHED before the copy. If the copy fails, the catch block
			// sets it back to COMPILED.
			setStage(ModelStage.PUBLISHED,2);
			FileUtils.copyDirectory(srcDir.toFile(),targetDir.toFile());
			pm.setPublishDirectory(targetDir);
			model.setPublishedPath(targetDir);
		}
		catch (Exception e)
		{
			setStage(ModelStage.COMPILED,2);
			Log.logger.error(STRINGS[26]+srcDir+STRINGS[11]+targetDir);
			Log.logger.error(Log.stackTrace(e));
			removeCurrentModel();
			JOptionPane.showMessageDialog(null,STRINGS[6]+targetDir,"",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		updateButtonTexts();
		int answerRun=JOptionPane.showConfirmDialog(null,Messages.get(STRINGS[27],STRINGS[38],STRINGS[42], targetDir),"",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
		if (answerRun== JOptionPane.YES_OPTION) Scripts.openPath(targetDir);
		return true;
	}

	/**
	 * Only used from PUBLISHED. It moves the model back to COMPILED so the copy step can run
	 * again.
	 */
	private boolean compileModel()
	{
		if (phase==1) return false;
		setStage(ModelStage.COMPILED, 2);
		syncFields(true);
		return true;
	}

	/**
	 * Returns the chosen directory plus the model's name as a subfolder. For example, directory D
	 * and name N give D/N. Returns null if there are no targets, no selected account, no chosen
	 * directory or the result is not writable.
	 */
	public Path resolveTargetPath()
	{
		List<?> targets=model.getTargets();
		if (targets.isEmpty()) return null;
		Path target=null;
		Account selAccount=AccountContext.getInstance().getSelectedAccount();
		if (selAccount==null) {Log.logger.error(STRINGS[47]);return null;}
		final String altDirName=STRINGS[65];
		Path defPath=selAccount.getDefaultPublishDir();
		Path accContentDir=selAccount.getContentDir();
		// If the account has no default publish folder, the chooser starts in its content folder.
		if (CollectionUtil.isEmpty(defPath)) defPath=accContentDir;
		Path result= FileChooser.chooseDirectory(Messages.get(STRINGS[48]), defPath,this);
		if (result==null) return null;
		try
		{
			target=result.resolve(model.getName());
		}
		catch (Exception e)
		{
			Log.logger.error(Log.stackTrace(e));
			target=result.resolve(STRINGS[24]);
		}
		// A target equal to the account's content folder gets one more subfolder, so the copy
		// never goes straight into that folder.
		if (target.equals(accContentDir))
		{
			try
			{
				target=target.resolve(altDirName);
			}
			catch (Exception e)
			{
				Log.logger.error(Log.stackTrace(e));
				return null;
			}
		}
		target=AppHost.normalizePath(target);
		if (!FileUtil.isWritable(target)) target=null;
		return target;
	}

	private static final String[] STRINGS;

	private static final String altDirName;

	static {
		// The table has 69 entries, and all of them start as empty strings before three are set.
		String[] strings = new String[69];
		int stringsIndex = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001b';
		int position = -1;
		java.util.Arrays.fill(strings, "");
		strings[0] = "Disabled";
		strings[57] = "Patch";
		strings[49] = "HQ flatten";
		// With packedLength zero, the table is assigned directly and the loop below is not
		// entered.
		if (packedLength == 0) {
			STRINGS = strings;
			altDirName = STRINGS[65];
		} else
		outer:
		while (true) {
			int seed = 15;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int branch = -1;
			while (true) {
				char[] charArray = chunk.toCharArray();
				int i = 0;
				do {
					charArray[i] ^= seed ^ 
							switch (i % 7) {
							case 0 -> 119;
							case 1 -> 53;
							case 2 -> 127;
							case 3 -> 1;
							case 4 -> 89;
							case 5 -> 76;
							default -> 126;
							};
					i++;
				} while (i < charArray.length);
				String str = new String(charArray).intern();
				switch (branch) {
				case 0:
					strings[stringsIndex++] = str;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					STRINGS = strings;
					altDirName = STRINGS[65];
					break outer;
				default:
					strings[stringsIndex++] = str;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0017';
					position = -1;
					break;
				}
				seed = 55;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				branch = 0;
			}
		}
	}

}
