/*
 * Shows the packaged app's About text in a modal, read-only, word-wrapped text area inside a
 * scroll pane. The constructor builds the form, then reads the whole resource as UTF-8, line by
 * line, into the area, so the text is in place before any caller shows the dialog. Close is bound
 * to closeAboutBox through the framework's action map and is also the default button.
 */
package IPKG;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;

/**
 * The packaged app's About box: the text of /IPKG/resources/About.txt.
 */
public class InstallerAboutIPKBox extends JDialog {

    /**
     * Reading the text happens here, so any IOException from it reaches the caller and no dialog
     * is returned.
     */
    public InstallerAboutIPKBox(Frame parent) throws IOException {
        super(parent);
        initComponents();
        getRootPane().setDefaultButton(closeButton);
        BufferedReader AboutFile = new BufferedReader(new InputStreamReader(Installer.class.getResourceAsStream("/IPKG/resources/About.txt"), "UTF-8"));
        // readLine drops line terminators, so each line gets "\n" back; a file without a final
        // newline still ends with one here.
        for (String Line = AboutFile.readLine(); Line != null; Line = AboutFile.readLine()) {
            aboutText.append(Line+"\n");
        }
        AboutFile.close();
        // Appending leaves the caret at the end, so resetting it to 0 scrolls the view back to the
        // first line.
        aboutText.setCaretPosition(0);
    }

    @Action public void closeAboutBox() {
        dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        closeButton = new JButton();
        JScrollPane jScrollPane1 = new JScrollPane();
        aboutText = new JTextArea();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setName("aboutIPKBox"); // NOI18N
        setResizable(false);

        closeButton.setAction(Application.getInstance(Installer.class).getContext().getActionMap(InstallerAboutIPKBox.class, this).get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // 40 columns by 10 rows fixes the preferred viewport size that pack uses, so longer text
        // scrolls instead of growing the dialog.
        aboutText.setColumns(40);
        aboutText.setEditable(false);
        aboutText.setLineWrap(true);
        aboutText.setRows(10);
        // Together with line wrap, this breaks lines at word boundaries rather than mid-word.
        aboutText.setWrapStyleWord(true);
        aboutText.setName("aboutText"); // NOI18N
        jScrollPane1.setViewportView(aboutText);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane and Close share one trailing-aligned column, so the button sits at the
        // right edge under the text.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1)
                    .addComponent(closeButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private JButton closeButton;
    private JTextArea aboutText;
    // End of variables declaration//GEN-END:variables
}
