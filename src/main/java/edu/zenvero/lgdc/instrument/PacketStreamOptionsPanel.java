/*
 * Edits one PacketStreamOptions object through two checkboxes and two filename fields, each with a
 * Browse button. setFields() binds the object, loads the widgets and keeps a clone as a snapshot.
 * accept() copies the widgets into the bound object and compares it with the snapshot, and the
 * isChanged methods report which parts differ. Widget edits reach the bound object only through
 * accept(), and reset() reloads the widgets from it. Pressing Enter in a filename field fires the
 * panel's own action event.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.gui.dialogs.BrowseFile;
import edu.zenvero.lgdc.gui.panels.EventEnabledPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PacketStreamOptionsPanel extends EventEnabledPanel
{

	/**
	 * Null until setFields() runs, so accept(), reset() and the isChanged methods throw
	 * NullPointerException before that.
	 */
	private PacketStreamOptions options = null;
	private PacketStreamOptions prevOptions = null;
    private boolean changed = false;
    
	private Border border = BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(Color.gray),
			"Packet Stream options",
			TitledBorder.CENTER, TitledBorder.TOP);

	/**
	 * Zero rows with one column stacks the four components vertically, whatever their number.
	 */
	private GridLayout gridLayout = new GridLayout(0, 1);
	private JCheckBox ckbSaveInboundPackets = new JCheckBox();
	private JTextField tfInboundFilename = new JTextField();
	private JButton btnInboundFilename = new JButton();
	private JPanel pnlInboundFilename = new JPanel();
	private JCheckBox ckbSaveOutboundPackets = new JCheckBox();
	private JTextField tfOutboundFilename = new JTextField();
	private JButton btnOutboundFilename = new JButton();
	private JPanel pnlOutboundFilename = new JPanel();
	private Frame frame;

    public PacketStreamOptionsPanel()
    {
    	this(null);
    }
    
    public PacketStreamOptionsPanel(PacketStreamOptions options)
    {
		init(options);
    }
    
	public void setFields(PacketStreamOptions options)
	{
		this.options = options;
		// The snapshot has its own PortablePath objects, so edits to options do not reach it.
		this.prevOptions = (PacketStreamOptions)options.clone();
		// Cleared here, so change tracking starts again from the newly loaded values.
		changed = false;
        ckbSaveInboundPackets.setSelected(options.getSaveInboundEnabled());
        tfInboundFilename.setText(options.getInboundFilename());
        ckbSaveOutboundPackets.setSelected(options.getSaveOutboundEnabled());
        tfOutboundFilename.setText(options.getOutboundFilename());
	}
	
  	private boolean init(PacketStreamOptions options)
	{
		boolean result = true;
		guiInit();
		// With no options, the widgets keep the defaults set in guiInit().
		if (options != null)
			setFields(options);
		requestFocus();
		return result;
	}
 
  	private void guiInit()
	{
		ckbSaveInboundPackets.setText("Write inbound packets to the file:");
		ckbSaveInboundPackets.setSelected(false);
		// Same text as PacketStreamOptions.INBOUND_FILENAME, but written out again instead of
		// using the constant.
		tfInboundFilename.setText("InboundPackets.pkt");
        tfInboundFilename.setColumns(30);
        // Enter in this field fires the panel's action event, which the enclosing dialog treats as
        // OK.
        tfInboundFilename.addActionListener(new ActionListener()
			{
		        public void actionPerformed(ActionEvent e)
		        {
					common_actionPerformed(e);
				}
			} );
		btnInboundFilename.setText("Browse...");
		btnInboundFilename.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnInboundFilename_actionPerformed(e);
				}
			});
		// Any key typed on the button opens the browse dialog, not only Enter.
		btnInboundFilename.addKeyListener(
			new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					// The handler does not use its event, so null is passed.
					btnInboundFilename_actionPerformed(null);
				}
			});
		pnlInboundFilename.add(tfInboundFilename);
		pnlInboundFilename.add(btnInboundFilename);
	
		ckbSaveOutboundPackets.setText("Write outbound packets to the file:");
		ckbSaveOutboundPackets.setSelected(false);
		tfOutboundFilename.setText("OutboundPackets.pkt");
        tfOutboundFilename.setColumns(30);
        tfOutboundFilename.addActionListener(new ActionListener()
			{
		        public void actionPerformed(ActionEvent e)
		        {
					common_actionPerformed(e);
				}
			} );
		btnOutboundFilename.setText("Browse...");
		btnOutboundFilename.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnOutboundFilename_actionPerformed(e);
				}
			});
		btnOutboundFilename.addKeyListener(
			new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					btnOutboundFilename_actionPerformed(null);
				}
			});
		pnlOutboundFilename.add(tfOutboundFilename);
		pnlOutboundFilename.add(btnOutboundFilename);
	
		this.setBorder(border);
		this.setLayout(gridLayout);
		this.add(ckbSaveInboundPackets, null);
		this.add(pnlInboundFilename, null);
		this.add(ckbSaveOutboundPackets, null);
		this.add(pnlOutboundFilename, null);
	}

    public String check()
	{
		String result = null;
		// File.equals compares path strings, not resolved files: "a.pkt" and "./a.pkt" differ, and
		// whether case counts depends on the platform.
		File inbound = new File(tfInboundFilename.getText().trim());
		File outbound = new File(tfOutboundFilename.getText().trim());
		if (inbound.equals(outbound))
			result = "inbound filename is equal to outbound filename";
		return result;
	}
	
	public void accept()
	{
        options.setSaveInboundEnabled(ckbSaveInboundPackets.isSelected());
        options.setSaveOutboundEnabled(ckbSaveOutboundPackets.isSelected());
        // The stored text is not trimmed, although check() compared trimmed names;
        // setInboundFilename() changes the bound object's PortablePath in place.
        options.setInboundFilename(tfInboundFilename.getText());
        options.setOutboundFilename(tfOutboundFilename.getText());
		// Uses PacketStreamOptions.equals, which ignores the prefix.
		changed = !options.equals(prevOptions);
	}

	public void reset()
	{
		// Discards widget edits and re-snapshots, so later isChanged calls compare against the
		// current options.
		setFields(options);
	}

    public boolean isChanged()
    {
    	return changed;
    }
    
    public PacketStreamOptions getOptions()
    {
    	return options;
    }

    public boolean isChangedSaveInboundPackets()
    {
    	// True only when the flag differs between the bound options and the snapshot: true against
    	// false gives true, and false against false gives false.
    	return
    		options.getSaveInboundEnabled() ^ prevOptions.getSaveInboundEnabled() ? true : false;
    }

    public boolean isChangedSaveOutboundPackets()
    {
    	return
    		options.getSaveOutboundEnabled() ^ prevOptions.getSaveOutboundEnabled() ? true : false;
    }

    /**
     * Compares the edited inbound filename with the snapshot taken by setFields().
     */
    public boolean isChangedInboundFilename()
    {
    	// The comparison is exact, so a difference only in case or surrounding spaces counts as a
    	// change.
    	return !options.getInboundFilename().equals(prevOptions.getInboundFilename());
    }
    
    public boolean isChangedOutboundFilename()
    {
    	return !options.getOutboundFilename().equals(prevOptions.getOutboundFilename());
    }
    
	public void requestFocus()
	{
		ckbSaveInboundPackets.requestFocus();
	} 
	
    private void common_actionPerformed(ActionEvent e)
    {
    	generateExternal_actionPerformed(e);
    }

	public void setFrame(Frame frame)
	{
		this.frame = frame;
	}
	
	private void btnInboundFilename_actionPerformed(ActionEvent e)
	{
		// A null result leaves the field unchanged; otherwise the chosen name replaces the text.
		String filename =
			BrowseFile.browseFile(
				frame, tfInboundFilename.getText(), 1);
		if (filename != null)
		tfInboundFilename.setText(filename);
	}
	
	private void btnOutboundFilename_actionPerformed(ActionEvent e)
	{
		String filename =
			BrowseFile.browseFile(
				frame, tfOutboundFilename.getText(), 1);
		if (filename != null)
		tfOutboundFilename.setText(filename);
	}
	
}
