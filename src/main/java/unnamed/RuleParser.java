/*
 * Parses a line-oriented rule language into a tree of Rule objects, condition predicates that test
 * an Item, named variables, and attribute Settings. The static entry points wrap a file, encoded
 * file, stream or string in a Reader, build a parser and run parseRules, which reads one statement
 * at a time through parseStatement and dispatches to group parsers (array, parenthesis, condition,
 * instantiate, loop), directives (alias, import, version), variable references and function calls.
 * Operand values pass between these methods through the shared results deque: producers append and
 * consumers take the newest with pollLast. Open groups live as Frames in the Context, which also
 * gathers the errors that decide the final result. Imports push a tokenizer whose tokens are read
 * before the importing file resumes; resolveValue and the match helpers run later, when a built
 * condition is tested against an Item.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.Backing;
import image.StreamType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.io.IOUtils;

public class RuleParser {

    /**
     * Assigned in the static block from table entry 58, after the three fixed entries have been
     * written.
     */
    public static final String TAG;

    /**
     * Built once in the static block; entries are used by index as format strings, log prefixes
     * and keywords.
     */
    private static final String[] messages;

    // Decodes the message table
    static {
        // Every slot starts as an empty string, so an index the loop never reaches still yields a
        // non-null entry.
        String[] table = new String[65];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk has a fixed length; each later chunk's length is the character just
        // before it in the data.
        int chunk = 12;
        int key = 84;
        boolean second = false;
        int pos = -1;
        // pos starts at -1 and is incremented before each substring, which steps over the length
        // character. Trace: pos 0, substring(0, 12), pos becomes 12, chunk is charAt(12); next
        // pass pos 13, substring(13, 13 + chunk).
        while (length > 0) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunk), key);
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
                continue;
            }
            // When the first data string is used up the loop switches once to the second, with
            // chunk length 17 and key 101; after the second it stops.
            if (second) {
                break;
            }
            second = true;
            data = "";
            length = data.length();
            chunk = 17;
            key = 101;
            pos = -1;
        }
        messages = table;
        // These entries are set directly, overwriting whatever the loop put there: resolvePath
        // compares path arguments with entries 17 and 42, and parseSection ends a section on entry
        // 59.
        messages[17] = "name";
        messages[42] = "type";
        messages[59] = "end";
        TAG = messages[58];
    }

    /**
     * XORs each character of the chunk with a per-position value and returns the interned result.
     * The do-while runs its body before the length test, so it is only called with non-empty
     * chunks.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 4;
                    break;
            }
            // Positions seven apart share a mask, so every seventh character is XORed with the
            // same key ^ mask value.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interning makes equal strings share one instance.
        return new String(chars).intern();
    }

    // For reading the input
    @NonNull
    protected Deque<Tokenizer> tokenizers = new ArrayDeque<>();

    // Result from parsing
    @NonNull
    protected Context<Item> context;

    // List of values and results of parsing
    private Deque<Expression> values = new ArrayDeque<>();
    /**
     * Hand-off deque for parsed values: a parser that produces a value appends it and the caller
     * that needs it takes the newest with pollLast.
     */
    private Deque<Expression> results = new ArrayDeque<>();
    /**
     * Set by matchKeyword when a group alias is followed by more input; parseBlock reads it to
     * treat the new block as an ELSE and clears it.
     */
    private TokenType pendingType = TokenType.UNDEFINED;

    // General properties
    protected int debugLevel = 0;
    @NonNull
    protected Map<String, Expression> variables = new HashMap<>();
    @NonNull
    private List<Setting> entries = new ArrayList<>();  // Parsed sections
    @NonNull
    private String version = messages[51];

    public Rule currentNode() {
        return getContext().currentRule();
    }

    /**
     * Returns false when rule is null, in which case the context falls back to its root.
     */
    public boolean pushRule(Rule rule) {
        return context.setCurrentRule(rule);
    }

    @NonNull
    public Rule parentRule() {
        return getContext().parentRule();
    }

    public boolean isDone() {
        return getContext().isDone();
    }

    protected boolean hasTokens() {
        return !tokenizers.isEmpty();
    }

    @Nullable
    protected StreamTokenizer currentTokenizer() {
        // Null once every tokenizer has been popped; the token helpers below dereference this
        // without a check, so they must only run while a tokenizer remains.
        return hasTokens() ? tokenizers.getLast() : null;
    }

    protected int currentLine() {
        // -1 when no tokenizer is left, for example while popAll runs.
        return hasTokens() ? currentTokenizer().lineno() : -1;
    }

    protected TokenType takePendingType() {
        // Reads and resets in one call, so a pending type is used at most once.
        TokenType type = pendingType;
        pendingType = TokenType.UNDEFINED;
        return type;
    }

    @NonNull
    public Map<String, Expression> getVariables() {
        return variables;
    }

    @NonNull
    public List<Setting> getEntries() {
        return entries;
    }

    @NonNull
    public Context<Item> getContext() {
        return context;
    }

    @NonNull
    protected Deque<Frame> getFrames() {
        return context.frames();
    }

    protected void recordError(Exception ex) {
        context.addError(ex);
    }

    protected boolean hasError() {
        return context.hasError();
    }

    @Nullable
    protected Exception getError() {
        return context.getError();
    }

    protected Frame pushFrame(@NonNull TokenType type) {
        // Frames are added at the front, so the first frame is the innermost open group.
        Frame frame = new Frame(type, currentLine());
        getFrames().addFirst(frame);

        // Logged after the push, so the depth shown includes the new frame; popFrame logs size + 1
        // after removal to show the same depth.
        if (debugLevel > 2 && !frame.getType().isHidden()) {
            Log.logger.debug(String.format(messages[13], currentLine(), getFrames().size(), frame.getType().keyword()));
        }
        return frame;
    }

    protected void popFrame() {
        Frame frame = getFrames().removeFirst();
        if (debugLevel > 2 && !frame.getType().isHidden()) {
            Log.logger.debug(String.format(messages[14], currentLine(), getFrames().size() + 1, frame.getType().keyword()));
        }
    }

    /**
     * The reader becomes the first tokenizer; file is kept in the context (null for strings) so
     * parseImport can resolve relative paths against it.
     */
    protected RuleParser(@NonNull Reader reader, @Nullable File file) {
        Objects.requireNonNull(reader);
        context = new Context<>(file);
        pushTokenizer(reader);
    }

    @NonNull
    public static RuleParser parseFile(@NonNull File file) {
        // Failures opening or decoding the file are logged and give null; parse errors instead
        // come back inside a parser's context, because parseReader catches them.
        Log.logger.info(messages[21] + file);
        try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), FormatOptions.encoding))) {
            return parseReader(reader, file);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
            return null;
        }
    }

    @Nullable
    public static RuleParser parseEncodedFile(File file) {
        Log.logger.info(messages[54] + file);
        // Opens the file through Backing with the GENERIC stream type and hands it to parseStream,
        // which adds the reader and charset.
        try (InputStream is = Backing.open(StreamType.GENERIC, file.toPath())) {
            return parseStream(is, file);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
            return null;
        }
    }

    public static RuleParser parseStream(@NonNull InputStream stream, @Nullable File file) {
        // Uses FormatOptions.encoding; parseString instead reads with the platform default
        // charset.
        try (Reader reader = new BufferedReader(new InputStreamReader(stream, FormatOptions.encoding))) {
            return parseReader(reader, file);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
            return null;
        }
    }

    public static RuleParser parseString(String text) {
        // Exceptions here are logged at debug level only, unlike the file variants, and the
        // context has no file.
        try (Reader reader = new InputStreamReader(IOUtils.toInputStream(text))) {
            return parseReader(reader, null);
        } catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
            return null;
        }
    }

    @NonNull
    protected static RuleParser parseReader(Reader reader, @Nullable File file) {
        RuleParser parser = new RuleParser(reader, file);

        // Only 1 or 2 are set here, which enables the level-1 and level-2 logs but none of the
        // level-3 ones.
        parser.debugLevel = FeatureFlags.isDebugEnabled() ? 2 : 1;

        try {
            parser.parseRules();
        } catch (IOException ex) {
            // An IOException during parsing becomes a context error, so the caller still receives
            // the parser and checks isValid.
            parser.getContext().addError(ex);
        }
        // Releases every tokenizer still open, including imported ones left unfinished when
        // parsing stopped on a failure.
        parser.popAll();

        return parser;
    }

    private Tokenizer pushTokenizer(Reader reader) {
        Tokenizer tz = new Tokenizer(reader);
        tokenizers.addLast(tz);
        return tz;
    }

    private Tokenizer popTokenizer() {
        // Callers only pop while the stack is non-empty; the tokenizer is released before being
        // returned.
        Tokenizer tokenizer = tokenizers.pollLast();
        tokenizer.release();
        return tokenizer;
    }

    protected void popAll() {
        while (!tokenizers.isEmpty()) {
            popTokenizer();
        }
    }

    protected ParseResult parseRules() throws IOException {
        // The first token is read before the loop; each later iteration reads the next token at
        // its end, after the statement has consumed what it needs.
        for (nextToken();;) {
            if (this.isEndOfInput()) {
                // At the end of an imported file its tokenizer is dropped and parsing resumes with
                // the importer. The continue skips nextToken, so the importer's current token is
                // examined as it stands.
                this.popTokenizer();
                if (hasTokens()) {
                    continue;
                }
                break;
            }
            // A null frame means the statement is at top level, outside any group.
            ParseResult result = this.parseStatement(null);
            if (result != ParseResult.FAILED) {
                if (result == ParseResult.UNHANDLED) {
                    this.recordUnknownToken();
                }
            } else {
                // Only report the first error
                if (!hasError()) {
                    if (currentLine() == 1) {
                        recordError(new ParseIssue(String.format(messages[56], getContext().getFile()), currentLine()));
                    } else {
                        recordError(new ParseIssue(String.format(messages[48]), currentLine()));
                    }
                }
                // Parsing stops at the first failing statement; the remaining tokens are not read.
                break;
            }
            nextToken();
        }

        if (debugLevel > 2 && !values.isEmpty()) {
            Log.logger.error(String.format(messages[61], values));
        }

        // The result depends only on whether any error was recorded, not on how the loop ended.
        return checkContext();
    }

    /*
     * Records a token that no parser handled.
     */
    public void recordUnknownToken() {
        String val;
        // Newlines are never recorded. A punctuation token has no sval, so its ttype is shown as
        // the character, while words show their text.
        if (!isNewline()) {
            if (currentTokenizer().sval == null) {
                val = Character.toString((char) currentTokenizer().ttype);
                Log.logger.warn(String.format(messages[46], currentLine(), val));
            } else {
                val = currentTokenizer().sval;
                Log.logger.warn(String.format(messages[7], currentLine(), val));
            }
            // The term is kept in the field values, which parseRules reports at the end.
            values.addLast(new WildcardTerm(val));
        }
    }

    /**
     * Reads the next token and returns its type.
     */
    protected int nextToken() throws IOException {
        // Reads from the active tokenizer only; reaching its end does not switch to the importing
        // one, which parseRules handles.
        return currentTokenizer().nextToken();
    }

    protected boolean isNewline() {
        return currentTokenizer().ttype == StreamTokenizer.TT_EOL;
    }

    protected boolean isEndOfInput() {
        return currentTokenizer().ttype == StreamTokenizer.TT_EOF;
    }

    protected boolean isContent() {
        return !isNewline() && !isEndOfInput();
    }

    @Nullable
    private String nextWord() throws IOException {
        nextToken();
        // Null when the token just read is not a word or quoted string, for example punctuation, a
        // newline or end of input.
        return currentTokenizer().sval;
    }

    /**
     * Parses a single statement starting at the current token.
     */
    protected ParseResult parseStatement(Frame prior) throws IOException {
        // Blank lines and end of input produce no statement; callers treat this like any other
        // unhandled token.
        if (currentTokenizer().ttype == StreamTokenizer.TT_EOF || currentTokenizer().ttype == StreamTokenizer.TT_EOL) {
            return ParseResult.UNHANDLED;
        }

        // Quoted strings first
        ParseResult result = parseCommandKeyword();
        if (result != ParseResult.UNHANDLED) {
            return result;
        }

        // Captured once, so a STEP_IN retry runs parseCommand with the same keyword even though
        // the tokenizer has moved on.
        String keyword = currentTokenizer().sval;
        parsing:
        for (;;) {
            // STEP_IN means a chained group of the same type follows, so the loop parses again;
            // any other result ends the statement.
            switch (result = parseCommand(prior, keyword)) {
                case STEP_IN:
                    if (debugLevel > 1) {
                        Log.logger.debug(String.format(messages[16], currentLine(), getFrames().size()));
                    }
                    break;
                default:
                    break parsing;
            }
        }

        return result;
    }

    public ParseResult parseCommandKeyword() {
        // ttype 34 is the double-quote character, the token type StreamTokenizer gives a quoted
        // string, whose text is in sval. The value goes to results for the consumer.
        if (currentTokenizer().ttype == 34 || ("").equals(currentTokenizer().sval)) {
            results.addLast(new WildcardTerm(currentTokenizer().sval));
            return ParseResult.SUCCESS;
        }

        return ParseResult.UNHANDLED;
    }

    /**
     * Parses a group of the given type inside its own frame.
     */
    private ParseResult parseDirective(TokenType type) throws IOException {
        // The frame is pushed before the group is parsed, so nested groups see it as their
        // enclosing frame.
        Frame frame = pushFrame(type);
        ParseResult output;
        switch (type) {
            case ARRAY:
                output = parseWrapped(frame, TokenType.ARRAY);
                break;
            case PARENTHESIS:
                output = parseWrapped(frame, TokenType.PARENTHESIS);
                break;
            case CONDITION:
                output = parseBlock(frame);
                break;
            case INSTANTIATE:
                output = parseInstantiate(frame);
                break;
            case LOOP:
                output = parseLoop(frame);
                break;
            default:
                Log.logger.error(messages[40] + type);
                output = ParseResult.FAILED;
                break;
        }

        // Success or failure
        if (output != ParseResult.FAILED) {
            // A failed group keeps its frame on the stack, so isDone reports that a group was left
            // open.
            popFrame();
        }

        return output;
    }

    /**
     * Parses statements until the group of the frame is closed
     */
    private ParseResult parseAlternative(Frame frame, Supplier<ParseResult> next) throws IOException {
        for (;;) {
            // Each pass reads one token; the keyword is null for punctuation, which matchKeyword
            // then compares by its character code.
            String keyword = nextWord();
            if (isNewline()) {
                continue;
            }
            // End of input inside a group fails, naming the group type that was not closed.
            if (isEndOfInput()) {
                // No more statements
                recordError(new ParseIssue(String.format(messages[60], frame.getType().name()), currentLine()));
                return ParseResult.FAILED;
            }

            // Stop at the end of the group or at a nested group
            ParseResult result = matchKeyword(keyword, frame.getType());
            // SUCCESS closes this group and STEP_IN tells the caller to open another group of the
            // same type, so both return at once; otherwise the token is parsed as a statement.
            switch (result) {
                case SUCCESS:
                case STEP_IN:
                    return result;
                case FAILED:
                case UNHANDLED:
                    break;
            }

            // Try parsing a command
            ParseResult before = parseStatement(frame);
            if (before == ParseResult.FAILED) {
                return before;
            }
            // The supplier runs after the statement so it can take what the statement left in
            // results. If it fails, the group ends with the statement's own result.
            ParseResult after = next.get();
            if (after == ParseResult.FAILED) {
                return before;
            } else if (after == ParseResult.UNHANDLED && before == ParseResult.UNHANDLED) {
                // If none of the parsers were applicable
                // then simply record the silently ignored token.
                recordUnknownToken();
            }
        }
    }

    private ParseResult matchKeyword(String key, TokenType type) throws IOException {
        // Checks for the end of the group or for a keyword that opens
        // another group of the same type; the token read ahead is pushed back
        ParseResult result = ParseResult.UNHANDLED;
        // The group closes on its closing keyword or its closing character, for example a bracket
        // token whose ttype equals closeChar.
        if (type.closeKeyword().equals(key) || currentTokenizer().ttype == type.closeChar()) {
            result = ParseResult.SUCCESS;
        } else if (type.aliases().contains(key)) {
            // An alias is followed by a look-ahead token: if that is the type's own keyword the
            // group closes with SUCCESS, otherwise it is STEP_IN. With alias A and keyword K, "A
            // K" ends the group and "A x" opens a chained one. Both set pendingType.
            nextToken();
            if (type.keyword().equals(currentTokenizer().sval)) {
                result = ParseResult.SUCCESS;
                pendingType = type;
                // The look-ahead token is pushed back so the next read returns it again;
                // StreamTokenizer holds only one pushed-back token.
                pushBackToken();
            } else {
                result = ParseResult.STEP_IN;
                pendingType = type;
                pushBackToken();
            }
        }

        return result;
    }

    private void pushBackToken() {
        currentTokenizer().pushBack();
    }

    private ParseResult parseCommand(Frame frame, String keyword) throws IOException {
        // Check for the type names, as all type names are keywords
        TokenType directive = lookupType(keyword);
        ParseResult result = ParseResult.UNHANDLED;
        if (directive != TokenType.UNDEFINED) {
            result = parseDirective(directive);
        }

        // Runs the directive once more for the same type; for a condition group parseBlock then
        // sees pendingType CONDITION and builds the next block as ELSE.
        if (result == ParseResult.STEP_IN) {
            return parseDirective(directive);
        }

        // parseDirective never returns UNHANDLED, so this runs only when the token names no group
        // type.
        if (result == ParseResult.UNHANDLED) {
            result = parseIdentifierOrWord(frame);
        }

        return result;
    }

    public TokenType lookupType(String key) {
        // The first matching type in declaration order wins.
        for (TokenType type : TokenType.values()) {
            if (type.keyword().length() == 1) {
                if (currentTokenizer().ttype == type.openChar()) {
                    return type;
                }
            } else if (type.keyword().equals(key)) {
                return type;
            }
        }
        return TokenType.UNDEFINED;
    }

    protected boolean applyRule(@NonNull Rule node) {
        // Attaches the node under the current rule and then makes it current, so later rules are
        // added beneath it.
        currentNode().addChild(node);
        return pushRule(node);
    }

    protected boolean applyCurrentRule() {
        // Moves back to the parent; a rule without a parent returns the context to the root and
        // the result is false.
        return pushRule(currentNode().getParent());
    }

    // Resolves a function value against the given item.
    @NonNull
    public static Expression resolveValue(@Nullable Expression value, Item node) {
        // A missing value resolves to an empty term; with no item, or with a composite value,
        // nothing is looked up and the value is returned unchanged, which is what parseAlias
        // relies on by passing null.
        if (value == null) {
            return new WildcardTerm(""); //$NON-NLS-1$
        } if (node == null || value.isComposite()) {
            return value;
        }

        TokenList part = value.asList();
        if (part == null || part.isEmpty()) {
            return value;
        }

        String type = part.getName();
        List<Expression> parts = part.getChildren();
        // The call name is matched against the accessor names, the lower-cased enum names such as
        // "prop" or "prop_ancestor".
        Accessor source = Accessor.fromName(type);
        if (source == null) {
            Log.logger.error(String.format(messages[62], type));
            return value;
        }

        // Resolve the immediate property or properties
        switch (source) {
            case PATH:
                // For example a "prop" call with one argument x reads property x of the item
                // through resolveProperty.
                return resolvePath(node, parts);
            case PROP:
                return resolveProperty(node, parts);
            case NAME:
                return resolveNameList(node, parts);
            case PROP_ANCESTOR_IF_UNSET:
                // Falls back to an ancestor only if the item's own value is unset
                return resolveDescendants(node, true, parts);
            case PROP_ANCESTOR:
                return resolveDescendants(node, false, parts);
            default:
                Log.logger.error(String.format(messages[4], value));
                return value;
        }
    }

    private static Expression resolveNameList(Item node, List<Expression> parts) {
        if (parts.isEmpty()) {
            // With no arguments the item's NAME property is returned; any argument gives null.
            return resolveSpec(node, StandardProperty.NAME);
        }

        return null;
    }

    @NonNull
    protected static Expression resolveProperty(Item node, List<Expression> parts) {
        if (node == null) {
            Log.logger.error(String.format(messages[1], parts));
            return new WildcardTerm(""); //$NON-NLS-1$
        }

        if (parts.size() < 1) {
            Log.logger.error(String.format(messages[22], parts));
            return new WildcardTerm(""); //$NON-NLS-1$
        }

        String name = parts.get(0).getName();
        // The name is resolved for this item through the default PropertyManager; an unknown name
        // yields an empty term rather than an error.
        ImportOption option = PropertyManager.getDefault().find(name, node);
        if (option == null) {
            return new WildcardTerm(""); //$NON-NLS-1$
        }

        return resolveSpec(node, option);
    }

    private static Expression resolveSpec(Item node, ImportOption option) {
        if (option == null) {
            // The option is null on this path, so the log shows null together with the item's
            // name.
            Log.logger.error(String.format(messages[39], option, node.getValue(StandardProperty.NAME)));
            return null;
        }

        Object result = node.getValue(option);
        // A missing value becomes empty text; any non-String value is turned into text with
        // toString.
        String value = result == null ? "" :
            result instanceof String ? (String) result :
            result.toString();

        return new WildcardTerm(value);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static Expression resolvePath(Item node, List<Expression> parts) {
        // No arguments give an empty list separated by '/'.
        if (CollectionUtil.isEmpty(parts)) {
            return new ValueList('/', new String[0]);
        }

        PathProperty property;
        // The first argument picks the path property: "name" for path names, "type" for path
        // types; anything else gives an empty list.
        if (parts.isEmpty() || messages[17].equals(parts.get(0).getName())) {
            property = PathProperty.PATH_NAME;
        } else if (messages[42].equals(parts.get(0).getName())) {
            property = PathProperty.PATH_TYPE;
        } else {
            return new ValueList('/', new String[0]);
        }

        Object result = node.getValue(property);
        List<String> names = null;
        if (result instanceof Path) {
            names = new ArrayList<>();
            // Each component of a Path becomes one element, so a/b/c gives [a, b, c] joined by
            // '/'.
            for (Path part : (Path) result) {
                names.add(part.toString());
            }
        } else if (result instanceof List) {
            try {
                names = (List<String>) result;
            } catch (Exception ex) {
                Log.logger.error(Log.describe(ex));
            }
        } else {
            // Any other value leaves names null, and the list is built from null.
            Log.logger.debug(messages[38] + result);
        }

        return new ValueList('/', names);
    }

    @NonNull
    private static Expression resolveDescendants(Item node, boolean isFallback, List<Expression> parts) {
        WildcardTerm output = new WildcardTerm(""); //$NON-NLS-1$
        // Needs at least three arguments: the property to return, the property to search on, and
        // one or more values to search for.
        if (!(node instanceof Item) ||
            parts.size() < 3) {
            return output;
        }
        int index = 0;
        // index advances past each argument read, so after the two property names it points at the
        // first search value.
        String previous = parts.get(index++).getName();
        ImportOption selector = PropertyManager.getDefault().find(previous, node);
        if (selector == null) {
            return output;
        }

        // In fallback mode an item that already has a non-blank value for the selector returns it
        // without searching its ancestors.
        if (isFallback) {
            String value = node.getText(selector);
            if (!CollectionUtil.isBlank(value)) {
                // Avoid searching for anything else if the value is already set
                output.setValue(value);
                return output;
            }
        }

        String targetKey = parts.get(index++).getName();
        ImportOption searchIdentifier = PropertyManager.getDefault().find(targetKey, node);
        if (searchIdentifier == null) {
            return output;
        }

        // Example: arguments [title, kind, chapter, section] read the title of the nearest of the
        // item and its ancestors whose kind is chapter or section.
        List<String> names = new ArrayList<>(parts.size() - 1);
        for (int k = index; k < parts.size(); ++k) {
            names.add(parts.get(k).getName());
        }

        // Search the item and its ancestors
        for (Item ancestor = node; ancestor != null; ancestor = ancestor.getParentItem()) {
            if (names.contains(ancestor.getText(searchIdentifier))) {
                output.setValue(ancestor.getText(selector));
                break;
            }
        }

        return output;
    }

    /*
     * Parses a condition block and attaches its rule to the current rule.
     */
    protected ParseResult parseBlock(Frame frame) throws IOException {
        // The first node is the block's own condition; each AND or OR keyword adds a node that
        // evaluateBlock later merges into it.
        Deque<ConditionNode> conditions = new ArrayDeque<>();
        ConditionType lastCondition;
        // With no pending type the block's condition type comes from the current word; a pending
        // CONDITION means a chained block, which becomes ELSE and clears the flag.
        if (pendingType == TokenType.UNDEFINED) {
            lastCondition = ConditionType.fromName(currentTokenizer().sval);
        }
        else if (pendingType == TokenType.CONDITION) {
            pendingType = TokenType.UNDEFINED;
            lastCondition = ConditionType.ELSE;
        }
        else {
            Log.logger.error(messages[57] + pendingType);
            return ParseResult.FAILED;
        }

        ConditionNode antecedent = new ConditionNode(currentNode(), null, lastCondition);
        conditions.addLast(antecedent);
        // The node becomes the current rule, so function calls inside the block are attached
        // beneath it until applyCurrentRule.
        applyRule(antecedent);

        // Local operand stack: each value the statement produced is moved here, and the next
        // operator takes its left operand from it.
        Deque<Expression> condValues = new ArrayDeque<>();
        ParseResult output = parseAlternative(frame, () -> {
            ParseResult result = ParseResult.UNHANDLED;
            try {
                // A value left by the statement is moved to condValues before any operator is
                // considered, so a value token never counts as an operator.
                if (!results.isEmpty()) {
                    condValues.addLast(results.pollLast());
                    result = ParseResult.SUCCESS;
                } else {
                    String keyword = currentTokenizer().sval;
                    Operator binOp = Operator.fromName(keyword);
                    if (binOp != Operator.UNDEFINED) {
                        // Operators set the predicate of the newest condition node, so after an
                        // AND or OR the comparison goes to the new node.
                        result = parseOperator(binOp, conditions.getLast(), condValues, false, frame);
                    } else {
                        ConditionType condition = ConditionType.fromName(keyword);
                        if (condition == ConditionType.OR || condition == ConditionType.AND) {
                            conditions.addLast(new ConditionNode(currentNode(), null, condition));
                            result = ParseResult.SUCCESS;
                        }
                    }
                }

                if (result != ParseResult.FAILED) {
                    return result;
                }
            } catch (IOException ex) {
                Log.logger.error(Log.describe(ex));
                return ParseResult.FAILED;
            }
            return result;
        });

        // Leave the block and combine its conditions
        if (output != ParseResult.FAILED) {
            // The current rule goes back to the block's parent before the conditions are combined,
            // even if combining then fails.
            applyCurrentRule();

            ParseResult combined = evaluateBlock(conditions);
            if (combined != ParseResult.SUCCESS) {
                return combined;
            }
        }

        return output;
    }

    private ParseResult evaluateBlock(Deque<ConditionNode> conditions) {
        if (debugLevel > 1 && conditions.size() > 1) {
            Log.logger.debug(String.format(messages[9], currentLine(), conditions.size()));
        }
        if (conditions.isEmpty()) {
            return ParseResult.FAILED;
        }

        // Condition node
        ConditionNode previous = conditions.pollFirst();

        Rule parent = previous.getParent();

        // Combine the following conditions into the first one
        for (;;) {
            if (conditions.isEmpty()) {
                break;
            }
            ConditionNode next = conditions.pollFirst();

            // Each predicate is captured before the merge, so the rebuilt condition refers to the
            // old one. Conditions [p1, AND p2, OR p3] give (p1 && p2) || p3, left to right with no
            // precedence.
            Predicate<Item> pre = previous.getCondition();
            Predicate<Item> post = next.getCondition();
            switch (next.type) {
                case AND:
                   previous.setCondition(ctx -> pre.test(ctx) && post.test(ctx));
                   break;
                case OR:
                   previous.setCondition(ctx -> pre.test(ctx) || post.test(ctx));
                   break;
                default:
                    recordError(new ParseIssue(messages[10] + next.type, currentLine()));
                    return ParseResult.FAILED;
            }
            // Each merged node is also added as a branch of the first node's parent.
            parent.addBranch(next);
        }

        return ParseResult.SUCCESS;
    }

    private ParseResult parseOperator(Operator op, ConditionNode previous, Deque<Expression> values, boolean invert, Frame frame) throws IOException {
        ParseResult success = ParseResult.UNHANDLED;
        switch (op) {
            case UNDEFINED:
                return success;
            case EQUALS:
                success = parseEqualsOp(previous, invert, values, frame);
                break;
            case IN:
                success = parseInOp(previous, invert, values, frame);
                break;
            case CONTAINS:
                success = parseContainsOp(previous, invert, values, frame);
                break;
            // NOT reads the next word as the operator to apply with inversion on. A nested NOT
            // also passes true, so two NOTs before an operator still invert only once.
            case NOT:
                // Negates the operator that follows
                success = parseKeyOp(previous, values, frame);
                break;
            default:
                Log.logger.error(messages[18] + op);
                break;
        }

        return success;
    }

    private ParseResult parseEqualsOp(ConditionNode previous, boolean invert, Deque<Expression> values, Frame frame) throws IOException {
        BinaryExpression expression = new BinaryExpression(Operator.EQUALS, invert);
        matchesOperands(expression, values, frame);
        // The line is captured so a condition evaluated later still reports the line it was
        // defined on.
        int line = currentLine();  // closure variable
        previous.setCondition(ctx -> matchCondition(expression, invert, line, ctx));
        return ParseResult.SUCCESS;
    }

    private boolean matchCondition(BinaryExpression expression, boolean invert, int line, Item item) {
        // The comparison runs on a copy applied to the item, so the stored expression is reused
        // unchanged for each item.
        BinaryExpression rule = BinaryExpression.copyAndApply(expression, item);

        Boolean result;
        // Two plain values are compared for equality; when one side is a wildcard its texts act as
        // a pattern that must match all of the other side.
        if (!rule.left.isWildcard() && !rule.right.isWildcard()) {
            result = CollectionUtil.isEqual(rule.left, rule.right);
        } else {
            if (rule.left.isWildcard() && rule.right.isWildcard()) {
                // Two wildcards can't be compared; the result is false without applying the
                // inversion.
                Log.logger.error(String.format(messages[2], rule.left, rule.right));
                return false;
            }
            // Keep the wildcard on the right side
            if (rule.left.isWildcard()) {
                // The wildcard is moved to the right, the pattern argument of matchesListExact.
                rule.swapOperands();
            }
            result = matchesListExact(rule.left.getTexts(), rule.right.getTexts());
        }
        if (invert) {
            result = !result;
        }

        if (debugLevel > 2) {
            rule.logDebug(result, line);
        }

        return result;
    }

    private ParseResult parseKeyOp(ConditionNode previous, Deque<Expression> values, Frame frame) throws IOException {
        // The keyword must now exist
        String previousKey = nextWord();
        if (previousKey == null) {
            recordError(new ParseIssue(messages[49], currentLine()));
            return ParseResult.FAILED;
        }

        Operator nextOp = Operator.fromName(previousKey);
        return parseOperator(nextOp, previous, values, true, frame);
    }

    private ParseResult parseInOp(ConditionNode previous, boolean invert, Deque<Expression> values, Frame frame) throws IOException {
        BinaryExpression expression = new BinaryExpression(Operator.IN, invert);
        ParseResult result = matchesOperands(expression, values, frame);
        // A missing or failed operand is returned before any swap.
        if (result != ParseResult.SUCCESS) {
            return result;
        }

        // Swap the operands and check with CONTAINS
        expression.swapOperands();
        expression.operator = Operator.CONTAINS;

        return addCondition(previous, invert, expression);
    }

    private ParseResult parseContainsOp(ConditionNode previous, boolean invert, Deque<Expression> values, Frame frame) throws IOException {
        BinaryExpression expression = new BinaryExpression(Operator.CONTAINS, invert);
        matchesOperands(expression, values, frame);
        return addCondition(previous, invert, expression);
    }


    public ParseResult addCondition(ConditionNode condition, boolean resultFlag, BinaryExpression expression) {
        // Incomplete expressions, for example one whose right operand never arrived, are rejected
        // here before a predicate is installed.
        if (!expression.isComplete()) {
            recordError(new ParseIssue(String.format(messages[43], expression), currentLine()));
            return ParseResult.FAILED;
        }

        int line = currentLine();  // closure variable
        condition.setCondition(ctx -> {
            try {
                return evaluateCondition(ctx, resultFlag, expression, line);
            } catch (Exception ex) {
                Log.logger.error(Log.describe(ex));
                return false;
            }
        });

        return ParseResult.SUCCESS;
    }


    public boolean evaluateCondition(Item item, boolean resultFlag, BinaryExpression expression, int line) {
        BinaryExpression rule = BinaryExpression.copyAndApply(expression, item);

        boolean compare;
        // A composite left side uses list matching; a left side that is neither composite nor
        // leaf, or a leaf against a composite, is an error returning false before inversion.
        if (rule.left.isComposite()) {
            compare = matchList(rule, line);
        } else if (!rule.left.isLeaf()) {
            Log.logger.error(String.format(messages[55], rule, line));
            return false;
        } else if (rule.right.isComposite()) {
            Log.logger.error(String.format(messages[31], rule, line));
            return false;
        } else {
            // Two leaves compare by substring, so "abc" contains "b" is true.
            compare = rule.left.getName().contains(rule.right.getName());
        }
        if (resultFlag) {
            compare = !compare;
        }

        if (debugLevel > 2) {
            rule.logDebug(compare, line);
        }

        return compare;
    }

    public boolean matchList(BinaryExpression rule, int line) {
        if (rule.left.isWildcard()) {
            Log.logger.error(String.format(messages[20], rule.left, line));
            return false;
        }

        // A leaf on the right must equal one of the left side's children.
        if (rule.right.isLeaf()) {
            return rule.left.getChildren().contains(rule.right);
        }
        else if (rule.right.isComposite()){
            if (rule.right.isWildcard()) {
                // A wildcard list on the right is a pattern that may match anywhere in the left
                // texts; a plain list must appear as one contiguous run of children.
                return matchesList(rule.left.getTexts(), rule.right.getTexts());
            }
            else {
                return Collections.indexOfSubList(rule.left.getChildren(), rule.right.getChildren()) != -1;
            }
        }
        else {
            Log.logger.error(String.format(messages[12], rule, line));
            return false;
        }
    }

    public static boolean matchesList(List<String> left, List<String> right) {
        // Starts in wildcard mode with a required size of 0, so the pattern may begin anywhere in
        // left and left may have items after it.
        return matchLists(left, right, true, 0);
    }

    public static boolean matchesListExact(List<String> left, List<String> right) {
        // Starts outside wildcard mode and requires all of left to be consumed, unless the pattern
        // ends while a "*" is active.
        return matchLists(left, right, false, left.size());
    }

    /**
     * Walks pattern right (index i) against values left (index j): "*" lets values be skipped
     * until the next pattern item matches, "?" skips exactly one value, and any other item must
     * equal the value. There is no backtracking: [a, x, a, b] fails against [a, b] even in
     * wildcard mode.
     */
    public static boolean matchLists(List<String> left, List<String> right, boolean wild, int size) {
        int i = 0;
        int j = 0;
        while (i < right.size()) {
            String p2 = right.get(i);
            if ("*".equals(p2)) {  //$NON-NLS-1$
                wild = true;
                ++i;
            } else if ("?".equals(p2)) {  //$NON-NLS-1$
                ++i;
                ++j;
                // A "?" beyond the last value fails: [a] against [?, ?] gives false.
                if (j > left.size()) {
                    return false;
                }
                continue;
            }

            // Out of values: the loop ends and the final check needs every pattern item to have
            // been used.
            if (j >= left.size()) {
                break;
            }

            // Compare values
            String p1 = left.get(j);
            if (Objects.equals(p2, p1)) {
                wild = false;
            } else if (!wild) {
                // mismatch if not in a wild sequence of values
                return false;
            }
            // While a "*" is active the pattern item stays in place and only values advance.
            // Trace: [a, b, c] against [a, *, c] skips b and then matches c.
            if (!wild) {
                ++i;
            }
            ++j;
        }

        // True only if every pattern item was used and, outside wildcard mode, at least size
        // values were consumed; a trailing "*" matches no values, so [a] fits [a, *].
        return !(!wild && j < size) && i == right.size();
    }

    // Reads the right operand of the expression; the left one is taken from the given values
    public ParseResult matchesOperands(BinaryExpression expression, Deque<Expression> values, Frame frame) throws IOException {
        // The left operand is the newest value in the deque passed in, which parseBlock fills; the
        // error message reads the field values instead.
        Expression left = values.pollLast();
        if (left == null) {
            recordError(new ParseIssue(messages[52] + this.values.getLast(), currentLine()));
            return ParseResult.FAILED;
        }
        expression.left = left;
        if (!results.isEmpty()) {
            Log.logger.debug(messages[35] + results);
        }

        // Parse the right side
        nextToken();

        ParseResult output = parseStatement(frame);
        // Only SUCCESS with a value in results sets the right operand. Other results are returned
        // as they are, and SUCCESS without a value leaves the right side unset for addCondition to
        // reject.
        if (output == ParseResult.SUCCESS) {
            if (!results.isEmpty()) {
                // Take the most recent value found for the right operand
                expression.right = results.pollLast();
                if (!results.isEmpty()) {
                    Log.logger.debug(messages[35] + results);
                }

                String text = String.format(messages[64], currentLine(), expression.leftText(), expression.operator.symbol(), expression.rightText());
                Log.logger.debug(text);

                return ParseResult.SUCCESS;
            }
        }
        return output;
    }

    private ParseResult parseLoop(Frame frame) throws IOException {
        // The supplier takes nothing from results, so values produced inside a loop group stay
        // there; tokens no parser handled are still recorded.
        return parseAlternative(frame, () -> {
            return ParseResult.UNHANDLED;
        });
    }

    /*
     * Parses the section type that follows and then the section itself
     */
    private ParseResult parseInstantiate(Frame frame) throws IOException {
        // Parse the identifier
        String key = this.nextWord();
        if (key == null) {
            recordError(new ParseIssue(messages[41] + TokenType.INSTANTIATE.name() + messages[0] +
                    TokenType.INSTANTIATE.keyword(), this.currentLine()));
            return ParseResult.FAILED;
        }

        // Determine and parse the section type
        switch (CollectionUtil.parseEnum(Section.class, key.toUpperCase(), Section.UNDEFINED)) {
            case ATTRIBUTE:
            case ATTRIBUT:
                return parseSection('=');
            default:
                break;
        }
        recordError(new ParseIssue(messages[45] + key, currentLine()));
        return ParseResult.FAILED;
    }

    private ParseResult parseSection(char sep) throws IOException {
        // The section name is the next word and may be null when the token is not a word.
        String section_name = this.nextWord();
        Setting out = new Setting(section_name);

        for (;;) {
            String key = nextWord();
            if (isNewline()) {
                continue;
            }
            if (isEndOfInput()) {
                recordError(new ParseIssue(messages[44], currentLine()));
                return ParseResult.FAILED;
            }
            // The section ends on the word "end", from table entry 59; only then is the Setting
            // stored.
            if (messages[59].equals(key)) {
                break;
            }

            // Each entry is a key, the separator and a value
            ValueList list = parseArgs(sep);
            // parseArgs returns a single element when it records an error, so an entry is valid
            // only with both key and value. The key must name a Section constant; the section
            // kinds themselves pass this check, but apply ignores them.
            boolean valid = list.size() > 1;

            Section target = valid ? CollectionUtil.parseEnum(Section.class, list.get(0).getName().toUpperCase(), Section.UNDEFINED)
                    : Section.UNDEFINED;

            if (!(valid && target != Section.UNDEFINED)) {
                // parseArgs may already have recorded the cause, so only one error is kept for the
                // line.
                if (!hasError()) {
                    recordError(new ParseIssue(String.format(messages[23], list), currentLine()));
                }
                return ParseResult.FAILED;
            }

            Expression value = list.get(1);
            List<String> values;
            // A simple value becomes a one-element list; an array value gives its texts, which
            // apply joins with spaces.
            if (value.isSimple()) {
                values = new ArrayList<>(1);
                values.add(value.getName());
            } else {
                values = value.getTexts();
            }

            target.apply(out, values);
        }

        // Settings are stored only after the end keyword, so a section cut off by end of input is
        // never added.
        entries.add(out);
        return ParseResult.SUCCESS;
    }

    @NonNull
    private ValueList parseArgs(@NonNull char sep) throws IOException {
        ValueList list = new ValueList();

        // must now have a word
        String key = currentTokenizer().sval;
        if (key == null) {
            recordError(new ParseIssue(messages[26], currentLine()));
            return list;
        }
        list.add(new WildcardTerm(key));

        this.nextToken();
        // The separator must arrive as its own token with that character code.
        if (currentTokenizer().ttype != sep) {
            recordError(new ParseIssue(messages[8] + currentTokenizer().sval, currentLine()));
            return list;
        }

        // The value is either an array or a single word
        String word = this.nextWord();
        // An array value is parsed as a group, which leaves its ValueList in results for this
        // method to take.
        if (currentTokenizer().ttype == TokenType.ARRAY.openChar()) {
            this.parseDirective(TokenType.ARRAY);
            list.add(results.pollLast());
            if (!results.isEmpty()) {
                Log.logger.debug(messages[30] + results);
            }
        }
        else {
            if (word == null) {
                recordError(new ParseIssue(messages[24], currentLine()));
                return list;
            }

            list.add(new WildcardTerm(word));
        }

        if (this.debugLevel > 2) {
            Log.logger.debug(String.format(messages[3], this.currentLine(), list.get(0), sep, list));
        }

        return list;
    }

    /*
     * Parses a bracketed group into a list of values split by commas or slashes.
     */
    private ParseResult parseWrapped(Frame frame, TokenType style) throws IOException {
        // Must be called while the opening character is the current token; parseIdentifier and
        // parseArgs ensure this.
        if (currentTokenizer().ttype != style.openChar()) {
            recordError(new ParseIssue(messages[36], currentLine()));
            return ParseResult.FAILED;
        }

        ValueList list = new ValueList();
        // The list always holds one open slot that the next value fills; a separator adds a new
        // one.
        list.add(new WildcardTerm("")); //$NON-NLS-1$

        ParseResult result = parseAlternative(frame, () -> {
            String next = currentTokenizer().sval;
            if (!results.isEmpty()) {
                // A value produced by the statement, for example a nested group or a variable,
                // fills the open slot.
                list.set(list.size() - 1, results.pollLast());
                return ParseResult.SUCCESS;
            } else if (next != null) {
                Expression previous = list.last();
                // Two words with no separator between them are an error; a word fills the slot
                // only while it is empty.
                if (previous != null && !previous.isEmpty()) {
                    recordError(new ParseIssue(String.format(messages[19], list.separator(), previous, next), currentLine()));
                    return ParseResult.FAILED;
                } else {
                    list.set(list.size() - 1, new WildcardTerm(next));
                    return ParseResult.SUCCESS;
                }
            } else if (currentTokenizer().ttype == ',' || currentTokenizer().ttype == '/') {
                if (list.last() == null) {
                    // Use empty string instead of null token for the first value
                    list.set(list.size() - 1, new WildcardTerm(""));
                }
                // Always add an empty value after a separator
                list.add(new WildcardTerm(""));

                // The separator seen last decides the list's separator. Trace for [a, b]: slot a,
                // then ',' adds a slot, then b fills it, giving [a, b] split by ','.
                list.setSeparator((char) currentTokenizer().ttype);
            }

            return ParseResult.SUCCESS;
        });

        // Drop a leading empty value
        if (list.get(0).isEmpty()) {
            list.remove(0);
        }

        if (result == ParseResult.SUCCESS) {
            // A value still in results when the group closes is wrapped and appended as a last
            // element.
            if (!results.isEmpty()) {
                Log.logger.debug(messages[28] + results);
                Expression r = results.pollLast();
                list.add(ValueList.wrap(r));
            }

            // The finished list is handed to the caller through results.
            results.addLast(list);
            if (debugLevel > 2) {
                Log.logger.debug(String.format(messages[27], currentLine(), list.toString()));
            }
        }

        return result;
    }

    private ParseResult parseIdentifierOrWord(Frame frame) throws IOException {
        // Tries directives, then variables, then function calls
        String key = currentTokenizer().sval;
        // Only word tokens can be directives, variables or calls.
        if (key == null) {
            return ParseResult.UNHANDLED;
        }

        ParseResult result = parseSpecial(key, frame);
        if (result != ParseResult.UNHANDLED) {
            return result;
        }

        result = parseReference(key, frame);
        if (result != ParseResult.UNHANDLED) {
            return result;
        }

        result = parseSpecialCall(key, frame);
        if (result != ParseResult.UNHANDLED) {
            return result;
        }

        return result;
    }

    /**
     * Parses the word as a directive keyword.
     */
    private ParseResult parseSpecial(String keyword, Frame frame) throws IOException {
        Directive directive = Directive.fromName(keyword);
        if (directive == Directive.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }

        return parseDirective(directive);
    }

    /**
     * Parses the word as a function call with its arguments.
     */
    private ParseResult parseSpecialCall(String identifier, Frame frame) throws IOException {
        // A null designator means the word is no known function or accessor.
        Designator smart = TokenList.parseDesignator(identifier);
        if (smart == null) {
            return ParseResult.UNHANDLED;
        }
        TokenList list = new TokenList(smart);

        int argCount = smart.argumentCount();
        // The argument group is optional here: if the next token opens no group it is pushed back.
        ParseResult result = parseIdentifier();
        if (result == ParseResult.FAILED) {
            return result;
        }
        // argCount is a minimum: fewer arguments than required fail, while extra arguments are
        // kept.
        if (argCount > 0) {
            if (result != ParseResult.SUCCESS || results.isEmpty()) {
                result = ParseResult.FAILED;
            }
            else {
                List<Expression> values = results.pollLast().getChildren();
                if (argCount > values.size()) {
                    result = ParseResult.FAILED;
                }
                list.setChildren(values);
            }

            if (result != ParseResult.SUCCESS) {
                recordError(new ParseIssue(String.format(messages[47], argCount, list), currentLine()));
                return ParseResult.FAILED;
            }
        }

        if (debugLevel > 1) {
            Log.logger.debug(String.format(messages[63], list));
        }

        // A function becomes a rule under the current rule at once, while an accessor becomes a
        // value in results, resolved later by resolveValue against an item.
        if (smart instanceof RuleFunction) {
            return applyFunction(list);
        }
        else if (smart instanceof Accessor) {
            return pushFunction(list);
        }

        return ParseResult.UNHANDLED;
    }

    private ParseResult applyFunction(TokenList list) throws IOException {
        // The rule is built for the current rule and attached to it, for example the open
        // condition node inside a block.
        Rule rule = LookupKey.create(currentNode(), list);
        currentNode().addChild(rule);
        return ParseResult.SUCCESS;
    }

    private ParseResult pushFunction(TokenList list) {
        results.addLast(list);
        return ParseResult.SUCCESS;
    }

    public ParseResult parseIdentifier() throws IOException {
        // The next token is read at once; if it doesn't open an array or parenthesis group it is
        // pushed back so the caller reads it again.
        ParseResult result = parseTypeCode(nextToken());
        if (result == ParseResult.UNHANDLED) {
            currentTokenizer().pushBack();
        }
        return result;
    }

    public TokenType typeForCode(int key) {
        if (key == TokenType.ARRAY.openChar()) {
            return TokenType.ARRAY;
        }
        if (key == TokenType.PARENTHESIS.openChar()) {
            return TokenType.PARENTHESIS;
        }

        return TokenType.UNDEFINED;
    }

    /**
     * Parses a group opened by the given token type.
     */
    public ParseResult parseTypeCode(int key) throws IOException {
        TokenType type = typeForCode(key);
        if (type == TokenType.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        return parseDirective(type);
    }

    private ParseResult parseReference(String key, Frame frame) {
        // The stored value itself is pushed, not a copy, so every reference to an alias shares one
        // instance.
        Expression value = getVariables().get(key);
        if (value == null) {
            return ParseResult.UNHANDLED;
        } else {
            results.addLast(value);

            if (debugLevel > 2) {
                Log.logger.debug(String.format(messages[25], currentLine(), key, value));
            }
        }
        return ParseResult.SUCCESS;
    }

    /**
     * Dispatches a directive keyword to its parser.
     */
    private ParseResult parseDirective(Directive mode) throws IOException {
        ParseResult result;
        switch (mode) {
            case ALIAS:
                result = parseAlias();
                break;
            case IMPORT:
                result = parseImport();
                break;
            case VERSION:
                result = parseVersion();
                break;

            default:
                // A directive name with no parser here fails with its keyword in the message.
                recordError(new ParseIssue(messages[53] + mode.keyword(), currentLine()));
                return ParseResult.FAILED;
        }

        return result;
    }

    /*
     * Defines a named value: alias <name> <value>
     */
    private ParseResult parseAlias() throws IOException {
        // Get the name of the alias to define
        String alias = nextWord();
        if (alias == null) {
            recordError(new ParseIssue(messages[6], currentLine()));
            return ParseResult.FAILED;
        }
        // A directive name can't be used as an alias name.
        if (Directive.fromName(alias) != Directive.UNDEFINED) {
            recordError(new ParseIssue(String.format(messages[11], alias), currentLine()));
            return ParseResult.FAILED;
        }

        ParseResult result = parseIdentifier();
        if (result == ParseResult.FAILED) {
            return ParseResult.FAILED;
        }
        Expression value;
        // A value that isn't a group is taken from the rest of the line; an empty result fails.
        if (result == ParseResult.UNHANDLED) {
            value = parseValue();
            if (value.isEmpty()) {
                recordError(new ParseIssue(String.format(messages[33], alias), currentLine()));
                return ParseResult.FAILED;
            }
        } else {
            value = results.pollLast();
            if (!results.isEmpty()) {
                Log.logger.debug(messages[35] + results);
            }
        }

        // With no item resolveValue returns the value unchanged, so aliases store what was parsed.
        value = resolveValue(value, null);

        // Redefining an alias replaces the old value and logs a warning showing both.
        Expression prior = getVariables().put(alias, value);

        if (prior != null) {
            Log.logger.warn(String.format(messages[15], currentLine(), alias, value, prior));
        } else if (debugLevel > 0) {
            Log.logger.debug(String.format(messages[29], currentLine(), alias, value));
        }

        return ParseResult.SUCCESS;
    }

    /*
     * Get the rest of the line as a value
     */
    public Expression parseValue() throws IOException {
        // Reads the remaining words of the line from the active tokenizer: a single word gives a
        // plain term, several words a list separated by spaces, so "a b c" gives [a, b, c].
        List<String> args = NumberParser.readWords(currentTokenizer());
        Expression input;
        if (args.size() == 1) {
            input = new WildcardTerm(args.get(0));
        } else {
            input = new ValueList(' ', args);
        }

        return input;
    }

    private ParseResult parseImport() {
        try {
            // Open the file for reading in the content
            String filePath = nextWord();
            if (CollectionUtil.isBlank(filePath)) {
                recordError(new ParseIssue(messages[50], currentLine()));
                return ParseResult.FAILED;
            }

            Path path = Paths.get(filePath);
            // A path that doesn't exist as given is looked up next to the file being parsed.
            if (!path.toFile().exists()) {
                // Resolve relative to the parsed file
                path = context.getFile().toPath().resolveSibling(path);
                if (!path.toFile().exists()) {
                    recordError(new ParseIssue(messages[34] + path, currentLine()));
                    return ParseResult.FAILED;
                }
            }

            Log.logger.info(String.format(messages[5], currentLine(), path));

            // The new tokenizer becomes the active one, so the next nextToken reads the imported
            // file; the importing file resumes after the imported one reaches end of input.
            this.pushTokenizer(new BufferedReader(new InputStreamReader(new FileInputStream(path.toFile()), FormatOptions.encoding)));
        } catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
            return ParseResult.FAILED;
        }

        return ParseResult.SUCCESS;
    }

    private ParseResult parseVersion() throws IOException {
        // Any word is accepted and stored as the version.
        String name = nextWord();
        if (name == null) {
            recordError(new ParseIssue(messages[37], currentLine()));
            return ParseResult.FAILED;
        }
        version = name;

        return ParseResult.SUCCESS;
    }

    private ParseResult checkContext() {
        // Any recorded error, even one from a statement that did not end parsing, makes the whole
        // parse fail.
        if (!getContext().isValid()) {
            Log.logger.error(messages[32]);
            return ParseResult.FAILED;
        }

        return ParseResult.SUCCESS;
    }


    /** How a step of the parse ended (not the item report {@code unnamed.ParseResult}). */
    enum ParseResult { SUCCESS, FAILED, UNHANDLED, STEP_IN }

    /** The state of a parse of a rule file: its file, the open groups, the rule tree of items {@code T}, the errors. */
    public static class Context<T> {
        private final File file;
        private final Deque<Frame> frames = new ArrayDeque<>();
        private final List<Exception> errors = new ArrayList<>();
        /**
         * The root's parent is null, so parentRule and setCurrentRule(null) both fall back to it.
         */
        private final Rule root = new Rule(null);
        private Rule current = root;

        Context(@Nullable File file) {
            this.file = file;
        }

        @Nullable
        public File getFile() {
            return file;
        }

        /** The rule new rules are added to. */
        public Rule currentRule() {
            return current;
        }

        /** Makes {@code rule} the current one (none: the root); true when it was given. */
        public boolean setCurrentRule(@Nullable Rule rule) {
            current = rule == null ? root : rule;
            return rule != null;
        }

        /** The parent of the current rule, the root for the root. */
        public Rule parentRule() {
            return current.getParent() == null ? root : current.getParent();
        }

        /** The root of the rule tree. */
        public Rule getRoot() {
            return root;
        }

        /** Whether every group opened has been closed. */
        public boolean isDone() {
            return frames.isEmpty();
        }

        Deque<Frame> frames() {
            return frames;
        }

        public void addError(Exception error) {
            errors.add(error);
        }

        public boolean hasError() {
            return !errors.isEmpty();
        }

        /** The first error, or null. */
        @Nullable
        public Exception getError() {
            return errors.isEmpty() ? null : errors.get(0);
        }

        /** Whether the parse found no error. */
        public boolean isValid() {
            return errors.isEmpty();
        }
    }

    /** A group opened while parsing: its type and the line it starts on. */
    static class Frame {
        /**
         * The type decides whether pushFrame and popFrame log the frame.
         */
        private final TokenType type;
        /**
         * Recorded from currentLine at push time, -1 if no tokenizer was left.
         */
        private final int line;

        Frame(TokenType type, int line) {
            this.type = type;
            this.line = line;
        }

        TokenType getType() {
            return type;
        }

        int getLine() {
            return line;
        }
    }

    /** The kinds of sections ({@code attribute}) and the entries of a section, each setting a part of a {@link Setting}. */
    enum Section {
        /**
         * ATTRIBUTE and ATTRIBUT name section kinds for parseInstantiate; the others name entries
         * inside a section.
         */
        UNDEFINED, ATTRIBUTE, ATTRIBUT, TYPE, VALUE, FALLBACK, ACCESS, VISIBILITY, WRITE_VISIBILITY;

        /** Sets the part of {@code setting} this entry names to {@code values} (joined by spaces). */
        void apply(Setting setting, List<String> values) {
            // Values are joined by single spaces, so [a, b] is stored as "a b"; the section kinds
            // fall through to the default and change nothing.
            String value = String.join(" ", values);
            switch (this) {
                case TYPE: setting.setValueType(value); break;
                case VALUE: setting.setValueExpr(value); break;
                case FALLBACK: setting.setFallbackExpr(value); break;
                case ACCESS: setting.setAccess(value); break;
                case VISIBILITY: setting.setVisibility(value); break;
                case WRITE_VISIBILITY: setting.setWriteVisibility(value); break;
                default: break;
            }
        }
    }

    /** The functions that read a value of the item a rule is tested on (see {@link #resolveValue}). */
    enum Accessor implements Designator {
        /**
         * The number is the minimum argument count checked in parseSpecialCall; the ancestor
         * variants need 3, matching resolveDescendants.
         */
        PATH(1), PROP(1), NAME(0), PROP_ANCESTOR_IF_UNSET(3), PROP_ANCESTOR(3);

        private final int arguments;

        Accessor(int arguments) {
            this.arguments = arguments;
        }

        /** The accessor called {@code name} (its name in lower case), or null. */
        @Nullable
        static Accessor fromName(String name) {
            // A linear search comparing lower-case names, so "prop" finds PROP but "PROP" finds
            // nothing.
            for (Accessor accessor : values())
                if (accessor.getName().equals(name))
                    return accessor;
            return null;
        }

        @Override
        public String getName() {
            // Locale.ROOT keeps the lower-casing independent of the default locale, so
            // PROP_ANCESTOR always becomes prop_ancestor.
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public int getIndex() {
            // Accessors report no index; every constant returns -1.
            return -1;
        }

        @Override
        public int argumentCount() {
            return arguments;
        }
    }
}
