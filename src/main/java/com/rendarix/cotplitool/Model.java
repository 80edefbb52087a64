/*
 * Static settings that ArgsProcessor writes and Main and the sending thread read; they are set
 * before the thread starts.
 */
package com.rendarix.cotplitool;

public class Model {

	public enum OperationMode { SEND_COT_PERFORMANCE_TEST };
	
	public static OperationMode operationMode;
	
	
	public static String cotDestinationIP;
	public static int cotDestinationPort;
	
	public static int cotNumberUniqueEntities;
	public static int cotNumberPLIPerSec;

}
