package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grows a connected patch of points outwards from a seed, neighbour by neighbour (breadth first), so that the points
 * taken so far are those nearest to the seed along the surface.
 */
public class InlierSearch {

	private final Sampler sampler;
	private final Deque<Integer> front = new ArrayDeque<>();
	private final Set<Integer> seen = new HashSet<>();
	private final List<Candidate> samples = new ArrayList<>();
	private int count;
	private int limit = Integer.MAX_VALUE;

	public InlierSearch(Sampler sampler, SeedHit seed) {
		this.sampler = sampler;
		front.add(seed.index);
		seen.add(seed.index);
	}

	/** Takes points until {@code n} are taken or no more are connected; returns them, or null when fewer were found. */
	public List<Candidate> sample(int n) {
		grow(n);
		return samples.size() < n ? null : new ArrayList<>(samples);
	}

	/** Sets how many points {@link #getSamples()} takes. */
	public void setCount(int count) {
		this.count = count;
	}

	/** Sets how many points the search takes at most. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** The points taken, after taking up to the count set; null when none are connected to the seed. */
	public List<Candidate> getSamples() {
		grow(count);
		return samples.isEmpty() ? null : new ArrayList<>(samples);
	}

	/** Whether the search has taken as many points as its limit allows, or all connected points. */
	public boolean isFull() {
		return samples.size() >= limit || front.isEmpty();
	}

	/** The next points: as many more as are taken already (up to the limit). */
	public List<Candidate> getCandidates() {
		int before = samples.size();
		grow(Math.min(limit, Math.max(1, 2 * before)));
		return new ArrayList<>(samples.subList(before, samples.size()));
	}

	private void grow(int n) {
		int target = Math.min(n, limit);
		while (samples.size() < target && !front.isEmpty()) {
			int index = front.poll();
			samples.add(sampler.getPoints().get(index));
			for (int next : sampler.neighbours(index)) {
				if (seen.add(next))
					front.add(next);
			}
		}
	}
}
