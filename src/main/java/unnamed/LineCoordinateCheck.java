/*
 * Flags a line whose coordinate pairs hold Integer.MIN_VALUE in either component. In that case
 * isHidden returns false at the first such pair, and otherwise true.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.vecmath.Tuple2i;

public class LineCoordinateCheck implements Issue {
	
	private Category type = Category.LINECHECK_COORDINATES;
	
	private String name;
	
	private int index;
	
	private int errorIndex = -1;
	
	private Tuple2i[] coordinates = new Tuple2i[4];
	
	public LineCoordinateCheck(String name, int index, Tuple2i[] coordinates) {
		this.index = index;
		this.coordinates = coordinates;
		this.name = name;
	}

	@Override
	public Category getCategory() {
		return this.type;
	}
	
	@Override
	public boolean isHidden() {
		
		for(int i = 0; i < this.coordinates.length; i++) {
			if (this.coordinates[i].x == Integer.MIN_VALUE) {
				// Maps the pair and component to a flat position: x of pair i becomes 2i, and y
				// becomes 2i+1. For example, y of pair 1 gives 3, and it overrides x within the
				// same pair.
				this.errorIndex = i * 2;
			}
			
			if (this.coordinates[i].y == Integer.MIN_VALUE) {
				this.errorIndex = i * 2 + 1;
			}
			
			if(this.errorIndex != -1)
				return false;
		}
		
		return true;
	}
	
	@Override
	public Map<String, EventListener> getHandlers() {
		return new HashMap<String, EventListener>(); 
	}
	
	@Override
	public int getLine() {
		return this.index;
	}
	
	@Override
	public String getSourceName() {
		return this.name;
	}
	
}
