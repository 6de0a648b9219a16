package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * A small XML reader that reports tags and text to a ParseHandler: finish() at the start of the
 * document, parseWithParams() for an opening tag, setSource() for text, parse() for a closing tag
 * and reset() at its end. Comments, declarations and processing instructions are skipped;
 * whitespace-only text is not reported.
 */
public class XmlReader {
	/**
	 * Static and shared by every reader. It is reset at the start of each run, so it reports the
	 * most recent parse.
	 */
	private static int line = 1;

	private BufferedReader in;
	private boolean strict;
	/**
	 * -2 means nothing is peeked, because -1 already means end of stream.
	 */
	private int peeked = -2;

	private XmlReader(BufferedReader in, boolean strict) {
		this.in = in;
		this.strict = strict;
	}

	public static int lineNumber() {
		return line;
	}

	public static void parse(ParseHandler handler, BufferedReader in) throws Exception {
		new XmlReader(in, false).run(handler);
	}

	/** As parse, but an unknown entity or a malformed tag is an error. */
	public static void parseStrict(ParseHandler handler, BufferedReader in) throws Exception {
		new XmlReader(in, true).run(handler);
	}

	private int read() throws IOException {
		int c = peeked != -2 ? peeked : in.read();
		peeked = -2;
		// Lines are counted when a character is consumed, not when it is peeked.
		if (c == '\n') line++;
		return c;
	}

	private int peek() throws IOException {
		if (peeked == -2) peeked = in.read();
		return peeked;
	}

	private void run(ParseHandler handler) throws Exception {
		line = 1;
		handler.finish();
		StringBuffer text = new StringBuffer();
		int c;
		while ((c = read()) != -1) {
			if (c != '<') {
				text.append((char) c);
				continue;
			}
			// Text is decoded and reported only when it is followed by a tag, so text after the
			// last tag is never reported.
			if (text.toString().trim().length() > 0) handler.setSource(decode(text.toString()));
			text.setLength(0);
			readTag(handler);
		}
		handler.reset();
	}

	private void readTag(ParseHandler handler) throws Exception {
		StringBuffer tag = new StringBuffer();
		int c;
		// '!' or '?' starts a comment, CDATA section, declaration or processing instruction. None
		// of these reaches parseWithParams.
		if (peek() == '!' || peek() == '?') {
			String end = null;
			while ((c = read()) != -1) {
				tag.append((char) c);
				// Comments end only at "-->" and CDATA only at "]]>". Anything else ends at the
				// first '>'.
				if (tag.length() == 3 && tag.toString().equals("!--")) end = "-->";
				if (tag.length() == 8 && tag.toString().equals("![CDATA[")) end = "]]>";
				if (end == null ? c == '>' : tag.toString().endsWith(end)) break;
			}
			// 8 is the length of "![CDATA[" and 3 the length of "]]>". CDATA text is passed on
			// without entity decoding.
			if (tag.toString().startsWith("![CDATA[")) handler.setSource(tag.substring(8, tag.length() - 3));
			return;
		}
		// While inside quotes, '>' does not end the tag. For example, a="x>y" stays one attribute.
		char quote = 0;
		while ((c = read()) != -1) {
			if (quote == 0 && c == '>') break;
			if (c == '"' || c == '\'') quote = quote == 0 ? (char) c : (quote == c ? 0 : quote);
			tag.append((char) c);
		}
		String s = tag.toString().trim();
		// In lenient mode, a tag cut off by end of input is still handled with whatever was read.
		if (c == -1 && strict) throw new IOException("XmlReader: unterminated tag at line " + line);
		if (s.startsWith("/")) {
			handler.parse(s.substring(1).trim());
			return;
		}
		// A self-closing tag such as <a/> gives parseWithParams and then parse with the same name.
		boolean empty = s.endsWith("/");
		if (empty) s = s.substring(0, s.length() - 1);
		int i = 0;
		while (i < s.length() && !Character.isWhitespace(s.charAt(i))) i++;
		String name = s.substring(0, i);
		Hashtable params = new Hashtable();
		while (i < s.length()) {
			int eq = s.indexOf('=', i);
			if (eq < 0) break;
			String key = s.substring(i, eq).trim();
			int q = eq + 1;
			while (q < s.length() && Character.isWhitespace(s.charAt(q))) q++;
			// In lenient mode, an unquoted value stops attribute reading, and the attributes read
			// so far are kept.
			if (q >= s.length() || (s.charAt(q) != '"' && s.charAt(q) != '\'')) {
				if (strict) throw new IOException("XmlReader: unquoted attribute at line " + line);
				break;
			}
			int close = s.indexOf(s.charAt(q), q + 1);
			// If the closing quote is missing, the value runs to the end of the tag.
			if (close < 0) close = s.length();
			params.put(key, decode(s.substring(q + 1, close)));
			i = close + 1;
		}
		handler.parseWithParams(name, params);
		if (empty) handler.parse(name);
	}

	private String decode(String s) throws IOException {
		int amp = s.indexOf('&');
		if (amp < 0) return s;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (amp >= 0) {
			int semi = s.indexOf(';', amp);
			// An '&' with no later ';' is kept as is, along with the rest of the string.
			if (semi < 0) break;
			sb.append(s.substring(i, amp));
			String e = s.substring(amp + 1, semi);
			if (e.equals("lt")) sb.append('<');
			else if (e.equals("gt")) sb.append('>');
			else if (e.equals("amp")) sb.append('&');
			else if (e.equals("quot")) sb.append('"');
			else if (e.equals("apos")) sb.append('\'');
			else if (e.startsWith("#x")) sb.append((char) Integer.parseInt(e.substring(2), 16));
			else if (e.startsWith("#")) sb.append((char) Integer.parseInt(e.substring(1)));
			else if (strict) throw new IOException("XmlReader: unknown entity &" + e + "; at line " + line);
			else sb.append('&').append(e).append(';');
			i = semi + 1;
			amp = s.indexOf('&', i);
		}
		sb.append(s.substring(i));
		return sb.toString();
	}
}
