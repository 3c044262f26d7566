/*
 * Base for elements that wrap a FnWrapper model and belong to a Transforms owner, with an enabled
 * flag that starts true. The hit test and the drag and drop checks first merge the owner with the
 * caller's transform through Session2.combine, then ask the model. When the model is also an Item,
 * it acts as host: refresh sets or clears an attribute on it, named by getTypeName and filled from
 * buildSummary, and getSize reads its count. Subclasses supply readiness, copying, the summary and
 * attribute lookup.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;
import java.util.function.Predicate;

public abstract class Element2
{

    @NonNull
    protected final FnWrapper model;

    public FnWrapper getModel()
    {
        return model;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled=enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public abstract boolean isReady();

    public abstract Element2 copyWith(FnWrapper model);

    protected boolean enabled;

    @NonNull
    protected final Transforms owner;

    @NonNull
    public Transforms getOwner()
    {
        return owner;
    }

    protected abstract String buildSummary(boolean showUnchecked);

    protected abstract String getTypeName();

    /**
     * When showUnchecked is false, the type-named attribute is cleared on the host. When it is
     * true, the summary is written first. It stays only when ItemManager.getHooks() returned null,
     * because otherwise execution falls through to the clear.
     */
    public void refresh(boolean showUnchecked,boolean cachedOnly)
    {
        Counter[] hooks=ItemManager.getHooks();
        Item host=getHost();
        if(host==null)
        {
            return;
        }
        if(showUnchecked)
        {
            host.setAttribute(this.getTypeName(), buildSummary(showUnchecked), cachedOnly);
            if(hooks==null)
            {
                return;
            }
        }
        host.clearAttribute(getTypeName(), cachedOnly);

    }

    /**
     * Returns zero when the model is not an Item, otherwise the Item's count.
     */
    public int getSize()
    {
        if(getHost()==null)
        {
            return 0;
        }
        return ((Item)getModel()).getCount();
    }

    @Deprecated
    public Item getHost()
    {
        if(!(model instanceof Item))
        {
            return null;
        }
        return (Item)model;
    }

    /**
     * The model judges the drop in the frame made by combining the owner with the caller's
     * transform.
     */
    public boolean canDrop(Block box, Transforms transform)
    {
        if(model==null)
        {

            return false;
        }
        Transforms session=Session2.combine(getOwner(), transform);

        boolean canDrop=model.acceptsDrop(box, session);
        return canDrop;
    }

    /**
     * Same pattern as canDrop, but asks the model whether the block may be dragged.
     */
    public boolean canDrag(Block box, Transforms transform)
    {
        if(model==null)
        {
            return false;
        }

        Transforms session=Session2.combine(getOwner(), transform);
        FnWrapper fn=model;
        boolean canMove=fn.acceptsDrag(box, session);
        return canMove;
    }

    /**
     * Tests the point in the combined owner-and-caller transform, using the model's containsPoint.
     */
    public boolean hitsAt(double x, double y, double z, Transforms transform)
    {
        if(model==null)
        {
            return false;
        }
        Transforms session3=Session2.combine(getOwner(), transform);
        FnWrapper fnWrapper2=model;
        boolean bl2=fnWrapper2.containsPoint(x, y, z, session3);
        return bl2;
    }

    /**
     * The model itself serves as the Predicate<Candidate>.
     */
    public Predicate<Candidate> getFilter()
    {
        return model;
    }

    public abstract Object getAttribute(String key);

    public  boolean isLocked()
    {
        return false;
    }

    /**
     * Runs at class load, so the strings table is filled before any constructor reads it for its
     * null-check messages.
     */
    static
    {
        String[] decoded=new String[2];
        java.util.Arrays.fill(decoded, "");
        int idx=0;
        String k="";
        int len=k.length();
        int offset=' ';
        int i=-1;
        // entries are length-prefixed; each one is xor-masked with a fixed key and a 7-step pattern
        while(len > 0)
        {
            i++;
            char[] c=k.substring(i, i+offset).toCharArray();
            int j=0;
            do
            {
                c[j]^=108^switch(j%7){
                    case 0->39;
                    case 1->122;
                    case 2->81;
                    case 3->56;
                    case 4->77;
                    case 5->92;
                    default->126;
                };
                j++;
            }
            while(j<c.length);
            decoded[idx++]=new String(c).intern();
            if((i+=offset)>=len)
            {
                break;
            }
            offset=k.charAt(i);
        }
        strings=decoded;
    }

    /**
     * Both arguments are required. copyStateFrom compares these fixed references by identity.
     */
    protected Element2(@NonNull  FnWrapper model,@NonNull Transforms owner)
    {
        this.model= Objects.requireNonNull(model, strings[1]);
        this.owner= Objects.requireNonNull(owner, strings[0]);
        this.enabled=true;
    }

    private static final String[] strings;

    /**
     * Copies enabled only when both elements share the identical model and owner instances,
     * compared with ==. The result tells subclasses whether to go on copying their own state.
     */
    protected boolean copyStateFrom(Element2 other)
    {
        if(model==other.model&&owner==other.owner)
        {
            enabled=other.enabled;
            return true;
        }
        return false;
    }

}
