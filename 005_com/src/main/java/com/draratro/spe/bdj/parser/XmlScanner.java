package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Small XML reader that reports a document to an ElementHandler: elements with their
 * attributes, and each text run (entities decoded, CDATA kept as text) in one characters call.
 * XML declarations, processing instructions, comments and DOCTYPE are skipped.
 */
public final class XmlScanner {

    /**
     * Static and reset by each parse, so it only describes the most recent parse.
     */
    private static int lineNumber;

    /** Line of the input the parser is on (1-based). */
    public static int getLineNumber() {
        return lineNumber;
    }

    /**
     * Reads the whole input into memory first. An unclosed CDATA section, comment or tag throws an
     * IOException that gives the current line.
     */
    public static void parse(ElementHandler handler, BufferedReader reader) throws Exception {
        StringBuffer in = new StringBuffer();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) != -1; ) {
            in.append(buf, 0, n);
        }
        String xml = in.toString();
        lineNumber = 1;
        handler.startDocument();
        StringBuffer text = new StringBuffer();
        int pos = 0;
        while (pos < xml.length()) {
            int lt = xml.indexOf('<', pos);
            if (lt < 0) {
                lt = xml.length();
            }
            // Text is buffered across CDATA sections and comments, so a run broken up by them
            // still reaches the handler as one characters call.
            text.append(decode(xml.substring(pos, lt)));
            count(xml, pos, lt);
            if (lt == xml.length()) {
                break;
            }
            if (xml.startsWith("<![CDATA[", lt)) {
                int end = find(xml, "]]>", lt);
                // 9 is the length of "<![CDATA[", so only the content between the markers is kept.
                text.append(xml.substring(lt + 9, end));
                pos = end + 3;
            } else if (xml.startsWith("<!--", lt)) {
                pos = find(xml, "-->", lt) + 3;
            } else if (xml.startsWith("<?", lt) || xml.startsWith("<!", lt)) {
                // Everything up to the first '>' is dropped.
                pos = find(xml, ">", lt) + 1;
            } else {
                // Pending text is flushed before any tag, so the handler sees it in document
                // order.
                if (text.length() > 0) {
                    handler.characters(text.toString());
                    text.setLength(0);
                }
                int gt = find(xml, ">", lt);
                pos = gt + 1;
                if (xml.charAt(lt + 1) == '/') {
                    handler.endElement(xml.substring(lt + 2, gt).trim());
                } else {
                    // A '/' just before '>' marks an empty element. It is reported as a start
                    // followed at once by an end.
                    boolean empty = xml.charAt(gt - 1) == '/';
                    String tag = xml.substring(lt + 1, empty ? gt - 1 : gt);
                    int i = 0;
                    // The element name runs up to the first whitespace. The rest of the tag is
                    // parsed as attributes.
                    while (i < tag.length() && !Character.isWhitespace(tag.charAt(i))) {
                        i++;
                    }
                    handler.startElement(tag.substring(0, i), attributes(tag.substring(i)));
                    if (empty) {
                        handler.endElement(tag.substring(0, i));
                    }
                }
            }
            // Newlines inside the markup are counted after the handler calls, so during those
            // calls the line number is the one where the tag starts.
            count(xml, lt, pos);
        }
        if (text.length() > 0) {
            handler.characters(text.toString());
        }
        handler.endDocument();
    }

    private static Hashtable attributes(String s) throws IOException {
        Hashtable attrs = new Hashtable();
        int pos = 0;
        while (true) {
            int eq = s.indexOf('=', pos);
            if (eq < 0) {
                return attrs;
            }
            int q = eq + 1;
            while (q < s.length() && Character.isWhitespace(s.charAt(q))) {
                q++;
            }
            // The first non-blank character after '=' is taken as the quote. The value ends at the
            // next occurrence of that character, so a='x' gives x.
            int end = q < s.length() ? s.indexOf(s.charAt(q), q + 1) : -1;
            if (end < 0) {
                throw new IOException("XmlScanner: bad attribute in line " + lineNumber);
            }
            // The name is everything from the end of the previous value up to '=', trimmed.
            attrs.put(s.substring(pos, eq).trim(), decode(s.substring(q + 1, end)));
            pos = end + 1;
        }
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuffer out = new StringBuffer();
        int pos = 0;
        for (int amp; (amp = s.indexOf('&', pos)) >= 0; ) {
            int semi = s.indexOf(';', amp);
            // An '&' with no later ';' leaves the rest of the string as written.
            if (semi < 0) {
                break;
            }
            out.append(s.substring(pos, amp));
            String name = s.substring(amp + 1, semi);
            if (name.equals("lt")) {
                out.append('<');
            } else if (name.equals("gt")) {
                out.append('>');
            } else if (name.equals("amp")) {
                out.append('&');
            } else if (name.equals("quot")) {
                out.append('"');
            } else if (name.equals("apos")) {
                out.append('\'');
            } else if (name.startsWith("#x")) {
                // Hex character reference, for example "#x41" gives 0x41 = 65, which is 'A'.
                out.append((char) Integer.parseInt(name.substring(2), 16));
            } else if (name.startsWith("#")) {
                out.append((char) Integer.parseInt(name.substring(1)));
            } else {
                // Unknown entity names are kept exactly as written.
                out.append('&').append(name).append(';');
            }
            pos = semi + 1;
        }
        return out.append(s.substring(pos)).toString();
    }

    private static int find(String xml, String what, int from) throws IOException {
        int i = xml.indexOf(what, from);
        if (i < 0) {
            throw new IOException("XmlScanner: unexpected end of input in line " + lineNumber);
        }
        return i;
    }

    private static void count(String xml, int from, int to) {
        for (int i = from; i < to; i++) {
            if (xml.charAt(i) == '\n') {
                lineNumber++;
            }
        }
    }
}
