package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Moves a playhead through a time range and notifies the registered TimelineListener objects on each tick
 * while the timeline is neither paused nor stopped.
 */
public class Timeline implements Runnable {

	/** The wall-clock time in milliseconds of the last tick that advanced the timeline */
	double lastRunMillis = System.currentTimeMillis();

	/** The scaled time accumulated over all ticks */
	double elapsedMillis = 0;

	long durationMillis = 0;

	/** The list of timeline event listeners */
	ArrayList<TimelineListener> listeners = new ArrayList<TimelineListener>();

	/** Timeline parameters */
	private Calendar startTime = Calendar.getInstance();

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime.setTimeInMillis(startTime.getTimeInMillis());
	}

	private Calendar currentTime = Calendar.getInstance();

	public Calendar getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Calendar currentTime) {
		this.currentTime.setTimeInMillis(currentTime.getTimeInMillis());
	}

	/**
	 * Sets the current time to the specified date, notifies the listeners and marks the timeline as stopped.
	 * 
	 * @param date the Date value to seek to
	 */
	public void seek(Date date) {
		final String[] __k = Session3.currentKeys();
		this.currentTime.setTime(date);
		for (TimelineListener tl : this.listeners) {
			try {
				tl.onTick(this.currentTime.getTimeInMillis(), this.playhead.getTimeInMillis());
			} catch (Exception e) {
				Log.logger.error(e.getMessage());
			}
		}
		this.stopped = true;
	}

	private Calendar playhead = Calendar.getInstance();

	public Calendar getPlayhead() {
		return playhead;
	}

	public void setPlayhead(Calendar playhead) {
		this.playhead.setTimeInMillis(playhead.getTimeInMillis());
	}

	public void setPlayhead(Date playhead) {
		this.playhead.setTime(playhead);
	}

	private Calendar rangeStart = Calendar.getInstance();

	public Calendar getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(Calendar rangeStart) {
		this.rangeStart.setTimeInMillis(rangeStart.getTimeInMillis());
	}

	private Calendar rangeEnd = Calendar.getInstance();

	public Calendar getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(Calendar rangeEnd) {
		this.rangeEnd.setTimeInMillis(rangeEnd.getTimeInMillis());
	}

	private PlaybackMode direction = PlaybackMode.FORWARD;

	public PlaybackMode getDirection() {
		return direction;
	}

	public void setDirection(PlaybackMode direction) {
		this.direction = direction;
	}

	private int speed = 1;

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	private Unit timeUnit = Unit.MILLISECONDS;

	public Unit getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(Unit timeUnit) {
		this.timeUnit = timeUnit;
	}

	private boolean paused = true;

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		final String[] __k = Session3.currentKeys();
		this.paused = paused;
		final PlaybackMode mode = (this.paused ? PlaybackMode.PAUSE : PlaybackMode.PLAY);
		for (TimelineListener tl : this.listeners) {
			try {
				tl.onModeChanged(mode);
			} catch (Exception e) {
				Log.logger.error(e.getMessage());
			}
		}
	}

	private boolean stopped = true;

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		final String[] __k = Session3.currentKeys();
		this.stopped = stopped;
		if (this.stopped) {
			for (TimelineListener tl : this.listeners) {
				try {
					tl.reset();
					tl.onModeChanged(PlaybackMode.STOP);
				} catch (Exception e) {
					Log.logger.error(e.getMessage());
				}
			}
		}
	}

	/** The views repainted on each tick that advances the timeline. */
	private final List<javax.swing.JComponent> contentViews = new ArrayList<>();

	public void addContentView(javax.swing.JComponent view) {
		contentViews.add(view);
	}

	/** The entry folders whose entries the timeline plays. */
	private final List<EntryHolder> entries = new ArrayList<>();

	public void attachEntry(EntryHolder entry) {
		if (!entries.contains(entry))
			entries.add(entry);
	}

	public void detachEntry(EntryHolder entry) {
		entries.remove(entry);
	}

	public Timeline(long durationMillis) {
		this.durationMillis = durationMillis;
	}

	/**
	 * Add a listener for tick events to the timeline
	 */
	public boolean addListener(TimelineListener tl) {
		if (!this.listeners.contains(tl)) {
			this.listeners.add(tl);
			return true;
		}
		return false;
	}

	/**
	 * Adds a list of new listeners for tick events to the timeline
	 */
	public boolean addListeners(List<TimelineListener> tls) {
		final String[] __k = Session3.currentKeys();
		for (TimelineListener tl : tls) {
			if (!this.listeners.contains(tl)) {
				this.listeners.add(tl);
			}
		}
		return true;
	}

	/**
	 * Remove a listener for tick events to the timeline
	 */
	public boolean removeListener(TimelineListener tl) {
		if (this.listeners.contains(tl)) {
			this.listeners.remove(tl);
			return true;
		}
		return false;
	}

	/**
	 * Removes a list of listeners for tick events to the timeline
	 */
	public boolean removeListeners(List<TimelineListener> tls) {
		final String[] __k = Session3.currentKeys();
		for (TimelineListener tl : tls) {
			if (this.listeners.contains(tl)) {
				this.listeners.remove(tl);
			}
		}
		return true;
	}

	/**
	 * Advances the playhead by the time elapsed since the last tick, scaled by speed and time unit, pauses the
	 * timeline when the playhead leaves the range, and notifies the listeners.
	 */
	@Override
	public void run() {
		final String[] __k = Session3.currentKeys();
		double now = System.currentTimeMillis();
		UnitValue<Unit> tu = new UnitValue<Unit>(this.timeUnit, this.speed);
		Number scale = tu.convert(Unit.SECONDS);
		double delta = (now - this.lastRunMillis) * scale.doubleValue();
		if (delta >= 1) {
			this.lastRunMillis = now;
			this.elapsedMillis += delta;
			if (!this.paused && !this.stopped) {
				if (this.direction == PlaybackMode.FORWARD) {
					this.playhead.setTimeInMillis((long) (this.playhead.getTimeInMillis() + delta));
					if (this.playhead.getTimeInMillis() > this.rangeEnd.getTimeInMillis()) {
						this.setPaused(true);
					}
				} else if (this.direction == PlaybackMode.BACKWARD) {
					this.playhead.setTimeInMillis((long) (this.playhead.getTimeInMillis() - delta));
					if (this.playhead.getTimeInMillis() < this.rangeStart.getTimeInMillis()) {
						this.setPaused(true);
					}
				}
				for (TimelineListener tl : this.listeners) {
					try {
						tl.onTick(this.currentTime.getTimeInMillis(), this.playhead.getTimeInMillis());
					} catch (Exception e) {
						Log.logger.error(e.getMessage());
					}
				}
				contentViews.forEach(javax.swing.JComponent::repaint);
			}
		}
	}
}
