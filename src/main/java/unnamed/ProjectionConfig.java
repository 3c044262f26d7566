package unnamed;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Projection settings read from a configuration map.
 */
public class ProjectionConfig {
  public final Candidate2 model;
  public final String sourceId;
  public final String[] arguments;
  private static final String[] lookupTable;

  /**
   * Parses and applies projection settings from configuration parameters.
   *
   * @param params configuration values; missing defaults are added to it
   * @param imagesFolder folder the image file is resolved against
   * @param args extra arguments kept as given
   * @throws ConfigException if configuration parsing fails
   */
  public ProjectionConfig(Map<String, String> params, Path imagesFolder, String[] args) throws ConfigException {
    String typeId = params.getOrDefault(lookupTable[6], lookupTable[3]);
    String imageBase = params.getOrDefault(lookupTable[8], "");
    Path basePath = imagesFolder.resolve(ImageFormat.JPG.fileName(imageBase));
    this.model = Candidate2.create(typeId);
    this.model.setScanType(ScanType.UHD);
    this.model.setProperty(InputProps.UHD_SOURCE, basePath, false);

    try {
      Number number = ConfigParser.parseNumber(params.getOrDefault("x", lookupTable[0]));
      Number number1 = ConfigParser.parseNumber(params.getOrDefault("y", lookupTable[7]));
      Number number2 = ConfigParser.parseNumber(params.getOrDefault("z", lookupTable[7]));
      this.model.setObserver(IdentityTransform.of(number.doubleValue(), number1.doubleValue(), number2.doubleValue()));
    } catch (NumberFormatException e) {
      throw new ProjectionException(lookupTable[5], e);
    }

    try {
      Number frameDist = ConfigParser.parseNumber(params.getOrDefault(lookupTable[1], lookupTable[7]));
      this.model.configureAngle(frameDist.doubleValue(), false);
    } catch (NumberFormatException e) {
      throw new ProjectionException(lookupTable[4], e);
    }

    Date refDate = FileUtil.timestampOf(basePath, new Date());
    params.computeIfAbsent(ProfileKey.dateKey, s -> {
      return ProfileKey.dateFormat.format(refDate);
    });
    params.computeIfAbsent(ProfileKey.timeKey, s -> {
      return ProfileKey.timeFormat.format(refDate);
    });
    params.computeIfAbsent(ProfileKey.zoneKey, s -> {
      return ProfileKey.zoneName;
    });
    params.computeIfAbsent(lookupTable[2], s -> {
      return FileUtil.nameOf(basePath);
    });
    this.sourceId = params.getOrDefault(lookupTable[9], "");
    this.arguments = args;
    Store configStore = this.model.getStore();
    params.forEach((k, v) -> {
      if (Arrays.stream(Exporter.skipKeys).noneMatch(k::equals) && !this.model.setOption(k, v)) {
        configStore.put(k, (Object) v);
      }

    });
    this.model.finishSetup();
  }

  static {
    String[] table = new String[10];
    java.util.Arrays.fill(table, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0003';
    int index = -1;
    int seed = 7;
    boolean lastPass = false;

    while (packedLength > 0) {
      index++;
      char[] chars = packed.substring(index, index + partLength).toCharArray();
      int position = 0;
      do {
        int key;
        switch (position % 7) {
          case 0:
            key = 62;
            break;
          case 1:
            key = 40;
            break;
          case 2:
            key = 8;
            break;
          case 3:
            key = 14;
            break;
          case 4:
            key = 14;
            break;
          case 5:
            key = 57;
            break;
          default:
            key = 30;
            break;
        }
        chars[position] = (char) (chars[position] ^ (seed ^ key));
        position++;
      } while (position < chars.length);
      table[count++] = new String(chars).intern();

      if ((index += partLength) < packedLength) {
        partLength = packed.charAt(index);
        continue;
      }

      if (lastPass) {
        break;
      }

      packed = "";
      packedLength = packed.length();
      partLength = '\r';
      index = -1;
      seed = 49;
      lastPass = true;
    }
    table[0] = "0.0";
    table[1] = "distance";
    table[2] = "name";
    table[6] = "type";
    table[7] = "0.0";
    table[8] = "image";
    table[9] = "source";

    lookupTable = table;
  }
}
