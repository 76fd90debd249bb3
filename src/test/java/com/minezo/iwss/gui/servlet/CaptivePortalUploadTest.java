/*
 * Uploads captive portal logos to the CaptivePortalUpload servlet as an administrator. It checks
 * the redirect message, the bytes stored as cap_icon.png under the work path, and the page that
 * shows the upload time. upload builds a single-part multipart body by hand and expects a 302.
 * message reads the expected texts from the AdminMessages bundle, so the assertions follow the
 * bundle rather than fixed wording.
 */
package com.minezo.iwss.gui.servlet;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CaptivePortalUploadTest {
	private static final String UPLOAD = "/servlet/com.minezo.iwss.gui.servlet.CaptivePortalUpload?action=upload";
	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("AdminMessages");
	/**
	 * Small byte arrays sent as file contents; each accepted upload is compared byte for byte with
	 * the stored logo.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13 };
	private static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0 };
	private static final byte[] JFIF = { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0 };
	private Path logo;

	@BeforeEach
	void setUp() throws Exception {
		start();
		layWorkPath();
		// Every accepted upload lands at this one path, whatever the uploaded file name is.
		logo = Paths.get(WORK, "AdminUI/tomcat/webapps/ROOT/images/cap_icon.png");
	}

	/** Posts one file as multipart/form-data and gives the redirect's decoded Location. */
	private static String upload(HttpClient admin, String filename, byte[] content) throws Exception {
		// The nanoTime-based boundary keeps the delimiter out of the file bytes.
		String boundary = "----test" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"logo\"; filename=\"" + filename
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		body.write(content);
		// The CRLF before the closing delimiter belongs to the delimiter, so the stored file
		// should equal content exactly.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
		HttpResponse<String> response = admin.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + consolePort + UPLOAD))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(302, response.statusCode());
		// Decoded so callers can compare against bundle text with its spaces; a missing Location
		// gives an empty string.
		return URLDecoder.decode(response.headers().firstValue("Location").orElse(""), StandardCharsets.UTF_8);
	}

	private static String message(String key) {
		return MESSAGES.getString("admin.network_config.captive_portal." + key);
	}

	@Test
	void pngBecomesTheCaptivePortalLogo() throws Exception {
		HttpClient admin = logon("admin", "admin");
		String location = upload(admin, "logo.png", PNG);
		assertTrue(location.endsWith("/http_config_captive_portal.jsp?fromUpload=yes&errorMessage=" + message("upload_success")), location);
		assertArrayEquals(PNG, Files.readAllBytes(logo));

		// followed as a browser follows it, the message's spaces escaped
		String page = admin.send(HttpRequest.newBuilder(URI.create(location.replace(" ", "%20"))).build(), HttpResponse.BodyHandlers.ofString()).body();
		// The page is expected to show the logo's modification time in this format, in the default
		// time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Files.getLastModifiedTime(logo).toMillis()));
		assertTrue(page.contains("<p>" + message("upload_success") + "</p>") && page.contains(time), page);
	}

	@Test
	void onlyNonEmptyImagesUpToOneMebibyteAreKept() throws Exception {
		// Nothing has been uploaded in this console yet, so the date is empty.
		assertEquals("", CaptivePortalUpload.getUploadDate());
		HttpClient admin = logon("admin", "admin");
		for (byte[] image : new byte[][] { GIF, JFIF }) {
			// A file name with no extension is still accepted.
			assertTrue(upload(admin, "logo", image).contains("fromUpload=yes&errorMessage=" + message("upload_success")));
			assertArrayEquals(image, Files.readAllBytes(logo));
		}

		// an empty, too large or not an image file is refused and the current logo kept
		assertTrue(upload(admin, "logo.png", new byte[0]).contains("fromUpload=no&errorMessage=" + message("upload_empty")));
		// One byte over 1 MiB (1048577 bytes): the PNG bytes followed by zeros.
		byte[] big = Arrays.copyOf(PNG, 1024 * 1024 + 1);
		assertTrue(upload(admin, "logo.png", big).contains("fromUpload=no&errorMessage=" + message("upload_exceed")));
		assertTrue(upload(admin, "logo.txt", "plain text, not an image".getBytes()).contains("fromUpload=no&errorMessage=" + message("upload_fomat")));
		// The last good upload survives all three refusals.
		assertArrayEquals(JFIF, Files.readAllBytes(logo));
	}
}
