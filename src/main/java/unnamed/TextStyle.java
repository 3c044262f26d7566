package unnamed;

import annotations.Nullable;

import java.util.function.Consumer;

public class TextStyle
    {
    /**
     * Bold format
     */
    public Boolean bold;
    /**
     * Italic format
     */
    public Boolean italic;
    /**
     * Underline format
     */
    public Boolean underlined;

    /**
     * Apply to child items of an element
     */
    public boolean applyToChildren;

    /**
     * Apply to all fields of all elements and pages
     */
    public boolean applyToAll;

    public boolean inherited;


    /**
     * Apply the style to an element
     *
     * @param t
     */
    public void applyToElement (@Nullable Item t)
    {
    if (t == null)
        {
        return;
        }

    if (bold != null)
        {
        t.setBold (bold, inherited);
        }

    if (italic != null)
        {
        t.setItalic (italic, inherited);
        }

    if (underlined != null)
        {
        t.setUnderlined (underlined, inherited);
        }

    }

    /**
     * Apply the style to a page
     *
     * @param t
     */
    public void applyToPage (@Nullable Group2 t)
    {
    if (t == null)
        {
        return;
        }

    if (bold != null)
        {
        t.setBold (bold, inherited);
        }

    if (italic != null)
        {
        t.setItalic (italic, inherited);
        }

    if (underlined != null)
        {
        t.setUnderlined (underlined, inherited);
        }

    if (applyToChildren)
        {
        t.forEachChild ((Consumer<Group2>) this :: applyToPage);
        }

    if (applyToAll)
        {
        t.forEachDescendant (this :: applyToPage);
        }

    }

    }
