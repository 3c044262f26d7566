package unnamed;

import geometry.AngularPoint;

/**
 * Parses a raw name into its marker flags, variant and revision, and builds
 * the lookup keys used to read values from a {@link PropertyStore}.
 */
public class NameParser {

    // --- Parsed properties of the raw name --- //

    /** The original unmodified name string. */
    public String rawName;
    /** Whether the raw name contains the primary marker. */
    public boolean isPrimary;
    /** Whether the raw name contains the secondary marker. */
    public boolean isSecondary;
    /** Whether the raw name contains the alternate marker. */
    public boolean isAlternate;
    /** Whether the raw name contains the flag marker. */
    public boolean isFlagged;
    /** Whether the raw name contains the hidden marker. */
    public boolean isHidden;
    /** Revision number parsed from the name, or -1 if none present. */
    public int revision;
    /** Variant type: 1 or 2 depending on the variant marker found, -1 otherwise. */
    public int variant;
    /** Whether the raw name contains the extended marker. */
    public boolean isExtended;
    /** The raw name with its markers and revision part stripped; used as lookup name. */
    public String cleanName;
    /** The raw name with the flag and hidden markers and the revision part stripped. */
    public String displayName;

    private static int phase = 0;

    private static final String[] strings;

    // Decodes the string table. Each encoded blob is a run of segments; the first
    // segment length is fixed, every following length is the char after the previous
    // segment. Each char is XORed with the blob key and a position-dependent mask.
    static {
        String[] table = new String[34];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String[] blobs = { "", "" };
        setPhase(0);
        for (int blob = 0; blob < blobs.length; blob++) {
            String encoded = blobs[blob];
            int length = encoded.length();
            char chunkLength = blob == 0 ? '\u0014' : '\f';
            int blobKey = blob == 0 ? 38 : 106;
            int pos = -1;
            while (length > 0) {
                pos++;
                char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
                int idx = 0;
                do {
                    int mask;
                    switch (idx % 7) {
                        case 0:
                            mask = 83;
                            break;
                        case 1:
                            mask = 41;
                            break;
                        case 2:
                            mask = 25;
                            break;
                        case 3:
                            mask = 62;
                            break;
                        case 4:
                            mask = 73;
                            break;
                        case 5:
                            mask = 69;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[idx] = (char) (chars[idx] ^ (blobKey ^ mask));
                    idx++;
                } while (idx < chars.length);
                table[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = encoded.charAt(pos);
            }
        }
        strings = table;
        strings[1] = "#r";
        strings[3] = "#1";
        strings[4] = "#h";
        strings[6] = "#n";
        strings[7] = "#p";
        strings[8] = "#a";
        strings[9] = "#a";
        strings[10] = "#x";
        strings[13] = "#f";
        strings[14] = "#s";
        strings[15] = "#s";
        strings[17] = "#h";
        strings[18] = "#f";
        strings[19] = "#2";
        strings[20] = "#x";
        strings[21] = "#";
        strings[22] = "#p";
        strings[24] = "#r";
        strings[25] = "#r";
        strings[26] = "#n";
        strings[28] = "#";
        strings[29] = "#n";
        strings[33] = "#a";
    }

    /**
     * Parses a raw name and extracts all component flags.
     *
     * @param rawName the raw name to parse
     */
    public NameParser(String rawName) {
        this.rawName = rawName;
        this.isPrimary = this.rawName.contains(strings[7]);
        this.isSecondary = this.rawName.contains(strings[15]);
        this.isAlternate = this.rawName.contains(strings[8]);
        this.variant = -1;
        if (this.rawName.contains(strings[3]))
            this.variant = 1;
        if (this.rawName.contains(strings[19]))
            this.variant = 2;
        this.revision = parseRevision(this.rawName);
        this.isFlagged = this.rawName.contains(strings[18]);
        this.isHidden = this.rawName.contains(strings[17]);
        this.cleanName = cleanName(this.rawName);
        this.displayName = stripTokens(this.rawName, true, false);
        this.isExtended = this.rawName.contains(strings[20]);
    }

    /**
     * Parses the revision number that follows the revision marker.
     * Returns -1 if no revision marker is present.
     */
    public static int parseRevision(String s) {
        int r = -1;
        if (s.contains(strings[25])) {
            final String[] parts = s.split(strings[24]);
            String number = parts[1].split(strings[21])[0];
            r = Integer.parseInt(number);
        }
        return r;
    }

    /**
     * Returns the revision marker followed by the text that comes after the split
     * marker, or an empty string if the name has no revision marker.
     */
    public static String extractBase(String s) {
        String result = "";
        if (s.contains(strings[25])) {
            final String[] parts = s.split(strings[1]);
            String number = parts[1].split(strings[28])[0];
            result = strings[25] + number + "";
        }
        return result;
    }

    /**
     * Strips the flag and hidden markers from the raw name, and optionally the
     * variant markers and the revision part.
     *
     * @param s             the full raw name
     * @param keepVariant   whether to keep the variant markers
     * @param keepRevision  whether to keep the revision part
     * @return the name with the requested tokens removed
     */
    public static String stripTokens(String s, boolean keepVariant, boolean keepRevision) {
        String r = s.replace(strings[18], "").replace(strings[17], "");
        if (!keepVariant) {
            r = r.replace(strings[3], "").replace(strings[19], "");
        }
        if (!keepRevision) {
            r = r.replace(extractBase(s), "");
        }
        return r;
    }

    /**
     * Returns the lookup form of a raw name: the name with all markers and the
     * revision part stripped.
     */
    public static String cleanName(String s) {
        var revisionPart = extractBase(s);
        return s
                .replace(strings[22], "")
                .replace(strings[14], "")
                .replace(strings[3], "")
                .replace(strings[19], "")
                .replace(strings[33], "")
                .replace(strings[29], "")
                .replace(strings[13], "")
                .replace(strings[4], "")
                .replace(strings[10], "")
                .replace(revisionPart, "");
    }

    /**
     * Constructs the full lookup key from the name and its variant, revision and
     * marker flags.
     *
     * @param apiName      the base name (cleanName of the raw name)
     * @param variant      variant type (1, 2, or -1)
     * @param revision     revision number (or -1)
     * @param alternate    whether the alternate marker is set
     * @param isPrimary    whether the primary marker is set
     * @param isSecondary  whether the secondary marker is set
     * @param isFlagged    whether the flag marker is appended
     * @param isHidden     whether the hidden marker is appended
     * @return the lookup key string
     */
    public static String buildKey(String apiName, int variant, int revision,
                                  boolean alternate, boolean isPrimary, boolean isSecondary,
                                  boolean isFlagged, boolean isHidden) {
        final int currentPhase = getPhase();
        var key = strings[11];
        if (strings[32].equals(apiName)) {
            key = key + strings[12];
            switch (variant) {
                case 1:
                    key = key + strings[3];
                    // falls through to the second variant marker unless the phase is 0
                    if (currentPhase == 0) break;
                case 2:
                    key = key + strings[19];
            }
            if (revision != -1) {
                key = key + strings[25] + revision;
            }
            return key;
        }
        if (isSecondary) {
            key = key + strings[27];
            switch (variant) {
                case 1:
                    key = key + strings[3];
                    if (currentPhase == 0) break;
                case 2:
                    key = key + strings[19];
            }
            if (revision != -1) {
                key = key + strings[25] + revision;
            }
            if (isFlagged) {
                key = key + strings[18];
                return key;
            }
            return key;
        }
        if (isPrimary) {
            key = key + strings[7];
        }
        key = key + "" + apiName;
        if (isPrimary ==false && apiName.toLowerCase().contains(strings[9]) ==false && apiName.toLowerCase().contains(strings[26]) ==false){
            key = key + (alternate ? strings[8] : strings[6]);
        }
        switch (variant) {
            case 1:
                key = key + strings[3];
                if (currentPhase == 0) break;
            case 2:
                key = key + strings[19];
        }
        if (revision != -1) {
            key = key + strings[25] + revision;
        }
        if (isFlagged) {
            key = key + strings[18];
        }
        if (!isPrimary) {
            if (isHidden) {
                key = key + strings[17];
            }
            return key;
        }
        return key;
    }

    /**
     * Builds a key from the base key of the name plus variant and revision.
     *
     * @param apiName   the base name
     * @param variant   variant type (1, 2, or -1)
     * @param revision  revision number (or -1)
     * @return the lookup key string
     */
    public static String buildLookupKey(String apiName, int variant, int revision) {
        final int currentPhase = getPhase();
        var key = makeBaseKey(apiName);
        switch (variant) {
            case 1:
                key = key + strings[30];
                if (currentPhase == 0) break;
            case 2:
                key = key + strings[5];
        }
        if (revision != -1) {
            key = key + strings[2] + revision + "";
        }
        return key;
    }

    /**
     * Constructs the base key for a name.
     *
     * @param apiName  the name
     * @return the base key string
     */
    public static String makeBaseKey(String apiName) {
        var key = strings[23].equalsIgnoreCase(apiName) ? strings[0] : strings[31] + strings[16] + "" + apiName;
        return key;
    }

    /**
     * Looks up the value for the key built from the given parts, falling back to the
     * key without variant and then to the key without variant and revision.
     */
    public static Object lookup(PropertyStore dh,
                                String apiName, int variant, int revision,
                                boolean alternate, boolean isPrimary, boolean isSecondary,
                                boolean isFlagged, boolean isHidden) {
        String key;
        if (dh.containsKey(key = buildKey(apiName, variant, revision, alternate, isPrimary, isSecondary, isFlagged, isHidden)))
            return dh.get(key);
        if (dh.containsKey(key = buildKey(apiName, -1, revision, alternate, isPrimary, isSecondary, isFlagged, isHidden)))
            return dh.get(key);
        if (dh.containsKey(key = buildKey(apiName, -1, -1, alternate, isPrimary, isSecondary, isFlagged, isHidden)))
            return dh.get(key);
        return null;
    }

    /**
     * Convenience overload that accepts a NameParser instance.
     * The flag and hidden markers are never part of the key.
     */
    public static Object lookup(PropertyStore dh, NameParser np) {
        return lookup(dh, np.cleanName, np.variant, np.revision,
            np.isAlternate, np.isPrimary, np.isSecondary, false, false);
    }

    /**
     * Looks up the stored angle for the name and tests whether it lies strictly
     * between {@code ol.x} and {@code ol.y}. When {@link RenderSettings#hasMarkerC}
     * holds for the key, the value shifted down by pi is tested as well.
     *
     * @param dh         the store holding the values
     * @param apiName    the base name
     * @param variant    variant type (1, 2, or -1)
     * @param revision   revision number (or -1)
     * @param ol         the range to test against
     * @return 1 if inside, 0 if not, -1 if an argument is null or no value is stored
     */
    public static int classify(PropertyStore dh,
                               String apiName, int variant, int revision,
                               AngularPoint ol) {
        if (dh == null || apiName == null || ol == null) return -1;
        Object heap = lookup(dh, apiName, variant, revision,
                             false, false, false, false, false);
        if (heap == null) return -1;
        double val = (Double) heap;
        String overrideKey = buildKey(apiName, variant, revision,
                                      false, false, false, false, false);
        var control = RenderSettings.hasMarkerC(overrideKey);
        double ref = val;
        if (control) {
            if (ref < 0.0) {
                ref += Math.PI;
            }
            while (ref > Math.PI) {
                ref -= Math.PI;
            }
            if (val > ol.x && val < ol.y) return 1;
            if (val - Math.PI > ol.x && val - Math.PI < ol.y) return 1;
            return 0;
        }
        if (val > ol.x && val < ol.y) return 1;
        return 0;
    }

    public static void setPhase(int phase) {
        NameParser.phase = phase;
    }

    public static int getPhase() {
        return phase;
    }

    /** Returns 89 while the phase is 0, otherwise 0. */
    public static int getPhaseCode() {
        if (getPhase() == 0) {
            return 89;
        }
        return 0;
    }

}
