/*
 * Runs a DXL script either through a native library or as a separately started process, and turns
 * any text the script leaves in errDXL.txt into a RunDXLException. On the library path,
 * loadLibrary copies the bundled 32- or 64-bit DLL from this class's resources into the given
 * folder and loads it, skipping both steps while the static libraryLoaded flag is true; runDxl
 * then executes the script. Both run methods delete any leftover errDXL.txt in that folder first,
 * run, then read the file if it exists again, so its presence after a run is what signals failure.
 */
package com.ibm.rational.rpe.doors;

import com.ibm.rational.rpe.doors.resources.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * RunDXL will retrieve RunDXL.dll (32 or 64bit) from the jar and save it under the given folder, load it
 * and try to run the given dxl inside DOORS
 *
 */
public class RunDXL implements IRunDXL {
	/**
	 * Lives in the folder passed as doorsLibFolder; whether it exists after a run decides success
	 * before any return code is looked at.
	 */
	private static final String ERR_DXL_TXT = "errDXL.txt";
	private static final String RUN_DXL_DLL = "RunDXL.dll";
	
	private static final String RUN_DXL_DLL_64 = "RunDXL64.dll";
	private static final String OS_ARCH = "os.arch";
	private static final String JRE_ARCH_32BIT = "32";
	private static final String JRE_ARCH_64BIT = "64";
	
	/**
	 * Static, so it is shared by every instance; it is set only after System.load returns, so a
	 * failed copy or load leaves it false and the next call tries again.
	 */
	public static boolean libraryLoaded = false;
	
	
	/** execute dxl by doors instance */
	public native int runDxl(String pathName);
	
	/** if doors is running */
	public native boolean isRunning();
	
	
	/**
	 * load doors dll to client
	 * @param pathName
	 * @throws RunDXLException
	 */
	private void loadLibrary(String pathName) throws RunDXLException {
		if (libraryLoaded == false) {
		    String name = RUN_DXL_DLL;
		    String osarch = System.getProperty(OS_ARCH);
		    // Reads the JVM's architecture, not the machine's: "amd64" contains "64" and selects
		    // RunDXL64.dll, while "x86" keeps RunDXL.dll.
		    if (osarch != null && osarch.indexOf(JRE_ARCH_64BIT) >= 0) {
		    	System.out.println(Messages.getInstance().getMessage("info.using_64bit"));
		    	name = RUN_DXL_DLL_64;
		    }
		    String dllPath = pathName + File.separator + name;
		    try {
				// The resource is looked up relative to this class's package, and any file already
				// at dllPath is overwritten.
				copyFile(this.getClass().getResourceAsStream(name), dllPath);
			} catch (IOException e) {
				throw new RunDXLException(e);
			}
			
			// System.load needs an absolute path, so pathName must name an absolute folder.
			System.load(dllPath);
			libraryLoaded = true;
		}
	}

	
	/**
	 * copy the input stream to the destination file
	 * @param in
	 * @param destFile
	 * @throws IOException
	 */
	private void copyFile(InputStream in, String destFile) throws IOException {
		File destinationFile = new File(destFile);
		// Try-with-resources closes both the caller's stream and the new file, even when a read or
		// write fails.
		try (InputStream input = in; OutputStream out = new FileOutputStream(destinationFile)) {
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = input.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}

	}
	
	/**
	 * get errDXL.txt file's content
	 * @param errorFile
	 * @return
	 * @throws RunDXLException
	 */
	private String getErrorMessage(File errorFile) throws RunDXLException {
		String result = "";
	
		BufferedReader errInput = null;
		try {
			errInput = new BufferedReader(new FileReader(errorFile));
			String line = null;
			while ((line = errInput.readLine()) != null) {
				// Joins lines with "\n" and no trailing newline, so lines "a" and "b" give "a\nb",
				// and an empty file gives "".
				if (result.length() > 0)
					result += "\n";
				result += line;
			}
			return result;
		} catch (FileNotFoundException e) {
			throw new RunDXLException(Messages.getInstance().getMessage("error.file.not.found", new String[] { errorFile.getAbsolutePath() }), e);
		} catch (IOException e) {
			throw new RunDXLException(Messages.getInstance().getMessage("error.message.failed"), e);
		} finally {
			if (errInput != null) {
				try {
					errInput.close();
				} catch (IOException e) {
					throw new RunDXLException(Messages.getInstance().getMessage("error.message.failed"), e);
				}
			}
		}
	}
	
	/**
	 * get path of errDXL.txt
	 * @param doorsLibFolder
	 * @return
	 */
	public static String getErrorFilePath(String doorsLibFolder) {
		return new File(doorsLibFolder, ERR_DXL_TXT).getAbsolutePath();
	}
	
	@Override
	public boolean runDXLWithDoorsDefInstance(String doorsLibFolder, String dxlFolder, String dxlFileName) throws RunDXLException {
		loadLibrary(doorsLibFolder);
		
		if (libraryLoaded == false)
			throw new RunDXLException(Messages.getInstance().getMessage("library.load.error", new String[] { RUN_DXL_DLL }));
		
		String dxl = dxlFolder + File.separator + dxlFileName;
		
		File errFile = new File(doorsLibFolder, ERR_DXL_TXT);
		// Removing the stale file stops an earlier run's errors from being reported for this run;
		// the exists() recheck tolerates the file disappearing on its own.
		if (errFile.exists()) {
			boolean result = errFile.delete();
			if (result == false && errFile.exists() == true) {
				throw new RunDXLException(Messages.getInstance().getMessage("error.cannot_delete_error_file", new String[] { errFile.getAbsolutePath() }));
			}
			
		}
		
		// The error file is checked before this value, so it wins; only a return of 1 counts as
		// success.
		int result = runDxl(dxl);
		
		File newErrFile = new File(doorsLibFolder, ERR_DXL_TXT);
		if (newErrFile.exists()) {
			throw new RunDXLException(getErrorMessage(newErrFile));
			
		}
		
		if (result == 1) {
			return true;
		} else {
			return false;
		}
	
	}
	
	
	@Override
	public boolean runDXLWithDoorsNewInstance(String doorsLibFolder, String dxlFileName, List<String> params, String doorsCommandEnvName, String doorsCommandEnvValue) throws RunDXLException {
		File errFile = new File(doorsLibFolder, ERR_DXL_TXT);
		
		if (errFile.exists()) {
			boolean result = errFile.delete();
			if (result == false && errFile.exists() == true) {
				throw new RunDXLException(Messages.getInstance().getMessage("error.cannot_delete_error_file", new String[] { errFile.getAbsolutePath() }));
			}
			
		}
	
	    // params is the whole command line, with the program first.
	    ProcessBuilder pb = new ProcessBuilder(params);
	    
	    Map<String, String> env = pb.environment();
	 
	    if (doorsCommandEnvName != null) {
	    	// Removing and then putting overrides any inherited value; the value must not be null,
	    	// because the process environment map rejects nulls.
	    	env.remove(doorsCommandEnvName);
		
	    	env.put(doorsCommandEnvName, doorsCommandEnvValue);
	    }
	    
	    pb.directory(new File(System.getProperty("java.io.tmpdir")));
	    // The process shares this JVM's standard streams, so no pipe is left to fill up or stay open.
	    pb.inheritIO();
	    
		try {
			Process p = pb.start();
			// Blocks until the process exits; the error file is checked before the exit code, and
			// any nonzero code also fails.
			int exitVal = p.waitFor();
	
			File newErrFile = new File(doorsLibFolder, ERR_DXL_TXT);
			if (newErrFile.exists()) {
				throw new RunDXLException(getErrorMessage(newErrFile));
			}
			
			if (exitVal != 0) {
				throw new RunDXLException(Messages.getInstance().getMessage("dxl.error", new String[] { dxlFileName }));
			}
			
		} catch (InterruptedException e) {
			throw new RunDXLException(Messages.getInstance().getMessage("dxl.error", new String[] { dxlFileName }));
		} catch (IOException e) {
			throw new RunDXLException(Messages.getInstance().getMessage("dxl.error", new String[] { dxlFileName }));
		}

		// Only true is ever returned; every failure leaves through an exception.
		return true;
	}

}
