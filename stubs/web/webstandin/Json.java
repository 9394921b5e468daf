// Minimal JSON for the web stand-in (reads the data file, writes the answers): objects keep their key
// order, JSON null is Java null, numbers are Long or Double. Part of the web stand-in, no library.
package webstandin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes JSON through one recursive-descent pass over a string, sharing the cursor i.
 * value dispatches on the next character, string decodes escapes, and parse fails if anything but
 * whitespace follows the value. Obj wraps an insertion-ordered map. Its get-style accessors throw
 * on a missing key and cast the value, while opt, optLong and optArr give null or 0 instead, and
 * isNull treats a missing key as null. write escapes Strings, recurses into Obj and Arr, and
 * appends anything else in its string form. Both toString methods use write.
 */
final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.space();
        if (p.i != text.length())
            throw p.fail("trailing text");
        return v;
    }

    static final class Obj {
        private final Map<String, Object> m = new LinkedHashMap<>();

        Obj put(String k, Object v) {
            m.put(k, v);
            return this;
        }

        boolean has(String k) {
            return m.containsKey(k);
        }

        boolean isNull(String k) {
            return m.get(k) == null;
        }

        Object opt(String k) {
            return m.get(k);
        }

        Object get(String k) {
            if (!m.containsKey(k))
                throw new IllegalArgumentException("no key " + k + " in " + this);
            return m.get(k);
        }

        String getString(String k) {
            return (String) get(k);
        }

        long getLong(String k) {
            return ((Number) get(k)).longValue();
        }

        int getInt(String k) {
            return ((Number) get(k)).intValue();
        }

        long optLong(String k) {
            return m.get(k) instanceof Number ? ((Number) m.get(k)).longValue() : 0;
        }

        boolean getBoolean(String k) {
            return (Boolean) get(k);
        }


        Obj getObj(String k) {
            return (Obj) get(k);
        }

        Arr getArr(String k) {
            return (Arr) get(k);
        }

        Arr optArr(String k) {
            return m.get(k) instanceof Arr ? (Arr) m.get(k) : null;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            write(this, sb);
            return sb.toString();
        }
    }

    static final class Arr extends ArrayList<Object> {
        private static final long serialVersionUID = 1L;

        Arr() {
        }

        Arr(Collection<?> c) {
            super(c);
        }

        Arr with(Object v) {
            add(v);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            write(this, sb);
            return sb.toString();
        }
    }

    static void write(Object v, StringBuilder sb) {
        if (v instanceof Obj) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Obj) v).m.entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                write(e.getKey(), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof Arr) {
            sb.append('[');
            for (int k = 0; k < ((Arr) v).size(); k++) {
                sb.append(k == 0 ? "" : ",");
                write(((Arr) v).get(k), sb);
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\')
                    sb.append('\\').append(c);
                else if (c == '\n')
                    sb.append("\\n");
                else if (c < 0x20)
                    sb.append(String.format("\\u%04x", (int) c));
                else
                    sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(v); // Number, Boolean, null
        }
    }

    private Object value() {
        space();
        if (i >= s.length())
            throw fail("value expected");
        char c = s.charAt(i);
        if (c == '{') {
            Obj o = new Obj();
            i++;
            space();
            if (s.charAt(i) == '}') {
                i++;
                return o;
            }
            do {
                space();
                String k = string();
                space();
                expect(':');
                o.put(k, value());
                space();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != '}')
                throw fail("',' or '}' expected");
            return o;
        }
        if (c == '[') {
            Arr a = new Arr();
            i++;
            space();
            if (s.charAt(i) == ']') {
                i++;
                return a;
            }
            do {
                a.add(value());
                space();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != ']')
                throw fail("',' or ']' expected");
            return a;
        }
        if (c == '"')
            return string();
        for (String word : new String[] {"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
            i++;
        String n = s.substring(start, i);
        if (n.isEmpty())
            throw fail("unexpected character");
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(i++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                default: sb.append(e);
            }
        }
        return sb.toString();
    }

    private void expect(char c) {
        if (i >= s.length() || s.charAt(i) != c)
            throw fail("'" + c + "' expected");
        i++;
    }

    private void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            i++;
    }

    private IllegalArgumentException fail(String what) {
        return new IllegalArgumentException("JSON: " + what + " at offset " + i);
    }
}
