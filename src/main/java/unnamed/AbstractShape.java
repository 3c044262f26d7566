/*
 * Wraps one child Item as a composite item: hit tests, scale and bounds come from the child, and
 * the item counts as active and valid only while a child is set. update() rebuilds bounds and size
 * from the child, and each load path and rebuild() calls it afterwards. The child is stored two
 * ways, each of which must match its reader: as text lines between keyword markers (toLines and
 * loadFromLines) and as a binary record of matrix, line width, child flag and child item (save and
 * load). createBranchGroup and drawAxes render the child as a Java 3D node and as a 2D axis
 * overlay.
 */
package unnamed;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public abstract class AbstractShape extends Item
{
  /**
   * The wrapped item; null means the shape is inactive, so containment is false, distance is
   * infinite and bounds stay null.
   */
  @Nullable
  protected Item child;
  /**
   * Cached by update() and returned by getSize(); it keeps its old value whenever the transformed
   * bounds have no volume.
   */
  protected float size;
  
	protected boolean hasShape()
	{
		return true;
	}
  
	@Nullable
	protected Item getChild()
	{
		return child;
	}
  
	/**
	 * Combines this item's own matrix with the child's matrix; getInverseTransform pairs the
	 * child's own matrix with this item's matrix instead.
	 */
	protected ClMatrix getTransform()
	{
		if( child == null ) return null;
		return CoordinateConverter.combine( new ClMatrix[] { getOwnMatrix(), child.getMatrix() } );
	}

	protected ClMatrix getInverseTransform()
	{
		if( child == null ) return null;
		return CoordinateConverter.combine( new ClMatrix[] { child.getOwnMatrix(), getMatrix() } );
	}
  
  protected AbstractShape()
  {
  }
  
	/**
	 * New instances start with stamp 0 and scale 0.2, the same scale that setChild gives each
	 * child.
	 */
	protected AbstractShape( @Nullable @Deprecated AppContext3 context, @Nullable @Deprecated Folder folder )
	{
		super( context, folder );
		setStamp( 0L, false );
		setScale( 0.2f, false );
	}
	
	@Override
	public void init()
 	{
		super.init();
		getChild().init();
 	}

	/**
	 * The child's matrix is copied into a new ClMatrix before it becomes this item's transform,
	 * and a null child clears the transform.
	 */
	protected final void setChild( @Nullable Item i )
	{
		child = i;
		if( child != null ) child.setScale( 0.2f, false );
		setTransform( child == null ? null : new ClMatrix( child.getMatrix() ) );
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}

	public boolean hasChild()
	{
		if( child != null ) return true;
		
		return false;
	}

	/**
	 * With no child this returns null instead of asking the superclass.
	 */
	@Override
	public Point32 getChildBounds()   
	{
		if( !isActive() ) return null;
		
		return super.getChildBounds();
	}

	@Override
	public boolean isActive()
	{
		return hasChild();
	}

	@Override
	public void update()
	{
		// The transform is set from the current matrix before that matrix is captured for bounds.
		setTransform( getMatrix() );
 		final ClMatrix m = getMatrix();
    
    bounds = null;
    transformedBounds = null;
    // Inactive shapes leave both bounds null, which callers such as drawAxes test with
    // BoundingBox.isDefined.
    if( !isActive() ) return;
    
    bounds = new BoundingBox();
    transformedBounds = new BoundingBox();
    
    if( child != null )
    {
    	child.prepare();
    	child.update();
    	bounds.include( child.getBounds() );
      
      // A null matrix is passed on as a null Transform rather than as an identity.
      transformedBounds = bounds.transform( m == null ? null : new Transform( m ) );
    }
    else
    {
    	// Without a child the bounds collapse to the origin.
    	final Point32 o = new Point32( 0f, 0f, 0f );
    	bounds.add( (Tuple3)o );
      m.transform( o );
      transformedBounds.add( (Tuple3)o );
    }
   
    if( transformedBounds.hasVolume() )
    {
      // The smaller of the width and the larger of height and depth, times 1.1 and the base size:
      // for width 2, height 1 and depth 3 that gives min(2, 3) = 2, so size = 2.2 × base.
      size = 1.1f * getBaseSize() * (float)Math.min( bounds.getWidth(), Math.max( bounds.getHeight(), bounds.getDepth() ) );
    }

    finish();
	}

	@Override
	public void rebuild()
	{
		update();
		// Marked dirty only after update() has refreshed the bounds.
		setDirty( true );
	}

	@Override
	public float getScaleFactor()
	{
		// With no child the factor is the neutral 1.
		return child != null ? child.getScaleFactor() : 1f;
	}

	@Override
  public BranchGroup createBranchGroup( Constraint sk )
  {
		final Constraint c = sk;
		
		// Either a missing constraint or a missing child yields no scene node at all.
		if( sk == null || child == null ) return null;
		
		final ClMatrix m1 = child.getWorldTransform();
		final ClMatrix m2 = CoordinateConverter.invert( getWorldTransform() );
		// The inverse of this item's world transform is combined with the child's world transform,
		// so the child's geometry is placed relative to this item inside the group.
		final ClMatrix m3 = CoordinateConverter.combine( new ClMatrix[] { m2, m1 } );
		final BranchGroup bg = new BranchGroup();
		final TransformGroup transformGroup = TransformGroups.create( m3, false );
		
		transformGroup.setUserData( this );
		bg.addChild( transformGroup );
		
	  // The group and its TransformGroup are returned even when there is no shape or the child
	  // gives no geometry.
	  if( hasShape() ) 
	  {
		  final Object jShape = child.getShape();
		  
		  if( jShape != null )
		  {
				final Shape3D s = new Shape3D();
				GeometryFactory.attachShape( s, jShape );
				// Geometry and appearance stay writable after the Shape3D goes live, and its user
				// data points back to this item for picking.
				s.setCapability( Shape3D.ALLOW_GEOMETRY_WRITE );
				s.setCapability( Shape3D.ALLOW_APPEARANCE_WRITE );
				s.setUserData( this );
				s.setPickable( child.isPickable() );
				
				final boolean filled = isFilled();
				final boolean outlined = isOutlined();
				final Appearance appr;
				final Color fc = getFillColor(); 
				final float infl = getLineWidth();
				final Dimension3 dims = c != null ? c.getDimensions() : null;
				final Color oc = resolveColor( dims ); 
				
				// The outline color is resolved from the constraint's dimensions, while the fill
				// color and line width come from this item.
				appr = Constraint.createAppearance( fc, filled, outlined, infl, oc, null, getStyle(), c, true );
				s.setAppearance( appr );
				transformGroup.addChild( s );
		  }
	  }
	  
    return bg;
  }

	@Override
  public void drawAxes( Constraint sk, Graphics2D g )
  {
	  Session2.init();
	  
    final Dimension3 dv = sk.getDimensions();
		final boolean hl = computeSelected( dv, false, true );
		final int lw = 5, il = 8;
		Constraint.setHighlight( SelectionState.SELECTED_VERTEX, "", getStyle(), null, sk );
		
		final Color orig = Color.DARK_GRAY;
		final EditState st = EditState.getInstance();
		final boolean anyHl = st.hasHighlight;
		
    // Axes are drawn only for selectable items in default drag mode whose bounds are defined; the
    // superclass drawing still runs in every case.
    if( isSelectable() && st.dragMode == DragMode.DEFAULT && BoundingBox.isDefined( bounds ) )
    {
	    final Transform t = getOriginTransform();
	    // Endpoints lie at half the box extent on each side of the origin along x, y and z, and
	    // are mapped through the origin transform before drawing.
	    final Point3
				p0 = new Point3( +0.5 * bounds.getWidth(), +0.0, +0.0 ),
				p1 = new Point3( -0.5 * bounds.getWidth(), +0.0, +0.0 ),
				p2 = new Point3( +0.0, +0.5 * bounds.getHeight(), +0.0 ),
				p3 = new Point3( +0.0, -0.5 * bounds.getHeight(), +0.0 ),
				p4 = new Point3( +0.0, +0.0, +0.5 * bounds.getDepth() ),
				p5 = new Point3( +0.0, +0.0, -0.5 * bounds.getDepth() );
				
			final float[] p = { (float)lw };		
			// The line is 1.5 wide when this item is selected and 0.5 otherwise, dashed in steps
			// of lw (5), which is also the miter limit.
			final BasicStroke ss = new BasicStroke( hl ? 1.5f : 0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, lw, p, 0.0f );
			final Composite cc = null;
			
			// Each axis is drawn only while no highlight is active in the edit state; x is red, y
			// green and z blue.
			if( !anyHl )
			{
		    final Point3 pa = CoordinateConverter.transformPoint( t, p1 );
		    final Point3 pb = CoordinateConverter.transformPoint( t, p0 );
		
		    ChartRenderer.drawSegment( pa.x, pa.y, pa.z, pb.x, pb.y, pb.z, false, false, 0, true, true, Color.RED, Color.RED, null, ss, null, cc, sk, g );
			}
	
			if( !anyHl )
			{
		    final Point3 pc = CoordinateConverter.transformPoint( t, p3 );
		    final Point3 pd = CoordinateConverter.transformPoint( t, p2 );
		    
		    ChartRenderer.drawSegment( pc.x, pc.y, pc.z, pd.x, pd.y, pd.z, false, false, 0, true, true, Color.GREEN, Color.GREEN, null, ss, null, cc, sk, g );
			}
	
			if( !anyHl )
			{
		    final Point3 pe = CoordinateConverter.transformPoint( t, p5 );
		    final Point3 pf = CoordinateConverter.transformPoint( t, p4 );
		    
		    ChartRenderer.drawSegment( pe.x, pe.y, pe.z, pf.x, pf.y, pf.z, false, false, 0, true, true, Color.BLUE, Color.BLUE, null, ss, null, cc, sk, g );
			}
    }

    super.drawAxes( sk, g );
  }

	/**
	 * Lines outside a child block build this item's matrix from the identity; lines between the
	 * start and end markers are collected and parsed as the child when the end marker arrives.
	 */
	@Override
	public void loadFromLines( List<String> lines, ItemLookup ignored )
	{
		final ClMatrix  m0 = CoordinateConverter.identity();
		child = null;
		final List<String> l2 = new ArrayList<>();
		boolean recording = false;
		
		for( String line : lines ) 
		{
			// The key is the text before the first separator, so a line like the count line
			// written by toLines has its prefix word as the key and is otherwise ignored here.
			final String[] sa = line.split( keywords[ 3 ] );
			final String key = sa[ 0 ];
			
			if( key.equals( keywords[ 7 ] ) || key.equals( keywords[ 12 ] ) || key.equals( keywords[ 10 ] ) || key.equals( keywords[ 2 ] ) )
			{
				// Transform tokens only apply to this item, not to a recorded child.
				if( !recording )
				{
					CoordinateConverter.applyTokens( sa, m0 );
				}
			}
			else if( key.equals( keywords[ 5 ] ) )
			{
				recording = true;
			}
			else if( key.equals( keywords[ 9 ] ) )
			{
				recording = false;
				// The child is parsed from the lines recorded so far and set directly, without
				// setChild's scaling or transform copy.
				child = DiagramLoader.parseItem( l2, pipeline );
			}
			else if( recording ) 
			{
				l2.add( line );
			}
		}

		// The transform is applied before update() so the bounds use the loaded matrix.
		setTransform(m0);
		update();
		setDirty( true );
	}

	@Override
	public List<String> toLines()
	{
		final List<String> sa = CoordinateConverter.withHeader( getHeader() );
		
		if( child != null )
		{
			// The child block holds the child marker, the child's count, a begin marker, the
			// child's own lines, an end marker and a closing marker; loadFromLines keys on the
			// begin and end markers.
			sa.add( keywords[ 6 ] );
			sa.add( keywords[ 16 ] + String.valueOf( child.getCount() ) );
			sa.add( keywords[ 4 ] );
			
			final List<String> l2 = child.toLines();
			
			if( l2 != null ) sa.addAll( l2 );
			
			sa.add( keywords[ 11 ] );
			sa.add( keywords[ 0 ] );
		}
		
		return sa;
		
	}

	@Override
	public void save( @NonNull SaveContext c2 )
	{
		try
		{
			final DataOutputStream dos = c2.getStream();

			try
			{
				// The binary layout is the matrix, a line-width float, a child-present boolean and
				// then the child item; load reads it back in the same order.
				final ClMatrix m = getMatrix();

				CoordinateConverter.writeMatrix( m, dos, c2.getContext(), c2.getFlags() );
				dos.writeFloat( getLineWidth() );
				boolean b = child != null;

	  		dos.writeBoolean( b );
	  		if( child != null )
	  		{
		  		child.writeItem( c2 );
	  		}
			}
			catch( Exception ee )
			{
				// Both inner and outer failures end in the outer catch, which logs them, so save
				// never throws to its caller.
				throw wrapError( ee );
			}
		}
		catch( Exception ex )
		{
			Log.logger.error( keywords[ 17 ] + Log.describe( ex ) );
		}
	}

	@Override
	public boolean load( DataInputStream dis, String mark, String delimiter )
	{
		boolean result = true;
		ClMatrix mx = null;
		
		try
		{
			mx = CoordinateConverter.readMatrix( dis, false );
			
			try
			{
				// A null matrix leaves the current transform unchanged.
				if( mx != null ) setTransform(mx);
			}
			catch( Exception e2 )
			{
				throw wrapError( e2 );
			}
			
			try
			{
				setLineWidth( dis.readFloat() );
				// The child is cleared first so that a false flag leaves the shape without a
				// child.
				child = null;
	  		if( dis.readBoolean() )
	  		{
	  			setChild( DiagramLoader.loadItem( dis, pipeline, mark, delimiter, false ) );
	  			// The loaded child takes this item's style.
	  			child.setStyle( getStyle(), false, false );
	  		}
			}
			catch( Exception e2 )
			{
				throw wrapError( e2 );
			}

			update();
			setDirty( true );
		}
		catch( Exception ex2 )
		{ 
			Log.logger.error( keywords[ 13 ] + ex2.toString() );
			Log.logger.error( Log.describe( ex2 ) );
			// Any failure in reading is logged and reported as false instead of thrown.
			result = false;
		}
		
		return result;
	}
	
	@Override 
	public void reset()
	{
	}

	@Override 
	public void setHighlighted( boolean b )
	{
	}
	
	@Override
	public boolean isInteractive()
	{
		return true;
	}

	@Override
	public boolean contains( double x, double y, double z )
	{
		if( child == null ) return false;
		
		return child.contains( x, y, z );
	}

	@Override
	public double distanceTo( double x, double y, double z )
	{
		// Infinity with no child makes any finite distance from another item compare as closer.
		if( child == null ) return Double.POSITIVE_INFINITY;
		
		return child.distanceTo( x, y, z );
	}

	@Override
	public boolean intersects( BoundingBox b )
	{
		if( child == null || !BoundingBox.isDefined( b ) ) return false;
		return child.intersects( b );
	}

	@Override
	public boolean isValid()
	{
		return isActive();
	}

	@Override
	public float getSize()
	{
		return size;
	}
	
  /**
   * Returns the same exception unchanged, so the rethrow keeps the original type and message.
   */
  private static Exception wrapError( Exception e )
  {
   	return e;
  }
	
	protected static final String keyHeader;
	protected static final String keyName;
	protected static final String keyValue;
	protected static final String keyScale;
	protected static final String keyTransform;
	protected static final String keySeparator;
	protected static final String keyMaterial;
	protected static final String keyBounds;
	
	/**
	 * Indexed keyword table; indices 0, 2 to 7, 9 to 12 and 16 are set to fixed words after
	 * unpacking, and the rest keep what unpacking produced.
	 */
	private static final String[] keywords;
	
	// Unpacks the keyword table: each pack holds length-prefixed chunks, the first length given separately.
	static
	{
		final String[] decoded = new String[ 20 ];
		java.util.Arrays.fill( decoded, "" );
		final String[] packs = { "", "" };
		final char[] firstLengths = { '\u0013', '\u001b' };
		// Each pack has its own XOR key, passed to decode along with every chunk of that pack.
		final int[] packKeys = { 32, 7 };
		int count = 0;
		
		for( int p = 0; p < packs.length; p++ )
		{
			final String pack = packs[ p ];
			int length = firstLengths[ p ];
			int pos = 0;
			
			// Decoded chunks fill the table in order across packs, so the second pack continues at
			// the next free index.
			while( pack.length() > 0 )
			{
				decoded[ count++ ] = decode( pack.substring( pos, pos + length ), packKeys[ p ] );
				pos += length;
				if( pos >= pack.length() ) break;
				length = pack.charAt( pos );
				pos++;
			}
		}
		
		// These assignments run after unpacking and override any unpacked value at the same index;
		// begin and end appear twice, at 4/5 and 9/11.
		decoded[ 0 ] = "END_CHILD";
		decoded[ 2 ] = "MATRIX";
		decoded[ 3 ] = " ";
		decoded[ 4 ] = "BEGIN";
		decoded[ 5 ] = "BEGIN";
		decoded[ 6 ] = "CHILD";
		decoded[ 7 ] = "TRANSLATION";
		decoded[ 9 ] = "END";
		decoded[ 10 ] = "ROTATION";
		decoded[ 11 ] = "END";
		decoded[ 12 ] = "SCALE";
		decoded[ 16 ] = "COUNT ";
		keywords = decoded;
		keyTransform = keywords[ 8 ];
		keyScale = keywords[ 18 ];
		keySeparator = keywords[ 1 ];
		// keyMaterial and keyBounds alias indices 9 and 5, so they hold the end and begin markers
		// that loadFromLines compares against.
		keyMaterial = keywords[ 9 ];
		keyHeader = keywords[ 15 ];
		keyName = keywords[ 14 ];
		keyValue = keywords[ 19 ];
		keyBounds = keywords[ 5 ];
	}
	
	/**
	 * XORs each character with the key combined with a salt that repeats every 7 positions.
	 */
	private static String decode( String chunk, int key )
	{
		final char[] chars = chunk.toCharArray();
		int index = 0;
		
		do
		{
			final int salt;
			switch( index % 7 )
			{
				case 0:
					salt = 107;
					break;
				case 1:
					salt = 59;
					break;
				case 2:
					salt = 59;
					break;
				case 3:
					salt = 65;
					break;
				case 4:
					salt = 92;
					break;
				case 5:
					salt = 30;
					break;
				default:
					salt = 85;
					break;
			}
			// For pack key 32 at index 0 the mask is 32 ^ 107 = 75; at index 1 it is 32 ^ 59 = 27.
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ salt ) );
			index++;
		}
		while( index < chars.length );
		
		// Interning makes equal keywords share one String instance.
		return new String( chars ).intern();
	}
}
