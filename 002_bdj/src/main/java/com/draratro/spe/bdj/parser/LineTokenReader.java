package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Splits a key file into tokens: words, quoted strings, "=" and the rest of the line after "=".
 * Tokens are all read in the constructor; an empty token marks the end.
 */
public class LineTokenReader {
	private Reader reader;
	public ArrayList tokens	= new ArrayList();
	private boolean inValue	= false;

	public LineTokenReader(String keyFileName) throws IOException {
		reader = new BufferedReader(new FileReader(keyFileName));

		String token = readToken();
		// An empty regular token (e.g. a lone character the loops cannot consume) also stops
		// reading early, not just end of input.
		while (!token.equals("")) {
			tokens.add(token);
			token = readToken();
		}
	}

	/** Hook for subclasses that turn the tokens into their own entries. */
	public void parse(Object[] array) {
	}

	public void close() {
		if (reader != null) {
			try { reader.close(); } catch (IOException e) {}
		}
	}

	public String readToken() throws IOException {
		if (peekChar() == -1) return "";
		skipComments();

		String token = "";

		// After an "=" the whole remainder of the line, spaces included, is one value token; the
		// newline is left for the next call.
		if (inValue) {
			while ((char)peekChar() != '\n' && peekChar() != -1) {
				token += (char)reader.read();
			}

			inValue = false;
			return token;
		}

		// handle special chars
		if (peekChar() == '=') {
			inValue = true;
			return ((char)reader.read()) + "";
		}

		// handle quote
		if (peekChar() == '"') {
			// The loop only ends on a closing quote, so an unterminated quote keeps appending
			// (char)-1 at end of input.
			while (true) {
				token += (char)reader.read();

				if (peekChar() == '\"') {
					token += (char)reader.read();
					break;
				}
			}

			return token;
		}

		// handle regular
		while (!isWhitespaceNext() && peekChar() != -1 && peekChar() != '=') {
			token += (char)reader.read();
		}

		return token;
	}

	private void skipComments() throws IOException {
		char c = (char)peekChar();

		// only do the single line format, so skip single line comments
		if (isCommentStart()) {
			// A "//" comment runs to the newline, which is left in place and skipped as whitespace
			// below.
			while (c != '\n') {
				if (peekChar() == -1) return;
				reader.read(); // skip
				c = (char)peekChar();
			}
		}

		while(isWhitespaceNext()) {
			// skip white space
			while (Character.isWhitespace(c)) {
				reader.read();
				c = (char)peekChar();
			}

			if (isCommentStart()) {
				while (c != '\n') {
					if (peekChar() == -1) return;
					reader.read(); // skip
					c = (char)peekChar();
				}
			}
		}
	}

	private boolean isCommentStart() throws IOException {
		// Mark must be reset even on a match so the "//" stays in the stream for the caller to
		// consume.
		reader.mark(2);

		if (reader.read() == '/') {
			if (reader.read() == '/') {
				reader.reset();
				return true; // "//", single line comment started
			}
		}

		reader.reset();
		return false;
	}

	private boolean isWhitespaceNext() throws IOException {
		if (Character.isWhitespace((char)peekChar())) return true;
		return false;
	}

	private int peekChar() throws IOException {
		reader.mark(1);
		int i = reader.read();
		reader.reset();
		return i;
	}
}
