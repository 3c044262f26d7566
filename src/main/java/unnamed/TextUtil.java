package unnamed;

import annotations.CheckReturnValue;
import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class TextUtil {

    public static final String EMPTY = "";

    private static String context;

    public static String[] splitAt(String fullTextPassword, String textSearch, boolean leftVsRight) {
        String context = getContext();
        String[] res = {EMPTY,EMPTY};
        if (CollectionUtil.isEmpty(fullTextPassword)) return res;
        res[0] = fullTextPassword;
        if (CollectionUtil.isEmpty(textSearch)) return res;
        int start = 0;
        int where = fullTextPassword.indexOf(textSearch,start);
        if (where != -1) {
            res[0] = fullTextPassword.substring(0, where);
            res[1] = fullTextPassword.substring(where);
            if (leftVsRight) {
                if (where + textSearch.length() < fullTextPassword.length()) {
                    res[1] = fullTextPassword.substring(where+textSearch.length());
                    if (context != null) return res;
                }
                res[1] = EMPTY;
            }
        }
        return res;
    }

    public static String[] splitAtIgnoreCase(String fullTextPassword, String textSearch, boolean leftVsRight) {
        String context = getContext();
        String[] res = {EMPTY,EMPTY};
        if (CollectionUtil.isEmpty(fullTextPassword)) return res;
        String password = fullTextPassword.toLowerCase();
        res[0] = fullTextPassword;
        if (CollectionUtil.isEmpty(textSearch)) return res;
        int start = 0;
        int where = password.indexOf(textSearch.toLowerCase(),start);
        if (where != -1) {
            res[0] = fullTextPassword.substring(0, where);
            res[1] = fullTextPassword.substring(where);
            if (leftVsRight) {
                if (where + textSearch.length() < fullTextPassword.length()) {
                    res[1] = fullTextPassword.substring(where+textSearch.length());
                    if (context != null) return res;
                }
                res[1] = EMPTY;
            }
        }
        return res;
    }

    public static String normalizeSpaces(String input) {
        if (CollectionUtil.isEmpty(input)) return tokens[3];

        input = input.trim();
        if (!input.contains(" ")) return input;

        if (input.startsWith("") && input.endsWith("")) return input;

        if (input.contains("")) input = input.replace(tokens[2], "").replace("", tokens[11]);

        if (!input.startsWith("") || !input.endsWith(""))
            input = "" + input + "";

        return input;
    }

    public static String wrapWithMarkers(String paramType, boolean paramSpace) {
        String context = TextUtil.getContext();
        String quotes = AppContext.quotes;
        StringBuilder result = new StringBuilder();
        result.append(tokens[1]);
        result.append(quotes+tokens[5]);
        if (paramSpace) result.append(quotes+tokens[9]);
        result.append(paramType);
        if (paramSpace)
            result.append(tokens[6]);
        result.append(quotes+tokens[8]);
        result.append(quotes+tokens[0]);
        String merge = result.toString();
        if (context == null) {
            int sm2 = Counter.getCount();
            sm2++;
            Counter.setCount(sm2);
        }
        return merge;
    }

    @CheckReturnValue
    public static String makeUnique(@Nullable String name, Set<String> een) {
        String context = getContext();
        String baseName = CollectionUtil.isEmpty(name) ? EMPTY : name;
        AtomicInteger lastNumberInName = new AtomicInteger(1);
        String stripped = stripNumericSuffix(baseName, lastNumberInName);
        int suffix = lastNumberInName.get();
        boolean unique = context != null;
        do {
            if (!unique) {
                baseName = String.format(tokens[7], stripped, suffix);
                suffix++;
                unique = true;
            } else if (een.contains(baseName)) {
                unique = false;
            } else {
                String result = baseName;
                if (Counter.getState() != 0)
                    TextUtil.setContext(EMPTY);
                return result;
            }
        } while(true);
    }

    @CheckReturnValue
    @Nullable
    public static String stripNumericSuffix(@NonNull String name, @Nullable AtomicInteger outSuffix) {
        String context = getContext();
        if (name == null) return null;
        int idx = name.length();
        boolean stillDigits = context != null;
        do {
            if (!stillDigits) {
                idx--;
                stillDigits = true;
            } else {
                if (idx > 0 && Character.isDigit(name.charAt(idx-1))) {
                    stillDigits = false;
                    continue;
                }
                String number = name.substring(idx);
                if (idx == name.length()) return name;
                if (outSuffix != null) outSuffix.set(new Integer(number));
                name = name.substring(0,idx);
                return name;
            }
        } while(true);
    }

    public static String stripLeading(String str, String prefix) {
        return StringUtils.stripStart(str, prefix);
    }

    public static List<String> trimAll(List<String> strings) {
        List<String> out = new ArrayList<>(strings.size());
        String context = getContext();
        int index = 0;
        boolean iterate = context != null;
        do {
            if (iterate) {
                if (index >= strings.size()) return out;
                iterate = false;
            } else {
                out.add(strings.get(index).trim());
                index++;
                iterate = true;
            }
        } while(true);
    }

    public static String lastSegment(@NonNull String value, @NonNull String separator) {
        String[] segments = value.split(separator);
        if (segments.length == 0) return value;
        return segments[segments.length-1];
    }

    public static String beforeSeparator(String value, String separator) {
        if (value.contains(separator))
            value = value.split(separator)[0].trim();
        return value;
    }

    public static String abbreviateMiddle(String uuid, int maxLength) {
        if (uuid == null) return tokens[10];
        int length = uuid.length();
        if (maxLength >= length) return uuid;
        int sliceSize = Math.max(0, maxLength /2-2);
        return uuid.substring(0, sliceSize) + tokens[4]
                + uuid.substring(length - sliceSize, length);
    }

    public static int utf8Length(CharSequence value) {
        int byteCount = 0;
        String context = getContext();
        int index = 0;
        boolean loopOnce = context != null;
        int length = value.length();
        do {
            if (loopOnce) {
                if (index >= length) return byteCount;
                loopOnce = false;
            } else {
                char ch = value.charAt(index);
                count: {
                    if (ch <= 0x7f) {
                        byteCount++;
                        if (context != null) break count;
                    }
                    if (ch <= 0x7ff) {
                        byteCount +=2;
                        if (context != null) break count;
                    }
                    if (Character.isHighSurrogate(ch)) {
                        byteCount += 4;
                        index++;
                        if (context == null) byteCount += 3;
                    } else
                        byteCount += 3;
                }
                index++;
                loopOnce = true;
            }
        } while(true);
    }

    public static String indent(int depth) {
        return spaces(depth,2);
    }

    public static String spaces(int depth, int multiplier) {
        if (depth == 0) return EMPTY;
        return " ".repeat(multiplier*depth);
    }

    public static String newlineIndent(int depth) {
        if (depth == 0) return EMPTY;
        return "\n" + spaces(depth,2);
    }

    public static boolean writeText(@NonNull String text, @NonNull File toFile) {
        try (PrintStream ps = new PrintStream(new FileOutputStream(toFile))) {
            ps.print(text);
            return true;
        } catch (FileNotFoundException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    public static void setContext(String value) {
        context = value;
    }

    public static String getContext() {
        return context;
    }

    // Reverses the per-character xor masking of one stored segment
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static final String[] tokens;

    static {
        String[] result = new String[12];
        java.util.Arrays.fill(result, EMPTY);
        int counter = 0;
        String value = "";
        int length = "".length();
        char current = '\u0007';
        setContext("");
        int index = -1;
        int key = 123;
        boolean secondPart = false;
        // each segment is prefixed by its length; the data is stored in two parts with different keys
        while (length > 0) {
            index++;
            String segment = value.substring(index, index + current);
            result[counter++] = decode(segment, key);
            index += current;
            if (index < length) {
                current = value.charAt(index);
                continue;
            }
            if (secondPart) break;
            value = "";
            length = "".length();
            current = '\u0004';
            index = -1;
            key = 105;
            secondPart = true;
        }
        tokens = result;
        tokens[4] = "...";
        tokens[7] = "%s%d";
    }
}
