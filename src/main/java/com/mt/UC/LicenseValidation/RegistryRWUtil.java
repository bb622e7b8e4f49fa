package com.mt.UC.LicenseValidation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

 /**
  * 
  * Utility to read/write Windows registry values (through generated getReg.js / PutReg.js scripts)
  */ 
 public class RegistryRWUtil extends java.awt.Component {
 
     /**
      * licenseError passes this instance as the parent of its dialogs.
      */
     public RegistryRWUtil() {
     }

     /**
      * Returns the text after "RegValue=" on the first matching output line, or null for no match
      * or any exception. The script sits in the working directory, so results depend on user.dir.
      */
     public String readRegistryValue(String Key, String Name) {
         String results = null;

         try {
             Runtime rt = Runtime.getRuntime();
             Process proc;
             String line;

             // Compose command used to run Java Script
             // note: the way arguments are added to the command line is
             // very particular - the trailing quote (") must be the next
             // character after the trailing space
             // normal: cscript <jsFileName> <arg1> <arg2>
             // becomes: cscript /E:jscript "<jsFileName>" "<arg1>" "<arg2>"

             StringBuffer getRSCmd = new StringBuffer();
             getRSCmd.append(System.getProperty("user.dir") + System.getProperty("file.separator"));
             getRSCmd.append("getReg.js");
             createGetRS(getRSCmd.toString());
             StringBuffer cmd = new StringBuffer("cscript /E:jscript ");
             cmd.append("\"");
             cmd.append(getRSCmd);
             cmd.append("\" ");
             // The argument has no trailing backslash, so RegRead reads the value named Name under
             // Key.
             cmd.append("\"" + Key + "\\" + Name + "\"");

             proc = rt.exec(cmd.toString());
             InputStream is = proc.getInputStream();

             InputStreamReader inReader = new InputStreamReader(is);
             BufferedReader in = new BufferedReader(inReader);

             while ((line = in.readLine()) != null) {
                 String prefix = "RegValue=";

                 // Prefix matching ignores case, and only the first match is used.
                 if (line.regionMatches(true, 0, prefix, 0, prefix.length())) {
                     results = line.substring(prefix.length());
                     break;
                 } else {
                     String errPrefix = "Input Error";

                     if (line.regionMatches(true, 0, errPrefix, 0, errPrefix.length())) {
                         String errStr = errPrefix + line.substring(errPrefix.length());
                         licenseError(errStr);

                         // is the error caused by a missing file ?
                         String exitErrPrefix = "Input Error: Can not find script";

                         if (errStr.regionMatches(true, 0, exitErrPrefix, 0, exitErrPrefix.length())) {
                             licenseError("Installation Corrupt System Must Exit");
                             // A missing script file ends the process with status 3.
                             System.exit(3);
                         }
                     }
                 }
                     } /* while */

                     in.close();
         } catch (Exception ex) {
             licenseError(ex.toString());
         }

         return results;
     } /* readRegistryValue */

     /**
      * The first run ends its path in a backslash, so RegWrite creates the key itself. The second
      * run writes the value. Neither process is waited on or read, so true means only that both
      * commands were launched.
      */
     public boolean writeRegistryValue(String Key, String Name, String Value) {
         boolean retValue = false;
         String results = null;

         try {
             Runtime rt = Runtime.getRuntime();
             Process proc;

             //Create the JScript comamnd from template (if necessary)
             StringBuffer putRSCmd = new StringBuffer();
             putRSCmd.append(System.getProperty("user.dir") + System.getProperty("file.separator"));
             putRSCmd.append("PutReg.js");
             createPutRS(putRSCmd.toString());

             StringBuffer cmd = new StringBuffer("cscript /E:jscript ");
             cmd.append("\"");
             cmd.append(putRSCmd);
             cmd.append("\" ");
             cmd.append("\"" + Key + "\\" + Name + "\\" + "\"" + " " + "\"" + "default" + "\"");

             //execute it
             proc = rt.exec(cmd.toString());

             //Compose the command that writes the value
             cmd = new StringBuffer("cscript /E:jscript ");
             cmd.append("\"");
             cmd.append(System.getProperty("user.dir") + System.getProperty("file.separator"));
             cmd.append("PutReg.js");
             cmd.append("\" ");
             cmd.append("\"" + Key + "\\" + Name + "\\" + "\\" + Name + "\"" + " " + "\"" + Value +
                 "\"");

             //execute it
             proc = rt.exec(cmd.toString());
             retValue = true;
         } /* try */
         catch (Exception ex) {
             licenseError(ex.toString());
         }

         return retValue;
     } /* writeRegistryValue */

     /**
      * Runs a full read, so any read failure counts as "does not exist".
      */
     public boolean keyValueExists(String Key, String Name) {
         boolean retCode = false;

         if (readRegistryValue(Key, Name) != null) {
             retCode = true;
         } else {
             retCode = false;
         }

         return retCode;
     } /* keyValueExists */

     /**
      * The dialog is modal and blocks until dismissed, except in a headless environment.
      */
     private void licenseError(String msg) {
         String dlgmsg = null;
         dlgmsg = msg;
         System.out.println(msg);
         if (!java.awt.GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(this, dlgmsg);
     }

     /* 
     * Creates JScript to get registry value
     * Arguments passed in command line are:
     *     RegKey...... Full registry key, char case not sensitive
     *                note: trailing "\" is ignored
     *                example: "HKEY_LOCAL_MACHINE\Software\Microsoft"
    */
     private void createGetRS(String fName) {
         StringBuffer content = new StringBuffer();

         // define variables used
         content.append("    var objFSO = new ActiveXObject( \"Scripting.FileSystemObject\" );  \n");
         content.append("    var wshShell = WScript.CreateObject(\"WScript.Shell\");            \n");
         content.append("    var wshNetwork = WScript.CreateObject(\"WScript.Network\");        \n");
         content.append("    var objArgs = WScript.Arguments;                                   \n");

         // main function
         content.append("    function main()                        \n");
         content.append("    {                                      \n");
         // With no argument the script prints nothing, which readRegistryValue reports as null.
         content.append("        if (objArgs.length >= 1)           \n");
         content.append("            RegKey= objArgs(0);            \n");
         content.append("        else                               \n");
         content.append("    \t    return;                        \n");

         // read the key
         content.append(
             "        var regValue = wshShell.RegRead(RegKey);    \n");
         content.append("        WScript.Echo(\"RegValue=\" + regValue);     \n");
         content.append("    }                                      \n");
         content.append("main();                                    \n");

         File getRSFile = new File(fName);

         // An existing file is left as is, so changes to the script text do not reach a directory
         // that already has getReg.js.
         if (getRSFile.exists()) {
             return;
         }
         // OK - does not exist - so create it
         try {
             // create the new object in the file system
             getRSFile.createNewFile();

             // now write content to the file
             FileOutputStream fout = new FileOutputStream(getRSFile);
             String c = content.toString();

             // Uses the platform default charset; the script text is plain ASCII.
             fout.write(c.getBytes());
             fout.close();
         } catch (IOException io) {
             licenseError("Cannot create required script file:\n" + fName);
         }
     } /* createGetRS */

     /* 
     * Creates JScript to set registry value
     * Arguments passed in command line are:
     *     RegKey...... Full registry key, char case not sensitive
     *                note: trailing "\" is ignored
     *                example: "HKEY_LOCAL_MACHINE\Software\Microsoft"
     *     RegVal...... Value to write
    */
     private void createPutRS(String fName) {
         StringBuffer content = new StringBuffer();

         // define variables used
         content.append("    var wshShell = WScript.CreateObject(\"WScript.Shell\");            \n");
         content.append("    var objArgs = WScript.Arguments;                                   \n");

         // main function
         content.append("    function main()                        \n");
         content.append("    {                                      \n");
         content.append("        if (objArgs.length >= 2)           \n");
         content.append("        {                                  \n");
         content.append("            RegKey= objArgs(0);            \n");
         content.append("            RegVal= objArgs(1);            \n");
         content.append("        }                                  \n");
         content.append("        else                               \n");
         content.append("        {                                  \n");
         content.append("    \t    WScript.Echo(\"invalid args\");  \n");
         content.append("    \t    return;                        \n");
         content.append("        }                                  \n");

         // write the key
         content.append("        wshShell.RegWrite(RegKey,RegVal,\"REG_SZ\");    \n");
         content.append("    }                                      \n");
         content.append("main();                                    \n");

         File getRSFile = new File(fName);

         // As with getReg.js, an existing PutReg.js is never rewritten.
         if (getRSFile.exists()) {
             return;
         }
         // OK - does not exist - so create it
         try {
             // create the new object in the file system
             getRSFile.createNewFile();

             // now write content to the file
             FileOutputStream fout = new FileOutputStream(getRSFile);
             String c = content.toString();

             fout.write(c.getBytes());
             fout.close();
         } catch (IOException io) {
             licenseError("Cannot create required script file:\n" + fName);
         }
     } /* createPutRS */
 }
