/*
 * Public static strings for the performance-test option and the tool's version.
 */
package com.rendarix.cotplitool;

public class Constants {

	public static String PERFORMANCE_TEST_COT_SENDING_OPTION = "-performanceTest";
	
	public static String VERSION_NUMBER = "1.0";

}
