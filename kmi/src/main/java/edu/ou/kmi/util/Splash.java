/*
 * Shows a borderless splash window centred on screen, with an image and an optional version string
 * drawn over it. The constructor builds the picture and starts a thread that shows the window,
 * waits the given number of seconds, then hides it. Callers can poll isRunning to learn when the
 * splash has finished.
 */
package edu.ou.kmi.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class Splash extends JWindow implements Runnable {

    JLabel lblSplash = null;
    /**
     * This is volatile so a thread polling isRunning sees the change made on the splash thread.
     */
    volatile boolean bRunning = true;
    int iSplashDelay = 0;

    public Splash(int iDelay,
                  Dimension dimSize,
                  ImageIcon imgAIcon,
                  String strVersion,
                  Point pVersion) {
        iSplashDelay = iDelay;
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new BorderLayout());
        ImageIcon icon = imgAIcon;
        // The image is drawn at the origin into an ARGB buffer of dimSize, so any part of it
        // beyond that size is clipped. The version text is drawn with its baseline at pVersion,
        // and the caller's ImageIcon is then given the new image.
        BufferedImage bufImg = new BufferedImage( (int) dimSize.getWidth(),
                (int) dimSize.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bufImg.createGraphics();
        g.drawImage(icon.getImage(), 0, 0, null);
        if (strVersion != null) {
            g.setFont(new Font("Times New Roman", Font.BOLD | Font.ITALIC, 24));
            g.setPaint(Color.BLACK);
            g.drawString(strVersion, (int) pVersion.getX(), (int) pVersion.getY());
        }
        icon.setImage(bufImg);
        lblSplash = new JLabel(icon);
        pnlMain.add(lblSplash, BorderLayout.CENTER);
        setContentPane(pnlMain);
        setSize(dimSize);
        Dimension windowSize = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        // For example, on a 1280x1024 screen a 400x300 window is placed at (440, 362).
        setLocation( (screenSize.width - windowSize.width) / 2,
                    (screenSize.height - windowSize.height) / 2);
        Thread toBeExecuted = new Thread(this);
        toBeExecuted.start();
    }

    public void run() {
        setVisible(true);
        try {
            // The delay is in seconds. An interrupt ends the wait early, and the window is still
            // hidden.
            Thread.sleep(iSplashDelay * 1000);
        } catch (InterruptedException e) {
        }
        setVisible(false);
        bRunning = false;
    }

    public boolean isRunning() {
        return bRunning;
    }
}
