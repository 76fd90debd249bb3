/*
 * Holds an ini file's lines in file order, including blanks and comments. Lookups and edits scan
 * those lines, and every section and key name is compared without regard to case.
 */
package com.minezo.iwss.gui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * An ini file held as its lines. SetKeyValue changes only the lines in memory; nothing reaches disk
 * before WriteConfig, which writes every line back with comments and order kept.
 */
public class IWSSINI {
	private List<String> lines = new ArrayList<String>();

	public IWSSINI(String path) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = in.readLine()) != null)
				lines.add(line);
		} finally {
			in.close();
		}
	}

	public String GetKeyValue(String section, String key) {
		int i = FindKey(section, key);
		if (i < 0)
			return null;
		String line = lines.get(i);
		// The value is everything after the first '=', trimmed, so "a = b=c" gives "b=c".
		return line.substring(line.indexOf('=') + 1).trim();
	}

	public void SetKeyValue(String section, String key, String value) {
		int i = FindKey(section, key);
		if (i >= 0) {
			// An existing key's line is rewritten as key=value, with the key spelled as the caller
			// gave it and no spaces around '='.
			lines.set(i, key + "=" + value);
			return;
		}
		int start = FindSection(section);
		if (start < 0) {
			// A missing section is appended at the end of the file together with its key.
			lines.add("[" + section + "]");
			lines.add(key + "=" + value);
			return;
		}
		// after the section's last non-blank line
		int last = start;
		// In "[S]", "a=1", "", "[T]" the last non-blank line is "a=1", so the new key goes right
		// after it and before the blank line.
		for (int j = start + 1; j < lines.size() && !IsSection(lines.get(j)); j++) {
			if (lines.get(j).trim().length() > 0)
				last = j;
		}
		lines.add(last + 1, key + "=" + value);
	}

	public void WriteConfig(String path) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(path));
		for (String line : lines)
			out.println(line);
		out.close();
		// PrintWriter swallows write errors, and checkError after close is the only way they
		// surface here.
		if (out.checkError())
			throw new IOException("cannot write " + path);
	}

	private static boolean IsSection(String line) {
		String t = line.trim();
		return t.startsWith("[") && t.endsWith("]");
	}

	private int FindSection(String section) {
		for (int i = 0; i < lines.size(); i++) {
			String t = lines.get(i).trim();
			// Spaces inside the brackets are ignored, so "[ General ]" matches "general".
			if (IsSection(t) && t.substring(1, t.length() - 1).trim().equalsIgnoreCase(section))
				return i;
		}
		return -1;
	}

	private int FindKey(String section, String key) {
		int start = FindSection(section);
		if (start < 0)
			return -1;
		for (int i = start + 1; i < lines.size() && !IsSection(lines.get(i)); i++) {
			String t = lines.get(i).trim();
			int eq = t.indexOf('=');
			// eq > 0 skips lines that start with '=', and lines starting with ';' or '#' are
			// skipped as comments. The first match before the next section header wins.
			if (eq > 0 && !t.startsWith(";") && !t.startsWith("#") && t.substring(0, eq).trim().equalsIgnoreCase(key))
				return i;
		}
		return -1;
	}
}
