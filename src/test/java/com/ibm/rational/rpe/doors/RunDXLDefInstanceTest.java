package com.ibm.rational.rpe.doors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * runDXLWithDoorsDefInstance and isRunning, through the native library's stand-in (stubs/RunDXL.c)
 *
 */
public class RunDXLDefInstanceTest {
	/** the library is copied and loaded once per JVM, so every test shares one library folder */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private RunDXL runner = new RunDXL();

	@Test
	public void readableDxlGivesTrue() throws Exception {
		File lib = folder.getRoot();
		File errFile = new File(RunDXL.getErrorFilePath(lib.getAbsolutePath()));
		assertTrue(errFile.createNewFile());
		folder.newFile("job.dxl");
		assertTrue(runner.runDXLWithDoorsDefInstance(lib.getAbsolutePath(), lib.getAbsolutePath(), "job.dxl"));
		assertTrue(new File(lib, "RunDXL64.dll").isFile());
		assertFalse(errFile.exists());
		assertTrue(runner.isRunning());
	}

	@Test
	public void missingDxlGivesFalse() throws Exception {
		String lib = folder.getRoot().getAbsolutePath();
		assertFalse(runner.runDXLWithDoorsDefInstance(lib, lib, "missing.dxl"));
	}
}
