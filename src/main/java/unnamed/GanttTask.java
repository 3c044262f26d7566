package unnamed;

import annotations.Exported;
import geometry.Point2;
import unnamed.Vector2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class GanttTask extends Element3 implements Comparable<GanttTask>, Drawable, Exportable{
	
	private Milestone owner;
	
	@Override
	public Milestone getOwner(){
		return owner;
	}
	
	@Override
	public String getName(){
		return this.name;
	}
	
	@Exported
	@Override
    public String getStatusLabel() {
        if(!hasChildren()){
            return strings[24];
        }else if(expanded){
            return strings[8];
        }
        return strings[14];
    }
	
	private String note = "";
	
	private ItemGroup detail;
	
	public String getNote(){
		return note;
	}
	
	public void setNote(String selected){
		note = selected;
	}
	
	public ItemGroup getDetail(){
		return detail;
	}
	
	private boolean expanded = false;
	
	public void setExpanded(boolean on){
		expanded = on;
	}
	
	public boolean isExpanded(){
		return expanded;
	}

	@Override
	public boolean hasChildren(){
		this.childrenPresent = children.size() > 0;
		return childrenPresent;
	}
	
	private ArrayList<Activity> children = new ArrayList<Activity>();
	
	private static final BufferedImage hatchTile;
	
	private static final String[] strings;
    
	static{
		String[] decoded = new String[26];
		java.util.Arrays.fill(decoded, "");
		int count = decodeStrings("", '\u0004', 33, decoded, 0);
		decodeStrings("", '\u0012', 71, decoded, count);
		strings = decoded;
		hatchTile = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = hatchTile.createGraphics();
		graphics.setColor(Color.BLUE);
		graphics.fillRect(0, 0, hatchTile.getWidth(), hatchTile.getHeight());
		graphics.setColor(Color.BLACK);
		graphics.drawLine(0, 0, hatchTile.getWidth(), hatchTile.getHeight());
	}
	
	// Splits data into chunks, each preceded by its length, unmasks them and stores them from index on
	private static int decodeStrings(String data, int firstLength, int mask, String[] out, int index){
		int length = firstLength;
		int position = -1;
		while(position + 1 < data.length()){
			position++;
			char[] chars = data.substring(position, position+length).toCharArray();
			int k = 0;
			do{
				chars[k] = (char)(chars[k] ^ (mask ^ keyAt(k % 7)));
				k++;
			}while(k < chars.length);
			out[index++] = new String(chars).intern();
			position += length;
			if(position >= data.length()){
				return index;
			}
			length = data.charAt(position);
		}
		return index;
	}
	
	private static int keyAt(int slot){
		switch(slot){
			case 0:
				return 125;
			case 1:
				return 65;
			case 2:
				return 56;
			case 3:
				return 48;
			case 4:
				return 118;
			case 5:
				return 82;
			default:
				return 59;
		}
	}
	
	public ArrayList<Activity> getChildren(){
		return children;
	}
	
	public void addChild(Activity segment){
		if(!children.contains(segment)){
			children.add(segment);
			segment.addItem(this, false);
		}
	}
	
	public Activity addSegment(Item in, boolean external){
		Session3 parent = getSession();
		if(parent == null){
			return null;
		}
		for(Activity cs: children){
			if(cs.getDrawing() == in){
				return null;
			}
		}
		Activity cs = parent.createActivity(in);
		children.add(cs);
		cs.addItem(this, true);
		if(external){
			parent.attach(this);
		}
		return cs;
	}
	
	public Activity removeSegment(Item in, boolean external){
		Session3 parent = getSession();
		if(parent == null){
			return null;
		}
		Activity t = null;
		for(Activity cs: children){
			if(cs.getDrawing() == in){
				t = cs;
				break;
			}
		}
		if(t != null){
			children.remove(t);
			t.removeItem(this, true);
			if(external && parent != null){
				parent.attach(this);
			}
			return t;
		}
		return null;
	}
	
	public boolean removeChild(Activity segment){
		if(children.contains(segment)){
			children.remove(segment);
			return true;
		}
		return false;
	}
	
	GanttTask(){}
	
	GanttTask(Milestone p, String n){
		owner = p;
		name = n;
		start = Calendar.getInstance();
		end = Calendar.getInstance();
	}
	
	GanttTask(Milestone p, String[] r, String n, ArrayList<String> t, String d, String no, String de, Calendar s, Calendar e, Calendar ps, Calendar pe, Calendar as, Calendar ae, String man, String con){
		super(r, n, t, d, no+"", de, s, e, ps, pe, as, ae, man, con);
		owner = p;
	}
	
	@Override
	public boolean containsSegment(Item in){
		for(Activity cs: children){
			if(cs.getDrawing() == in){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean setOffset(int offset){
		this.offset = offset;
		return true;
	}
	
	@Override
	public boolean paintBar(boolean overwrite, Point2 screen, Graphics2D target, Calendar midPoint, Context3 panelState, EventHolder holder, int panelWidth){
		
		if(!settings.isShowAll() && !this.visible){
			return false;
		}
		
		boolean painted = false;
		
		Color color = new Color(0, 0, Math.min(255, 100+100));
		Color darkerColor = new Color(0, 0, Math.min(255, 100+100));
		
		Stroke stroke = null;
		Stroke selectedStroke = new BasicStroke(2.0f);
		Composite composite = null;
		Composite selectedComposite = null;
		
		AffineTransform tx = new AffineTransform();
		tx.setToIdentity();
		Layout2 myLayout = getLayout();
		
		int boxHeight = myLayout.height;
		int offset = myLayout.originX;
		
		Color selectColor = new Color(255, 255, 255);
		Color textColor = new Color(0, 0, 0);
		
		if(highlighted){
			textColor = new Color(200, 100, 0);
		}else if(isConflicting()){
			textColor = new Color(255, 0, 0);
		}else{
			textColor = new Color(0, 0, 0);
		}
		
		int textOffset = 30;
		
		if(holder.hover == this){
			selectColor = this.visible ? new Color(200, 200, 200) : new Color(200, 200, 200);
		}
		
		if(Painter.drawShape(overwrite, screen, target, new Vector2(textOffset, this.offset), offset-textOffset, boxHeight, Fill.FILLED, selectColor, darkerColor, stroke, selectedStroke, composite, selectedComposite)){
			painted = true;
			holder.lastHit = this;
            if(holder.state == 500 && holder.stage == 1){
				holder.hover = this;
			}
		}
		
		if(overwrite){
			
			String imagePath = "";
			
			int imageSize = myLayout.iconSize;
			int imageSpacer = imageSize;
			
			String imageGlyph = null;
			
			if(this.visible){
				if(!hasChildren()){
					imageGlyph = strings[5];
				}else{
					if(expanded){
						imageGlyph = strings[22];
					}else{
						imageGlyph = strings[6];
					}
				}
			}else{
				imageGlyph = strings[19];
			}
			
			BufferedImage img = imageGlyph != null ? AppSettings2.loadImage(imageGlyph) : null;
			
			if(img != null){
				target.drawImage(img, 0, (int)(this.offset+0.5*boxHeight-0.5*imageSize), imageSize, imageSpacer, null);
			}
			
			String s = name+"";
			Font font = new Font(strings[21], Font.PLAIN, 14);
			float length = Painter.measureText(target, s, font);
			Painter.drawText(target, s, new Vector2(textOffset, this.offset+0.5*boxHeight+0.5*length), font, false, textColor, textColor, 2.0f, 0.5f, tx);
			
		}
		
		return painted;
	}
	
	@Override
	public boolean paintSelection(boolean overwrite, Point2 screen, Graphics2D target, Calendar midPoint, Context3 panelState, EventHolder holder, int offset){
		if(!settings.isShowAll() && !visible){
			return false;
		}
		boolean painted = false;
		if(paintMarkers(overwrite, screen, target, holder, midPoint, panelState, offset-getLayout().originX)){
			painted = true;
			holder.lastHit = this;
            if(holder.state == 500 && holder.stage == 1){
				holder.hover = this;
			}
		}
		return painted;
	}
	
	public boolean paintMarkers(boolean overwrite, Point2 screen, Graphics2D target, EventHolder holder, Calendar midPoint, Context3 panelState, int offset){
		
		boolean painted = false;
		
		boolean selected = (holder.lastHit == this);
		boolean hovered = (holder.hover == this);
		
		Layout2 myLayout = getLayout();
		
		int height = myLayout.height;
		int screenOffset = myLayout.originX;
		
		Color darkerColor = new Color(0, 0, 200);
        
		if(highlighted){
			darkerColor = new Color(200, 100, 0);
		}
		
		Color selectedOutline = new Color(200, 0, 0);
		
		Stroke stroke = null;
        Stroke normalStroke = new BasicStroke(1);
        Stroke selectedStroke = new BasicStroke(1);
        
        if(selected){
			selectedStroke = new BasicStroke(4);
			normalStroke = new BasicStroke(8);
		}else if(hovered){
			selectedStroke = new BasicStroke(2);
			normalStroke = new BasicStroke(4);
		}else{
			selectedStroke = new BasicStroke(1);
			normalStroke = new BasicStroke(2);
		}
        
        AlphaComposite selectedComposite = null;
        
        if(selected || hovered){
			selectedComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		}else{
			selectedComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		}
        
        Composite selectedComposite2 = null;
        
        Color defaultTime = new Color(0, 0, 255);
        Color actualTime = new Color(0, 0, 100);
        
        if(this.visible){
			defaultTime = selected ? new Color(0, 0, 255) : new Color(0, 0, 200);
			actualTime = selected ? new Color(0, 0, 100) : new Color(0, 0, 100);
		}else{
			defaultTime = selected ? new Color(120, 120, 120) : new Color(100, 100, 100);
			actualTime = selected ? new Color(60, 60, 60) : new Color(50, 50, 50);
		}
		
		if(isConflicting()){
			defaultTime = selected ? new Color(255, 0, 0) : new Color(255, 0, 0);
			darkerColor = new Color(255, 0, 0);
		}
        
		int margin = 10;
		
		int height1 = !selected && !hovered ? height-2*margin : (int)(1.5*(height-2*margin));
		
		int handleOffset = (int)(this.offset+0.5f*height-0.5*height1);
		
		double leftEdge = 0;
		double rightEdge = offset;
		
		double start_ms = DateMath.offset(start, midPoint, panelState.zone, offset);
		
		double pstart_ms = DateMath.offset(plannedStart, midPoint, panelState.zone, offset);
        double pend_ms = DateMath.offset(plannedEnd, midPoint, panelState.zone, offset);
		
		double end_ms = DateMath.offset(end, midPoint, panelState.zone, offset);
        
		double astart_ms = DateMath.offset(actualStart, midPoint, panelState.zone, offset);
        double aend_ms = DateMath.offset(actualEnd, midPoint, panelState.zone, offset);
		double cend_ms = DateMath.offset(clipEnd, midPoint, panelState.zone, offset);
		
		double cstart_ms = DateMath.offset(this.clipStart, midPoint, panelState.zone, offset);
		
		double start_ms2 = Math.max(astart_ms, leftEdge)-leftEdge;
		double end_ms2 = Math.min(cend_ms, rightEdge)-leftEdge;
		
		if(end_ms2-start_ms2 < 0){
			return painted;
		}
		
		// Segment from the actual start up to the start, and from the end up to the clip end
		double _astart_ms = screenOffset+astart_ms-leftEdge;
		double _awidth = start_ms-astart_ms;
		
		double _end_ms = screenOffset+end_ms-leftEdge;
		double _ewidth = cend_ms-end_ms;
		
		Stroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[]{5.0f}, 0.0f);
		
		boolean conflict = this.isConflicting();
		
		if(!conflict){
			for(Element3 s: this.successors){
				if(s.isConflicting()){
					conflict = true;
					break;
				}
			}
		}
		
		if(!conflict){
			for(Element3 p: this.predecessors){
				if(p.isConflicting()){
					break;
				}
			}
		}
		
		TexturePaint texturePaint = new TexturePaint(hatchTile, new Rectangle2D.Double(0, 0, hatchTile.getWidth(), hatchTile.getHeight()));
		
		if(Painter.drawShapePaint(overwrite, screen, target, new Vector2(_astart_ms, handleOffset), (int)_awidth, height1, Fill.FILLED_AND_HEDGE, actualTime, texturePaint, stroke,selectedStroke,selectedComposite,selectedComposite2)){
			painted = true;
		}
			
		if(Painter.drawShape(overwrite, screen, target, new Vector2(_astart_ms, handleOffset), (int)_awidth, height1, Fill.FILLED_AND_HEDGE, actualTime, darkerColor, stroke,selectedStroke,selectedComposite,selectedComposite2)){
			painted = true;
		}
			
		if(Painter.drawShapePaint(overwrite, screen, target, new Vector2(_end_ms, handleOffset), (int)_ewidth, height1, Fill.FILLED_AND_HEDGE, actualTime, texturePaint, stroke,selectedStroke,selectedComposite,selectedComposite2)){
			painted = true;
		}
			
		if(Painter.drawShape(overwrite, screen, target, new Vector2(_end_ms, handleOffset), (int)_ewidth, height1, Fill.FILLED_AND_HEDGE, actualTime, darkerColor, stroke,selectedStroke,selectedComposite,selectedComposite2)){
			painted = true;
		}
			
		// Tasks with id 0 are shown as a diamond only
		if(id == 0){
			float diam = 1.6f*height1;
			
			HedgeShape diamond = new HedgeShape(this, diam, diam);
			
			Shape canvas = AffineTransform.getTranslateInstance(screenOffset+start_ms-leftEdge-0.5*diam, (int)(this.offset-0.5*diam+margin*1.5)).createTransformedShape(diamond);
			
			if(overwrite){
				target.setColor(defaultTime);
				Composite clip = target.getComposite();
		        Stroke clip2 = target.getStroke();
		        target.setComposite(selectedComposite);
		        target.fill(canvas);
		        target.setComposite(clip);
		        target.setStroke(selectedStroke);
		        target.draw(canvas);
		        target.setStroke(clip2);
		        return painted;
			}
	        
	        if(canvas.contains(screen.x, screen.y)){
				painted = true;
			}
	        return painted;
		}
		
		if(Painter.drawShape(overwrite, screen, target, new Vector2(screenOffset+start_ms-leftEdge, handleOffset), (int)(end_ms-start_ms), height1, Fill.FILLED_AND_HEDGE, defaultTime, darkerColor, stroke,normalStroke,selectedComposite,selectedComposite2)){
			painted = true;
		}
		
		return painted;
		
	}
	
	public boolean paintRange(boolean overwrite, Point2 screen, Graphics2D target, TimePeriod group, EventHolder holder, Calendar midPoint, Context3 panelState, int offset, Calendar start, Calendar end){
		
		if(!settings.isShowAll() && !this.visible){
			return false;
		}
		
		boolean painted = false;
		
		boolean selected = holder.selection != null ? holder.selection.contains(group) : false;
		
		Color darkerColor = new Color(0, 0, 0);
        
        Stroke stroke = null;
        Stroke selectedStroke = selected ? new BasicStroke(3) : new BasicStroke(1);
        
        Composite composite = null;
        Composite selectedComposite = null;
        
        Color selectColor = selected ? new Color(250, 150, 0) : new Color(200, 100, 0);
		
		int margin = 10;
		
		int height = getLayout().height;
		
		int height1 = selected ? (int)(1.5*(height-2*margin)) : height-2*margin;
		
		int handleOffset = (int)(this.offset+0.5f*height-0.5*height1);
        
		double leftEdge = 0;
		double rightEdge = offset-getLayout().originX;
		
		double start_ms = DateMath.offset(start, midPoint, panelState.zone, offset-getLayout().originX);
		double end_ms = DateMath.offset(end, midPoint, panelState.zone, offset-getLayout().originX);
        
		double start_ms2 = Math.max(start_ms, leftEdge)-leftEdge;
		double end_ms2 = Math.min(end_ms, rightEdge)-leftEdge;
		
		if(end_ms2-start_ms2 < 0){
			return painted;
		}
		
		if(Painter.drawShape(overwrite, screen, target, new Vector2(getLayout().originX+start_ms-leftEdge, handleOffset), (int)(end_ms-start_ms), height1, Fill.FILLED_AND_HEDGE, selectColor, darkerColor, stroke, selectedStroke, composite, selectedComposite)){
			painted = true;
		}
        
        return painted;
        
	}
	
	@Override
	public int compareTo(GanttTask t){
		return Long.compare(start.getTimeInMillis(), t.start.getTimeInMillis());
	}
	
	@Override
	public boolean writeTo(DataOutputStream s){
        if(!highlighted){
			return false;
		}
		try{
			s.writeBytes(serialize());
		}catch(Exception e){
			Log.logger.debug(Log.stackTrace(e));
			return true;
		}
        return true;
	}
	
	@Override
    public String describe() {
		String s = strings[11]+name+strings[4];
		s += strings[20];
		s += strings[15]+DateFormatter.format(start.getTime(),strings[13])+strings[17]+DateFormatter.format(end.getTime(), strings[1])+strings[9];
        s += strings[18]+id+strings[0];
        if(predecessors != null && predecessors.size() > 0){
			s += strings[10];
			for(Element3 p: this.getPredecessors()){
				s += strings[2]+p.name+strings[0];
			}
		}
        if(successors != null && successors.size() > 0){
			s += strings[7];
			for(Element3 p: this.getSuccessors()){
				s += strings[3]+p.name+strings[0];
			}
		}
        if(isConflicting()){
			s += strings[16]+getFormatter().describe(strings[25], true);
		}
        return s;
    }
    	
    @Override
    public String getTypeName(){
        return strings[23];
    }
    
    @Override
    public Bundle export(boolean flush){
		Bundle bundle = new Bundle();
		bundle.add(new NodeTransferable(this));
		PeriodGroup zeroGroup = getSession() != null ? getSession().getPeriodGroup() : null;
		if(zeroGroup != null){
			ArrayList<TimePeriod> associates = zeroGroup.findPeriodsWithItem(this);
			if(associates != null && associates.size() > 0){
				for(TimePeriod gs: associates){
					try{
						bundle.add(gs.export(false));
					}catch(Exception e){
						Log.logger.error(strings[12]);
						Log.logger.error(Log.stackTrace(e));
					}
				}
			}
		}
		if(flush){
			bundle.seal();
		}
		return bundle;
	}
   
}
