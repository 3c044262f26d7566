package unnamed;

import annotations.Nullable;
import geometry.Point2;
import geometry.Point32;

import java.util.Objects;

/**
 * Holds optional minimum and maximum bounds; a {@code null} field means the bound is unset.
 * Values are copied when set.
 */
public class ViewBounds {

    @Nullable
    Point32 xMin;
    @Nullable
    Point2 uMin;
    @Nullable
    Point32 xMax;
    @Nullable
    Point2 uMax;

    /**
     * Constructs a new {@code ViewBounds} instance and initializes it by calling {@link #reset()}.
     * This constructor ensures the object starts in a clean state with all boundaries unset.
     */
    public ViewBounds() {
        this.reset();
    }

    public ViewBounds(ViewBounds other) {
        this.setXMin(other.xMin);
        this.setUMin(other.uMin);
        this.setXMax(other.xMax);
        this.setUMax(other.uMax);
    }

    /**
     * Resets the view boundaries by setting all extent fields to {@code null}.
     */
    public void reset() {
        this.xMin = null;
        this.uMin = null;
        this.xMax = null;
        this.uMax = null;
    }

    /**
     * Compares this {@code ViewBounds} instance to another object for equality.
     * Two {@code ViewBounds} objects are considered equal if all their boundary fields
     * are equal.
     *
     * @param other The object to compare with.
     * @return {@code true} if the provided object is a {@code ViewBounds} with all matching extent values;
     *         {@code false} otherwise.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ViewBounds)) return false;
        ViewBounds bounds = (ViewBounds) other;

        if (Objects.equals(this.xMin, bounds.xMin) &&
                Objects.equals(this.uMin, bounds.uMin) &&
                Objects.equals(this.xMax, bounds.xMax) &&
                Objects.equals(this.uMax, bounds.uMax)) return true;

        return false;
    }

    /**
     * Sets the minimum X coordinate (x-minimum) value, which is also used in {@link #copyFrom(ViewBounds)}.
     *
     * @param xmin the new x-minimum value to set; can be {@code null} to reset
     */
    public void setXMin(Point32 xmin) {
        this.xMin = xmin == null ? null : new Point32(xmin);
    }

    /**
     * Sets the minimum U coordinate (u-minimum) value, which is also used in {@link #copyFrom(ViewBounds)}.
     *
     * @param umin the new u-minimum value to set; can be {@code null} to reset
     */
    public void setUMin(Point2 umin) {
        this.uMin = umin == null ? null : new Point2(umin);
    }

    /**
     * Sets the maximum X coordinate (x-maximum) value, which is also used in {@link #copyFrom(ViewBounds)}.
     *
     * @param xmax the new x-maximum value to set; can be {@code null} to reset
     */
    public void setXMax(Point32 xmax) {
        this.xMax = xmax == null ? null : new Point32(xmax);
    }

    /**
     * Sets the maximum U coordinate (u-maximum) value, which is also used in {@link #copyFrom(ViewBounds)}.
     *
     * @param umax the new u-maximum value to set; can be {@code null} to reset
     */
    public void setUMax(Point2 umax) {
        this.uMax = umax == null ? null : new Point2(umax);
    }

    /**
     * Copies extent values from another {@code ViewBounds} instance into this one,
     * if the corresponding fields in the {@code other} instance are non-null.
     *
     * @param other The {@code ViewBounds} instance to copy values from.
     *              Null fields in {@code other} are ignored.
     */
    public void copyFrom(ViewBounds other) {
        if (other.uMin != null) this.setUMin(other.uMin);
        if (other.xMin != null) this.setXMin(other.xMin);
        if (other.uMax != null) this.setUMax(other.uMax);
        if (other.xMax != null) this.setXMax(other.xMax);
    }
}
