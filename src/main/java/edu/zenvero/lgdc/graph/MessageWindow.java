package edu.zenvero.lgdc.graph;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal message window with an OK button, centred on the screen. Modal, so that it shows above
 * the modal dialog it is opened from.
 */
public class MessageWindow extends JDialog
{
    /**
     * The window is built but not shown. The caller's setVisible(true) blocks until OK or closing
     * the window disposes it, because the dialog is modal.
     */
    public MessageWindow(String msg)
    {
        super((Dialog)null, "Message", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel lblMsg = new JLabel(msg);
        lblMsg.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { dispose(); }
        });
        JPanel pnlOK = new JPanel();
        pnlOK.add(btnOK);
        getContentPane().add(lblMsg, BorderLayout.CENTER);
        getContentPane().add(pnlOK, BorderLayout.SOUTH);
        // pack runs first, so the window has its final size when it is centred.
        pack();
        Draw.centerPosition(this);
    }
}
