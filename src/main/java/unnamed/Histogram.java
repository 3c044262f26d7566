package unnamed;

import annotations.Nullable;
import app.image.Bounds;
import geometry.GridCell;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * The histogram contains a list of ints, representing frequencies
 * of data, along with the max and min values
 * Statistics can be gathered from a histogram
 */
public class Histogram {
	
	//default rendering colors
	private static final Color barColor = Color.BLACK;
	private static final Color lineColor = Color.GREEN;
	
	private static final Stroke lineStroke = new BasicStroke(1f);
    
	private int[] bins;
	private double minValue;
	private double maxValue;
	
	/** amount represented by each bin */
	private double binWidth;
	
	private long count;
	
	/** largest value for any bin */
	private int maxCount;
	
	//sum of the values added to the histogram
	private double sum;
	
	private PropertyStore[] slots;

	// ---------------- getters/setters -----------------------------------------
	
	public int[] getBins() { return bins; }
	
	public double getMinValue() { return minValue; }
	
	public double getMaxValue() { return maxValue; }
	
	public double getBinWidth() { return binWidth; }
	
	public int getMaxCount() { return maxCount; }
	
	public long getCount() { return count; }
	
	/**
	 * Get the number of bins contained in the histogram.
	 * @return
	 */
	public int getBinCount() {
		return bins != null ? bins.length : 0;
	}
	
	/**
	 * Get the values stored in a bin.
	 * @param i index of bin to return
	 * @return int
	 */
	public int getBin(int i) {
		if (bins == null || i < 0 || i >= bins.length) return 0;
		return bins[i];
	}
	
	/**
	 * Get the mean value of all data in the histogram.
	 * @return
	 */
	public double getMean() {
		return (count == 0) ? 0.0 : sum / count;
	}
	
	// ------------------ constructor ---------------------------------------
	
	public Histogram() {
		reset();
	}
	
	
	/**
	 * Clear the bins and the range of the histogram.
	 */
	public void reset() {
		bins = null;
		binWidth = minValue = maxValue = 0.0;
		count = 0;
		maxCount = 0;
		slots = null;
	}	
	
	public Histogram(int numBins, double minValue, double binWidth) {
		this.binWidth = binWidth;
		this.minValue = minValue;
		
		//updated programmatically
		this.maxValue = minValue + this.binWidth * numBins;
		this.count = 0;
		this.bins = new int[numBins];
		this.maxCount = Integer.MIN_VALUE;
		
		this.slots = new PropertyStore[numBins];
		for (int i = 0; i < numBins; i++) {
			this.slots[i] = new PropertyStore();
		}
	}
	
    /**
	 * Build a histogram backed by a copy of the given list of bins.
	 * 
	 * binWidth: the amount represented by each bin
	 */
	public Histogram(int[] bins, double minValue, double binWidth) {
		reset();
		
		this.binWidth = binWidth;
		this.minValue = minValue;
		
		if (null != bins) {
			this.maxValue = minValue + this.binWidth * bins.length;
			this.maxCount = Integer.MIN_VALUE;
			
			this.bins = new int[bins.length];
			this.count = 0;
			for (int i = 0; i < bins.length; ++i) {
				this.bins[i] = bins[i];
				if (this.bins[i] > this.maxCount) this.maxCount = this.bins[i];
				this.count += bins[i];
				this.sum += bins[i] * (minValue + this.binWidth * i);
			}
			
			this.slots = new PropertyStore[bins.length];
			for (int i = 0; i < bins.length; i++) {
				this.slots[i] = new PropertyStore();
			}
		}
	}
	
	/**
	 * Create a histogram with the given parameters.
	 * @param bins
	 * @param minValue
	 * @param maxValue
	 * @param binWidth
	 * @param count
	 * @param maxCount
	 */
	public Histogram(int[] bins, 
			double minValue, double maxValue, double binWidth, long count, int maxCount) {
		this.bins = bins;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.binWidth = binWidth;
		this.count = count;
		this.maxCount = maxCount;
		this.sum = 0;
		
		if (null != bins) {
			for (int i = 0; i < bins.length; ++i) {
				this.sum += bins[i] * (this.minValue + this.binWidth * i);
			}
		}
		
		if (bins != null) {
			this.slots = new PropertyStore[bins.length];
			for (int i = 0; i < bins.length; i++) {
				this.slots[i] = new PropertyStore();
			}
		}
	}
	
	/**
	 * Generate a one-off histogram from a bounds and image.
	 * @param bounds
	 * @param bi
	 * @param maximumDepth
	 */
	public Histogram(@Nullable Bounds bounds, BufferedImage bi, int maximumDepth) {
		//limit the range to 0 ... 255
		this.bins = new int[256];
		this.minValue = 0.0;
		this.maxValue = 255.0;
		this.binWidth = 1.0;
		
		this.count = 0;
		this.maxCount = Integer.MIN_VALUE;
		
		if (bounds == null) return;
		
		int rowMax = bounds.width();
		int colMax = bounds.height();
		
		int bWidth = bi.getWidth();
		bi.getHeight();
		
		for (int x = 0; x < rowMax; x++) {
			for (int y = 0; y < colMax; y++) {
				//skip cells outside the bounds
				double density = bounds.getValue(x, y);
				if (density == 0.0) continue;
								
				GridCell srcCell = GridMapper.sourceCell(x, y, 0, rowMax, maximumDepth, bWidth);

				int rgb = bi.getRGB(srcCell.x, srcCell.y);
				Color c = new Color(rgb);
				
				int grayLevel = ImageWriter.gray(c.getRed(), c.getGreen(), c.getBlue());
				if (grayLevel >= bins.length) grayLevel = bins.length - 1;
				
				bins[grayLevel]++;
				if (bins[grayLevel] > this.maxCount) this.maxCount = bins[grayLevel];
				this.count++;
			}
		}
		
	}
	
		
	/**
	 * Build a histogram backed by the given list of entry data.
	 * @param entryData
	 * @param eligibilityFlag
	 * @param maxBinCount
	 */
	public Histogram(double[] entryData, short[] eligibilityFlag, int maxBinCount) {
		this.minValue = Double.POSITIVE_INFINITY;
		this.maxValue = Double.NEGATIVE_INFINITY;
		
		this.maxCount = Integer.MIN_VALUE;
		this.count = 0;
		this.bins = new int[maxBinCount];
		
		if (null == eligibilityFlag) {
			for (int i = 0; i < entryData.length; ++i) {
				if (entryData[i] < this.minValue) this.minValue = entryData[i];
				if (entryData[i] > this.maxValue) this.maxValue = entryData[i];
			}	
		} else {
			for (int i = 0; i < entryData.length; ++i) {
				if (eligibilityFlag[i] == 1) {
					if (entryData[i] < this.minValue) this.minValue = entryData[i];
					if (entryData[i] > this.maxValue) this.maxValue = entryData[i];					
				}
			}	
		}
		
		this.binWidth = (this.maxValue - this.minValue) / (maxBinCount - 1);
		
		if (null == eligibilityFlag) {
			for (int i = 0; i < entryData.length; ++i) {
				addValue(entryData[i]);
			}			
		} else {
			for (int i = 0; i < entryData.length; ++i) {
				if (eligibilityFlag[i] == 1) addValue(entryData[i]);
			}
		}
	}
	
	/**
	 * Build a histogram backed by the given list of entry data.
	 * @param entryData
	 * @param eligibilityFlag
	 * @param binWidth
	 */
	public Histogram(double[] entryData, short[] eligibilityFlag, double binWidth) {
		this.binWidth = binWidth;
		
		this.minValue = Double.POSITIVE_INFINITY;	
		this.maxValue = Double.NEGATIVE_INFINITY;
		this.maxCount = Integer.MIN_VALUE;
	
		this.count = 0;
		
		if (null == eligibilityFlag) {
			for (int i = 0; i < entryData.length; ++i) {
				if (entryData[i] < this.minValue) this.minValue = entryData[i];
				if (entryData[i] > this.maxValue) this.maxValue = entryData[i];
			}	
		} else {
			for (int i = 0; i < entryData.length; ++i) {
				if (eligibilityFlag[i] == 1) {
					if (entryData[i] < this.minValue) this.minValue = entryData[i];
					if (entryData[i] > this.maxValue) this.maxValue = entryData[i];					
				}
			}	
		}
		
		//be sensitive to data range now
		this.bins = new int[1 + (int) ((this.maxValue - this.minValue)/ this.binWidth)];
		
		if (null == eligibilityFlag) {
			for (int i = 0; i < entryData.length; ++i) {
				addValue(entryData[i]);
			}			
		} else {
			for (int i = 0; i < entryData.length; ++i) {
				if (eligibilityFlag[i] == 1) {
					addValue(entryData[i]);
				}
			}
		}
	}
	
	/**
	 * @param entryData
	 * @param eligibilityFlag
	 * @param maximumBins
	 * @param binWidth
	 * @param minValue
	 */
	public Histogram(double[] entryData, short[] eligibilityFlag, int maximumBins, double binWidth, double minValue) {
		this.binWidth = binWidth;
		this.minValue = minValue;
		
		this.maxValue = minValue + this.binWidth * maximumBins;
		this.count = 0;
		this.bins = new int[maximumBins];
		this.maxCount = Integer.MIN_VALUE;	
		
		if (null == eligibilityFlag) {
			for (int i = 0; i < entryData.length; ++i) {
				addValue(entryData[i]);
			}			
		} else {
			for (int i = 0; i < entryData.length; ++i) {
				if (eligibilityFlag[i] == 1) {
					addValue(entryData[i]);
				}
			}
		}
	}

	
	/**
	 * Add a single value to a histogram.
	 * @param value
	 * @return returns the bin into which the value was added
	 */
	public int addValue(double value) {
		int bin = (int) Math.round((value - minValue) / binWidth);
		
		if (bin >= 0 && bin < bins.length) {
			bins[bin]++;
			if (bins[bin] > maxCount) maxCount = bins[bin];
			if (value > maxValue) maxValue = value;
			sum += value;
			count++;
		}

		return bin;
	}
	
	// -------------- utility methods for background processing -----------------------------------
	
	/**
	 * Find the range of the histogram left after trimming up to the given
	 * fraction of the data from each end.
	 * 
	 * The range is reported as a pair of bins.
	 * @param bins
	 * @param trim
	 * @param minimumHistogramWidth
	 * @return
	 */
	public static int[] findTrimRange(int[] bins, double trim, int minimumHistogramWidth) {
		//sum of all bins
		int sum = 0;
		for (int i = 0; i < bins.length; ++i) {
			sum += bins[i];
		}
		
		int trimLow = 0;
		int trimHigh = bins.length - 1;
		
		int trimSum = 0;
		double maxTrim = trim * sum;
		
		for (int i = 0; i < bins.length; ++i) {
			if (trimSum + bins[i] < maxTrim) {
				trimSum += bins[i];
				trimLow = i;
			} else {
				break;
			}
		}
		
		trimSum = 0;
		for (int i = bins.length - 1; i >= 0; --i) {
			if (trimSum + bins[i] < maxTrim) {
				trimSum += bins[i];
				trimHigh = i;
			} else {
				break;
			}
		}
		
		//check for minimum trim range
		int trimRange = trimHigh - trimLow;
		if (trimRange < minimumHistogramWidth) {
			trimLow = trimHigh - minimumHistogramWidth;
			if (trimLow < 0) {
				trimLow = 0;
				trimHigh = minimumHistogramWidth;
			}
		}
		
		return new int[] {trimLow, trimHigh};
	}
	
	/**
	 * Build an 8-bit histogram of the given image, gray scale.
	 * @param image
	 * @return
	 */
	public static int[] histogramOf(BufferedImage image) {
		int[] localHistogram = new int[256];
		for (int i = 0; i < image.getWidth(); ++i) {
			for (int j = 0; j < image.getHeight(); ++j) {
				int rgb = image.getRGB(i, j);
				Color c = new Color(rgb);
				
				int grayLevel = ImageWriter.gray(c.getRed(), c.getGreen(), c.getBlue());
				if (grayLevel >= 256) grayLevel = 255;
				
				localHistogram[grayLevel]++;
			}
		}
		return localHistogram;
	}
	
	/**
	 * Build a histogram from a region of a map - indexes outside the range of the image are ignored.
	 * @param image
	 * @param ic
	 * @param jc
	 * @param width
	 * @param height
	 * @return
	 */
	public static int[] histogramRegion(BufferedImage image, int ic, int jc, int width, int height) {
		int[] localHistogram = new int[256];
		
		for (int i = ic; i < (ic + width); ++i) {
			if (i >= 0 && i < image.getWidth()) {
				for (int j = jc; j < (jc + height); ++j) {
					if (j >= 0 && j < image.getHeight()) {
						int rgb = image.getRGB(i, j);
						Color c = new Color(rgb);
						
						int grayLevel = ImageWriter.gray(c.getRed(), c.getGreen(), c.getBlue());
						if (grayLevel >= 256) grayLevel = 255;
						
						localHistogram[grayLevel]++;
					}
				}
			}
		}
		return localHistogram;
	}
	
	/**
	 * Generate a histogram from signed byte samples shifted into 0 ... 255;
	 * zero levels are only counted if includeNoneWhites is set.
	 * @param image
	 * @param width
	 * @param height
	 * @param includeNoneWhites
	 * @return
	 */
	public static int[] histogramBytes(byte[] image, int width, int height, boolean includeNoneWhites) {
		int[] localHistogram = new int[256];
		for (int i = 0; i < (width * height); ++i) {
			int grayLevel = image[i] - Byte.MIN_VALUE;
			
			if (grayLevel >= 256) grayLevel = 255;
			
			if (grayLevel != 0 || includeNoneWhites) localHistogram[grayLevel]++;
		}
		return localHistogram;
	}
	
	/**
	 * Build a gray level histogram from the colors of the given candidates.
	 * @param candidateList
	 * @return
	 */
	public static int[] histogramColors(List<Candidate> candidateList) {
		int[] localHistogram = new int[256];
		
		for (Candidate candidate : candidateList) {
			Color c = new Color(candidate.getRgb());
			
			int grayLevel = ImageWriter.gray(c.getRed(), c.getGreen(), c.getBlue());
			if (grayLevel >= 256) grayLevel = 255;
			
			localHistogram[grayLevel]++;
		}
		
		return localHistogram;
	}
	
	/**
	 * Generate a histogram from the given color data using the gray levels
	 * of the input colors.
	 * @param rgbSet
	 * @return
	 */
	public static int[] histogramRgb(List<Integer> rgbSet) {
		int[] localHistogram = new int[256];
		
		for (Integer rgb : rgbSet) {
			Color c = new Color(rgb);
			
			int grayLevel = ImageWriter.gray(c.getRed(), c.getGreen(), c.getBlue());
			if (grayLevel >= 256) grayLevel = 255;
			
			localHistogram[grayLevel]++;
		}
		
		return localHistogram;		
	}
	
	/**
	 * Build the actual distribution of the values in the data.
	 * @param valueSet
	 * @return
	 */
	public static int[] histogramValues(List<Integer> valueSet) {
		int[] localHistogram = new int[256];
		
		for (Integer rgb : valueSet) {
			if (rgb.intValue() < 255) localHistogram[rgb]++;
		}
		
		return localHistogram;		
	}
		
	/**
	 * Generate a chart of the histogram and write it as a JPG.
	 * @param xRangeStart
	 * @param xRangeEnd
	 * @param height width and height of the chart
	 * @param fileName
	 * @param barColor background color
	 * @param lineColor
	 * @param fillBars
	 * @param stroke
	 */
    public void renderChart(double xRangeStart, double xRangeEnd,
    		int height, String fileName, Color barColor, Color lineColor, boolean fillBars, Stroke stroke) {
        double rangeWidth = this.binWidth;
        
        int maxBinSize = 0;
        //scale the y axis so the data fills the chart
        for (int i = 0; i < bins.length; ++i) {
            if (bins[i] > maxBinSize) maxBinSize = bins[i];
        }
        
        //use the height for the width, the largest bin reaches 80% of the height
        int chartWidth = height;
        int chartHeight = height;
        int peakHeight = (int) (0.80f * chartHeight);
        
        BufferedImage bm = new BufferedImage(chartWidth, chartHeight, BufferedImage.TYPE_INT_RGB);
        
        Graphics2D g = bm.createGraphics();        
        g.setColor(barColor);
        g.fillRect(0, 0, bm.getWidth(), bm.getHeight());
        
        int[] xCoordinates = new int[bins.length + 2];
        int[] yCoordinates = new int[bins.length + 2];
        
        double rangeSize = xRangeEnd - xRangeStart;
        
        //width of one bin in the xcoordinate space
        double binWidthInColumns = rangeWidth * chartWidth / rangeSize;
                
        //start point
        double xPosValue = (minValue - xRangeStart) * chartWidth / rangeSize;
        
        xCoordinates[0] = (int) xPosValue;
        yCoordinates[0] = chartHeight - 1;
        
        for (int i = 0; i < bins.length; ++i) {
            //move ahead one in x for each bin
            xPosValue += (chartWidth / rangeSize);

            //there is one empty point in each array
            xCoordinates[i + 1] = (int) xPosValue;
            
            yCoordinates[i + 1] = chartHeight - 1 - (int) ((float) peakHeight * bins[i] / maxBinSize);            
        }
        
        //bring up the origin
        xCoordinates[bins.length + 1] = (int) xPosValue;
        yCoordinates[bins.length + 1] = chartHeight - 1;
        
        //render the graph, with a given line color
        g.setColor(lineColor);
        if (! fillBars) {
        	g.setStroke(stroke);
        	for (int i = 0; i < xCoordinates.length - 1; ++i) {	
        		g.drawLine(xCoordinates[i], yCoordinates[i], 
        				xCoordinates[i + 1], yCoordinates[i + 1]);
        	}
        } else {
        	Polygon p = new Polygon(xCoordinates, yCoordinates, xCoordinates.length);
        	g.fillPolygon(p);
        }
        
        //dispose the graphics so they can be reclaimed
        g.dispose();
        
        ImageWriter.write(bm, fileName, ImageFormat.JPG);
    }
    
    public void renderWithHeight(int chartHeight, String fileName) {
        //bins are index positions in the graph
    	double xRangeStart = minValue;
    	double xRangeEnd = minValue + bins.length;
        renderChart(xRangeStart, xRangeEnd, chartHeight, fileName, barColor, lineColor, false, lineStroke);
    }
    
    public void renderDefault(String fileName) {
        int chartHeight = bins.length;
        
        //bins are index positions in the graph
    	double xRangeStart = minValue;
    	double xRangeEnd = minValue + bins.length;
        renderChart(xRangeStart, xRangeEnd, chartHeight, fileName, barColor, lineColor, false, lineStroke);
    }
    
    /**
     * Generate a smoothed histogram from this histogram by summing a sliding
     * window centered on each bin.
     * @param window
     * @return
     */
    private Histogram smooth(int window) {
    	int maxBinSize = Integer.MIN_VALUE;
    	
    	int totalReads = 0;
    	
    	int numBins = bins.length;
    	//half of the window on either side of the bin
    	int granularity = window / 2;
    	
    	//hold on to the smoothed bins
    	int[] smoothedBins = new int[numBins];
    	for (int i = 0; i < numBins; ++i) {
    		int windowSum = 0;
    		for (int s = 0; s < window; ++s) {
	    		//index in bins from which we will grab
	    		int index = i - granularity + s;
	    		if (index >= 0 && index < numBins) {
	        		windowSum += bins[index];
	    		}
    		}
    		
    		smoothedBins[i] = windowSum;
    		if (windowSum > maxBinSize) maxBinSize = windowSum;
    		
    		totalReads += windowSum;
    	}
    	
        return new Histogram(smoothedBins, minValue, maxValue, binWidth, totalReads, maxBinSize);	
    }

    /**
     * Find the peaks of the smoothed histogram. Peaks are ordered by height and
     * lower peaks within half a window of a retained peak are dropped.
     * 
     * @param windowSize
     * @param dropPeaks also drop peaks at or below peakThreshold of the highest smoothed bin
     * @param peakThreshold
     * @return
     */
    public Histogram findPeaks(int windowSize, boolean dropPeaks, double peakThreshold) {
    	
    	Histogram smoothedHistogram = smooth(windowSize);
    	int[] smoothedBins = smoothedHistogram.getBins();
    	int maxSmoothedBinSize = smoothedHistogram.getMaxCount();

    	int granularity = windowSize / 2;
        
        int peakHeight = Integer.MIN_VALUE;
        
        int totalReads = 0;
        
    	int[] peakBins = new int[bins.length];
    	boolean[] peakFlags = new boolean[bins.length];
    	
        //scan for peaks
        for (int i = 0; i < bins.length; ++i) {
    		
        	//not interested in void spaces
        	if (bins[i] <= 0) continue;
        	
        	//1st bin -> is peak if not lower than second bin
        	//end bin -> is peak if higher than second to last bin
        	//normal bins -> is peak if not lower than adjacent bins
        	boolean isPeak = false;
        	
        	//we care about endpoints
        	if (i == 0) {
        		if (smoothedBins[1] > smoothedBins[0]) isPeak = false;
        		else isPeak = true;
        	} else if (i == bins.length - 1) {
        		if (smoothedBins[i - 1] >= smoothedBins[i]) isPeak = false; 
        		else isPeak = true;
        	} else {
        		if (smoothedBins[i - 1] <= smoothedBins[i]
        				&& smoothedBins[i + 1] <= smoothedBins[i] 
        			) {
        			isPeak = true;
        		}
        	}
        	
        	
        	if (isPeak) {
        		
        		peakBins[i] = smoothedBins[i];
        		//flag it as a peak so we can build the histogram
        		peakFlags[i] = true;
        		if (peakBins[i] > peakHeight) peakHeight = peakBins[i];
        		
        		//get the peak count
        		totalReads++;
        	}
        }

        //remove peaks that are a fixed fraction of the highest smoothed bin
        if (dropPeaks) {
        	int dropThreshold = (int) (peakThreshold * maxSmoothedBinSize);
        	for (int i = 0; i < peakBins.length; ++i) {
        		if (peakFlags[i] && smoothedBins[i] <= dropThreshold) {
        			peakBins[i] = 0;
        			peakFlags[i] = false; 
        		}
        	}
        }
        
        //hold the list of peaks ordered by size - is ordered descending
        List<Integer> orderedPeakHeights = new ArrayList<Integer>();
        //hold the position of each peak in a parallel list
        List<Integer> orderedPeakPositions = new ArrayList<Integer>();
        
        for (int i = 0; i < peakBins.length; ++i) {
        	if (! peakFlags[i]) continue;
        	        	
        	//look for the point to add it under
        	int peakBinValue = peakBins[i];
        	int insertPosition = -1;
        	
        	int tempCount = 0;
        	
        	//insert before the first lower peak
        	for (Iterator<Integer> iter = orderedPeakHeights.iterator(); iter.hasNext(); ) {
        		if (peakBinValue > iter.next()) {
        			insertPosition = tempCount;
        			break;
        		}
        		tempCount++;
        	}
        	
        	//either add it to the end or insert it in the middle
        	if (insertPosition == -1) {
        		//add the item to the end
        		orderedPeakHeights.add(peakBinValue);
        		orderedPeakPositions.add(i);
        	} else {
        		//insert it somewhere 
        		orderedPeakHeights.add(insertPosition, peakBinValue);
        		orderedPeakPositions.add(insertPosition, i);
        	}
        }
        
        //clean up the peaks by position
        boolean[] retainedPeaks = new boolean[bins.length];
        for (int i = 0; i < retainedPeaks.length; ++i) {
        	retainedPeaks[i] = false;
        }
        
        for (int i = 0; i < orderedPeakHeights.size(); ++i) {
        	int peakHeightValue = orderedPeakHeights.get(i);
        	int peakBinPosition = orderedPeakPositions.get(i);
        	
        	//drop the neighbouring peaks that have not been retained yet
        	for (int ni = -granularity; ni <= granularity; ++ni) {
        		if (ni != 0 && (peakBinPosition + ni) >= 0 && (peakBinPosition + ni) < peakBins.length) {
        			if (! retainedPeaks[peakBinPosition + ni]) {
        				peakFlags[peakBinPosition + ni] = false;
        			}
        		}
        	}
        	
        	if (peakFlags[peakBinPosition]) {
        		retainedPeaks[peakBinPosition] = true;
        	}
        }
        
        //compile the peaks into a histogram
        int[] compiledBins = new int[bins.length];
        int compiledMax = Integer.MIN_VALUE;
        int compiledCount = 0;
        
        //accumulate peaks and maximum
        for (int i = 0; i < peakBins.length; ++i) {
        	compiledBins[i] = peakFlags[i] ? peakBins[i] : 0; 
        	compiledCount += compiledBins[i];
        	
        	if (compiledBins[i] > compiledMax) compiledMax = compiledBins[i];
        }
        
        Histogram resultHistogram = 
        		new Histogram(compiledBins, minValue, maxValue, binWidth, compiledCount, compiledMax);
        
        if (Counter.flag() != 0) {
        	CollectionUtil.reset(new int[2]);
        }
        
        return resultHistogram;	
    }
    
    /**
     * Deserialize a histogram from a string representation.
     */
    public static Histogram fromString(String histString) {
    	Histogram hist = new Histogram();
    	hist.load(histString);
    	return hist;
    }	
    
    /**
     * Load the histogram from the key/value lines of the given string.
     */
    public void load(String histString) {
		this.binWidth = this.minValue = this.maxValue = 0.0;
		this.count = 0;
		this.maxCount = 0;
		this.bins = null;
		this.slots = null;
		this.sum = 0.0;
    	
    	int binCount = 0;
    	String binsString = "";
    	
    	String[] lines = histString.split("\n");
    	for (int i = 0; i < lines.length; ++i) {
    		
    		String[] tokens = lines[i].split(labels[9]);
    		
    		String key = tokens[0];
    		String valString = "";
    		
    		if (tokens.length == 2) valString = tokens[1];

    		//keys are the decoded labels
    		if (key.equals(labels[11])) {
    			binCount = Integer.parseInt(valString.trim());
    		} else if (key.equals(labels[2])) {
        		this.minValue = Double.parseDouble(valString.trim());
    		} else if (key.equals(labels[12])) {
        		this.maxValue = Double.parseDouble(valString.trim());
    		} else if (key.equals(labels[14])) {
        		this.binWidth = Double.parseDouble(valString.trim());
    		} else if (key.equals(labels[13])) {
    			this.count = Long.parseLong(valString.trim());
    		} else if (key.equals(labels[5])) {
    			this.sum = Double.parseDouble(valString.trim());
    		} else if (key.equals(labels[4])) {
        		this.maxCount = Integer.parseInt(valString.trim());
    		} else if (key.equals(labels[16])) {
    			binsString = valString.trim();
    		}
    	}
    	
    	if (binCount > 0) {
        	//build the bins
    		this.bins = new int[binCount];
    		if (! CollectionUtil.isBlank(binsString)) {
            	String[] tokens = binsString.split(",");
            	for (int i = 0; i < tokens.length; ++i) {
            		this.bins[i] = Integer.parseInt(tokens[i].trim());
            	}
    		}
    		
    		this.slots = new PropertyStore[binCount];
    	}
    }
    
    //write out a list of the values
    public List<String> describe() {
    	int binCount = bins.length;
    	
    	List<String> output = new ArrayList<String>();
    	output.add(labels[3] + binCount);
    	output.add(labels[1] + minValue);
    	output.add(labels[8] + maxValue);
    	output.add(labels[0] + binWidth);
    	output.add(labels[15] + count);
    	output.add(labels[10] + sum);
    	output.add(labels[6] + maxCount);
    	
    	StringBuilder binBuilder = new StringBuilder();
    	for (int i = 0; i < binCount; ++i) {
    		binBuilder.append(bins[i]);
    		if (i < binCount - 1) binBuilder.append(",");
    	}
    	
    	output.add(labels[7] + binBuilder.toString());
    	
    	return output;
    }
    
    //decoded keys and labels used by load() and describe()
	private static final String[] labels;
	static {
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int labelIndex = 0;

		String sourceString = "";
		int sourceLength = sourceString.length();
		
		//each block is prefixed by its length
		char blockLength = 12;
		int position = -1;
		//salt for the first source, the second source uses 11
		int salt = 100;
		boolean secondSource = false;
    	
		while (sourceLength > 0) {
			position++;
			char[] block = sourceString.substring(position, position + blockLength).toCharArray();
			
			int index = 0;
			do {
				int magicKey;
				
				//get a key for the char given its position
				switch (index % 7) {
				case 0 :
					magicKey = 0x7A;
					break;
				case 1 :
					magicKey = 0x3E;
					break;
				case 2 :
					magicKey = 0x73;
					break;
				case 3 :
					magicKey = 0x11;
					break;
				case 4 :
					magicKey = 0x7B;
					break;
				case 5 :
					magicKey = 0x52;
					break;
				default:
					magicKey = 0x3B;
				}

				block[index] = (char) (block[index] ^ (salt ^ magicKey));
				index++;
			} while (index < block.length);
			
			decoded[labelIndex++] = new String(block).intern();
			
			position += blockLength;
			if (position < sourceLength) {
				blockLength = sourceString.charAt(position);
			} else if (! secondSource) {
				sourceString = "";
				sourceLength = sourceString.length();
				blockLength = 12;
				position = -1;
				salt = 11;
				secondSource = true;
			} else {
				break;
			}
		}
		decoded[0] = "binWidth=";
		decoded[1] = "minValue=";
		decoded[2] = "minValue";
		decoded[3] = "binCount=";
		decoded[4] = "maxCount";
		decoded[5] = "sum";
		decoded[6] = "maxCount=";
		decoded[7] = "bins=";
		decoded[8] = "maxValue=";
		decoded[9] = "=";
		decoded[10] = "sum=";
		decoded[11] = "binCount";
		decoded[12] = "maxValue";
		decoded[13] = "count";
		decoded[14] = "binWidth";
		decoded[15] = "count=";
		decoded[16] = "bins";
		
		labels = decoded;
	}

	/**
	 * Find the bin nearest to the center whose count is above the target,
	 * searching towards both ends of the histogram.
	 * @param target
	 * @return
	 */
	public int nearestPeakIndex(int target) {
		int binCount = this.getBinCount();
		//start at the center
		int center = binCount / 2;
		
		int offset = center;
		
		int greaterThan = searchBin(this.getBins(), center, binCount - 1, binCount, offset, true, target);
		int lessThan = searchBin(this.getBins(), center, 0, binCount, offset, true, target);
		
		int toHigh = Math.abs(greaterThan - center);
		int toLow = Math.abs(lessThan - center);
		
		
		return (toHigh < toLow) ? greaterThan : lessThan;
	}
	
	/**
	 * Find the index of the first non-empty bin within searchSpan of the center
	 * whose count is above the threshold.
	 * @param bins
	 * @param center
	 * @param searchSpan
	 * @param length
	 * @param threshold
	 * @return index of the bin, or -1 if there is none
	 */
	public static int findBinAbove(int[] bins, int center, int searchSpan, int length, int threshold) {
		int step = 1;
		
		int start = Math.max(center - step * searchSpan, 0);
		int stop = Math.min(center + step * searchSpan, length - 1);
		
		for (int i = start; i <= stop; ++i) {
			if (bins[i] > 0 && bins[i] > threshold) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Walk from the center towards primarySearchSpan and return the index of the
	 * largest non-empty bin, starting from the bin at secondarySearchSpan (-1 for none).
	 * If lowOutlier is set, the first bin above histogramPeak is returned at once.
	 * 
	 * @param bins
	 * @param center
	 * @param primarySearchSpan
	 * @param searchRangeMax
	 * @param secondarySearchSpan
	 * @param lowOutlier
	 * @param histogramPeak
	 * @return
	 */
	public static int searchBin(int[] bins, int center, int primarySearchSpan, int searchRangeMax, int secondarySearchSpan, boolean lowOutlier, int histogramPeak) {
		
		int step = primarySearchSpan < center ? -1 : 1;
		
		int secondaryIndex = secondarySearchSpan;
		int secondaryValue = secondaryIndex != -1 ? bins[secondaryIndex] : Integer.MIN_VALUE;
		
		for (int i = 0; i <= Math.abs(primarySearchSpan - center); ++i) {
			
			int indexStep = center + step * i;
			
			//check for index underflow and overflow
			if (indexStep < 0 || indexStep >= searchRangeMax) continue;
			
			int nextBinCount = bins[indexStep];
			
			if (nextBinCount <= 0) continue;
			
			if (lowOutlier && nextBinCount > histogramPeak) {
				return indexStep;
			}
			
			if (nextBinCount > secondaryValue) {
				secondaryValue = nextBinCount;
				secondaryIndex = indexStep;
			}
		}
		
		return secondaryIndex;
		
	}
}
