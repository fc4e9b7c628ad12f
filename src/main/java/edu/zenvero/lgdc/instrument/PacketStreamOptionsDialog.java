/*
 * Shows a PacketStreamOptionsPanel in a modal dialog with OK and Cancel buttons. The caller passes
 * the options in with setFields(), then calls setVisible(true), which blocks, and reads
 * isAccepted() and getOptions() afterwards. OK runs the panel's check(); when it passes, the panel
 * writes its fields into the options object and the dialog hides with the accepted flag set.
 * Cancel reloads the panel from those options, so edits are discarded. Escape, Alt+F4, Ctrl+Enter
 * and Enter on a focused button are handled as keyboard shortcuts.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.graph.MessageWindow;
import edu.zenvero.lgdc.gui.KeyboardEventDispatcher;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class PacketStreamOptionsDialog extends JDialog
{
	/**
	 * Cleared each time the dialog is shown and set only through exit(), so a hidden dialog
	 * reports how its latest showing ended.
	 */
	boolean ok = false;

	private KeyEventDispatcher keyEventDispatcher;

	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private BorderLayout pnlMainBorderLayout = new BorderLayout();
	private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
	/**
	 * The panel built here is replaced by the one passed to the constructor.
	 */
	private PacketStreamOptionsPanel pnlOptions = new PacketStreamOptionsPanel();
	private JPanel pnlOK_Cancel = new JPanel();
	private JPanel pnlMain = new JPanel();
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");


	public PacketStreamOptionsDialog(Frame frame, PacketStreamOptionsPanel pnlOptions)
	{
		this(frame, pnlOptions, "Packet Stream Options");
	}
	

	public PacketStreamOptionsDialog(Frame frame, PacketStreamOptionsPanel pnlOptions, String title)
	{
		// Modal, so setVisible(true) does not return until the dialog is hidden.
		super(frame, title, true);
		if (pnlOptions == null)
		{
			throw new RuntimeException("PacketStreamOptionsDialog.init(): *pnlOptions* is null");
		}
		this.pnlOptions = pnlOptions;
		this.pnlOptions.setBorder(null);
		// The panel uses the frame as the parent of its file-browse dialogs.
		this.pnlOptions.setFrame(frame);
		jbInit();
		pack();
		Draw.centerPosition(this, frame);
		{
			requestFocus();
			// The dispatcher goes to the global focus manager in setVisible(true) and is removed
			// again when the dialog hides.
			keyEventDispatcher = new KeyboardEventDispatcher(this, true);
		}
	}
	
	private void jbInit()
	{
		pnlMain.setLayout(pnlMainBorderLayout);

		// The panel fires an action when Enter is pressed in one of its filename fields, and that
		// is treated like OK.
		pnlOptions.addActionListener(
				new java.awt.event.ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						pnlOptions_actionPerformed(e);
					}
				});

		btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
		btnOK.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnOK_actionPerformed(e);
				}
			});
		// Enter typed while a button has focus acts like clicking it.
		btnOK.addKeyListener(
			new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					btnOK_keyTyped(e);
				}
			});
	
		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnCancel_actionPerformed(e);
				}
			});
		btnCancel.addKeyListener(
			new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					btnCancel_keyTyped(e);
				}
			});
	
		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
		pnlOK_Cancel.add(btnOK, null);
		pnlOK_Cancel.add(btnCancel, null);
	
		pnlMain.add(pnlOptions, BorderLayout.CENTER);
		pnlMain.add(pnlOK_Cancel, BorderLayout.SOUTH);
	
		getContentPane().add(pnlMain);
		// Only keyPressed does any work; it handles Escape, Alt+F4 and Ctrl+Enter.
		addKeyListener
			(
				new KeyAdapter()
				{
					public void keyTyped(KeyEvent e)
					{
						PacketStreamOptionsDialog.this.keyTyped(e);
					}
					public void keyPressed(KeyEvent e)
					{
						PacketStreamOptionsDialog.this.keyPressed(e);
					}
					public void keyReleased(KeyEvent e)
					{
						PacketStreamOptionsDialog.this.keyReleased(e);
					}
				});

	}

	public void setVisible(boolean visible)
	{
		if (visible)
			ok = false;
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Removing first keeps the dispatcher from being registered twice when the dialog is shown
		// again; on hide it is only removed.
		keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
		if (visible) keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
		super.setVisible(visible);
	}

	public void requestFocus()
	{
		pnlOptions.requestFocus();
	}

	public void setFields(PacketStreamOptions optionsBag)
	{
	  	pnlOptions.setFields(optionsBag);
	}
	
	public PacketStreamOptions getOptions()
	{
		return pnlOptions.getOptions();
	}
	
	public boolean isAccepted()
	{
		return ok;
	}
	
	private void accept()
	{
		// A null result means valid; otherwise the message is shown and the dialog stays open for
		// correction.
		String errMsg = pnlOptions.check();
		if (errMsg == null)
		{
			pnlOptions.accept();
			exit(true);
		}
		else
		{
			new MessageWindow(errMsg).setVisible(true);
		}
	}

	private void cancel()
	{
		// The options object still holds the last accepted values, because panel edits reach it
		// only in accept(), so this restores them and takes a new snapshot.
		pnlOptions.reset();
		exit(false);
	}

	private void exit(boolean ok)
	{
	   	this.ok = ok;
		setVisible(false);
	}

	private void btnOK_actionPerformed(ActionEvent e)
	{
		accept();
	}

	private void btnCancel_actionPerformed(ActionEvent e)
	{
		cancel();
	}

	private void pnlOptions_actionPerformed(ActionEvent e)
	{
		accept();
	}

	private void btnOK_keyTyped(KeyEvent e)
	{
		if (e.getKeyChar() == '\n')
			accept();
	}

	private void btnCancel_keyTyped(KeyEvent e)
	{
		if (e.getKeyChar() == '\n')
			cancel();
	}

	private void keyTyped(KeyEvent e)
	{
	}

	private void keyPressed(KeyEvent e)
	{
		int code = e.getKeyCode();
		int mod = e.getModifiersEx();
		// Escape with no modifier, or Alt+F4, hides the dialog with ok left false; unlike Cancel,
		// this path does not call reset().
		if (((code == KeyEvent.VK_ESCAPE) && (mod == 0)) ||
			((code == KeyEvent.VK_F4) && (mod == KeyEvent.ALT_DOWN_MASK)))
		{
			e.consume();
			setVisible(false);
		}
		else if ((code == KeyEvent.VK_ENTER) && (mod == KeyEvent.CTRL_DOWN_MASK))
		{
			// Ctrl+Enter accepts only while the OK button is visible and enabled, but the key is
			// consumed either way.
			if (btnOK.isVisible() && btnOK.isEnabled())
			{
				accept();
			}
			e.consume();
		}
	}

	private void keyReleased(KeyEvent e)
	{
	}

}
