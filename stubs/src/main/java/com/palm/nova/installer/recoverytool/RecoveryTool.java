/*
 * Stand-in for the webOS Doctor's recovery tool, which can't be had here: it is there only so
 * that IPK Installer finds its entry when it looks for a renamed webOSDoctor.jar.
 */
package com.palm.nova.installer.recoverytool;

public class RecoveryTool {
}
