/*
 * Drives the device side of the installer and keeps its log. Packages and driver installers travel
 * as class path resources, and WriteTempFile copies each one into the system temp directory so it
 * exists as a real file. InstallApp then pushes packages to a device through novacom and runs ipkg
 * there, while InstallDrivers hands the platform's driver package to the system installer. Each
 * step appends to Installer.log in the temp directory through LogEntry.
 */
package IPKG;

import com.palm.novacom.NovacomDevice;
import com.palm.novacom.NovacomException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Installs the packages and the novacom drivers, and writes the installer's log.
 */
public class PreTool {

    /**
     * Appends a line to Installer.log in the temp directory.
     */
    public static void LogEntry(String Entry) {
        // Opens the log in append mode and closes it on each call, so every entry is on disk at
        // once. A write failure is only reported through java.util.logging and never reaches the
        // caller.
        try {
            FileWriter LogFile = new FileWriter(System.getProperty("java.io.tmpdir")+"/Installer.log", true);
            LogFile.write(Entry+System.getProperty("line.separator"));
            LogFile.close();
        } catch (IOException ex) {
            Logger.getLogger(PreTool.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies each package from /IPKG/resources/ onto the first device that novacom lists,
     * or the first emulator, and installs it there.
     */
    public static void InstallApp(ArrayList<String> Packages, boolean EmulatorOnly) throws NovacomException, IOException, FileNotFoundException {
        // Takes the first listed device that passes the filter: any device when EmulatorOnly is
        // false, otherwise the first emulator. For devices [castle, emulator], that gives castle,
        // or emulator when only emulators count.
        NovacomDevice Device = null;
        for (NovacomDevice Found : NovacomDevice.getDevices()) {
            if (!EmulatorOnly || Found.isEmulator()) {
                Device = Found;
                break;
            }
        }
        // Finding no match is not an error for the caller: it logs, shows an information dialog
        // and returns without throwing.
        if (Device == null) {
            LogEntry("No device found.");
            JOptionPane.showMessageDialog(null,"No device found. Connect your device or start the emulator and try again.","No Device",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        LogEntry("Installing to "+Device.getName()+"...");
        for (String PackageName : Packages) {
            // Package names are resource names under /IPKG/resources/. A missing one stops the
            // loop with FileNotFoundException, so earlier packages stay installed and later ones
            // are not tried.
            File PackageFile = WriteTempFile("/IPKG/resources/"+PackageName);
            if (PackageFile == null) {
                LogEntry("Unable to find /IPKG/resources/"+PackageName);
                throw new FileNotFoundException("/IPKG/resources/"+PackageName);
            }
            LogEntry("Copying "+PackageName+" to /media/internal/");
            // The package is staged on the device's internal media first, and the next command
            // installs it from that path.
            Device.put(PackageFile, "/media/internal/"+PackageName);
            LogEntry("Installing "+PackageName+"...");
            // Runs ipkg with /media/cryptofs/apps given as the -o root, so the package lands under
            // that tree.
            Device.run("ipkg -o /media/cryptofs/apps install /media/internal/"+PackageName);
        }
        LogEntry("Install done.");
    }

    /**
     * Writes the novacom driver installer for this system from webOSDoctor.jar to the temp
     * directory and runs it, waiting for it to end.
     */
    public static void InstallDrivers() throws NovacomException, IOException {
        String OS = System.getProperty("os.name");
        String DriverFile;
        String Command;
        // Picks the driver by os.name. Windows gets the x64 or x86 MSI depending on whether
        // os.arch contains "64" (amd64 gives x64), Mac gets the .pkg, and any other system gets
        // the .deb.
        if (OS.startsWith("Windows")) {
            DriverFile = System.getProperty("os.arch").contains("64") ? "NovacomInstaller_x64.msi" : "NovacomInstaller_x86.msi";
            Command = "msiexec /i";
        } else if (OS.startsWith("Mac")) {
            DriverFile = "NovacomInstaller.pkg";
            // The -W flag makes open wait until the opened installer quits, so waitFor below
            // covers the whole install.
            Command = "open -W";
        } else {
            DriverFile = "novacom.deb";
            Command = "xdg-open";
        }
        // Looked up at /resources/ at the root of the class path, not under /IPKG/.
        File Driver = WriteTempFile("/resources/"+DriverFile);
        if (Driver == null) {
            LogEntry("Unable to find resources/"+DriverFile+" in webOSDoctor.jar");
            throw new NovacomException("Unable to find resources/"+DriverFile+" in webOSDoctor.jar");
        }
        // Splits the command on single spaces into separate arguments, so "msiexec /i" becomes
        // msiexec and /i. The file path is then added as one argument, even if it contains spaces.
        ArrayList<String> CommandLine = new ArrayList<String>(Arrays.asList(Command.split(" ")));
        CommandLine.add(Driver.getPath());
        LogEntry("Running: "+Command+" "+Driver.getPath());
        // Stderr is merged into stdout so one loop drains both; reading to end of stream before
        // waitFor keeps the child from stalling on a full pipe.
        Process Install = new ProcessBuilder(CommandLine).redirectErrorStream(true).start();
        BufferedReader Output = new BufferedReader(new InputStreamReader(Install.getInputStream()));
        for (String Line = Output.readLine(); Line != null; Line = Output.readLine()) {
            LogEntry(" - "+Line);
        }
        // An interrupt while waiting is logged in place of the exit code and is not rethrown.
        try {
            LogEntry("Exit code: "+Install.waitFor());
        } catch (InterruptedException ex) {
            LogEntry(ex.toString());
        }
    }

    /**
     * Writes a class path resource to the temp directory under its own name; null when it is absent.
     */
    private static File WriteTempFile(String Resource) throws IOException {
        InputStream is = PreTool.class.getResourceAsStream(Resource);
        if (is == null) {
            return null;
        }
        // The temp file takes only the part after the last slash. For example,
        // /IPKG/resources/a.ipk becomes a.ipk in java.io.tmpdir, replacing any earlier file of
        // that name.
        File TempFile = new File(System.getProperty("java.io.tmpdir"), Resource.substring(Resource.lastIndexOf("/")+1));
        OutputStream os = new FileOutputStream(TempFile);
        byte[] Buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at end of stream.
        for (int Read = is.read(Buffer); Read != -1; Read = is.read(Buffer)) {
            os.write(Buffer, 0, Read);
        }
        os.close();
        is.close();
        LogEntry("Written: "+TempFile.getPath());
        return TempFile;
    }
}
