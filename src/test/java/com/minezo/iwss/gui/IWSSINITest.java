package com.minezo.iwss.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IWSSINITest {
	@Test
	void changesKeysInPlaceAndKeepsTheRest(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("test.ini");
		String original = "; settings\n[main]\nport = 8080\n# the proxy\nmode=forward\n\n[http]\nserver=a\n";
		Files.write(file, original.getBytes());

		IWSSINI ini = new IWSSINI(file.toString());
		assertEquals("8080", ini.GetKeyValue("main", "port"));
		assertNull(ini.GetKeyValue("main", "server"));
		assertNull(ini.GetKeyValue("other", "port"));

		ini.SetKeyValue("main", "port", "3128");
		ini.SetKeyValue("main", "timeout", "30");
		ini.SetKeyValue("ftp", "port", "21");
		assertEquals("3128", ini.GetKeyValue("main", "port"));
		assertEquals(original, new String(Files.readAllBytes(file)));

		ini.WriteConfig(file.toString());
		assertEquals("; settings\n[main]\nport=3128\n# the proxy\nmode=forward\ntimeout=30\n\n[http]\nserver=a\n[ftp]\nport=21\n",
				new String(Files.readAllBytes(file)));
		assertEquals("30", new IWSSINI(file.toString()).GetKeyValue("main", "timeout"));
	}

	@Test
	void aMissingFileCannotBeRead(@TempDir Path dir) {
		assertThrows(java.io.IOException.class, () -> new IWSSINI(dir.resolve("none.ini").toString()));
	}
}
