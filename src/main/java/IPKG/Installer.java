package IPKG;

import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class Installer extends SingleFrameApplication {
    /**
     * At startup create and show the main frame of the application.
     */
    
    @Override protected void startup() {
        
        // Clears the previous run's log in the temp directory so each start writes a fresh log; a
        // failed delete is ignored.
        String tmpFilePath = System.getProperty("java.io.tmpdir");
        File DelLogFile = new File(tmpFilePath+"/Installer.log");
        DelLogFile.delete();
        
        //Find current dir and check if WebOS Dr exists
        File CurrentDir;
        // The code source location is an encoded URL, so its path is read back through URI, which
        // decodes every percent escape (spaces, non-ASCII and the like).
        String currentDir = URI.create(getClass().getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
        // Cuts the jar file name off the path and keeps the trailing slash, so later lookups can
        // append a bare file name, e.g. "/opt/app/Installer.jar" becomes "/opt/app/".
        currentDir = currentDir.substring(0, currentDir.lastIndexOf("/"))+"/";
        //Check if WebOS Doctor.jar exists
        if (new File(currentDir+"webOSDoctor.jar").exists()){
            //OK, show main jFrame for application
            try {
                show(new InstallerView(this));
            } catch (IOException ex) {
                Logger.getLogger(Installer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }else {
            // webOSDoctor.jar missing, lets look for other jar files in this directory...
            CurrentDir = new File(currentDir);
            // Matching is case sensitive, so a file ending in ".JAR" is not considered.
            FilenameFilter filter = new FilenameFilter() {public boolean accept(File dir, String name) {return name.endsWith(".jar");}};
            String[] JarFiles = CurrentDir.list(filter);
            boolean JarFileFound=false;
            
            // list returns null if the directory cannot be read, which would throw here rather
            // than show the missing-jar message.
            if(JarFiles.length != 0){
                //Jar files were found in current dir, lets loop through them
                //to see if WebOSDoctorFile exists
                for (int i=0; i<JarFiles.length; i++){
                    try {
                        JarFile jar = new JarFile(currentDir+JarFiles[i]);
                        //The WebOS Doctor jar contains the recovery tool class
                        if (jar.getEntry("com/palm/nova/installer/recoverytool/RecoveryTool.class") != null){
                            jar.close();
                            File WebOSFile = new File(currentDir+JarFiles[i]);
                            // A failed rename is reported below like any other failure. If several
                            // jars match, each is renamed onto the same target in turn.
                            if (!WebOSFile.renameTo(new File(currentDir+"webOSDoctor.jar"))){
                                throw new IOException("Rename failed: "+WebOSFile.getPath());
                            }
                            JarFileFound=true;
                        }else{
                            jar.close();
                        }
                    }catch (IOException ex) {
                        // Any failure to open or read a candidate jar ends the whole program, not
                        // only this candidate.
                        JOptionPane.showMessageDialog(null,"Unable to rename "+JarFiles[i]+" to webOSDoctor.jar.","Web OS Doctor Error",JOptionPane.INFORMATION_MESSAGE);
                        JOptionPane.showMessageDialog(null, ex.toString(), "Web OS Doctor Error", JOptionPane.INFORMATION_MESSAGE);
                        System.exit(1);
                    }
                }
                //Done looping through jar files
                //If JarFileFound is True
                if (JarFileFound){
                    // After a rename the installer exits instead of continuing, so the user must
                    // start it again for the renamed jar to be picked up.
                    JOptionPane.showMessageDialog(null,"Application configuration has taken place. Please reload installer.","IPK Installer",JOptionPane.INFORMATION_MESSAGE);
                    System.exit(1);
                }else{
                    JOptionPane.showMessageDialog(null,"Unable to find WebOS Doctor .jar file. \nEnsure it's in the same directory as this installer and try again.","Web OS Doctor Missing",JOptionPane.INFORMATION_MESSAGE);
                    System.exit(1);
                }
             }else{
                JOptionPane.showMessageDialog(null,"Unable to find WebOS Doctor .jar file. \nEnsure it's in the same directory as this installer and try again.","Web OS Doctor Missing",JOptionPane.INFORMATION_MESSAGE);
                System.exit(1); 
             }
        }
    }
    
    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of Installer
     */
    public static Installer getApplication() {
        // Returns the single instance created by launch; it is only meaningful after main has
        // started the application.
        return Application.getInstance(Installer.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(Installer.class, args);
    }
}
