package com.draratro.spe.bdj.parser;

import com.draratro.spe.bdj.parser.dom.ElementImpl;
import com.draratro.spe.bdj.parser.dom.TextImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Stack;

import org.w3c.dom.Element;

/**
 * A small XML reader: elements, attributes, text (with the five predefined entities and numeric
 * references), comments, CDATA and the XML declaration. It builds the part's own DOM nodes and
 * returns the root element. Text made only of white space is dropped.
 */
public class MenuXmlParser
{
    private Reader reader;
    private Element root = null;

    public MenuXmlParser(String path) throws IOException
    {
        // The character encoding comes from EncodingDetector for this file.
        this(new InputStreamReader(new FileInputStream(path), EncodingDetector.detectEncoding(path)), true);
    }

    public MenuXmlParser(Reader reader, boolean buffered)
    {
        this.reader = reader;
    }

    /** The root element (parses on first use). */
    public Element getDocument() throws IOException
    {
        return parse();
    }

    public Element parse() throws IOException
    {
        // Parses once and caches the result; the reader is drained on the first call only, and
        // later calls return the same root.
        if (root == null) root = build(readAll());
        return root;
    }

    public void close()
    {
        try
        {
            reader.close();
        }
        catch (IOException e)
        {
        }
    }

    private String readAll() throws IOException
    {
        StringBuffer s = new StringBuffer();
        char[] buf = new char[4096];
        for (int n = reader.read(buf); n >= 0; n = reader.read(buf)) s.append(buf, 0, n);
        // A leading byte order mark is removed so it is not taken as text before the root.
        if (s.length() > 0 && s.charAt(0) == '\uFEFF') s.deleteCharAt(0);
        return s.toString();
    }

    private static Element build(String xml) throws IOException
    {
        Stack open = new Stack();
        Element top = null;
        int i = 0, n = xml.length();
        while (i < n)
        {
            int lt = xml.indexOf('<', i);
            if (lt < 0) lt = n;
            // Text outside any open element, before the root or after it closes, is dropped.
            if (lt > i && !open.empty()) addText((Element)open.peek(), decode(xml.substring(i, lt)));
            if (lt >= n) break;
            if (xml.startsWith("<!--", lt))
            {
                // end() throws IOException when the closing token is missing, so unterminated
                // comments, CDATA and tags fail the parse.
                i = end(xml, "-->", lt) + 3;
            }
            else if (xml.startsWith("<![CDATA[", lt))
            {
                int e = end(xml, "]]>", lt);
                // CDATA text is added as written, without entity decoding. Blank CDATA is dropped
                // like other blank text.
                if (!open.empty()) addText((Element)open.peek(), xml.substring(lt + 9, e));
                i = e + 3;
            }
            else if (xml.startsWith("<?", lt) || xml.startsWith("<!", lt))
            {
                // Declarations, processing instructions and DOCTYPE are skipped up to the first
                // '>'.
                i = end(xml, ">", lt) + 1;
            }
            else if (xml.startsWith("</", lt))
            {
                int e = end(xml, ">", lt);
                // The end tag's name is not compared with the open element; any end tag closes the
                // innermost one.
                if (open.empty()) throw new IOException("XML: unexpected " + xml.substring(lt, e + 1));
                open.pop();
                i = e + 1;
            }
            else
            {
                int e = end(xml, ">", lt);
                // Self-closing check. For example, "<a x='1'/>" yields the tag text "a x='1'",
                // name "a", and is never pushed.
                boolean empty = xml.charAt(e - 1) == '/';
                String tag = xml.substring(lt + 1, empty ? e - 1 : e).trim();
                int sp = 0;
                while (sp < tag.length() && !Character.isWhitespace(tag.charAt(sp))) sp++;
                ElementImpl element = new ElementImpl(tag.substring(0, sp));
                readAttributes(element, tag.substring(sp));
                if (open.empty())
                {
                    // Only one top-level element is allowed; a second throws.
                    if (top != null) throw new IOException("XML: more than one root element");
                    top = element;
                }
                else
                {
                    ((Element)open.peek()).appendChild(element);
                }
                if (!empty) open.push(element);
                i = e + 1;
            }
        }
        if (top == null) throw new IOException("XML: no root element");
        // Reaching the end with an element still open throws.
        if (!open.empty()) throw new IOException("XML: element not closed");
        return top;
    }

    private static int end(String xml, String token, int from) throws IOException
    {
        int e = xml.indexOf(token, from);
        if (e < 0) throw new IOException("XML: missing " + token);
        return e;
    }

    private static void readAttributes(ElementImpl element, String s) throws IOException
    {
        int i = 0;
        while (true)
        {
            // The name is everything before '=', and the value is quoted by whichever character
            // follows it. For example, x = "a&amp;b" sets x to "a&b".
            int eq = s.indexOf('=', i);
            if (eq < 0) return;
            String name = s.substring(i, eq).trim();
            int q = eq + 1;
            while (q < s.length() && Character.isWhitespace(s.charAt(q))) q++;
            if (q >= s.length()) throw new IOException("XML: bad attribute " + name);
            char quote = s.charAt(q);
            int close = s.indexOf(quote, q + 1);
            if (close < 0) throw new IOException("XML: bad attribute " + name);
            element.setAttribute(name, decode(s.substring(q + 1, close)));
            i = close + 1;
        }
    }

    private static void addText(Element parent, String text)
    {
        // Blank text is dropped, so indentation between tags leaves no nodes.
        if (text.trim().length() == 0) return;
        TextImpl node = new TextImpl();
        node.setData(text);
        parent.appendChild(node);
    }

    private static String decode(String s)
    {
        if (s.indexOf('&') < 0) return s;
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            // An '&' with no later ';' is kept literally.
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0)
            {
                out.append(c);
                i++;
                continue;
            }
            String ent = s.substring(i + 1, semi);
            if (ent.equals("lt")) out.append('<');
            else if (ent.equals("gt")) out.append('>');
            else if (ent.equals("amp")) out.append('&');
            else if (ent.equals("quot")) out.append('"');
            else if (ent.equals("apos")) out.append('\'');
            else if (ent.startsWith("#x")) out.append((char)Integer.parseInt(ent.substring(2), 16));
            else if (ent.startsWith("#")) out.append((char)Integer.parseInt(ent.substring(1)));
            else out.append('&').append(ent).append(';');
            i = semi + 1;
        }
        return out.toString();
    }
}
