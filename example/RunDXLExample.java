import com.ibm.rational.rpe.doors.RunDXL;
import com.ibm.rational.rpe.doors.RunDXLException;

import java.io.File;

/**
 * Runs a dxl in the running DOORS client: java -cp target/classes example/RunDXLExample.java LIBDIR DXLDIR FILE.dxl
 *
 */
public class RunDXLExample {
	/**
	 * @param args library folder, dxl folder, dxl file name
	 */
	public static void main(String[] args) {
		RunDXL runner = new RunDXL();
		try {
			// System.load needs an absolute library folder
			System.out.println(runner.runDXLWithDoorsDefInstance(new File(args[0]).getAbsolutePath(), args[1], args[2]));
			System.out.println("DOORS running: " + runner.isRunning());
		} catch (RunDXLException e) {
			System.out.println(e.getMessage());
		}
	}
}
