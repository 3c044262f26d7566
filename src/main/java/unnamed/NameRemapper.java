package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Translates class, method and field names through a table keyed by the signed BigInteger of a
 * digest of a lookup path. Stored names are XORed with a second digest of that path plus salt. Any
 * name not found, and every call while digest is null, comes back unchanged.
 */
public class NameRemapper {

    private static int counter;

    private static String salt;

    private static String charsetName;

    private static MessageDigest digest;

    private static ConcurrentHashMap hashToName;

    private static ConcurrentHashMap classNames;

    private static final boolean verbose = false;

    private static String separator;

    private static ConcurrentHashMap resultCache;

    private static ConcurrentHashMap hierarchyCache;

    private static final String[] encodedStrings = { "", "" };

    private static final String[] decodedCache = new String[2];

    /**
     * Ids 13032 and 13033 select stored strings 1 and 0, since each is XORed with 0x32e9 (13033).
     * Both strings load into the same map, so a hash present in both keeps the name from the
     * second.
     */
    private static void registerMappings(ConcurrentHashMap map) {
        //noinspection unchecked
        loadEntries(map, decryptString(13032, 2103));
        //noinspection unchecked
        loadEntries(map, decryptString(13033, -25007));
    }

    private static void initStageB(ConcurrentHashMap map) {

    }

    private static void initStageC(ConcurrentHashMap map) {

    }

    private static void initStageD(ConcurrentHashMap map) {

    }

    private static void initStageE(ConcurrentHashMap map) {

    }

    private static void initStageF(ConcurrentHashMap map) {

    }

    private static void initStageG(ConcurrentHashMap map) {

    }

    private static void initStageH(ConcurrentHashMap map) {

    }

    private static void initStageI(ConcurrentHashMap map) {

    }

    private static void initStageJ(ConcurrentHashMap map) {

    }

    private static void initStageK(ConcurrentHashMap map) {

    }

    // Entries are length-prefixed pairs: a name, then its hash in base 36.
    private static void loadEntries(ConcurrentHashMap map, String encoded) {
        // The do-while reads a length before testing offset, so an empty input throws rather than
        // adding nothing.
        final int length = encoded.length();
        int offset = 0;

        do {
            // Each length is one char, so a single name or hash can be at most 65535 chars long.
            char keyCharLength = encoded.charAt(offset++);
            String key = encoded.substring(offset, offset += keyCharLength);
            char valueCharLength = encoded.charAt(offset++);
            // Values are parsed as signed base 36 to match BigInteger(digested) in lookupMapping.
            // A digest whose top bit is set therefore needs a leading '-' here. A repeated hash
            // overwrites the earlier name.
            String value = encoded.substring(offset, offset += valueCharLength);
            //noinspection unchecked
            map.put(new BigInteger(value, 36), key);
        } while (offset < length);
    }

    /**
     * Accepts internal names, dotted names and descriptors with any number of leading '['. On any
     * Throwable, including null or empty input, it returns the input as given.
     */
    public static String remapDescriptor(String input) {
        if (digest == null) return input;
        try {
            String remapped;
            // This is the count of leading brackets. For "[[Ljava/lang/String;" it is 2, leaving
            // "Ljava/lang/String;".
            int arrayStartIndex = input.lastIndexOf("[") + 1;
            String remainder = input.substring(arrayStartIndex);
            // A one-char remainder after '[' is a primitive array such as "[I" and has no mapping.
            // A one-char name with no '[' still goes on to the lookup.
            if (arrayStartIndex > 0 && remainder.length() == 1) return input;
            boolean nativeObject = false;
            char first = remainder.charAt(0);
            char last = remainder.charAt(remainder.length() - 1);
            if (first == 'L' && last == ';') {
                nativeObject = true;
                remainder = remainder.substring(1, remainder.length() - 1);
            }

            boolean dotNotation = remainder.indexOf('.') > -1;
            if (dotNotation) remainder = remainder.replace('.', '/');
            // Class keys end in the separator, unlike field keys, which end in the field name.
            if ((remapped = lookupMapping(remainder + separator)) == null) return input;
            if (dotNotation) remapped = remapped.replace('/', '.');

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < arrayStartIndex; i++) builder.append('[');
            if (nativeObject) builder.append('L');
            builder.append(remapped);
            if (nativeObject) builder.append(';');
            return builder.toString();
        } catch (Throwable throwable) {
            return input;
        }
    }

    public static String remapMethod(String methodName, Class declaringClass, Class[] parameterTypes) {
        if (digest == null || declaringClass == null) return (methodName);
        try {
            String owner = declaringClass.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            // The key is owner, separator, name, separator, then each parameter type followed by a
            // separator. For m(int, String) on a/B it reads a/B S m S int S java/lang/String S,
            // written without spaces. A null and an empty parameter array give the same key. The
            // return type is not part of the key.
            builder.append(separator).append(methodName).append(separator);
            if (parameterTypes != null && parameterTypes.length > 0) {
                for (int i = 0; i < parameterTypes.length; i++) {
                    Class paramType = parameterTypes[i];
                    builder.append(mappedClassName(paramType)).append(separator);
                }
            }
            String path = builder.toString();
            String lookup = lookupMapping(owner + path);
            if (lookup != null) return lookup;
            // Falls back to supertypes in getHierarchy order, and the first hit wins.
            String mappedHierarchy = findInHierarchy(declaringClass, path);
            return (mappedHierarchy == null ? methodName : mappedHierarchy);
        } catch (Throwable throwable) {
            return (methodName);
        }
    }

    public static String remapField(Class declaringClass, String fieldName) {
        if (digest == null || declaringClass == null) return (fieldName);
        try {
            String owner = declaringClass.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            // The key has no trailing separator, so it cannot equal a method key for the same
            // name.
            builder.append(separator).append(fieldName);
            String path = builder.toString();
            String lookup = lookupMapping(owner + path);
            if (lookup != null) return lookup;
            String mappedHierarchy = findInHierarchy(declaringClass, path);
            return (mappedHierarchy == null ? fieldName : mappedHierarchy);
        } catch (Throwable throwable) {
            return (fieldName);
        }
    }

    // Looks the path up by its hash; misses are cached as an empty string.
    private static String lookupMapping(String path) {
        // A cached miss is the literal "" and is compared by reference. A decoded name that
        // happens to be empty is a new String, so it is never taken for a miss.
        String result = (String) resultCache.get(path);
        if (result == null && result != "") {
            digest.reset();
            try {
                digest.update(path.getBytes(charsetName));
            } catch (UnsupportedEncodingException ignored) {
            }
            // The digest must be fully taken before xorWithDigest runs, because that method resets
            // and reuses the same MessageDigest.
            byte[] digested = digest.digest();
            // Signed two's-complement value, matching the keys built by loadEntries.
            BigInteger bigInteger = new BigInteger(digested);
            result = (String) hashToName.get(bigInteger);
            if (result != null) {
                result = xorWithDigest(path, result);
                // The cache is never cleared, so it holds one entry per distinct path ever looked
                // up.
                resultCache.put(path, result);
            } else {
                resultCache.put(path, "");
            }
        }
        if (result == "") return null;
        return result;
    }

    /**
     * XOR with a key stream of digest(path + salt). The same call both encodes and decodes.
     */
    private static String xorWithDigest(String path, String input) {
        digest.reset();
        byte[] saltedData = null;
        try {
            saltedData = (path + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException ignored) {
        }
        digest.update(saltedData);

        byte[] xorData = digest.digest();

        char[] chars = input.toCharArray();
        StringBuilder builder = new StringBuilder(chars.length);
        for (int i = 0; i < chars.length; i++) {
            char data = chars[i];
            // Both branches pick xorData[i % xorData.length], so the key repeats every digest
            // length. With a 16-byte digest, index 16 uses byte 0 again. Casting a negative byte
            // sign-extends it: byte 0x80 becomes char 0xFF80, which flips the high bits of the
            // char as well.
            char password = (i < xorData.length - 1 ? (char) (xorData[i]) : (char) (xorData[i % xorData.length]));
            char decrypted = (char) (data ^ password);
            builder.append(decrypted);
        }
        return builder.toString();
    }

    private static String findInHierarchy(Class clazz, String s) {
        ArrayList hierarchy = getHierarchy(clazz);
        for (int i = 0, len = hierarchy.size(); i < len; i++) {
            String hierarchyClass = (String) hierarchy.get(i);
            String lookup = lookupMapping(hierarchyClass + s);
            if (lookup != null) return lookup;
        }
        return null;
    }

    private static String mappedClassName(Class paramType) {
        // Parameter types present in classNames use their mapped name. Others use the internal
        // form of getName, so String[] becomes "[Ljava/lang/String;".
        if (classNames.containsKey(paramType)) return (String) classNames.get(paramType);
        else return paramType.getName().replace('.', '/');
    }

    private static ArrayList getHierarchy(Class start) {
        String className = start.getName();
        // Cached by class name, so classes with the same name from different loaders share one
        // list.
        ArrayList hierarchy = (ArrayList) hierarchyCache.get(className);
        if (hierarchy != null) return hierarchy;
        hierarchy = new ArrayList();
        collectSupertypes(start, hierarchy, new ConcurrentHashMap());
        hierarchyCache.put(className, hierarchy);
        return hierarchy;
    }

    private static void collectSupertypes(Class start, ArrayList hierarchy, ConcurrentHashMap checked) {
        Class superclass = start.getSuperclass();
        if (superclass != null && !checked.containsKey(superclass)) {
            hierarchy.add(internalName(superclass));
            checked.put(superclass, superclass);
            collectSupertypes(superclass, hierarchy, checked);
        }
        Class[] interfaces = start.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Class intf = interfaces[i];
            if (!checked.containsKey(intf)) {
                hierarchy.add(internalName(intf));
                checked.put(intf, intf);
                collectSupertypes(intf, hierarchy, checked);
            }
        }
    }

    private static String internalName(Class clazz) {
        return clazz.getName().replace('.', '/');
    }

    // Decodes the stored string at the given index once and caches it.
    private static String decryptString(int id, int key) {
        // This is the stored-string index, not a secret: 13032 gives 1 and 13033 gives 0.
        int index = (id ^ 0x32e9) & 0xffff;
        if (decodedCache[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int mask;
            // The first stored char, masked to a byte, selects the starting offset for both key
            // streams.
            switch (chars[0] & 0xff) {
                case 0: mask = 148; break;
                case 1: mask = 91; break;
                case 2: mask = 38; break;
                case 3: mask = 244; break;
                case 4: mask = 122; break;
                case 5: mask = 51; break;
                case 6: mask = 64; break;
                case 7: mask = 110; break;
                case 8: mask = 213; break;
                case 9: mask = 69; break;
                case 10: mask = 215; break;
                case 11: mask = 209; break;
                case 12: mask = 1; break;
                case 13: mask = 197; break;
                case 14: mask = 9; break;
                case 15: mask = 74; break;
                case 16: mask = 49; break;
                case 17: mask = 44; break;
                case 18: mask = 32; break;
                case 19: mask = 66; break;
                case 20: mask = 113; break;
                case 21: mask = 21; break;
                case 22: mask = 31; break;
                case 23: mask = 158; break;
                case 24: mask = 214; break;
                case 25: mask = 132; break;
                case 26: mask = 30; break;
                case 27: mask = 135; break;
                case 28: mask = 82; break;
                case 29: mask = 36; break;
                case 30: mask = 45; break;
                case 31: mask = 217; break;
                case 32: mask = 248; break;
                case 33: mask = 4; break;
                case 34: mask = 88; break;
                case 35: mask = 3; break;
                case 36: mask = 6; break;
                case 37: mask = 185; break;
                case 38: mask = 241; break;
                case 39: mask = 254; break;
                case 40: mask = 13; break;
                case 41: mask = 12; break;
                case 42: mask = 46; break;
                case 43: mask = 37; break;
                case 44: mask = 240; break;
                case 45: mask = 60; break;
                case 46: mask = 150; break;
                case 47: mask = 17; break;
                case 48: mask = 207; break;
                case 49: mask = 239; break;
                case 50: mask = 131; break;
                case 51: mask = 55; break;
                case 52: mask = 253; break;
                case 53: mask = 187; break;
                case 54: mask = 114; break;
                case 55: mask = 184; break;
                case 56: mask = 216; break;
                case 57: mask = 111; break;
                case 58: mask = 221; break;
                case 59: mask = 5; break;
                case 60: mask = 94; break;
                case 61: mask = 19; break;
                case 62: mask = 98; break;
                case 63: mask = 42; break;
                case 64: mask = 138; break;
                case 65: mask = 204; break;
                case 66: mask = 75; break;
                case 67: mask = 15; break;
                case 68: mask = 24; break;
                case 69: mask = 120; break;
                case 70: mask = 43; break;
                case 71: mask = 86; break;
                case 72: mask = 39; break;
                case 73: mask = 28; break;
                case 74: mask = 33; break;
                case 75: mask = 85; break;
                case 76: mask = 151; break;
                case 77: mask = 152; break;
                case 78: mask = 193; break;
                case 79: mask = 147; break;
                case 80: mask = 212; break;
                case 81: mask = 231; break;
                case 82: mask = 173; break;
                case 83: mask = 25; break;
                case 84: mask = 155; break;
                case 85: mask = 47; break;
                case 86: mask = 48; break;
                case 87: mask = 227; break;
                case 88: mask = 252; break;
                case 89: mask = 246; break;
                case 90: mask = 224; break;
                case 91: mask = 160; break;
                case 92: mask = 243; break;
                case 93: mask = 235; break;
                case 94: mask = 23; break;
                case 95: mask = 107; break;
                case 96: mask = 189; break;
                case 97: mask = 167; break;
                case 98: mask = 140; break;
                case 99: mask = 199; break;
                case 100: mask = 2; break;
                case 101: mask = 26; break;
                case 102: mask = 169; break;
                case 103: mask = 206; break;
                case 104: mask = 8; break;
                case 105: mask = 191; break;
                case 106: mask = 99; break;
                case 107: mask = 130; break;
                case 108: mask = 134; break;
                case 109: mask = 18; break;
                case 110: mask = 119; break;
                case 111: mask = 203; break;
                case 112: mask = 181; break;
                case 113: mask = 62; break;
                case 114: mask = 223; break;
                case 115: mask = 208; break;
                case 116: mask = 108; break;
                case 117: mask = 72; break;
                case 118: mask = 149; break;
                case 119: mask = 201; break;
                case 120: mask = 71; break;
                case 121: mask = 102; break;
                case 122: mask = 166; break;
                case 123: mask = 163; break;
                case 124: mask = 50; break;
                case 125: mask = 57; break;
                case 126: mask = 236; break;
                case 127: mask = 127; break;
                case 128: mask = 16; break;
                case 129: mask = 202; break;
                case 130: mask = 146; break;
                case 131: mask = 220; break;
                case 132: mask = 73; break;
                case 133: mask = 11; break;
                case 134: mask = 237; break;
                case 135: mask = 90; break;
                case 136: mask = 200; break;
                case 137: mask = 232; break;
                case 138: mask = 233; break;
                case 139: mask = 245; break;
                case 140: mask = 97; break;
                case 141: mask = 229; break;
                case 142: mask = 14; break;
                case 143: mask = 133; break;
                case 144: mask = 59; break;
                case 145: mask = 27; break;
                case 146: mask = 115; break;
                case 147: mask = 83; break;
                case 148: mask = 175; break;
                case 149: mask = 53; break;
                case 150: mask = 103; break;
                case 151: mask = 65; break;
                case 152: mask = 92; break;
                case 153: mask = 228; break;
                case 154: mask = 89; break;
                case 155: mask = 179; break;
                case 156: mask = 247; break;
                case 157: mask = 123; break;
                case 158: mask = 161; break;
                case 159: mask = 225; break;
                case 160: mask = 205; break;
                case 161: mask = 222; break;
                case 162: mask = 136; break;
                case 163: mask = 121; break;
                case 164: mask = 164; break;
                case 165: mask = 249; break;
                case 166: mask = 196; break;
                case 167: mask = 101; break;
                case 168: mask = 234; break;
                case 169: mask = 210; break;
                case 170: mask = 186; break;
                case 171: mask = 104; break;
                case 172: mask = 128; break;
                case 173: mask = 126; break;
                case 174: mask = 117; break;
                case 175: mask = 159; break;
                case 176: mask = 188; break;
                case 177: mask = 95; break;
                case 178: mask = 171; break;
                case 179: mask = 52; break;
                case 180: mask = 61; break;
                case 181: mask = 0; break;
                case 182: mask = 144; break;
                case 183: mask = 56; break;
                case 184: mask = 141; break;
                case 185: mask = 251; break;
                case 186: mask = 153; break;
                case 187: mask = 34; break;
                case 188: mask = 35; break;
                case 189: mask = 87; break;
                case 190: mask = 129; break;
                case 191: mask = 7; break;
                case 192: mask = 93; break;
                case 193: mask = 58; break;
                case 194: mask = 178; break;
                case 195: mask = 142; break;
                case 196: mask = 106; break;
                case 197: mask = 242; break;
                case 198: mask = 230; break;
                case 199: mask = 109; break;
                case 200: mask = 77; break;
                case 201: mask = 125; break;
                case 202: mask = 172; break;
                case 203: mask = 118; break;
                case 204: mask = 143; break;
                case 205: mask = 68; break;
                case 206: mask = 183; break;
                case 207: mask = 112; break;
                case 208: mask = 182; break;
                case 209: mask = 226; break;
                case 210: mask = 211; break;
                case 211: mask = 145; break;
                case 212: mask = 198; break;
                case 213: mask = 157; break;
                case 214: mask = 63; break;
                case 215: mask = 78; break;
                case 216: mask = 79; break;
                case 217: mask = 162; break;
                case 218: mask = 194; break;
                case 219: mask = 168; break;
                case 220: mask = 156; break;
                case 221: mask = 80; break;
                case 222: mask = 41; break;
                case 223: mask = 238; break;
                case 224: mask = 124; break;
                case 225: mask = 116; break;
                case 226: mask = 70; break;
                case 227: mask = 177; break;
                case 228: mask = 176; break;
                case 229: mask = 170; break;
                case 230: mask = 105; break;
                case 231: mask = 192; break;
                case 232: mask = 219; break;
                case 233: mask = 190; break;
                case 234: mask = 20; break;
                case 235: mask = 76; break;
                case 236: mask = 180; break;
                case 237: mask = 54; break;
                case 238: mask = 165; break;
                case 239: mask = 137; break;
                case 240: mask = 84; break;
                case 241: mask = 96; break;
                case 242: mask = 139; break;
                case 243: mask = 195; break;
                case 244: mask = 174; break;
                case 245: mask = 10; break;
                case 246: mask = 255; break;
                case 247: mask = 40; break;
                case 248: mask = 218; break;
                case 249: mask = 67; break;
                case 250: mask = 22; break;
                case 251: mask = 250; break;
                case 252: mask = 81; break;
                case 253: mask = 100; break;
                case 254: mask = 154; break;
                default: mask = 29; break;
            }
            // Low byte of key minus the offset, wrapped to 0..255. Key 2103 (0x0837) contributes
            // 55 here and 8 in the next step. Key -25007 masks to 0x9E51, contributing 81 and 158.
            int xor1 = (key & 0xff) - mask;
            if (xor1 < 0) xor1 += 256;
            int xor2 = ((key & 0xffff) >>> 8) - mask;
            if (xor2 < 0) xor2 += 256;
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ xor1);
                    // Rotates the 8-bit key right by 3, then mixes in the char just decoded. Even
                    // and odd positions keep separate keys, so the order of chars matters and the
                    // two streams must not be merged.
                    xor1 = (((xor1 >>> 3) | (xor1 << 5)) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ xor2);
                    xor2 = (((xor2 >>> 3) | (xor2 << 5)) ^ chars[i]) & 0xff;
                }
            }
            // Interned so later calls return the identical String.
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
    }

}
