package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/** Keeps the observers of each item type and notifies them of new values. */
public class ObserverRegistry {
    private final Map<ItemType, List<Observer>> observers = new HashMap<>();

    public void add(ItemType type, Observer observer) {
        observers.computeIfAbsent(type, t -> new ArrayList<>()).add(observer);
    }

    public void remove(ItemType type, Observer observer) {
        List<Observer> list = observers.get(type);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void notifyObservers(ItemType type, Object value) {
        for (Observer observer : new ArrayList<>(observers.getOrDefault(type, List.of()))) {
            observer.update(null, value);
        }
    }
}
