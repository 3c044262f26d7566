package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ParseResult
{
    public final List<Item> segments;
    public final List<String> warnings;
    public final List<String> points;
    public final List<String> labels;
    public final boolean valid;
    final ItemReportTask owner;

    // ---------------------------------------------------------------
    // M E M B E R   M E T H O D S
    // ---------------------------------------------------------------

    public String getFirstPoint() { return this.points.get(0);}

    private boolean validate(final ItemQuery decomp)
    {
        boolean flagged = false;
        boolean logWarnings = FeatureFlags.isDebugEnabled();
        this.owner.reporter.add(LogCategory.sectionOne, new Messages(messages[0]).toString() + messages[2] + decomp.getIdentifier().toString());
        final List<String> indices = decomp.getPoints();
        if(indices.isEmpty() || indices.contains(null))
        {
            this.owner.reporter.add(LogCategory.sectionTwo, new Messages(messages[3]).toString());
            flagged = true;
            if(logWarnings == false) return (flagged);
        }
        if(indices.size() != decomp.getPointCount())
        {
            flagged = true;
            this.owner.reporter.add(LogCategory.sectionTwo, new Messages(messages[1]).toString());
        }
        return (flagged);
    }

    public ParseResult(final ItemReportTask owner, final ItemQuery decomp)
    {
        this.owner = owner;
        this.segments = new ArrayList<Item>();
        this.warnings = new ArrayList<String>();
        this.points = new ArrayList<String>();
        this.labels = new ArrayList<String>();
        final boolean flagged = this.validate(decomp);
        this.points.addAll(decomp.getPoints());
        this.valid = !flagged && this.points.size() >= 2 ? true : false;
    }

    // -----------------------------------------
    // S T A T I C   F I E L D S
    // -----------------------------------------

    private static final String messages[];

    static
    {
        // decodes the message table from two packed blocks
        final String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001c';
        int position = -1;
        int key = 6;
        boolean lastBlock = false;
        while(packedLength > 0)
        {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int salt;
                switch(index % 7)
                {
                    case 0: salt = 100; break;
                    case 1: salt = 92; break;
                    case 2: salt = 72; break;
                    case 3: salt = 11; break;
                    case 4: salt = 38; break;
                    case 5: salt = 120; break;
                    default: salt = 84; break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ salt));
                index++;
            }
            while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if(lastBlock) break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0003';
            position = -1;
            key = 71;
            lastBlock = true;
        }
        messages = decoded;
    }
    // -----------------------------------------
}
