// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui), which no registry serves: called members only.
package com.jidesoft.app.framework.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Shows a registered DialogPane modally with OK and Cancel.
 */
public class StandardDialogRequest extends DialogRequest {

    public StandardDialogRequest(String key) {
        super(key);
    }

    public static DialogResponse showQueuedDialog(final GUIApplication application, final String key) {
        final DialogResponse[] result = {new DialogResponse(false)};
        GUIApplication.onEventThread(new Runnable() {
            public void run() {
                result[0] = show(application, key);
            }
        });
        return result[0];
    }

    private static DialogResponse show(GUIApplication application, String key) {
        final DialogPane pane = application.getDialog(key);
        if (pane == null) {
            throw new IllegalArgumentException("No dialog " + key);
        }
        final StandardDialogRequest request = new StandardDialogRequest(key);
        pane.prepare(request);
        final JDialog dialog = new JDialog(application.getMainWindow(), application.getDialogTitle(key), JDialog.DEFAULT_MODALITY_TYPE);
        final DialogResponse[] response = {new DialogResponse(false)};
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DialogResponse yes = new DialogResponse(true);
                if (pane.commit(request, yes)) {
                    response[0] = yes;
                    dialog.dispose();
                }
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(pane, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setResizable(false);
        pane.dialogShowing(new DialogEvent(dialog));
        dialog.pack();
        dialog.setLocationRelativeTo(application.getMainWindow());
        dialog.setVisible(true);
        dialog.getContentPane().remove(pane);
        return response[0];
    }
}
