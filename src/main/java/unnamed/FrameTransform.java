package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.ClMatrix;

/** A camera sequence: name, group and duration of its shot, world transform, play mode and tracks. */
public class FrameTransform {
	private String name;
	private final String group;
	private final long duration;
	private ClMatrix transform;
	private PlayMode playMode = PlayMode.Suivie_Position;
	private final List<ItemState> items = new ArrayList<>();

	public FrameTransform(AppContext settings, String name, String group, int duration, ClMatrix transform) {
		this.name = name;
		this.group = group;
		this.duration = duration;
		this.transform = transform;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public long getDuration() {
		return duration;
	}

	public ClMatrix getTransform() {
		return transform;
	}

	public void setTransform(ClMatrix transform) {
		this.transform = transform;
	}

	public PlayMode getPlayMode() {
		return playMode;
	}

	public void setPlayMode(PlayMode playMode) {
		this.playMode = playMode;
	}

	public List<ItemState> getItems() {
		return items;
	}

	/** The track called {@code name}, or null. */
	public ItemState getState(String name) {
		for (ItemState item : items) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	public void removeState(ItemState item) {
		items.remove(item);
	}

	public void addItems(List<ItemState> tracks) {
		for (ItemState track : tracks) {
			if (!items.contains(track)) {
				items.add(track);
			}
		}
	}
}
