// Build helper for build/res.sh (run with `java build/Res.java`):
//   fix <res dir..>               makes the libraries' res/ readable by Debian's aapt v1
//   public <R.java> <out> <res..> writes public.xml that pins every defined resource to its id in R.java
//   swap <ap_> <java dir>         swaps the type ids of attr and anim back after aapt
// aapt v1 wants attr to be type 0x01, while R.java gives anim 0x7f01 and attr 0x7f04: public.xml pins them
// swapped, and swap turns them back in resources.arsc, in the binary XML files and in the generated R classes.
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs one of three build steps chosen by the first argument. fix edits resource XML sources in
 * place. pub reads the resource directories and an R.java listing and writes a public.xml whose
 * ids already have the two type bytes exchanged. swap patches the packaged archive and the Java
 * sources to exchange them back. A, B and swapped are the one rule every exchanging step shares,
 * so changing them moves all three steps together.
 */
public class Res {
    /**
     * Type ids exchanged by every step; pkg also uses them as 1-based indexes into the type name
     * list, so both must be at least 1.
     */
    static final int A = 0x01, B = 0x04;

    /**
     * A missing first argument throws ArrayIndexOutOfBoundsException, and an unknown mode throws
     * IllegalArgumentException naming it.
     */
    public static void main(String[] a) throws Exception {
        switch (a[0]) {
            case "fix" -> { for (int i = 1; i < a.length; i++) fix(Path.of(a[i])); }
            // Every argument after the output path is a resource directory, so public accepts
            // several.
            case "public" -> pub(Path.of(a[1]), Path.of(a[2]), Arrays.copyOfRange(a, 3, a.length));
            case "swap" -> swap(Path.of(a[1]), Path.of(a[2]));
            default -> throw new IllegalArgumentException(a[0]);
        }
    }

    /**
     * Collects the regular files under dir at any depth; the try closes the walk's directory
     * handles before returning.
     */
    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    }

    /**
     * True for a file directly inside any values directory, qualified or not, for example
     * values-v21/styles.xml.
     */
    static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

    static void fix(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> xml = files(res).stream().filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        // The first pass gathers definitions from every file before any substitution, so a macro
        // defined in one file is expanded in another whatever the walk order; a later duplicate
        // name overwrites an earlier one.
        for (Path f : xml) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xml) {
            // s keeps the original text for the change check, and t starts with every macro
            // definition removed.
            String s = Files.readString(f), t = macro.matcher(s).replaceAll("");
            // Expands a use both as element text, where '<' follows it, and as a whole quoted
            // attribute value; with macro m defined as 12dp, >@macro/m< becomes >12dp< and
            // "@macro/m" becomes "12dp".
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
            // Every non-values XML file has each @id/ reference turned into @+id/; text already
            // written as @+id/ lacks the substring @id/ and is left alone.
            if (isValues(f)) {
                // Empty id elements become id items, format is dropped from attr declarations that
                // reuse an android: name in either attribute order, and a percentage dimen such as
                // 50% becomes a fraction item.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            } else t = t.replace("@id/", "@+id/");
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    // --- public.xml ---
    static final Pattern VALUE = Pattern.compile("<(string|color|dimen|bool|integer|style|attr|array|string-array|integer-array|plurals|fraction|drawable|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");

    /**
     * Builds the set of defined names for each resource type, then walks R.java and emits one
     * public entry per matching field, in R.java's order.
     */
    static void pub(Path rJava, Path out, String[] dirs) throws IOException {
        Map<String, Set<String>> defined = new HashMap<>();
        for (String d : dirs) for (Path f : files(Path.of(d))) {
            // The type is the directory name before its first hyphen, so drawable-hdpi gives
            // drawable and values-v21 gives values.
            String dir = f.getParent().getFileName().toString(), type = dir.split("-")[0], name = f.getFileName().toString();
            // Any file outside a values directory defines a resource named after the file minus
            // its extension and any .9 suffix: btn.9.png gives btn.
            if (!name.endsWith(".xml") || !type.equals("values")) {
                if (!type.equals("values")) defined.computeIfAbsent(type, k -> new HashSet<>()).add(name.replaceAll("(\\.9)?\\.[a-z]+$", ""));
            }
            if (!name.endsWith(".xml")) continue;
            String s = Files.readString(f);
            // Ids declared with @+id/ count in any XML file, values or not.
            Matcher ids = Pattern.compile("@\\+id/([\\w.]+)").matcher(s);
            while (ids.find()) defined.computeIfAbsent("id", k -> new HashSet<>()).add(ids.group(1));
            if (!type.equals("values")) continue;
            // VALUE matches the opening tag of each listed element that has a name attribute,
            // capturing the element, the attributes on both sides of the name, and the name
            // itself.
            Matcher m = VALUE.matcher(s);
            while (m.find()) {
                String t = m.group(1), n = m.group(3), attrs = m.group(2) + m.group(4);
                // An item takes its resource type from its own type attribute and is skipped when
                // it has none.
                if (t.equals("item")) {
                    Matcher it = Pattern.compile("type=\"(\\w+)\"").matcher(attrs);
                    if (!it.find()) continue;
                    t = it.group(1);
                }
                // Names under android: belong to the platform and get no entry.
                if (n.startsWith("android:")) continue;
                // string-array and integer-array are filed under array so they meet R.java's array
                // class.
                defined.computeIfAbsent(t.endsWith("array") ? "array" : t, k -> new HashSet<>()).add(n);
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        String type = null;
        // A nested class line sets the current type, and each later decimal int field is checked
        // against that type's defined names; fields that come before any class line find no names.
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(line), f = Pattern.compile("static int (\\w+) = (\\d+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find()) {
                // The pinned id goes through swapped, so an attr field of 2130968577 (0x7f040001)
                // is written as 0x7f010001. Id resources also get an item declaration ahead of
                // their public line.
                String field = f.group(1);
                // A name matches when its dots, colons and hyphens become underscores, so
                // Theme.App.Dark matches the field Theme_App_Dark.
                for (String n : defined.getOrDefault(type, Set.of()))
                    if (n.replaceAll("[.:-]", "_").equals(field))
                        sb.append(type.equals("id") ? "  <item type=\"id\" name=\"" + n + "\"/>\n" : "")
                                .append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, swapped(Integer.parseInt(f.group(2)))));
            }
        }
        // The output's parent directory is created if absent, and an existing file is overwritten.
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("</resources>\n").toString());
    }

    /**
     * Exchanges type bytes A and B only in ids whose package byte is 0x7f: 0x7f040012 becomes
     * 0x7f010012 and back, while 0x7f020003 and 0x01010000 are returned unchanged. Applying it
     * twice gives back the input.
     */
    static int swapped(int id) {
        if (id >>> 24 != 0x7f) return id;
        int t = (id >> 16) & 0xff;
        return t == A ? (id & 0xff00ffff) | B << 16 : t == B ? (id & 0xff00ffff) | A << 16 : id;
    }

    // --- swap back ---
    static void swap(Path ap, Path java) throws IOException {
        // Output goes to a sibling .tmp file, which replaces the archive only after the try has
        // closed both streams.
        Path tmp = Path.of(ap + ".tmp");
        try (ZipFile in = new ZipFile(ap.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                // The buffer wraps the same array, so the patching done by arsc and xml lands
                // directly in b, which is what gets written.
                byte[] b = in.getInputStream(e).readAllBytes();
                ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                // Only resources.arsc and entries whose first chunk type is 0x0003 are patched;
                // text XML and all other entries are copied byte for byte.
                if (e.getName().equals("resources.arsc")) arsc(buf);
                else if (e.getName().endsWith(".xml") && b.length > 8 && buf.getShort(0) == 0x0003) xml(buf);
                // The new entry keeps only the name and the method, so the stream recomputes sizes
                // and CRC for compressed entries.
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // ZipOutputStream needs size and CRC before a STORED entry is written, so both are
                // taken from the patched bytes.
                if (e.getMethod() == ZipEntry.STORED) { CRC32 crc = new CRC32(); crc.update(b); n.setSize(b.length); n.setCrc(crc.getValue()); }
                out.putNextEntry(n);
                out.write(b);
                out.closeEntry();
            }
        }
        Files.move(tmp, ap, StandardCopyOption.REPLACE_EXISTING);
        // Exchanges the type digit in each 0x7f01 or 0x7f04 literal followed by four lowercase hex
        // digits: 0x7f040005 becomes 0x7f010005.
        Pattern hex = Pattern.compile("0x7f0([14])([0-9a-f]{4})");
        for (Path f : files(java)) {
            String s = Files.readString(f);
            // Each file is written back even when nothing matched.
            Files.writeString(f, hex.matcher(s).replaceAll(m -> "0x7f0" + (m.group(1).equals("1") ? "4" : "1") + m.group(2)));
        }
    }

    /**
     * Only data types 1, 2, 7 and 8, the plain and dynamic reference and attribute kinds, carry
     * resource ids; colors, integers and other data pass through untouched.
     */
    static void value(ByteBuffer b, int at) { // Res_value: size(2) res0(1) dataType(1) data(4)
        int t = b.get(at + 3) & 0xff;
        if (t == 1 || t == 2 || t == 7 || t == 8) b.putInt(at + 4, swapped(b.getInt(at + 4)));
    }

    /**
     * Walks the table's top-level chunks from the end of its header and patches package chunks
     * only; each chunk's size at offset 4 steps to the next chunk.
     */
    static void arsc(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
        while (pos < end) {
            int size = b.getInt(pos + 4);
            if (b.getShort(pos) == 0x0200) pkg(b, pos);
            pos += size;
        }
    }

    /**
     * The type string pool offset sits 268 bytes into the package header: 8 header bytes, a 4-byte
     * id and a 256-byte name.
     */
    static void pkg(ByteBuffer b, int p) {
        int typeStrings = p + b.getInt(p + 268), stringsStart = typeStrings + b.getShort(typeStrings + 2);
        // Type id t names the string at index t-1, so exchanging the two offset entries right
        // after the pool header renames the types to match the exchanged ids.
        int o1 = stringsStart + 4 * (A - 1), o4 = stringsStart + 4 * (B - 1), t = b.getInt(o1);
        b.putInt(o1, b.getInt(o4));
        b.putInt(o4, t);
        // The walk over the package's child chunks starts where the package header ends.
        int pos = p + (b.getShort(p + 2) & 0xffff), end = p + b.getInt(p + 4);
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            // Type spec and type chunks both hold their type id byte at offset 8.
            if (type == 0x0201 || type == 0x0202) {
                int id = b.get(pos + 8);
                b.put(pos + 8, (byte) (id == A ? B : id == B ? A : id));
            }
            if (type == 0x0201) {
                // The entry offset array follows the chunk header, and offsets into it count from
                // entriesStart.
                int count = b.getInt(pos + 12), entries = pos + b.getInt(pos + 16);
                for (int i = 0; i < count; i++) {
                    int off = b.getInt(pos + hs + 4 * i);
                    // -1 marks an entry with no value in this configuration.
                    if (off == -1) continue;
                    // es is the entry header size; a simple entry's value starts right after it.
                    int e = entries + off, es = b.getShort(e) & 0xffff;
                    if ((b.getShort(e + 2) & 1) != 0) { // map entry: parent(4) count(4), then name(4) + Res_value each
                        // A bag's parent reference is an id too and gets exchanged.
                        b.putInt(e + 8, swapped(b.getInt(e + 8)));
                        int n = b.getInt(e + 12);
                        // Each map item is 12 bytes: the name id, then an 8-byte Res_value at
                        // offset 4.
                        for (int j = 0, m = e + es; j < n; j++, m += 12) {
                            b.putInt(m, swapped(b.getInt(m)));
                            value(b, m + 4);
                        }
                    } else value(b, e + es);
                }
            }
            pos += size;
        }
    }

    /**
     * Walks the chunks after the binary XML header, patching the resource id map and the typed
     * value of every attribute on start elements.
     */
    static void xml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, hs = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            // Every 4-byte word after the map's header is an attribute resource id.
            if (type == 0x0180) for (int i = pos + hs; i < pos + size; i += 4) b.putInt(i, swapped(b.getInt(i)));
            if (type == 0x0102) { // start element: attrExt after the 16-byte node header
                // attributeStart, attributeSize and attributeCount sit at offsets 8, 10 and 12 of
                // the extension; each attribute's typed value lies 12 bytes in, after its
                // namespace, name and raw value.
                int ext = pos + hs, start = b.getShort(ext + 8) & 0xffff, asz = b.getShort(ext + 10) & 0xffff, n = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < n; i++) value(b, ext + start + i * asz + 12);
            }
            pos += size;
        }
    }
}
