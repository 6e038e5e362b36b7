// Stand-in for Minecraft 1.20.1: TagParser, reads SNBT text (as CompoundTag.toString writes it).
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final SimpleCommandExceptionType BAD = new SimpleCommandExceptionType(new com.mojang.brigadier.LiteralMessage("Invalid SNBT"));
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[dD]?", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[fF]", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private final StringReader r;

    public TagParser(StringReader r) { this.r = r; }

    public static CompoundTag m_129359_(String s) throws CommandSyntaxException {
        TagParser p = new TagParser(new StringReader(s));
        CompoundTag c = p.compound();
        p.r.skipWhitespace();
        if (p.r.canRead()) throw BAD.createWithContext(p.r);
        return c;
    }

    private void expect(char c) throws CommandSyntaxException {
        r.skipWhitespace();
        r.expect(c);
    }

    CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag c = new CompoundTag();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != '}') {
            r.skipWhitespace();
            String k = r.readString();
            if (k.isEmpty()) throw BAD.createWithContext(r);
            expect(':');
            c.m_128365_(k, value());
            r.skipWhitespace();
            if (!r.canRead() || r.peek() != ',') break;
            r.skip();
            r.skipWhitespace();
        }
        expect('}');
        return c;
    }

    Tag value() throws CommandSyntaxException {
        r.skipWhitespace();
        if (!r.canRead()) throw BAD.createWithContext(r);
        char c = r.peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (StringReader.isQuotedStringStart(c)) return StringTag.m_129297_(r.readQuotedString());
        String s = r.readUnquotedString();
        if (s.isEmpty()) throw BAD.createWithContext(r);
        return typed(s);
    }

    private Tag typed(String s) {
        try {
            if (FLOAT.matcher(s).matches()) return FloatTag.m_128566_(Float.parseFloat(s.substring(0, s.length() - 1)));
            char last = Character.toLowerCase(s.charAt(s.length() - 1));
            String body = s.substring(0, s.length() - 1);
            if (last == 'b' && INT.matcher(body).matches()) return ByteTag.m_128266_(Byte.parseByte(body));
            if (last == 's' && INT.matcher(body).matches()) return ShortTag.m_129258_(Short.parseShort(body));
            if (last == 'l' && INT.matcher(body).matches()) return LongTag.m_128882_(Long.parseLong(body));
            if (INT.matcher(s).matches()) return IntTag.m_128679_(Integer.parseInt(s));
            // Unsuffixed text without a decimal point still matches DOUBLE here, so 007 becomes
            // 7.0 and 1e3 becomes 1000.0; vanilla needs a point for an unsuffixed double and keeps
            // both as strings.
            if (DOUBLE.matcher(s).matches()) return DoubleTag.m_128500_(Double.parseDouble(last == 'd' ? body : s));
        } catch (NumberFormatException ignored) {
        }
        if (s.equalsIgnoreCase("true")) return ByteTag.m_128266_((byte) 1);
        if (s.equalsIgnoreCase("false")) return ByteTag.m_128266_((byte) 0);
        return StringTag.m_129297_(s);
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        r.skipWhitespace();
        if (r.canRead(2) && r.peek(1) == ';' && "BIL".indexOf(r.peek()) >= 0) {
            char kind = r.read();
            r.skip();
            List<Number> nums = new ArrayList<>();
            r.skipWhitespace();
            while (r.canRead() && r.peek() != ']') {
                // Any numeric element is accepted and narrowed, so [B;1,300] gives bytes 1 and 44;
                // vanilla requires each element to be of the array's own type and throws
                // otherwise.
                if (!(value() instanceof NumericTag n)) throw BAD.createWithContext(r);
                nums.add(n.m_8103_());
                r.skipWhitespace();
                if (!r.canRead() || r.peek() != ',') break;
                r.skip();
                r.skipWhitespace();
            }
            expect(']');
            int n = nums.size();
            if (kind == 'B') { byte[] a = new byte[n]; for (int i = 0; i < n; i++) a[i] = nums.get(i).byteValue(); return new ByteArrayTag(a); }
            if (kind == 'I') { int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = nums.get(i).intValue(); return new IntArrayTag(a); }
            long[] a = new long[n];
            for (int i = 0; i < n; i++) a[i] = nums.get(i).longValue();
            return new LongArrayTag(a);
        }
        ListTag l = new ListTag();
        while (r.canRead() && r.peek() != ']') {
            // Mixed element types come out as ListTag's UnsupportedOperationException, while
            // vanilla throws a CommandSyntaxException instead.
            l.add(value());
            r.skipWhitespace();
            if (!r.canRead() || r.peek() != ',') break;
            r.skip();
            r.skipWhitespace();
        }
        expect(']');
        return l;
    }
}
