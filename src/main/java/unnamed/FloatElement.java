/*
 * Element whose extra state is a float weight, carried to copies by copyWith and by copyStateFrom.
 * Its summary resolves the host Item's property store through OpenClCalculator. It reads the
 * weight from the entry whose lowercased key matches a stored name, writes the weight back into
 * that entry, and converts the store to text.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public class FloatElement
extends Element2
{

    /**
     * Starts at 0 unless one is given. buildSummary resets it to 0.3 when not in cachedOnly mode,
     * then may replace it with a parsed value.
     */
    protected float weight;

    private static final String[] strings5;

    public FloatElement(FnWrapper fn, Transforms owner)
    {
        this(fn, owner, 0.0f);
    }

    public FloatElement(FnWrapper fn, Transforms owner, float f)
    {
        super(fn, owner);
        this.weight=f;
    }

    @Override
    public Element2 copyWith(FnWrapper fn)
    {
        // The weight carries over to the copy, but enabled starts again as true in the
        // constructor.
        Element2 element=new FloatElement(fn, owner, weight);
        return element;
    }

    @Override
    protected String buildSummary(boolean cachedOnly)
    {
        Counter[] context=OpenClCalculator.getContext();
        if(!(getModel() instanceof Item))
        {
            return "";
        }
        Item host=(Item)getModel();
        String typeName=getTypeName();
        PropertyStore result=OpenClCalculator.resolveValue(host, typeName);
        if(!cachedOnly)
        {
            // This default weight stays when no matching entry is parsed.
            weight=0.3f;
        }
        if(result!=null)
        {
            // In cached mode, the resolved store is replaced by a fresh one holding a single entry
            // with an empty value.
            if(cachedOnly)
            {
                result=new PropertyStore();
                result.put(strings5[3], "");
            }
            Iterator<Map.Entry<String, String>> iterator=(Iterator) result.entries().iterator();
            // with a context the first entry is taken without a hasNext check
            boolean checkNext=context==null;

            while(!checkNext||iterator.hasNext())
            {
                checkNext=true;
                Map.Entry<String, String> next=iterator.next();
                String key=next.getKey();
                String value=next.getValue();
                if(key.toLowerCase().equals(strings5[1]))
                {
                    if(!cachedOnly)
                    {
                        // A value that is not a number makes Float.parseFloat throw
                        // NumberFormatException out of buildSummary.
                        weight=Float.parseFloat(value);
                        if(context==null)
                        {
                            // Without a context, the parsed weight is kept, but the entry's text
                            // stays as it was.
                            continue;
                        }
                    }
                    next.setValue(Float.toString(weight));
                }
            }

        }
        // A null result from resolveValue is passed to Conversions.toText unchanged.
        return Conversions.toText(result);
    }

    @Override
    public String getTypeName()
    {
        return strings5[2];
    }

    @Override
    public String getAttribute(String key)
    {
        return strings5[0];
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    protected boolean copyStateFrom(Element2 other)
    {
        if(!super.copyStateFrom(other))
        {
            return false;
        }
        if(other instanceof FloatElement)
        {
            weight=((FloatElement)other).weight;
            return true;
        }
        return false;
    }

    /**
     * Decodes two blocks in turn. When the first runs out, the source, length and key are swapped
     * and the index restarts, and the loop stops after the second block.
     */
    static
    {
        String[] decoded=new String[4];
        java.util.Arrays.fill(decoded, "");
        int idx=0;
        String k="";
        int len=k.length();
        int offset=3;
        int key=67;
        boolean secondBlock=false;
        int i=-1;
        // entries are length-prefixed; each one is xor-masked with the block key and a 7-step pattern
        while(len > 0)
        {
            i++;
            char[] c=k.substring(i, i+offset).toCharArray();
            int j=0;
            do
            {
                c[j]^=key^switch(j%7){
                    case 0->5;
                    case 1->85;
                    case 2->88;
                    case 3->125;
                    case 4->117;
                    case 5->22;
                    default->25;
                };
                j++;
            }
            while(j<c.length);
            decoded[idx++]=new String(c).intern();
            if((i+=offset)<len)
            {
                offset=k.charAt(i);
                continue;
            }
            if(secondBlock)
            {
                break;
            }
            k="";
            len=k.length();
            offset=16;
            key=79;
            i=-1;
            secondBlock=true;
        }
        strings5=decoded;
    }
}
