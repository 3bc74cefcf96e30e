// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import javax.swing.JOptionPane;

/**
 * Message and confirm dialogs over the main window (from any thread).
 */
public class MessageDialogRequest {

    public static int showConfirmDialog(final GUIApplication application, final String message, final int optionType) {
        final int[] answer = {JOptionPane.CLOSED_OPTION};
        GUIApplication.onEventThread(new Runnable() {
            public void run() {
                answer[0] = JOptionPane.showConfirmDialog(application.getMainWindow(), message, application.getTitle(), optionType);
            }
        });
        return answer[0];
    }

    public static void showMessageDialog(GUIApplication application, String message) {
        showMessageDialog(application, message, application.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessageDialog(GUIApplication application, String message, int messageType) {
        showMessageDialog(application, message, application.getTitle(), messageType);
    }

    public static void showMessageDialog(final GUIApplication application, final String message, final String title, final int messageType) {
        GUIApplication.onEventThread(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(application.getMainWindow(), message, title, messageType);
            }
        });
    }
}
