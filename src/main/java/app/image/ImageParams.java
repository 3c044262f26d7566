package app.image;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named options applied to an image source (angles, codec and the like), as text. */
public class ImageParams {

  private final Map<String, String> options = new LinkedHashMap<>();

  public ImageParams set(String name, String value) {
    options.put(name, value);
    return this;
  }

  public Map<String, String> getOptions() {
    return options;
  }
}
