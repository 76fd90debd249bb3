/*
 * Exercises configuration replication through the console's REST actions under /rest/replication/,
 * the ReplicationDevice table and the scheduled synch job, with the console in both roles. The
 * test sends forms as a receiver while the console is the source, and a Peer HTTP server plays the
 * other console when the console must fetch, report or notify. Forms sent to the console are
 * signed by signed() with a date and an auth made from a device's password, and assertSigned
 * checks the console's outgoing forms the same way. The job is paused for the whole class so it
 * runs only through fire(), and setUp clears the devices and the exported tar before each test.
 */
package com.minezo.iwss.gui;

import static com.minezo.TestConsole.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.SchedulerRepository;

class ReplicationTest {
	private static final String REST = "/rest/replication/";
	private static final String REGISTER = "user=admin&passwd=admin&protocol=http&port=8443";
	/**
	 * The exported archive; fire() uses whether it exists to tell whether a firing exported.
	 */
	private static final Path TAR = Paths.get(ReplicationManager.CONFIGURATION_FILE);
	private static final JobKey JOB = JobKey.jobKey("ReplicationSynchJob");

	/** The webapp's own firing at the top of the hour would export and notify in the middle of a test. */
	@BeforeAll
	static void holdTheSchedule() throws Exception {
		start();
		// The pause comes after start() so the webapp's scheduler exists; the job stays registered
		// and is resumed in cleanUp.
		scheduler().pauseJob(JOB);
	}

	@AfterAll
	static void cleanUp() throws Exception {
		ReplicationManager.deleteAllDevice();
		Files.deleteIfExists(TAR);
		scheduler().resumeJob(JOB);
	}

	@BeforeEach
	void setUp() throws Exception {
		start();
		layWorkPath();
		ReplicationManager.deleteAllDevice();
		Files.deleteIfExists(TAR);
	}

	@Test
	void sourceHandsItsConfigurationToAReceiver() throws Exception {
		// on the source: the test is the receiver registering, fetching and reporting
		HttpResponse<String> first = post(browser(), consolePort, REST + "register", REGISTER);
		// A second register from the same address keeps one row and replaces its password, so the
		// two bodies differ and the row holds the second.
		HttpResponse<String> again = post(browser(), consolePort, REST + "register", REGISTER);
		assertEquals(200, first.statusCode());
		assertEquals(200, again.statusCode());
		String pass = again.body();
		// The body is the encrypted password, and decrypting it must give a non-empty value.
		assertFalse(IWSSJNI.DecryptPasswd(pass).isEmpty());
		assertNotEquals(first.body(), pass);
		List<Map<String, Object>> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("127.0.0.1|http|8443|" + pass, rows.get(0).get("device") + "|" + rows.get(0).get("protocol") + "|" + rows.get(0).get("port") + "|" + rows.get(0).get("password"));

		// Exported first, so getconfiguration has a file to send; the fetched bytes must equal
		// that file.
		assertEquals(ReplicationManager.SUCCESS, ReplicationManager.exportConfig());
		HttpResponse<byte[]> tar = send("getconfiguration", signed(pass, ""), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, tar.statusCode());
		assertTrue(Files.size(TAR) > 0);
		assertArrayEquals(Files.readAllBytes(TAR), tar.body());

		// updateresult stores the result and stamps lastupdatetime, which must be within a minute
		// of now.
		assertEquals(200, status("updateresult", signed(pass, "&result=0")));
		Map<String, Object> row = rows().get(0);
		assertEquals("0", row.get("result"));
		assertRecent(((Timestamp) row.get("lastupdatetime")).getTime());

		// on a receiver: the test plays the source, whose tar holds one settings file
		setIni("intscan.ini", "CCR", "server_role", "2");
		ReplicationManager.deleteAllDevice();
		Path settings = Files.createTempDirectory("source-settings");
		Files.writeString(settings.resolve("replicated.ini"), "[from]\nsource=yes\n");
		Path sourceTar = Files.createTempFile("source", ".tar");
		// The system tar builds a real archive holding one ini file and must exit with 0.
		assertEquals(0, new ProcessBuilder("tar", "-cf", sourceTar.toString(), "-C", settings.toString(), ".").inheritIO().start().waitFor());
		try (Peer source = new Peer()) {
			source.body.put("getconfiguration", Files.readAllBytes(sourceTar));
			// With the latch set, the Peer holds every answer until countDown, so the 200 for
			// replicate shows the console answers before its fetch completes.
			source.hold = new CountDownLatch(1);
			String sourcePass = ReplicationAuth.generateAuthPass();
			ReplicationManager.addDevice("127.0.0.1", "http", source.port(), sourcePass);
			// answered while the source still holds back the configuration
			assertEquals(200, send("replicate", signed(sourcePass, "&type=1"), HttpResponse.BodyHandlers.ofString()).statusCode());
			source.hold.countDown();
			// Waits up to 30 seconds for each form the console sends to the source.
			Map<String, String> fetch = source.forms.poll(30, SECONDS);
			assertEquals("getconfiguration", fetch.get("action"));
			assertSigned(fetch, sourcePass);
			Map<String, String> report = source.forms.poll(30, SECONDS);
			assertEquals("updateresult", report.get("action"));
			assertSigned(report, sourcePass);
			assertEquals("0", report.get("result"));
			// The imported file lands in the work path with the source's content.
			assertEquals("[from]\nsource=yes\n", read("replicated.ini"));
		}
	}

	@Test
	void scheduledJobReplicatesWhenDue() throws Exception {
		Scheduler scheduler = scheduler();
		assertTrue(scheduler.isStarted());
		assertEquals(ReplicationSynchJob.class.getName(), scheduler.getJobDetail(JOB).getJobClass().getName());
		List<? extends Trigger> triggers = scheduler.getTriggersOfJob(JOB);
		assertEquals(1, triggers.size());
		Date next = triggers.get(0).getFireTimeAfter(new Date());
		Calendar at = Calendar.getInstance();
		at.setTime(next);
		// The next firing must fall at minute 0, second 0, and the one after it exactly 3,600,000
		// ms later, that is, hourly.
		assertEquals(0, at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND));
		assertEquals(next.getTime() + 3600_000, triggers.get(0).getFireTimeAfter(next).getTime());

		try (Peer receiver = new Peer()) {
			String pass = ReplicationAuth.generateAuthPass();
			ReplicationManager.addDevice("127.0.0.1", "http", receiver.port(), pass);
			// replicate_freq 1: every firing, LastUpdateTime left alone
			String now = stamp(0);
			setIni("intscan.ini", "CCR", "LastUpdateTime", now);
			assertTrue(fire(receiver, pass));
			assertEquals(now, ini("intscan.ini", "CCR", "LastUpdateTime"));

			// replicate_freq 24: only once LastUpdateTime + 24 hours has passed
			setIni("intscan.ini", "CCR", "replicate_freq", "24");
			// -24 * 60 + 1 is 1439 minutes ago, one minute short of 24 hours, so nothing runs;
			// -1441 minutes is past due, so the job runs and stamps LastUpdateTime with now.
			String notYet = stamp(-24 * 60 + 1);
			setIni("intscan.ini", "CCR", "LastUpdateTime", notYet);
			assertFalse(fire(receiver, pass));
			assertEquals(notYet, ini("intscan.ini", "CCR", "LastUpdateTime"));
			setIni("intscan.ini", "CCR", "LastUpdateTime", stamp(-24 * 60 - 1));
			assertTrue(fire(receiver, pass));
			assertRecent(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ini("intscan.ini", "CCR", "LastUpdateTime")).getTime());

			setIni("intscan.ini", "CCR", "replicate_freq", "1");
			setIni("intscan.ini", "CCR", "server_role", "2");
			// With server_role 2 the job neither exports nor notifies.
			assertFalse(fire(receiver, pass));
		}
	}

	@Test
	void refusals() throws Exception {
		// A viewer is refused with 401, a register without a port gets 400, and neither adds a
		// row.
		assertEquals(401, status("register", "user=viewer&passwd=viewer&protocol=http&port=8443"));
		assertEquals(400, status("register", "user=admin&passwd=admin&protocol=http"));
		assertTrue(rows().isEmpty());

		// the right auth from a caller with no device row
		String pass = ReplicationAuth.generateAuthPass();
		ReplicationManager.addDevice("10.0.0.9", "http", "8443", pass);
		assertEquals(ReplicationManager.SUCCESS, ReplicationManager.exportConfig());
		assertEquals(401, status("getconfiguration", signed(pass, "")));
		assertEquals(401, status("updateresult", signed(pass, "&result=0")));
		// a wrong auth from a known caller
		ReplicationManager.addDevice("127.0.0.1", "http", "8443", pass);
		String wrong = signed(ReplicationAuth.generateAuthPass(), "&result=0&type=1");
		assertEquals(401, status("getconfiguration", wrong));
		assertEquals(401, status("updateresult", wrong));
		// Refused calls leave the known device's result null.
		assertNull(rows().stream().filter(r -> "127.0.0.1".equals(r.get("device"))).findFirst().get().get("result"));
		// A replicate notice sent to a console that is not a receiver gets 400 even with the right
		// auth.
		assertEquals(400, status("replicate", signed(pass, "&type=1")));

		setIni("intscan.ini", "CCR", "server_role", "2");
		assertEquals(400, status("register", REGISTER));
		assertEquals(401, status("replicate", wrong));
		ReplicationManager.deleteDevice("127.0.0.1");
		// Once the device row is gone, the receiver refuses even the right auth.
		assertEquals(401, status("replicate", signed(pass, "&type=1")));
	}

	@Test
	void aFetchTheSourceRefusesIsReportedBack() throws Exception {
		setIni("intscan.ini", "CCR", "server_role", "2");
		try (Peer source = new Peer()) {
			// The Peer answers the fetch with 401, and the console must report
			// ERR_FAIL_TO_GET_CONFIG back to the source.
			source.status.put("getconfiguration", 401);
			String pass = ReplicationAuth.generateAuthPass();
			ReplicationManager.addDevice("127.0.0.1", "http", source.port(), pass);
			assertEquals(200, status("replicate", signed(pass, "&type=1")));
			assertEquals("getconfiguration", source.forms.poll(30, SECONDS).get("action"));
			Map<String, String> report = source.forms.poll(30, SECONDS);
			assertEquals("updateresult", report.get("action"));
			assertEquals(String.valueOf(ReplicationManager.ERR_FAIL_TO_GET_CONFIG), report.get("result"));
		}
	}

	@Test
	void aTalkativeMigrationToolHoldsNothingUp() throws Exception {
		Path tool = Paths.get("/usr/iwss/migration/migration.sh"), quiet = Paths.get("/usr/iwss/migration/migration.quiet.sh");
		Files.move(tool, quiet, StandardCopyOption.REPLACE_EXISTING);
		try {
			// Each seq 100000 writes several hundred kilobytes, more than a pipe buffer holds,
			// before the real tool runs, so export and import finish within 30 seconds only if the
			// console keeps reading both streams of the tool.
			Files.writeString(tool, "#!/bin/sh\nseq 100000\nseq 100000 >&2\nexec " + quiet + " \"$@\"\n");
			assertTrue(tool.toFile().setExecutable(true));
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
				assertEquals(ReplicationManager.SUCCESS, ReplicationManager.exportConfig());
				assertEquals(ReplicationManager.SUCCESS, ReplicationManager.importConfig(2));
			});
		} finally {
			// The finally puts the real tool back even when the timeout fails.
			Files.move(quiet, tool, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** One firing of the job: whether it exported and notified the receiver, which it does both or neither. */
	private static boolean fire(Peer receiver, String pass) throws Exception {
		// Removed first, so its presence afterwards means this firing exported.
		Files.deleteIfExists(TAR);
		// The job is called directly with no execution context.
		new ReplicationSynchJob().execute(null);
		// poll() does not wait, so the notice must already be queued when execute returns.
		Map<String, String> notice = receiver.forms.poll();
		// A firing must either both export and notify, or do neither.
		assertEquals(Files.exists(TAR), notice != null, "exported as often as notified");
		if (notice != null) {
			assertEquals("replicate", notice.get("action"));
			assertEquals("1", notice.get("type"));
			assertSigned(notice, pass);
			// Exactly one notice per firing.
			assertNull(receiver.forms.poll());
		}
		return notice != null;
	}

	private static Scheduler scheduler() throws Exception {
		// Looks the webapp's scheduler up by name; this works because it runs in the same JVM.
		return SchedulerRepository.getInstance().lookup("ConsoleScheduler");
	}

	private static int status(String action, String form) throws Exception {
		return send(action, form, HttpResponse.BodyHandlers.ofString()).statusCode();
	}

	private static <T> HttpResponse<T> send(String action, String form, HttpResponse.BodyHandler<T> body) throws Exception {
		// The 10-second timeout makes a hung action fail the test instead of blocking it.
		return browser().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + consolePort + REST + action))
				.header("Content-Type", "application/x-www-form-urlencoded").timeout(Duration.ofSeconds(10))
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), body);
	}

	/** date and the auth a device holding pass sends with it, then the rest of the form. */
	private static String signed(String pass, String rest) {
		// date is the current time in milliseconds; auth is made from the decrypted password and
		// that date, and is URL-encoded so any reserved characters survive the form.
		String date = String.valueOf(System.currentTimeMillis());
		return "date=" + date + "&auth=" + URLEncoder.encode(ReplicationAuth.generateAuth(IWSSJNI.DecryptPasswd(pass), date), UTF_8) + rest;
	}

	private static void assertSigned(Map<String, String> form, String pass) {
		assertNotNull(form.get("date"));
		assertEquals(ReplicationAuth.generateAuth(IWSSJNI.DecryptPasswd(pass), form.get("date")), form.get("auth"));
	}

	private static void assertRecent(long millis) {
		// Recent means within 60 seconds either way.
		assertTrue(Math.abs(System.currentTimeMillis() - millis) < 60_000, new Date(millis) + " is not now");
	}

	private static String stamp(int minutesFromNow) {
		// 60_000L makes the product long, so large minute offsets cannot overflow int; the format
		// has second resolution.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutesFromNow * 60_000L));
	}

	private static List<Map<String, Object>> rows() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Opens the database named in intscan.ini's database section, the same one the webapp
		// writes, and keys each row by the column names the driver reports.
		try (Connection db = DriverManager.getConnection(ini("intscan.ini", "database", "url"), ini("intscan.ini", "database", "user"), ini("intscan.ini", "database", "password"));
				ResultSet rs = db.createStatement().executeQuery("SELECT * FROM ReplicationDevice")) {
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The console at the other end, played by the test: answers each action, keeping each form it was sent. */
	static class Peer implements AutoCloseable {
		final HttpServer server;
		/**
		 * Filled on the server's thread and read by the test's thread, so a blocking queue is
		 * used.
		 */
		final BlockingQueue<Map<String, String>> forms = new LinkedBlockingQueue<Map<String, String>>();
		/**
		 * The status code for each action, 200 when none is set.
		 */
		final Map<String, Integer> status = new ConcurrentHashMap<String, Integer>();
		final Map<String, byte[]> body = new ConcurrentHashMap<String, byte[]>();
		/**
		 * volatile so a latch set by the test is seen by the handler thread; the default count of
		 * 0 means no wait.
		 */
		volatile CountDownLatch hold = new CountDownLatch(0);

		Peer() throws IOException {
			// Port 0 binds a free port, which port() reports.
			server = HttpServer.create(new InetSocketAddress(0), 0);
			server.createContext(REST, exchange -> {
				Map<String, String> form = new HashMap<String, String>();
				for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
					String[] pair = field.split("=", 2);
					// Each field is split at its first "="; the value is URL-decoded, the key is
					// kept as it came, and a field without "=" maps to "".
					form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "");
				}
				String action = exchange.getRequestURI().getPath().substring(REST.length());
				// A request that is not a POST is recorded under its method name rather than its
				// action.
				form.put("action", "POST".equals(exchange.getRequestMethod()) ? action : exchange.getRequestMethod());
				// Queued before the hold, so the test can see a request while its answer is still
				// held back.
				forms.add(form);
				try {
					// Waits at most 20 seconds; an interrupt is ignored and the answer goes out
					// anyway.
					hold.await(20, SECONDS);
				} catch (InterruptedException e) {
				}
				byte[] answer = body.getOrDefault(action, new byte[0]);
				// -1 tells HttpServer that no body follows; 0 would mean a chunked body.
				exchange.sendResponseHeaders(status.getOrDefault(action, 200), answer.length > 0 ? answer.length : -1);
				if (answer.length > 0)
					exchange.getResponseBody().write(answer);
				exchange.close();
			});
			server.start();
		}

		String port() {
			return String.valueOf(server.getAddress().getPort());
		}

		public void close() {
			// Stops the server without waiting for open exchanges.
			server.stop(0);
		}
	}
}
