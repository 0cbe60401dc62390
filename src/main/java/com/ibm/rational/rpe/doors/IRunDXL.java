package com.ibm.rational.rpe.doors;

import java.util.List;

/**
 * Runs a dxl inside DOORS, either in the running DOORS client or in a new DOORS process
 *
 */
public interface IRunDXL {

	/**
	 * run the dxl in the DOORS client already running
	 * @param doorsLibFolder absolute folder the native library is copied to, and where the dxl writes errDXL.txt
	 * @param dxlFolder folder of the dxl
	 * @param dxlFileName file name of the dxl
	 * @return true when the dxl returns 1
	 * @throws RunDXLException
	 */
	public boolean runDXLWithDoorsDefInstance(String doorsLibFolder, String dxlFolder, String dxlFileName) throws RunDXLException;

	/**
	 * run the dxl in a new DOORS process
	 * @param doorsLibFolder folder where the dxl writes errDXL.txt
	 * @param dxlFileName file name of the dxl, named in error messages
	 * @param params the whole command line, with the program first
	 * @param doorsCommandEnvName environment variable set for the process, or null
	 * @param doorsCommandEnvValue its value
	 * @return true when the process ends with 0 and the dxl wrote no errDXL.txt
	 * @throws RunDXLException
	 */
	public boolean runDXLWithDoorsNewInstance(String doorsLibFolder, String dxlFileName, List<String> params, String doorsCommandEnvName, String doorsCommandEnvValue) throws RunDXLException;
}
