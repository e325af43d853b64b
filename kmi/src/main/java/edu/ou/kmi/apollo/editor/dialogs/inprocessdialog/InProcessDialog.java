/*
 * Shows a dialog with a description line, a process icon and an optional Close button while a
 * caller-supplied thread runs. The dialog is modal unless the six-argument constructor is given
 * false. show() registers a one-shot window listener; when the window opens, it starts a watcher
 * thread that starts the operation thread, waits for it with join() and then disposes the dialog.
 * The operation thread and the watcher share only m_doIt, so the thread passed in must not have
 * been started already.
 */
package edu.ou.kmi.apollo.editor.dialogs.inprocessdialog;

import edu.ou.kmi.util.IconLoader;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class InProcessDialog
    extends JDialog {

    private static final Logger LOGGER = Logger.getLogger(
        InProcessDialog.class.getName()
    );

    protected Frame m_frame;
    protected String m_strTitle;
    protected String m_strDescription;
    protected boolean m_enableCloseBtn;
    protected JLabel m_lblDescription;
    protected JLabel m_lblImage;
    protected JButton m_btnClose;
    protected Thread m_doIt = null;

    public InProcessDialog(final Frame frame,
                                     final String title,
                                     final String description,
                                     final Thread threadLongOperation,
                                     final boolean enableCloseBtn) {
        // Delegates with modal set to true, so show() blocks the caller until the dialog is
        // disposed or hidden.
        this(frame, title, description, threadLongOperation, enableCloseBtn, true);
    }

    public InProcessDialog(final Frame frame,
                                     final String title,
                                     final String description,
                                     final Thread threadLongOperation,
                                     final boolean enableCloseBtn,
                                     final boolean modal) {
        super(frame, modal);
        m_frame = frame;
        m_strTitle = title;
        m_strDescription = description;
        m_doIt = threadLongOperation;
        m_enableCloseBtn = enableCloseBtn;

        setTitle(m_strTitle);

        m_lblDescription = new JLabel();
        m_lblImage = new JLabel();
        m_btnClose = new JButton();

        // Any exception while building the layout is only logged; the dialog still exists, with
        // whatever components were set up before the failure.
        try {
            jbInit();
        }
        catch (Exception e) {
            LOGGER.log(
                    Level.SEVERE,
                    "Dialog Wait exception: "+e.getMessage(),
                    e
            );
        }
    }

    private void jbInit() {
        int dialogWidth = 400;
        int dialogHeight = 150;
        // With no layout manager, every component is placed by the fixed pixel bounds below.
        getContentPane().setLayout(null);

        setSize(new Dimension(dialogWidth, dialogHeight));

        m_lblDescription.setBounds(10, 20, dialogWidth-20, 20);
        m_lblDescription.setText(m_strDescription);
        m_lblDescription.setHorizontalAlignment(SwingConstants.CENTER);

        Icon icon = IconLoader.getIcon("images/process.gif");
        m_lblImage.setIcon(icon);
        m_lblImage.setHorizontalAlignment(SwingConstants.CENTER);
        // The image sits 10 pixels below the description: its bottom is 20 + 20 = 40, so y = 50. A
        // null icon throws here and is caught by the constructor.
        m_lblImage.setBounds(10, (int)m_lblDescription.getBounds().getMaxY()+10, dialogWidth-20, icon.getIconHeight());

        m_btnClose.setText("Close");
        // Right-aligned near the bottom: x = 400 - 10 - 121 = 269 and y = 150 - 30 - 25 = 95.
        m_btnClose.setBounds(dialogWidth-10-121, dialogHeight-30-25, 121, 25);
        m_btnClose.addActionListener(

        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog; the operation keeps running and the watcher still
                // disposes the dialog when it ends.
                hide();
            }
        });

        m_btnClose.setVisible(m_enableCloseBtn);
        
        getContentPane().add(m_lblImage);
        getContentPane().add(m_lblDescription);
        getContentPane().add(m_btnClose);
    }

    public void show() {
        // Runs the long operation and closes the dialog once it has finished
        Thread doWaitForDone = new Thread() {
            public void run() {
                try {
                    // Starting an already started thread throws IllegalThreadStateException; it is
                    // logged and the dialog is then never disposed.
                    m_doIt.start();
                    m_doIt.join();
                    dispose();
                }
                catch (Exception e) {
                    LOGGER.severe(e.getMessage());
                    System.out.println(e.getMessage());
                }
            }
        };

        // The watcher starts once the dialog is open. Started before, a short task shown from a
        // thread other than the event thread could close the dialog before it opens, and the modal
        // show() then blocked for good.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Removed at once so that reopening the window cannot start the watcher thread a
                // second time.
                removeWindowListener(this);
                doWaitForDone.start();
            }
        });

        // Make the dialog centered
        Dimension paneSize = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        setLocation((screenSize.width-paneSize.width)/2,
            (screenSize.height-paneSize.height)/2);
        super.show();
    }

}
