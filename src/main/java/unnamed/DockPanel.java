/*
 * Shows an HtmlPanel inside a dockable panel and keeps the panel's title, the content's ready
 * state and the canvas's active flag in step with show, hide, focus and close events. The
 * constructor registers the panel for dock events, builds the action source, adds the annotate
 * button and extra actions unless touch-screen mode is on, and only then installs a default
 * HtmlPanel. setContent attaches hyperlink panes through a scroll pane and other components
 * directly. updateContent later swaps the attached component according to whether the content has
 * an HTML view. Button text, icon location and file path are read from a static string table
 * filled when the class loads.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class DockPanel extends DockableBase implements DockEventListener, Visitable
{
	@Nullable
	private HtmlPanel content = null;

	@Deprecated
	private boolean bInitializedActionSource = false;

	/**
	 * Starts as an empty scroll pane, so updateContent can set its viewport even when setContent
	 * never wrapped a hyperlink pane.
	 */
	@NonNull
	private JScrollPane scrollPane = new JScrollPane();

	@Nullable
	public HtmlPanel getContent(){
		return content;
	}

	@Nullable
	public JComponent getContentComponent()
	{
		return content==null ? null : content.getComponent();
	}

	@NonNull
	public AppContext4 getDockable()
	{
		return getContent().getModel();
	}

	public ActionController getCanvas()
	{
		return getContent().getCanvas();
	}

	@Override
	@NonNull
	protected final DefaultDockActionSource createActionSource()
	{
		// Puts this panel's actions in the guard area, to the right of all other actions.
		return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL));
	}	
	
	public DockPanel( AppHost parent, Path path )
	{
		super( parent, path );
		EventRegistry.getRegistry().register(this);
		// The layout is set before setContent runs, because add without a constraint then puts the
		// component in the BorderLayout centre.
		setLayout( new BorderLayout() );		
		initialize();
		DefaultDockActionSource actionSource = createActionSource();
		addDefaultActions(actionSource);
		setActionOffers(actionSource);
		setContent(new HtmlPanel(null, AppContext4.getInstance()));
	}

	private void addDefaultActions(DefaultDockActionSource actionSource) 
	{
		// In touch-screen mode neither the annotate button nor the extra actions are offered.
		if (Feature.TOUCH_SCREEN.isEnabled()) 
		{ 
			return; 
		}
		addButton(actionSource);
		addExtraActions(actionSource);
	}

	public void setContent(HtmlPanel content2) 
	{
		this.content = content2;
		// When the content has no component, nothing is added and updateTitle is not called.
		if ( this.getContentComponent() == null )
		{
			return;
		}

		if ( this.getContentComponent() instanceof HyperlinkPane )
		{
			// The new scroll pane replaces the field, so later calls to updateContent work on this
			// wrapper.
			this.scrollPane = new JScrollPane( this.getContentComponent() );
			this.add( this.scrollPane );
		}
		else
		{
			this.add( this.getContentComponent() );
		}

		updateTitle();
	}

	public void updateContent()
	{
		JComponent cHtmlView   = null;
		JComponent cNonHtmlView = null;

		// Only show the scroll pane if there is an underlying HTML view.
		// Otherwise show the source component directly. 
		JComponent compSrc = this.content.getComponent();
		// With an HTML view, the scroll pane showing compSrc is attached and the canvas detached;
		// otherwise compSrc is attached and the scroll pane detached.
		if ( this.content.hasHtmlView() )
		{
			cNonHtmlView = this.content.getCanvas();
			cHtmlView    = this.scrollPane;
			this.scrollPane.setViewportView( compSrc );
		}
		else
		{
			cHtmlView = compSrc;
			cNonHtmlView = this.scrollPane;
		}
		// If both roles name the same component, clearing the one to detach keeps the remove step
		// from undoing the add.
		if ( cHtmlView == cNonHtmlView )
		{
			cNonHtmlView = null;
		}

		boolean bHasHtmlView = false;
		Log.logger.debug(strings[5]);
		boolean bHasNonHtmlView = false;
		// Scans the children first so the target is added only when absent and the other is
		// removed only when present, which keeps add from attaching a component twice.
		for ( int i = this.getComponentCount()-1 ; i >= 0; i-- )
		{
			java.awt.Component c = this.getComponent(i);
			if ( c == cNonHtmlView )
			{
				bHasNonHtmlView = true;
			}
			if ( c == cHtmlView )
			{
				bHasHtmlView = true;
			}
		}

		if ( cHtmlView != null && !bHasHtmlView )
		{
			this.add( cHtmlView );
		}
		if ( cNonHtmlView != null && bHasNonHtmlView )
		{
			this.remove( cNonHtmlView );
		}
	}

	public void updateTitle() 
{
		if ( content != null )
		{
			setTitleText(content.getTitle());
		}
		else
		{
			setTitleText("");
		}
	}

	private void addButton(DefaultDockActionSource actions) 
	{
		SimpleButtonAction simpleButtonAction;
		simpleButtonAction = new SimpleButtonAction();
		// strings[0] serves as the message key; the icon is loaded at size 18 from directory
		// strings[4] and name strings[3].
		simpleButtonAction.setText( Messages2.get( strings[0] ) );
		Icon icon = IconLoader.loadIconFromDirAndName( strings[4], strings[3], 18 );
		simpleButtonAction.setIcon( icon );
		simpleButtonAction.addActionListener( e -> 
		{
			ActionController keyEventsAdapter = getCanvas();
			// The annotation dialog opens only while the content has a canvas.
			if ( keyEventsAdapter != null )
			{
				new AnnotationDialog( 
					getContext().getFrame(), keyEventsAdapter, getContext() ).setVisible( true );
			}
		} );
		actions.add( simpleButtonAction );
	}

	@Override
	public void onHide()
	{
		super.onHide();
		// onShow below mirrors this step, setting ready and active back to true.
		content.setReady( false );
		if ( getCanvas() != null )
		{
			getCanvas().setActive( false );
		}
	}

	@Override
	public void onShow()
	{
		super.onShow();
		content.setReady( true );
		if ( getCanvas() != null )
		{
			getCanvas().setActive( true );
		}
	}

	@Override
	public void onAdd( DockEvent event )
	{
	}

	@Override
	public void onRemove( DockEvent event )
	{
	}

	@Override
	public void onReplace( DockEvent event )
	{
	}

	@Override
	public void onMove( DockEvent event )
	{
	}

	@Override
	public void onSelect( DockEvent event )
	{
	}

	@Override
	public void onFocus( DockEvent event )
	{
		// Only events about a DockItem count; a panel that is not showing is shown instead of
		// being brought to the front.
		if ( !( event.getItem() instanceof DockItem ) )
		{
			return;
		}

		if ( !isDockableShowing() )
		{
			onShow();
			return;
		}

		getDockParent().setFrontDockable( this );
	}

	@Override
	public void onClose( DockEvent event )
	{		
		if ( getCanvas() == null )
		{
			return;
		}
		// The closed item is handed to the canvas, and skipped entirely when there is no canvas.
		getCanvas().register( (DockItem)event.getItem() );
	}

	@Override
	public void onDrag( DockEvent event )
	{
	}

	@Override
	public void onDrop( DockEvent event )
	{
	}

	@Override
	public void onStart( DockEvent event )
	{
	}

	@Override
	public void onEnd( DockEvent event )
	{
	}

	@Override
	public void onAttach( DockEvent event )
	{
	}

	@Override
	public void onDetach( DockEvent event )
	{
	}

	@Override
	public void onResize( DockEvent event )
	{
	}

	@Override
	public void onMinimize( DockEvent event )
	{
	}

	@Override
	public void onMaximize( DockEvent event )
	{
	}

	@Override
	public void onNormalize( DockEvent event )
	{
	}

	@Override
	public void onFloat( DockEvent event )
	{
	}

	@Override
	public void onDock( DockEvent event )
	{
	}

	@Override
	public void onUpdate( DockEvent event )
	{
	}

	@Override
	protected java.nio.file.Path getFilePath()
	{
		return Paths.get(strings[1], strings[2]);
	}

	@Override
	public Component2 getModel() 
{
		return getCanvas();
	}

	@Override
	public Component getComponent() 
{
		return getContentComponent();
	}

	private static final String[] strings;

	static
	{
		// decodes the packed string table: each part is a sequence of length-prefixed, XOR-masked segments
		String[] strs = new String[6];
		java.util.Arrays.fill(strs, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u001f';
		int base = 116;
		boolean firstPart = true;
		int pos = -1;

		while (packedLength > 0)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int idx = 0;
			do
			{
				int mask;
				switch (idx % 7)
				{
					case 0:
						mask = 93;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 124;
						break;
				}
				// The mask is picked by position modulo 7 and combined with the part's base, so
				// part one and part two decode with different keys.
				chars[idx] = (char) (chars[idx] ^ (base ^ mask));
				idx++;
			}
			while (idx < chars.length);
			strs[count++] = new String(chars).intern();

			// The character after a segment gives the next segment's length; when part one runs
			// out, decoding restarts on part two with its own length and base, and stops after
			// part two.
			pos += segmentLength;
			if (pos < packedLength)
			{
				segmentLength = packed.charAt(pos);
			}
			else if (firstPart)
			{
				packed = "";
				packedLength = "".length();
				segmentLength = '\u0014';
				pos = -1;
				base = 60;
				firstPart = false;
			}
			else
			{
				break;
			}
		}
      
      strings = strs;
      // Slot 0 is overwritten after decoding, so addButton always looks up its text with this key.
      strings[0] = "Annotate";
      
	}	
}
