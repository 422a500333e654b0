/*
 * Runs the installer end to end with JUnit, launching the real application in this JVM and driving
 * its Swing menus and buttons. A security manager turns System.exit into a SecurityException and
 * records the status, so tests that end the program can assert on the exit code. After each test,
 * the jar files it placed beside the classes are removed. Devices are folders in a temporary
 * directory named through the novacom.devices property, and results are checked in those folders
 * and in Installer.log in the temp directory.
 */
package IPKG;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerTest {
    /**
     * The folder the Installer class was loaded from, where the tests place the jar files the
     * installer looks for; going through URI turns %-escapes in the location into real characters.
     */
    static final File ClassDir = new File(URI.create(Installer.class.getProtectionDomain().getCodeSource().getLocation().toString()).getPath());
    static final File Log = new File(System.getProperty("java.io.tmpdir"), "Installer.log");
    static final String Package = "com.example.sample_1.0.0_all.ipk";
    /**
     * Set from whichever thread calls System.exit and polled from the test thread, hence volatile;
     * null means no exit has been trapped yet.
     */
    static volatile Integer ExitStatus;

    @Rule public TemporaryFolder Devices = new TemporaryFolder();

    @BeforeClass public static void trapExit() {
        // Grants every permission except exit, which records its status and throws, so the JVM
        // keeps running for later tests.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) {
                ExitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
    }

    @AfterClass public static void allowExit() {
        System.setSecurityManager(null);
    }

    @After public void removeDoctor() {
        // Runs after every test, so a jar created by one test does not change how the next launch
        // starts.
        new File(ClassDir, "webOSDoctor.jar").delete();
        new File(ClassDir, "doctor-1.4.jar").delete();
        ExitStatus = null;
    }

    static void launch() throws Exception {
        Installer.launch(Installer.class, new String[0]);
        // Waits on an empty task so that work the launch queued on the event thread before it has
        // run.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    static InstallerView view() throws Exception {
        // An empty file named webOSDoctor.jar is enough for the launch to reach the main view
        // here; without it, startup shows an error and exits.
        new File(ClassDir, "webOSDoctor.jar").createNewFile();
        launch();
        return (InstallerView) Installer.getApplication().getMainView();
    }

    /**
     * With wait false, invokeLater is used so a click that opens a modal dialog does not block the
     * test thread; with wait true, the method returns only after the click has run.
     */
    static void click(final AbstractButton button, boolean wait) throws Exception {
        Runnable click = new Runnable() { public void run() { button.doClick(); } };
        if (wait) SwingUtilities.invokeAndWait(click); else SwingUtilities.invokeLater(click);
    }

    static JDialog dialog() throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 seconds), for any visible JDialog.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
        throw new AssertionError("no dialog shown");
    }

    static String message() throws Exception {
        JDialog d = dialog();
        // Expects a JOptionPane dialog whose content pane holds the option pane as its first
        // child.
        String message = ((JOptionPane) d.getContentPane().getComponent(0)).getMessage().toString();
        d.dispose();
        return message;
    }

    static void awaitExit(int status) throws Exception {
        // Waits up to about 5 seconds for an exit to be trapped before comparing.
        for (int i = 0; i < 50 && ExitStatus == null; i++) Thread.sleep(100);
        assertEquals(Integer.valueOf(status), ExitStatus);
    }

    static String log() throws Exception {
        return new String(Files.readAllBytes(Log.toPath()), "UTF-8");
    }

    static JButton install(InstallerView view) throws Exception {
        final JButton button = (JButton) view.getComponent().getComponent(0);
        final String[] during = new String[1];
        // Clicks and reads the button inside one event-thread task, so the state seen is the one
        // right after the click handler returns, before background work can re-enable it.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            button.doClick();
            during[0] = button.getText() + button.isEnabled();
        } });
        assertEquals("Installing...false", during[0]);
        // Re-enabling marks the end of the install, polled for up to about 5 seconds.
        for (int i = 0; i < 50 && !button.isEnabled(); i++) Thread.sleep(100);
        assertTrue(button.isEnabled());
        return button;
    }

    @Test public void startOpensWindowAndFreshLog() throws Exception {
        // A stale log is written first, so the assertions show that launching starts a fresh log
        // instead of appending.
        Files.write(Log.toPath(), "stale".getBytes());
        InstallerView view = view();
        assertEquals("IPK Installer", view.getFrame().getTitle());
        assertEquals("Install Sample App", ((JButton) view.getComponent().getComponent(0)).getText());
        assertEquals("Sample App...", view.getMenuBar().getMenu(2).getItem(1).getText());
        assertTrue(log().startsWith("Starting IPK Installer..."));
        assertTrue(log().contains(" - " + Package));
    }

    @Test public void startFromFolderWithEscapedName() throws Exception {
        Path copy = Devices.getRoot().toPath().resolve("IPK[1]");
        // Copies the class folder into a folder whose name has brackets, which are escaped in a
        // URL, so the child JVM must decode its class location to find the jar.
        for (Path from : (Iterable<Path>) Files.walk(ClassDir.toPath())::iterator)
            Files.copy(from, copy.resolve(ClassDir.toPath().relativize(from).toString()));
        Files.createFile(copy.resolve("webOSDoctor.jar"));
        Log.delete();
        Process start = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                copy + File.pathSeparator + System.getProperty("java.class.path"), "IPKG.Installer").inheritIO().start();
        try {
            for (int i = 0; i < 100 && !Log.exists(); i++) Thread.sleep(100);
            assertTrue(log().startsWith("Starting IPK Installer..."));
        } finally {
            // Ends the child JVM in every case, pass or fail.
            start.destroy();
        }
    }

    @Test public void startRenamesDoctorJar() throws Exception {
        // Creates a jar under another name that holds the recovery tool class entry. Startup is
        // expected to rename it to webOSDoctor.jar, ask for a reload and exit with status 1.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(ClassDir, "doctor-1.4.jar")));
        jar.putNextEntry(new ZipEntry("com/palm/nova/installer/recoverytool/RecoveryTool.class"));
        jar.close();
        launch();
        assertEquals("Application configuration has taken place. Please reload installer.", message());
        awaitExit(1);
        assertTrue(new File(ClassDir, "webOSDoctor.jar").exists());
        assertFalse(new File(ClassDir, "doctor-1.4.jar").exists());
    }

    @Test public void startWithoutDoctorShowsMessage() throws Exception {
        launch();
        assertTrue(message().startsWith("Unable to find WebOS Doctor .jar file."));
        awaitExit(1);
    }

    @Test public void installGoesToFirstDevice() throws Exception {
        // Subfolders of this temporary folder are the devices, listed in sorted order, so castle
        // comes before emulator and is the first device.
        System.setProperty("novacom.devices", Devices.getRoot().getPath());
        File castle = Devices.newFolder("castle");
        Devices.newFolder("emulator");
        JButton button = install(view());
        assertEquals("Install Sample App", button.getText());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/IPKG/resources", Package)),
                Files.readAllBytes(new File(castle, "media/internal/" + Package).toPath()));
        // Each command run on a device is appended to its run.log, so this single line shows that
        // the package was installed exactly once.
        assertEquals("ipkg -o /media/cryptofs/apps install /media/internal/" + Package + "\n",
                new String(Files.readAllBytes(new File(castle, "run.log").toPath())));
    }

    @Test public void emulatorOnlyInstallsOnEmulator() throws Exception {
        System.setProperty("novacom.devices", Devices.getRoot().getPath());
        File castle = Devices.newFolder("castle");
        File emulator = Devices.newFolder("emulator");
        InstallerView view = view();
        // The second item of the second menu turns on emulator-only mode.
        click(view.getMenuBar().getMenu(1).getItem(1), true);
        install(view);
        assertTrue(new File(emulator, "media/internal/" + Package).exists());
        // Nothing at all, not even a run.log, was written to the phone's folder.
        assertEquals(0, castle.list().length);
    }

    @Test public void installWithNoEmulatorShowsMessage() throws Exception {
        System.setProperty("novacom.devices", Devices.getRoot().getPath());
        File castle = Devices.newFolder("castle");
        InstallerView view = view();
        click(view.getMenuBar().getMenu(1).getItem(1), true);
        // Not waited on, because the click leads to a modal message dialog that the test must find
        // and close itself.
        click((JButton) view.getComponent().getComponent(0), false);
        assertTrue(message().startsWith("No device found."));
        assertEquals(0, castle.list().length);
    }

    @Test public void installFailureShowsMessage() throws Exception {
        System.setProperty("novacom.devices", Devices.getRoot().getPath());
        // A plain file named media, where put needs a directory, makes copying the package fail,
        // and the view reports that in a dialog.
        new File(Devices.newFolder("castle"), "media").createNewFile();
        install(view());
        assertTrue(message().startsWith("Unable to install Sample App."));
    }

    @Test public void installDriversRunsSystemInstaller() throws Exception {
        // Deleted first so the assertion proves this run wrote it; the expected command is the
        // branch for systems that are neither Windows nor Mac.
        File driver = new File(System.getProperty("java.io.tmpdir"), "novacom.deb");
        driver.delete();
        click(view().getMenuBar().getMenu(1).getItem(0), true);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/src/main/resources/resources/novacom.deb")),
                Files.readAllBytes(driver.toPath()));
        assertTrue(log().contains("Running: xdg-open " + driver.getPath()));
        assertTrue(log().contains("Exit code: "));
    }

    @Test public void aboutBoxesShowTheirTexts() throws Exception {
        InstallerView view = view();
        click(view.getMenuBar().getMenu(2).getItem(0), false);
        JDialog about = dialog();
        assertEquals("About: IPK Installer 1.0", about.getTitle());
        // The default button is Close, and clicking it must dispose the box.
        click(about.getRootPane().getDefaultButton(), true);
        assertFalse(about.isShowing());
        click(view.getMenuBar().getMenu(2).getItem(1), false);
        about = dialog();
        // Disposed before the asserts, so a failing assert does not leave a modal dialog open.
        about.dispose();
        assertEquals("About: Sample App 1.0.0", about.getTitle());
        JTextArea text = (JTextArea) ((JScrollPane) about.getContentPane().getComponent(0)).getViewport().getView();
        assertTrue(text.getText().startsWith("Sample App 1.0.0: a tiny webOS app"));
    }

    @Test public void exitEndsProgram() throws Exception {
        try {
            // The trapped exit throws SecurityException, which may come back through
            // invokeAndWait; it is ignored and the recorded status is checked instead.
            click(view().getMenuBar().getMenu(0).getItem(0), true);
        } catch (Exception expected) {
        }
        awaitExit(0);
    }
}
