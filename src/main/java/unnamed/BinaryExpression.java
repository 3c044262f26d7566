package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.RuleParser.ParseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class BinaryExpression implements Expression {
    @Nullable
    protected Expression left;
    @Nullable
    protected Expression right;
    @NonNull
    protected Operator operator;
    protected boolean negated;
    private static final String[] formats;

    // decode the packed string table
    static {
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: mask = 37; break;
                    case 1: mask = 103; break;
                    case 2: mask = 66; break;
                    case 3: mask = 112; break;
                    case 4: mask = 17; break;
                    case 5: mask = 73; break;
                    default: mask = 117; break;
                }
                chars[index] = (char) (chars[index] ^ (38 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(offset);
        }
        formats = decoded;
    }

    public BinaryExpression(Operator operator, boolean not) {
        this.operator = (operator == null) ? Operator.UNDEFINED : operator;
        negated = not;
    }    

    public BinaryExpression(Operator operator) {
        this(operator, false);
    }

    public BinaryExpression(BinaryExpression other) {
        operator = other.operator;
        negated = other.negated;
        left = other.left;
        right = other.right;
    }

    public String leftText() {
        return Objects.toString(left);
    }

    public void swapOperands() {
        Expression temp = left;
        left = right;
        right = temp;
    }

    public String rightText() {
        return Objects.toString(right);
    }

    public boolean isComplete() {
        return operator != Operator.UNDEFINED && left != null && right != null;
    }

    public void logDebug(Boolean valid, int level) {
        Log.logger.debug(String.format(formats[1], level, toString(), valid.toString()));
    }

    @NonNull
    public static BinaryExpression copyAndApply(BinaryExpression expr, Item visitor) {
        final BinaryExpression result = new BinaryExpression(expr);
        result.applyVisitor(visitor);
        return result;
    }

    public ParseResult applyVisitor(Item visitor) {
        left = RuleParser.resolveValue(left, visitor);
        right = RuleParser.resolveValue(right, visitor);
        return ParseResult.SUCCESS;
    }

    @Override
    public String toString() {
        return String.format(formats[2], leftText(), negated ? formats[0] : "", operator.symbol(), rightText());
    }

    @Override
    public String getName() {
        return operator.symbol();
    }

    @Override
    @Nullable
    public TokenList asList() {
        return null;
    }

    @Override
    public List<Expression> getChildren() {
        final List<Expression> result = new ArrayList<>(3);
        result.add(left);
        result.add(new WildcardTerm(operator.symbol()));
        result.add(right);
        return result;
    }

    @Override
    public List<String> getStrings() {
        List<String> result = new ArrayList<>(3);
        result.add(leftText());
        result.add(operator.symbol());
        result.add(rightText());
        return result;
    }

    @Override
    public boolean setChildren(List<Expression> values) {
        return false;
    }

    @Override
    public boolean setValue(String value) {
        final Operator operator = Operator.fromName(value);
        if (operator == Operator.UNDEFINED)
            return false;
        this.operator = operator;
        return true;
    }

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return left == null && right == null && operator == Operator.UNDEFINED;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean isOptional() { return false; }

    @Override
    public boolean isWildcard() { return false; }

    @Override
    public void setWildcard(boolean flag) { }
  
    @Override
    public boolean updateWildcard() { return false; }

}
