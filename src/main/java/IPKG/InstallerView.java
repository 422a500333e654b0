/*
 * Builds the installer's main window from a bundled settings resource. The constructor logs
 * startup, reads the application name, version and numbered package list from
 * /IPKG/resources/Installer.Settings, then builds the Swing components, whose button and menu
 * labels use the name just read. Buttons and menu items are bound by method name through the
 * application framework's action map to the @Action methods. Installing runs PreTool.InstallApp on
 * a SwingWorker with the package list and the emulator-only flag, while driver installs run on
 * whatever thread invokes the action.
 */
package IPKG;

import com.palm.novacom.NovacomException;

import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class InstallerView extends FrameView {
    /**
     * Settings must be loaded before initComponents, because initComponents puts ApplicationName
     * into the button and menu text; with the calls swapped the button would read just "Install ".
     * Settings errors are logged and swallowed, so the window still opens, with empty labels.
     */
    public InstallerView(SingleFrameApplication app) throws IOException {
        super(app);    
        PreTool.LogEntry("Starting IPK Installer...");
        PreTool.LogEntry("");
        getInstallerSettings();   
        initComponents();
        getFrame().setResizable(false);
    }

    @Action
    public void showAboutBox() {
        // The dialog is built on the first call only and reused afterwards, centred over the main
        // frame.
        if (aboutBox == null) {
            JFrame mainFrame = Installer.getApplication().getMainFrame();
            aboutBox = new InstallerAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        Installer.getApplication().show(aboutBox);
    }
    
    @Action
    public void showAboutIPKBox() throws IOException {
        if (aboutIPKBox == null) {
            JFrame mainFrame = Installer.getApplication().getMainFrame();
            aboutIPKBox = new InstallerAboutIPKBox(mainFrame);
            // The title is set once, from the name and version loaded in the constructor, so later
            // calls show the same text.
            aboutIPKBox.setTitle("About: "+ApplicationName+" "+ApplicationVersion);
            aboutIPKBox.setLocationRelativeTo(mainFrame);
        }
        Installer.getApplication().show(aboutIPKBox);
    }
    
    @Action
    public void InstallIPK() throws NovacomException, IOException, FileNotFoundException, InterruptedException {
        // Running the install in the background keeps the event thread free, so the window keeps
        // repainting while packages are pushed.
        SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
            @Override
            public Void doInBackground() throws NovacomException, IOException, FileNotFoundException, InterruptedException {
                // Passes the packages in settings order, along with the emulator-only flag as it
                // stands when the worker runs.
                PreTool.InstallApp(InstallerPackages,ConnectToEmultorOnly);
                return null;
            }
            @Override
            protected void done() {
                // done runs whether the install succeeded or threw, so the button is always
                // restored; an exception from doInBackground is read back by get and shown.
                jButton1.setText("Install "+ApplicationName);
                jButton1.setEnabled(true);
                try {
                    get();
                } catch (Exception ex) {
                    // get rethrows a failure from doInBackground wrapped in an ExecutionException,
                    // so getCause shows the exception InstallApp threw.
                    JOptionPane.showMessageDialog(null,"Unable to install "+ApplicationName+".\n"+ex.getCause(),"Install Error",JOptionPane.INFORMATION_MESSAGE);
                }
            }
        };
        // The button is disabled before the worker starts, so it cannot start a second install
        // until done re-enables it.
        jButton1.setText("Installing...");
        jButton1.setEnabled(false);
        worker.execute();
        
    }
    
    @Action
    public void InstallDrivers() throws NovacomException, IOException {
        PreTool.InstallDrivers();        
    }
    
    @Action
    public void EmultorOnly(){        
        // The click has already toggled the item's state before this action runs; the branch
        // copies that state into ConnectToEmultorOnly, and the setState calls re-apply the value
        // it already has.
        if (jCheckBoxMenuItem1.getState()){
            ConnectToEmultorOnly=true;
            jCheckBoxMenuItem1.setState(true);
        }else{
            ConnectToEmultorOnly=false;
            jCheckBoxMenuItem1.setState(false);
        }
    }
    
    /**
     * Name and version come from InstallerName and InstallerVersion; they stay empty when the
     * settings cannot be read.
     */
    public String ApplicationName="";
    public String ApplicationVersion="";
    /**
     * Holds InstallerPackage1, InstallerPackage2, … in key order.
     */
    public ArrayList<String> InstallerPackages = new ArrayList<String>();
    /**
     * Starts false, which agrees with the checkbox being left unchecked in initComponents.
     */
    public boolean ConnectToEmultorOnly=false;
    
    private void getInstallerSettings() throws IOException{
        Properties configFile = new Properties();
        try {
            PreTool.LogEntry("Loading: /IPKG/resources/Installer.Settings");
            // If the resource is absent the stream is null and load throws, which the outer catch
            // logs, leaving every setting at its default.
            InputStream is = Installer.class.getResourceAsStream("/IPKG/resources/Installer.Settings");
            configFile.load(is);
            is.close();
            PreTool.LogEntry("Reading Name...");
            // A missing key makes get return null and toString throw, so the outer catch also
            // skips the version and all packages.
            ApplicationName = configFile.get("InstallerName").toString();
            PreTool.LogEntry(" - " + ApplicationName);
            PreTool.LogEntry("Reading Version...");
            ApplicationVersion = configFile.get("InstallerVersion").toString();
            PreTool.LogEntry(" - " + ApplicationVersion);
            // Keys are read from 1 upward until the first one that is missing. For example, with
            // InstallerPackage1, InstallerPackage2 and InstallerPackage4 present,
            // InstallerPackage3 is absent, so only the first two are added.
            int PackageCount=1;
            String PackageName="";
            boolean PackageFound=true;
            PreTool.LogEntry("Reading Packages...");
            while (PackageFound) {
                try{
                    PackageName = configFile.get("InstallerPackage"+PackageCount).toString();
                    PreTool.LogEntry(" - " + PackageName);
                    InstallerPackages.add(PackageName);
                    PackageCount++;
                }catch (Exception ex){
                    // The exception raised by a missing key is the only way this loop ends.
                    PackageFound=false;
                    PreTool.LogEntry("No more packages.");
                }
            }      
        }catch (Exception e) {
            PreTool.LogEntry("Error reading settings from /IPKG/resources/Installer.Settings");
            PreTool.LogEntry(e.toString());
        }
    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new JPanel();
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        JMenuItem exitMenuItem = new JMenuItem();
        jMenu1 = new JMenu();
        jMenuItem2 = new JMenuItem();
        jCheckBoxMenuItem1 = new JCheckBoxMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        jMenuItem1 = new JMenuItem();

        mainPanel.setMaximumSize(new Dimension(400, 237));
        mainPanel.setMinimumSize(new Dimension(400, 237));
        mainPanel.setName("mainPanel"); // NOI18N

        // Action keys are the @Action method names of this class, so renaming InstallIPK,
        // InstallDrivers, EmultorOnly or the about methods breaks these bindings; "quit" is
        // supplied by the application framework.
        ActionMap actionMap = Application.getInstance(Installer.class).getContext().getActionMap(InstallerView.class, this);
        jButton1.setAction(actionMap.get("InstallIPK")); // NOI18N
        ResourceMap resourceMap = Application.getInstance(Installer.class).getContext().getResourceMap(InstallerView.class);
        // The resource text is replaced at once by a label built from the name in the settings.
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setText("Install "+ApplicationName);
        jButton1.setAlignmentY(0.0F);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setName("jButton1"); // NOI18N

        jLabel1.setIcon(resourceMap.getIcon("jLabel1.icon")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(114, 114, 114)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLabel1.getAccessibleContext().setAccessibleName(resourceMap.getString("jLabel1.AccessibleContext.accessibleName")); // NOI18N

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        jMenu1.setText(resourceMap.getString("jMenu1.text")); // NOI18N
        jMenu1.setName("jMenu1"); // NOI18N

        jMenuItem2.setAction(actionMap.get("InstallDrivers")); // NOI18N
        jMenuItem2.setText(resourceMap.getString("jMenuItem2.text")); // NOI18N
        jMenuItem2.setName("jMenuItem2"); // NOI18N
        jMenu1.add(jMenuItem2);

        jCheckBoxMenuItem1.setAction(actionMap.get("EmultorOnly")); // NOI18N
        // The later setState(false) overrides this, so the item ends up unchecked.
        jCheckBoxMenuItem1.setSelected(true);
        jCheckBoxMenuItem1.setText(resourceMap.getString("jCheckBoxMenuItem1.text")); // NOI18N
        jCheckBoxMenuItem1.setName("jCheckBoxMenuItem1"); // NOI18N
        jCheckBoxMenuItem1.setState(false);
        jMenu1.add(jCheckBoxMenuItem1);

        menuBar.add(jMenu1);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setText(resourceMap.getString("aboutMenuItem.text")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        jMenuItem1.setAction(actionMap.get("showAboutIPKBox")); // NOI18N
        jMenuItem1.setText(resourceMap.getString("jMenuItem1.text")); // NOI18N
        // Replaces the resource text with the loaded application name.
        jMenuItem1.setText(ApplicationName+"...");
        jMenuItem1.setName("jMenuItem1"); // NOI18N
        helpMenu.add(jMenuItem1);

        menuBar.add(helpMenu);

        // Hands the panel and menu bar to FrameView, which places them in the main frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private JButton jButton1;
    /**
     * The emulator-only toggle whose state EmultorOnly copies into ConnectToEmultorOnly.
     */
    private JCheckBoxMenuItem jCheckBoxMenuItem1;
    private JLabel jLabel1;
    private JMenu jMenu1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    // End of variables declaration//GEN-END:variables

    private JDialog aboutBox;
    /**
     * Stays null until showAboutIPKBox first builds it.
     */
    private JDialog aboutIPKBox;
}
