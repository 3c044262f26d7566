package unnamed;

import java.util.List;

import javax.swing.event.EventListenerList;

public abstract class EventSource implements TabSource
{
 protected Node3 model = null;
 protected final EventListenerList listeners = new EventListenerList();

 public Node3 getPrimary()
 {
  return findChild(null);
 }

 abstract Node3 findChild(Object value);



 @Override
 public <L extends EventObserver> void addListener(L listener)
 {
  for (EventObserver observer: getChildren())
       if (observer == listener) return;
          listeners.add((Class<L>) listener.getListenerType(), listener);
 }

 public <L extends EventObserver> void removeListener(L listener, Class<L> listenerType)
 {
  listeners.remove(listenerType, listener);
 }



 protected abstract void invalidate();

 public abstract EventObserver[] getChildren();

 public void dispatchEvent(DataHolder event)
 {
  EventObserver[] eventListeners = getChildren();
  if (CollectionUtil.isEmpty((Object[]) eventListeners))
   return;
  for (EventObserver  observer: eventListeners)
   observer.onStopped(event);
 }

 protected <T> void fireListEvent(List<T> argument, ChangeKind2 type)
 {
  EventObserver[] eventListeners = getChildren();
  if (CollectionUtil.isEmpty((Object[]) eventListeners))
   return;
  
  DataHolder event = new DataHolder(keys[0],argument);
  event.put(keys[1],type);
  for (EventObserver observer: eventListeners)
   observer.onStarted(event);
 }

 protected <T> void fireRemoved(List<T> list) 
 {
  if (list == null)
   return;

  for (T value: list)
   model.removeValue(value);
  EventObserver[] eventListeners = getChildren();
  if (CollectionUtil.isEmpty((Object[]) eventListeners))
   return;

  DataHolder event = new DataHolder(keys[2],list);
  event.put(keys[3], ChangeKind2.REMOVE);
  for (EventObserver observer: eventListeners)
   observer.onStarted(event);
 }

 protected <T> boolean containsChild(T object)
 {
  if (model.getChildren() == null)
   return false;
  for (Node3 child: model.getChildren())
       if (child.getValue() == object)
        return true;
  return false;
 }

 @Override
 public Bundle getSelection(boolean deep)
 {
  return model.export(deep);
 }

 public static final String KEY_ITEMS  ;
 public static final String KEY_ACTION ;

 private static final String keys[];
 static
 {
  // unpacks the length-prefixed event keys from two packed sources
  String[] table = new String[4];
  java.util.Arrays.fill(table, "");
  int[] mask = { 9, 10, 59, 93, 42, 96, 28 };
  int count = 0;
  String packed = "";
  int packedLength = packed.length();
  int segmentLength = '\u0004';
  int pos = -1;
  int key = 47;
  boolean last = false;
  while (packedLength > 0)
  {
   pos++;
   char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
   int n = 0;
   do
   {
    chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
    n++;
   }
   while (n < chars.length);
   table[count++] = new String(chars).intern();
   if ((pos += segmentLength) < packedLength)
   {
    segmentLength = packed.charAt(pos);
    continue;
   }
   if (last)
    break;
   packed = "";
   packedLength = packed.length();
   segmentLength = '\u0004';
   pos = -1;
   key = 8;
   last = true;
  }
  keys = table;
  keys[0] = "items";
  keys[1] = "action";
  keys[2] = "items";
  keys[3] = "action";
  KEY_ITEMS = keys[0];
  KEY_ACTION = keys[1];
 }
}
