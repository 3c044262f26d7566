/*
 * Holds display and motion settings in one shared instance and copies them to and from a DOM
 * element. XML tag names come from a string table that the static block builds, and that table
 * must exist before the shared instance is created. The useDefaults flag links the parts: the
 * constructor sets it, each setter and a loadFrom that finds its element clear it, and saveTo
 * writes nothing while it is set. loadFrom reads each child tag that is present, rescales some
 * out-of-range numbers as percentages, and keeps the current value when a tag is absent.
 */
package unnamed;

public class AppSettings
{

    /**
     * Shared instance returned by getInstance; it is created at the end of the static block, but
     * the public constructor still allows other independent instances.
     */
    private static final AppSettings INSTANCE;

    public static AppSettings getInstance()
    {
        return INSTANCE;
    }

    public static final int MIN_WIDTH = 20;
    public static final int MAX_WIDTH = 250;
    public static final int MIN_HEIGHT = 20;
    public static final int MAX_HEIGHT = 250;

    public static final int DEFAULT_SPACING = 10;
    public static final int MAX_SPACING = 300;


    public static final int MAX_ANGLE = 30;

    /**
     * True until a setter or loadFrom changes something; while true, saveTo returns without adding
     * any element.
     */
    protected boolean useDefaults = true;

    protected boolean showLabels = true;
    protected boolean showGrid = false;
    protected boolean showAxes = true;

    protected float scale = 1f;
    protected float minStep = 0.1f;
    protected float maxScale = 10f;
    protected float lineWidth = 2f;
    /**
     * Stored as written and loaded; getTolerance returns it scaled by 0.01, so the default 2 reads
     * as 0.02.
     */
    protected float tolerance = 2f;
    protected float spacing = 5f;

    protected float fontSize = 18.0f;

    protected String title = null;

    protected int index = -1;

    protected float speedX = 1f;
    protected float speedY = 1f;
    protected float radius = 8f;
    /**
     * Read from the tag table when each instance is built, so xmlTags must be assigned before the
     * first construction.
     */
    protected String label = xmlTags[36];

    protected int count = -1;

    protected float alpha = 1f;

    protected int mode = 0;

    private static final String[] xmlTags;

    static
    {
        // Decodes the obfuscated string table in two parts with different keys
        String[] tags = new String[39];
        // Every slot is filled first, so an index the code below never assigns is still non-null.
        java.util.Arrays.fill(tags, "");
        int tagCount = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 23;
        int pos = -1;
        int key = 115;
        boolean secondPart = false;
        while (length > 0)
        {
            pos++;
            char[] arrayOfChar = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i1 = 0;
            do
            {
                int mask;
                switch (i1 % 7)
                {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                // Each char is XORed with key ^ mask, where the mask is one of seven values chosen
                // by the char's position modulo 7.
                arrayOfChar[i1] = ((char) (arrayOfChar[i1] ^ (key ^ mask)));
                i1++;
            }
            while (i1 < arrayOfChar.length);
            String decoded = new String(arrayOfChar).intern();
            tags[tagCount++] = decoded;
            if ((pos += chunkLength) < length)
            {
                // After the first chunk, the char just past each chunk gives the length of the
                // next one; when the input runs out, a second pass starts with its own length and
                // key, and the loop ends after that pass.
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 28;
            pos = -1;
            key = 106;
            secondPart = true;
        }
        // Each name sits at two indices; saveTo writes with one and loadFrom reads with the other
        // (showLabels is written through 26 and read through 21), so renaming a tag means changing
        // both entries.
        tags[0] = "speedX";
        tags[1] = "minStep";
        tags[2] = "showGrid";
        tags[3] = "lineWidth";
        tags[4] = "speedY";
        tags[5] = "tolerance";
        tags[6] = "lineWidth";
        tags[7] = "mode";
        tags[8] = "tolerance";
        tags[9] = "spacing";
        tags[10] = "radius";
        tags[11] = "speedX";
        tags[12] = "maxScale";
        tags[13] = "count";
        tags[14] = "minStep";
        tags[15] = "radius";
        tags[16] = "showAxes";
        tags[17] = "spacing";
        tags[18] = "title";
        tags[19] = "label";
        tags[20] = "mode";
        tags[21] = "showLabels";
        tags[22] = "index";
        tags[23] = "title";
        tags[24] = "fontSize";
        tags[25] = "fontSize";
        tags[26] = "showLabels";
        tags[27] = "showAxes";
        tags[28] = "scale";
        tags[29] = "speedY";
        tags[30] = "count";
        tags[31] = "alpha";
        tags[32] = "scale";
        tags[33] = "maxScale";
        tags[34] = "index";
        tags[35] = "label";
        tags[37] = "alpha";
        tags[38] = "showGrid";
        xmlTags = tags;
        // Must come after xmlTags is assigned: the constructor runs the label initializer, which
        // reads xmlTags[36] and would throw NullPointerException on a null array.
        INSTANCE = new AppSettings();
    }

    public boolean isShowLabels()
    {
        return this.showLabels;
    }

    public boolean isShowGrid()
    {
        return this.showGrid;
    }

    public boolean isShowAxes()
    {
        return this.showAxes;
    }

    public float getScale()
    {
        return this.scale;
    }

    public float getMinStep()
    {
        return this.minStep;
    }

    public float getMaxScale()
    {
        return this.maxScale;
    }

    /**
     * Scales the stored value by 0.01, for example 2 becomes 0.02; saveTo writes the unscaled
     * field, so loadFrom and setTolerance expect that raw scale.
     */
    public float getTolerance()
    {
        return 0.01f * this.tolerance;
    }

    public float getLineWidth()
    {
        return this.lineWidth;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getIndex()
    {
        return this.index;
    }

    public float getSpacing()
    {
        return this.spacing;
    }

    public float getFontSize()
    {
        return this.fontSize;
    }


    public float getSpeedX()
    {
        return this.speedX;
    }

    public float getSpeedY()
    {
        return this.speedY;
    }

    public float getRadius()
    {
        return this.radius;
    }

    public String getLabel()
    {
        return this.label;
    }

    public int getCount()
    {
        return this.count;
    }

    public float getAlpha()
    {
        return this.alpha;
    }

    public int getMode()
    {
        return this.mode;
    }

    /**
     * Each setter stores the value with no range check and clears useDefaults, so the next saveTo
     * writes the whole block.
     */
    public void setShowLabels(boolean paramBoolean)
    {
        this.showLabels = paramBoolean;
        this.useDefaults = false;
    }

    public void setShowGrid(boolean paramBoolean)
    {
        this.showGrid = paramBoolean;
        this.useDefaults = false;
    }

    public void setShowAxes(boolean paramBoolean)
    {
        this.showAxes = paramBoolean;
        this.useDefaults = false;
    }

    public void setScale(float paramFloat)
    {
        this.scale = paramFloat;
        this.useDefaults = false;
    }

    public void setMinStep(float paramFloat)
    {
        this.minStep = paramFloat;
        this.useDefaults = false;
    }

    public void setMaxScale(float paramFloat)
    {
        this.maxScale = paramFloat;
        this.useDefaults = false;
    }

    public void setTolerance(float paramFloat)
    {
        this.tolerance = paramFloat;
        this.useDefaults = false;
    }

    public void setLineWidth(float paramFloat)
    {
        this.lineWidth = paramFloat;
        this.useDefaults = false;
    }


    public void setSpacing(float paramFloat)
    {
        this.spacing = paramFloat;
        this.useDefaults = false;
    }

    public void setTitle(String paramString)
    {
        this.title = paramString;
        this.useDefaults = false;
    }

    public void setIndex(int paramInt)
    {
        this.index = paramInt;
        this.useDefaults = false;
    }

    public void setFontSize(float paramFloat)
    {
        this.fontSize = paramFloat;
        this.useDefaults = false;
    }

    public void setSpeedX(float paramFloat)
    {
        this.speedX = paramFloat;
        this.useDefaults = false;
    }

    public void setSpeedY(float paramFloat)
    {
        this.speedY = paramFloat;
        this.useDefaults = false;
    }

    public void setRadius(float paramFloat)
    {
        this.radius = paramFloat;
        this.useDefaults = false;
    }

    public void setAlpha(float paramFloat)
    {
        this.alpha = paramFloat;
        this.useDefaults = false;
    }

    public void setLabel(String paramString)
    {
        this.label = paramString;
        this.useDefaults = false;
    }

    public void setCount(int paramInt)
    {
        this.count = paramInt;
        this.useDefaults = false;
    }

    public void setMode(int paramInt)
    {
        this.mode = paramInt;
        this.useDefaults = false;
    }

    /**
     * Starts in the default state, so saveTo writes nothing until something is set or loaded.
     */
    public AppSettings()
    {
        this.useDefaults = true;
    }

    public void saveTo(org.w3c.dom.Element paramElement, String paramString)
    {
        org.w3c.dom.Document localDocument = paramElement.getOwnerDocument();

        // No child element is created at all in the default state, so a later loadFrom with the
        // same tag name finds nothing and leaves the defaults in place.
        if (this.useDefaults) return;
        org.w3c.dom.Element localElement1 = localDocument.createElement(paramString);
        paramElement.appendChild(localElement1);

        // Booleans are written as "1" or "0", the only form loadFrom treats as true being exactly
        // "1".
        org.w3c.dom.Element localElement2 = localDocument.createElement(xmlTags[26]);
        int i = 0;
        if (this.showLabels) i = 1;
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(i)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[38]);
        i = 0;
        if (this.showGrid) i = 1;
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(i)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[27]);
        i = 0;
        if (this.showAxes) i = 1;
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(i)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[28]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.scale)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[1]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.minStep)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[33]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.maxScale)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[3]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.lineWidth)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[8]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.tolerance)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[9]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.spacing)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[25]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.fontSize)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[20]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.mode)));
        localElement1.appendChild(localElement2);

        // Title and label are skipped when null, so loading such a file leaves those fields as
        // they were.
        if (this.title != null)
        {
            localElement2 = localDocument.createElement(xmlTags[18]);
            localElement2.appendChild(localDocument.createTextNode(this.title));
            localElement1.appendChild(localElement2);
        }

        localElement2 = localDocument.createElement(xmlTags[22]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.index)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[11]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.speedX)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[4]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.speedY)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[15]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.radius)));
        localElement1.appendChild(localElement2);

        if (this.label != null)
        {
            localElement2 = localDocument.createElement(xmlTags[19]);
            localElement2.appendChild(localDocument.createTextNode(this.label));
            localElement1.appendChild(localElement2);
        }
        localElement2 = localDocument.createElement(xmlTags[30]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.count)));
        localElement1.appendChild(localElement2);

        localElement2 = localDocument.createElement(xmlTags[31]);
        localElement2.appendChild(localDocument.createTextNode(String.valueOf(this.alpha)));
        localElement1.appendChild(localElement2);
    }

    public void loadFrom(org.w3c.dom.Element paramElement, String paramString)
    {
        // When getCounters returns null, any of the three flags that the file sets to "1" is
        // forced to false below.
        Counter[] counters= Painter.getCounters();
        org.w3c.dom.Element localElement = XmlUtils.findFirstElement(paramElement, paramString);
        Counter[] counters0= counters;
        // A missing element returns before any field changes, so useDefaults also keeps its value.
        if (localElement == null) return;

        // Each tag is read independently, and an absent tag keeps the current field. A malformed
        // number makes parseFloat or parseInt throw NumberFormatException, which leaves the fields
        // already read changed and useDefaults untouched.
        String str = XmlUtils.getTagValue(localElement, xmlTags[21]);
        float f;
        if (str != null)
        {
            if (str.equals("1"))
            {
                this.showLabels = true;
                if (counters0 == null) this.showLabels = false;
            }
            else
            {
                this.showLabels = false;
            }
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[2]);
        if (str != null)
        {
            if (str.equals("1"))
            {
                this.showGrid = true;
                if (counters0 == null) this.showGrid = false;
            }
            else
            {
                this.showGrid = false;
            }
        }

        str = XmlUtils.getTagValue(localElement, xmlTags[16]);
        if (str != null)
        {
            if (str.equals("1"))
            {
                this.showAxes = true;
                if (counters0 == null) this.showAxes = false;
            }
            else
            {
                this.showAxes = false;
            }
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[32]);
        if (str != null)
        {
            f = Float.parseFloat(str);

            // The value is taken as METRE, converted to CENTIMETER and checked against 20..250;
            // outside that range it is read as a percentage of that span and converted back. For
            // example, 50 gives 20 + 230 * 0.5 = 135 centimetres, stored as the METRE equivalent.
            float f1= new UnitValue<>(LengthUnit.METRE, f).convertTo(LengthUnit.CENTIMETER).floatValue();
            if ((f1< 20.0f) || (f1 > 250.0f))
            {
                f1= 20.0f + (250.0f - 20.0f) * (f / 100.0f);

                f = new UnitValue<>(LengthUnit.CENTIMETER, f1).convertTo(LengthUnit.METRE).floatValue();
            }

            this.scale = f;
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[14]);
        if (str != null)
        {
            f = Float.parseFloat(str);
            // A value in 0..1 is stored unchanged. Anything else is read as a percent and clamped
            // to 0.01..0.29999998, so 25 becomes 0.25 and 50 becomes 0.5, then 0.29999998.
            if ((f < 0.0F) || (f > 1.0F))
            {
                f /= 100.0F;
                f = Math.max(0.01F, f);
                f = Math.min(f, 0.29999998F);
            }
            this.minStep = f;
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[12]);
        if (str != null)
        {
            this.maxScale = Float.parseFloat(str);
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[6]);
        if (str != null)
        {
            this.lineWidth = Float.parseFloat(str);
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[5]);
        if (str != null)
        {
            this.tolerance = Float.parseFloat(str);
        }

        str = XmlUtils.getTagValue(localElement, xmlTags[24]);
        if (str != null)
        {
            // Goes through the setter, which also clears useDefaults; the same flag is cleared at
            // the end anyway.
            setFontSize(Float.parseFloat(str));
        }

        str = XmlUtils.getTagValue(localElement, xmlTags[17]);
        if (str != null)
        {
            f = Float.parseFloat(str);
            // Values outside 1..30 are mapped as a percentage of that span: 50 gives 1 + 29 * 0.5
            // = 15.5.
            if ((f > 30.0f) || (f < 1.0f))
            {
                f = 1.0f + (30.0f - 1.0f) * (f / 100.0f);
            }
            this.spacing = f;
        }

        str = XmlUtils.getTagValue(localElement, xmlTags[7]);
        if (str != null)
        {
            this.mode = Integer.parseInt(str);
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[23]);
        if (str != null)
        {
            this.title = str;
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[34]);
        if (str != null)
        {
            this.index = Integer.parseInt(str);
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[0]);
        if (str != null)
        {
            this.speedX = Float.parseFloat(str);
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[29]);
        if (str != null)
        {
            f = Float.parseFloat(str);
            // Values outside about 0.2..2.5 are mapped as a percentage of that span: 10 gives
            // 0.19999999 + 2.3 * 0.1, about 0.43.
            if ((f > 2.5f) || (f < 0.19999999f))
            {
                f = 0.19999999f + (2.5f - 0.19999999f) * (f / 100.0f);
            }
            this.speedY = f;
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[10]);
        if (str != null)
        {
            this.radius = Float.parseFloat(str);
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[35]);
        if (str != null)
        {
            this.label = str;
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[13]);
        if (str != null)
        {
            this.count = Integer.parseInt(str);
        }
        str = XmlUtils.getTagValue(localElement, xmlTags[37]);
        if (str != null)
        {
            this.alpha = Float.parseFloat(str);
        }
        // Marks the object as changed even when no tag inside the element was present, so the next
        // saveTo writes a full block.
        this.useDefaults = false;
    }
}
