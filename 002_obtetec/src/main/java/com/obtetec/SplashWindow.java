/*
 * Shows an undecorated splash dialog while the application opens and disposes of it once opening
 * finishes. applicationOpening calls show, which waits for the image to load, sizes the dialog to
 * it, displays it and then sleeps for the given duration on the calling thread. applicationOpened
 * calls dismiss and unregisters this listener so it reacts only once.
 */
package com.obtetec;

import com.jidesoft.app.framework.ApplicationLifecycleAdapter;
import com.jidesoft.app.framework.ApplicationLifecycleEvent;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MediaTracker;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents the dialog window for the splash screen.
 */
public class SplashWindow extends ApplicationLifecycleAdapter {

    Dialog splash;
    java.awt.Image image;
    long duration;

    /**
     * Constructor
     *
     * @param	image an Image object to load in as the splash screen
     * @param	duration a long to show for however many milliseconds
     */
    public SplashWindow(java.awt.Image image, long duration) {

        this.image = image;
        this.duration = duration;

    }

    public void show() {

        // MediaTracker blocks until image 0 has fully loaded, so getWidth and getHeight below
        // return real sizes rather than -1.
        MediaTracker mt = new MediaTracker(new Label());
        mt.addImage(image, 0);
        try {
            mt.waitForID(0);
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, "", ex);
        }

        splash = new BackgroundDialog(this, new Frame());
        splash.setBackground(Color.white);
        splash.setUndecorated(true);
        if (image != null) {
            splash.setSize(image.getWidth(splash), image.getHeight(splash));
        } else {
            // Without an image the dialog falls back to a fixed 500 by 400 size.
            splash.setSize(500, 400);
        }
        splash.setLocationRelativeTo(null);
        splash.setVisible(true);

        try {
            Thread.sleep(duration);
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, "", ex);
        }

    }

    public void dismiss() {

        // dismiss may run before show has created the dialog, in which case there is nothing to
        // dispose.
        if (splash == null) {
            return;
        }
        splash.dispose();

    }

    @Override
    public void applicationOpening(ApplicationLifecycleEvent event) {

        show();

    }

    @Override
    public void applicationOpened(ApplicationLifecycleEvent event) {

        dismiss();
        event.getApplication().removeLifecycleListener(this);

    }

    private static final Logger logger = Logger.getLogger("ObteTec");

}
