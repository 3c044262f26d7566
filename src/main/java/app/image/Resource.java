package app.image;

/** A key of an evicting cache: what a cached value was made for. */
public interface Resource {
}
