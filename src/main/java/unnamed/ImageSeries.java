package unnamed;

/** An item that is a series of images: it counts as shown in the viewers even when it holds no entries. */
public class ImageSeries extends Node4 {
}
