package unnamed;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class TokenParser extends ModelParser
{
  private static final String[] strings;

  static {
    String[] decoded = new String[19];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u001c';
    int offset = -1;
    int key = 64;
    boolean lastPart = false;
    // the text is stored xor-masked in length-prefixed chunks, split over two parts
    while (dataLength > 0) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 28;
          break;
        case 2:
          mask = 111;
          break;
        case 3:
          mask = 61;
          break;
        case 4:
          mask = 115;
          break;
        case 5:
          mask = 88;
          break;
        default:
          mask = 48;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if(lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0002';
      offset = -1;
      key = 76;
      lastPart = true;
    }
    strings = decoded;
    strings[2] = "$";
    strings[3] = "TYPE";
    strings[14] = "TYPE";
  }

  @Override
  public int parseRecord(StreamTokenizer ist, URL url) throws IOException
  {
    int interval = 1000000;
    // progress message every million lines
    if(ist.lineno() % interval == 0) {
      AppLog.logger.debug(strings[10] + ist.lineno() / interval);
    }
    if(strings[17].equals(ist.sval)) {
      return readLine(ist, " ").length();
    }
    if(!inBlock && ist.sval.startsWith(strings[2])) {
      return readLine(ist, " ").length();
    }
    parseKeyword(root, ist);
    return ist.lineno() * 5;
  }

  /**
   * Reads a block header, opens a section for it below the parent and
   * then processes the contents of the block.
   *
   * @param parent parent of all the nodes encountered in the block
   */
  @Override
  protected void parseBlock(DocumentNode parent, StreamTokenizer ist)
      throws IOException
  {
    String[] t;

    ist.nextToken();
    ComponentType ctype = findComponentType(ist.sval);
    if(ctype == ComponentType.NULL) {
      AppLog.logger.error(strings[4] + ist.sval + strings[12]
          + ist.lineno());
    } else {
      AppLog.logger.info(strings[8] + ist.sval);
    }
    String name = ist.sval;
    t = new String[1];
    t[0] = name;
    ist.nextToken();
    if(ist.ttype == StreamTokenizer.TT_WORD) {
      t[0] = ist.sval;
    }
    DocumentNode node = beginSection(parent, t[0]);

    AppLog.logger.info(strings[5] + ctype + " "
        + t[0]);
    node.setSetting(strings[14],
        ctype == ComponentType.NULL ? name : ctype);
    parent = node;

    skipUntilNewline(ist);

    parseKeyword(parent, ist);
  }

  @Override
  protected void parseComponent(DocumentNode parent,
      StreamTokenizer ist) throws IOException
  {
    String[] t;

    ist.nextToken();
    if(ist.ttype != StreamTokenizer.TT_WORD) {
      return;
    }

    ComponentType ctype = findComponentType(ist.sval);
    switch (ctype) {
    case NULL:
      AppLog.logger.error(strings[7] + ist.sval);
      return;

    case BEGIN:
      inBlock = true;
      DocumentNode node = beginSection(parent, ctype.toString());
      skipUntilNewline(ist);
      parseKeyword(node, ist);
      return;

    case FINISH:
      setFromContainer((Node2) parent, ist);
      return;

    case END:
      t = new String[2];
      ist.nextToken();
      t[0] = ist.sval;
      ist.nextToken();
      t[1] = ist.sval;

      Node2 anode = parent.findChild(t[1], true);
      if(anode == null) {
        AppLog.logger.error(strings[16] + parent + strings[15]
            + t[1]);
        return;
      }
      String tt = anode.getSettingValue(strings[3]);

      // compare the stored value with the one given on the end record
      if(!CollectionUtil.isEqual((Object) tt, (Object) t[0])) {
        AppLog.logger.error(strings[0] + tt +
            " " + t[0]);
      }
      return;

    default:
      AppLog.logger.error(strings[1] + ist.sval);
    }
  }

  /**
   * Processes keyword records until the end of the input or until a
   * record that ends the current block.
   */
  @Override
  protected int parseKeyword(DocumentNode entity, StreamTokenizer ist)
      throws IOException
  {
    int expend = 5;

    while (ist.ttype != StreamTokenizer.TT_EOF) {
      String token = ist.sval;
      Keyword skey = findKeyword(token);
      switch (skey) {

      case INPUT:
        parseComponent(entity, ist);
        return expend;

      case NEW:
        parseBlock(entity, ist);
        break;

      case END:
        setFromContainer((Node2) entity, ist);
        return expend;

      case ONERROR:
        return readLine(ist, " ").length();

      case POS:
        loadByName(entity, readLine(ist, " "));
        break;

      case ORI:
        applyLookup(entity, readLine(ist, " "));
        break;

      default :
        // any other keyword is stored as a setting of the current entity
        String tmp = readLine(ist, " ");
        if(verbosity > 0) {
          if(ist.sval == null) {
            AppLog.logger.info(tmp + strings[11] + ist.lineno());
          } else {
            AppLog.logger.info(strings[18] + (skey == Keyword.NULL ? token : skey)
                + strings[9] + tmp + strings[13] + ist.lineno());
          }
        }
        if (entity == null) {
          AppLog.logger.warn(strings[6] + ist.sval);
        } else if (tmp != null) {
          entity.setSetting(token, tmp);
        }
        break;
      }

      skipUntilNewline(ist);
    }
    return expend;
  }

}
