/*
 * Tests runDXLWithDoorsNewInstance by running sh command lines instead of DOORS, each test in its
 * own temporary folder, which also holds the error file. One helper runs a command line with
 * DOORS_TEST set to "a b"; another returns the RunDXLException message and fails the test if
 * nothing is thrown. The cases cover passing the environment, heavy stderr output, deleting a
 * stale error file, and the failure messages.
 */
package com.ibm.rational.rpe.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * runDXLWithDoorsNewInstance, with sh command lines standing in for the DOORS executable
 *
 */
public class RunDXLNewInstanceTest {
	/**
	 * A per-test rule, so an error file left by one test cannot reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private IRunDXL runner = new RunDXL();

	/**
	 * run the command line in the temporary folder, DOORS_TEST set to "a b"
	 */
	private boolean run(String... params) throws RunDXLException {
		return runner.runDXLWithDoorsNewInstance(folder.getRoot().getAbsolutePath(), "job.dxl", Arrays.asList(params), "DOORS_TEST", "a b");
	}

	/**
	 * the message of the RunDXLException that the command line gives
	 */
	private String failure(String... params) {
		try {
			run(params);
		} catch (RunDXLException e) {
			return e.getMessage();
		}
		fail("no RunDXLException");
		// Never reached, because fail throws; the method still needs a return.
		return null;
	}

	@Test
	public void environmentReachesProcess() throws Exception {
		assertTrue(run("sh", "-c", "test \"$DOORS_TEST\" = 'a b'"));
	}

	@Test(timeout = 20000)
	public void muchOutputDoesNotBlock() throws Exception {
		// Writes a 100000-digit line to stderr; the timeout fails the test if the run blocks.
		assertTrue(run("sh", "-c", "printf '%0100000d\\n' 0 >&2"));
	}

	@Test
	public void staleErrorFileDeletedFirst() throws Exception {
		File errFile = new File(RunDXL.getErrorFilePath(folder.getRoot().getAbsolutePath()));
		try (FileWriter out = new FileWriter(errFile)) {
			out.write("old");
		}
		assertTrue(run("sh", "-c", "true"));
		assertFalse(errFile.exists());
	}

	@Test
	public void errorFileTextIsMessage() {
		String errFile = RunDXL.getErrorFilePath(folder.getRoot().getAbsolutePath());
		// Exit 1 with an error file present yields the file's text, with its final newline
		// dropped.
		assertEquals("first\nsecond", failure("sh", "-c", "printf 'first\\nsecond\\n' > '" + errFile + "'; exit 1"));
	}

	@Test
	public void failedOrMissingProgramNamesDxl() {
		assertEquals("The DXL job.dxl failed.", failure("sh", "-c", "exit 3"));
		// A program that cannot be started gives the same message as a nonzero exit.
		assertEquals("The DXL job.dxl failed.", failure(new File(folder.getRoot(), "missing").getAbsolutePath()));
	}

	@Test
	public void unreadableErrorFileNamesPath() {
		String errFile = RunDXL.getErrorFilePath(folder.getRoot().getAbsolutePath());
		// A directory at the error-file path exists but cannot be read as text.
		assertEquals("The file " + errFile + " cannot be read.", failure("sh", "-c", "mkdir '" + errFile + "'"));
	}
}
