/*
 * Turns the command line into settings on the shared static Model fields and reports whether they
 * are usable; Main calls it first and starts sending only when it returns true.
 */
package com.rendarix.cotplitool;

public class ArgsProcessor {

    public static boolean processArgs(String[] args) {
        boolean processingSuccess = false;
        try {
            // The option matches case-insensitively. An empty array throws index-out-of-bounds
            // here, which the catch turns into usage output and false.
            if (args[0].equalsIgnoreCase(Constants.PERFORMANCE_TEST_COT_SENDING_OPTION)) {
                Model.operationMode = Model.OperationMode.SEND_COT_PERFORMANCE_TEST;
                // Fields are written in order, so if a later argument is missing or not a number,
                // the earlier values stay in Model even though false is returned.
                Model.cotDestinationIP = args[1];
                Model.cotDestinationPort = Integer.parseInt(args[2]);
                Model.cotNumberUniqueEntities = Integer.parseInt(args[3]);
                Model.cotNumberPLIPerSec = Integer.parseInt(args[4]);
                processingSuccess = true;
            }
        } catch (Exception e) {
            processingSuccess = false;
        }

        if (!processingSuccess) {
            printUsage();
        }
        return processingSuccess;
    }

    private static void printUsage() {
        System.out.println("======== CoT PLI Tool v." + Constants.VERSION_NUMBER + " ========");
        System.out.println("Usage:");
        System.out.println("java -jar -Djava.net.preferIPv4Stack=true CoTPLITool.jar "+Constants.PERFORMANCE_TEST_COT_SENDING_OPTION+" <CoT PLI Destination IP Address> <CoT PLI Destination Port> <Number Unique Entities> <Number PLI Per Second>");
    }

}
