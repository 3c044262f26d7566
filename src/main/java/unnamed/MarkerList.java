/*
 * Wraps a list of Marker items together with a key-value PropertyStore that is created only on the
 * first put. Item calls go straight to the list, so getItem throws for an index outside
 * 0..size()-1.
 */
package unnamed;

import java.util.ArrayList;

import geometry.Marker;

public class MarkerList
{

    private ArrayList<Marker> items = null;
    private PropertyStore map = null;

    /**
     * Creates the store on first use, so objects that never call put carry no map.
     */
    public void put(Object paramObject1, Object paramObject2)
    {
        if (this.map == null)
        {
            this.map = new PropertyStore();
        }
        this.map.put(paramObject1, paramObject2);
    }

    /**
     * Returns null for any key while nothing has been put, without creating the store.
     */
    public Object get(Object paramObject)
    {
        return this.map != null ? this.map.get(paramObject) : null;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in size and getItem.
     */
    public ArrayList<Marker> getItems()
    {
        return this.items;
    }

    public MarkerList()
    {
        this.items = new ArrayList<>();
    }

    /**
     * Replaces the list outright; later add and clear calls act on the list passed in.
     */
    public void setItems(ArrayList<Marker> paramArrayList)
    {
        this.items = paramArrayList;
    }

    public void add(Marker paramMarker)
    {
        this.items.add(paramMarker);
    }


    public Marker getItem(int paramInt)
    {
        return this.items.get(paramInt);
    }

    public int size()
    {
        return this.items.size();
    }

    public void clear()
    {
        this.items.clear();
    }
}
