/*
 * Tests the SNMP configuration reader and updater against a tmsnmpd.conf written into a JUnit
 * temporary directory. Each test builds the file with write, hands its path to a constructor, then
 * checks either the parsed lists and map or the updated lines. setUp starts the test console and
 * lays out its work path, and the update test later reads the audit trail from there.
 */
package com.minezo.iwss.gui;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SnmpConfigTest {
	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception {
		start();
		layWorkPath();
	}

	/**
	 * Each call overwrites the same file, one argument per line. It returns the path as a string
	 * because both constructors take a path.
	 */
	private String write(String... lines) throws Exception {
		Path conf = dir.resolve("tmsnmpd.conf");
		Files.write(conf, Arrays.asList(lines));
		return conf.toString();
	}

	@Test
	void readSortsCommunitiesFromSettings() throws Exception {
		Read_Snmp_Config_Info info = new Read_Snmp_Config_Info(write("# syscontact commented out", "proc httpd", "syslocation server room",
				"syscontact admin", "rocommunity  iscan", "rocommunity public", "rocommunity iscan 10.0.0.1", "rocommunity private 10.0.0.0/8 .1.3.6",
				"trapsink 127.0.0.1 public 162", "trapcommunity public", "master", "", "too many tokens on this line"));
		assertEquals(Arrays.asList("public", "iscan", "private"), info.get_snmp_access_community());
		assertEquals(Arrays.asList("", "10.0.0.1", "10.0.0.0/8"), info.get_snmp_access_host());
		assertEquals(Arrays.asList("", "", ".1.3.6"), info.get_snmp_access_oid());

		HashMap map = info.get_snmp_name_value_hashmap();
		assertEquals(new java.util.HashSet<>(Arrays.asList("syslocation", "syscontact", "trapsink", "trapcommunity", "master")), map.keySet());
		Snmp_Config_Rec trapsink = (Snmp_Config_Rec) map.get("trapsink");
		assertEquals(Arrays.asList("127.0.0.1", "public", "162"), Arrays.asList(trapsink.get_snmp_value1(), trapsink.get_snmp_value2(), trapsink.get_snmp_value3()));
		// Only the first word of a multi-word value lands in value1.
		assertEquals("server", ((Snmp_Config_Rec) map.get("syslocation")).get_snmp_value1());
		assertEquals("admin", ((Snmp_Config_Rec) map.get("syscontact")).get_snmp_value1());
	}

	@Test
	void updateReplacesTheSettingsAndTheCommunities() throws Exception {
		String conf = write("# the SNMP daemon", "syslocation server room", "syscontact administrator", "rocommunity  iscan", "rocommunity public 127.0.0.1",
				"trapsink 127.0.0.1 public 162", "rocommunity private", "trap2sink 127.0.0.1 public 162", "informsink 127.0.0.1 public 162",
				"trapcommunity public", "proc httpd");
		Update_Snmp_Config_Info update = new Update_Snmp_Config_Info(conf, new String[] { "rocommunity lab 10.0.0.1", "rocommunity\r\nops 10.0.0.2" },
				"syslocation lab\nroom 2", "syscontact ops@example.com", "trapsink 10.0.0.9 lab 162", "trap2sink 10.0.0.9 lab 162",
				"informsink 10.0.0.9 lab 162", "trapcommunity lab");
		List<Object> lines = new ArrayList<Object>(update.get_snmp_name_value_treemap().values());
		// File order is kept. The new communities are joined by newlines, with the embedded line
		// break turned into a space, and they take the place of the first single-spaced
		// rocommunity line. The second single-spaced rocommunity line disappears, while the
		// double-spaced one stays verbatim.
		assertEquals(Arrays.asList("# the SNMP daemon", "syslocation lab room 2", "syscontact ops@example.com", "rocommunity  iscan",
				"rocommunity lab 10.0.0.1\nrocommunity ops 10.0.0.2", "trapsink 10.0.0.9 lab 162", "trap2sink 10.0.0.9 lab 162",
				"informsink 10.0.0.9 lab 162", "trapcommunity lab", "proc httpd"), lines);
		// The user field is "-" because nobody logged on in this test, and the old line follows
		// the new one in parentheses.
		assertTrue(read("audittrail.log").contains("\t-\tchanged " + conf + ": syslocation lab room 2(syslocation server room)\n"));
	}
}
