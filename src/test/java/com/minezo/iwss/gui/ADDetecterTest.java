/*
 * Checks ADDetecter against a fake detection command: command() writes a shell script into a
 * temporary directory that records its arguments and prints fixed lines. The tests then check how
 * those lines are sorted into global catalog and domain controller lists, and that each argument
 * reaches the command unchanged as its own argument.
 */
package com.minezo.iwss.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ADDetecterTest {
	@TempDir
	Path dir;

	/** A detection command that keeps its arguments, one a line, in args.txt and prints the given lines. */
	private String command(String... lines) throws Exception {
		Path script = dir.resolve("detect");
		// printf with "$@" writes each argument on its own line of args.txt, and the quoted 'EOF'
		// heredoc prints the given lines with $ and backticks left as written.
		StringBuilder text = new StringBuilder("#!/bin/sh\nprintf '%s\\n' \"$@\" > '" + dir.resolve("args.txt") + "'\ncat <<'EOF'\n");
		for (String line : lines)
			text.append(line).append('\n');
		Files.write(script, text.append("EOF\n").toString().getBytes());
		// Made executable so ADDetecter can run the script by its path.
		script.toFile().setExecutable(true);
		return script.toString();
	}

	private static List<String> hosts(List<ADHost> hosts) {
		List<String> names = new ArrayList<String>();
		for (ADHost host : hosts)
			names.add(host.getHost() + ":" + host.getPort() + "/" + host.getResTime());
		return names;
	}

	@Test
	void serversAreSortedIntoGlobalCatalogsAndDomainControllers() throws Exception {
		ArrayList<ADHost> gc = new ArrayList<ADHost>(), dc = new ArrayList<ADHost>();
		// The expected result: gc lines go to the first list, dc and pdc lines to the second,
		// while the line with four fields and the plain text line are skipped, and getAdHost
		// returns 0.
		ADDetecter detecter = new ADDetecter(command("[example.com][gc][gc1.example.com][3268][0.25]", "[example.com][dc][dc1.example.com][389][0.5]",
				"[example.com][pdc][dc2.example.com][636][1]", "[example.com][gc][short.example.com][3268]", "no servers here",
				"[example.com][gc][gc2.example.com][3269][2.5]"), "admin", "secret", "example.com", "3");
		assertEquals(0, detecter.getAdHost(gc, dc));
		assertEquals(Arrays.asList("gc1.example.com:3268/0.25", "gc2.example.com:3269/2.5"), hosts(gc));
		// The response time "[1]" comes back as 1.0, while 0.25 and 2.5 keep their digits.
		assertEquals(Arrays.asList("dc1.example.com:389/0.5", "dc2.example.com:636/1.0"), hosts(dc));
	}

	@Test
	void argumentsReachTheCommandUnchangedAndBadNumbersStop() throws Exception {
		ArrayList<ADHost> gc = new ArrayList<ADHost>(), dc = new ArrayList<ADHost>();
		// Each value holds $, backticks, quotes or backslashes; args.txt must show them exactly as
		// given, so no shell between ADDetecter and the command expands them.
		String domain = "ex$HOME.com", account = "CORP\\ad`id`min", password = "p\"a$(id)s`s`\\w\\\"d $x", servers = "3\"; echo $PATH";
		new ADDetecter(command("[example.com][dc][dc1.example.com][389][0.5]", "[example.com][gc][gc1.example.com][port][0.25]",
				"[example.com][dc][dc2.example.com][389][0.5]"), account, password, domain, servers).getAdHost(gc, dc);
		assertEquals(Arrays.asList("--domain", domain, "--account", account, "--password", password, "--maxserver", servers),
				Files.readAllLines(dir.resolve("args.txt")));
		// The port field "port" is not a number: parsing stops there, so dc2 after it is missing
		// and no global catalog is kept.
		assertEquals(Arrays.asList("dc1.example.com:389/0.5"), hosts(dc));
		assertTrue(gc.isEmpty());
	}
}
