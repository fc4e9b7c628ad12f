package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.project.CommonConst;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog box displaying information about the application. Please modify 
 * <tt>CommonConst.java</tt> class instead of this one for convenience and less 
 * chance of error.
 * 
 * @see CommonConst
 */
public class AboutBox extends Dialog {
    /**
     * Appended to the version only when positive; the one-argument constructor passes 0, which
     * hides it.
     */
    private int buildNumber;
    private BorderLayout borderLayoutMain = new BorderLayout();
    private FlowLayout flowLayoutButtons = new FlowLayout();
    private GridLayout gridLayoutInfo = new GridLayout();
    private JPanel pnlInfo = new JPanel();
    private JLabel lblApplication = new JLabel();
    private JLabel lblCopyright = new JLabel();
    private JLabel lblFullName = new JLabel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnClose = new JButton();

    public AboutBox(Frame parent) { this(parent, 0); }
    public AboutBox(Frame parent, int buildNumber) {
        super(parent);
        this.buildNumber = buildNumber;
        // Enabling window events lets processWindowEvent below see WINDOW_CLOSING without any
        // WindowListener being registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        guiInit();
        pack();
    }

    private void guiInit() {
        setTitle("About");
        setResizable(false);
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent e) { cancel(); } } );
        // Key events go to the focused component, which is usually the button, so the button gets
        // its own listener for Enter and Escape besides the dialog's listener.
        btnClose.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) { btnClose_KeyTyped(e); }
            public void keyPressed(KeyEvent e) { AboutBox.this.keyPressed(e); }
        });
        pnlButtons.setLayout(flowLayoutButtons);
        pnlButtons.add(btnClose, null);

        // Name and version are joined by two spaces; with build number 12 the label ends in the
        // version plus ".12", and with 0 nothing is added.
        lblApplication.setText(CommonConst.getApplicationName() + "  " + 
                CommonConst.getApplicationVersion() +
                ((buildNumber > 0) ? "." + buildNumber : ""));
        lblCopyright.setText(CommonConst.getApplicationCopyright());
        lblFullName.setText(CommonConst.getApplicationFullName());

        gridLayoutInfo.setRows(3);
        gridLayoutInfo.setColumns(1);
        pnlInfo.setLayout(gridLayoutInfo);
        pnlInfo.setBorder(new EmptyBorder(20, 20, 20, 20));
        pnlInfo.add(lblApplication, null);
        pnlInfo.add(lblCopyright, null);
        pnlInfo.add(lblFullName, null);

        setLayout(borderLayoutMain);
        add(pnlInfo, BorderLayout.NORTH);
        add(pnlButtons, BorderLayout.SOUTH);

        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { AboutBox.this.keyPressed(e); }
        });
    }

    protected void processWindowEvent(WindowEvent e) {
        // Disposing on WINDOW_CLOSING makes the close box work, and the event is still passed on
        // to the superclass.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) cancel();
        super.processWindowEvent(e);
    }
    private void cancel() { dispose(); }

    private void btnClose_KeyTyped(KeyEvent e) { if (e.getKeyChar() == '\n') cancel(); }
    private void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            // Only Escape is handled; other keys pressed do nothing here.
            case KeyEvent.VK_ESCAPE: cancel();
        }    
    }
}
