/*
 * Holds the settings for recording raw inbound and outbound packet bytes into two files, and owns
 * the two buffered streams that do the writing. The four settings are stored as application
 * properties whose keys carry an optional prefix, so several instances can keep separate settings.
 * At run time initStreams() opens only the enabled streams, each while holding its public lock
 * object, and the write methods then append to them. The write methods need an open stream and
 * take no lock themselves.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.fileio.PortablePath;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.settings.ApplicationProperties;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PacketStreamOptions
{
    public static final String INBOUND_FILENAME = "InboundPackets.pkt";
    public static final String OUTBOUND_FILENAME = "OutboundPackets.pkt";
    /**
     * Evaluated once when the class loads, so every default PortablePath in every instance is
     * built against the same directory.
     */
    private static File userDirFile = new File(CommonConst.getUserDir());
    
    private boolean saveInbound = false;
    private boolean saveOutbound = false;
    private PortablePath inboundFilename =
    		new PortablePath(userDirFile, INBOUND_FILENAME);
    private PortablePath outboundFilename =
    		new PortablePath(userDirFile, OUTBOUND_FILENAME);
    private BufferedOutputStream inboundStream;
    private BufferedOutputStream outboundStream;
    
    /**
     * Public so that code outside this class can synchronize on the same objects that
     * initStreams() holds while opening.
     */
    public final Object inboundLock = new Object();
    public final Object outboundLock = new Object();

    /**
     * Prepended to each property key: prefix "Rx" gives keys such as "RxSaveInboundPackets", and
     * the empty default gives the bare names.
     */
    private String prefix = "";

    
    public PacketStreamOptions()
	{
		this("");
	}

	public PacketStreamOptions(String prefix)
	{
		this.prefix = prefix;
		setDefaults();
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * Resets only the two flags and the two filenames; the prefix and any open streams are left as
	 * they are.
	 */
	public void setDefaults()
    {
 		saveInbound = false;
 		saveOutbound = false;
    	inboundFilename = new PortablePath(userDirFile, INBOUND_FILENAME);
    	outboundFilename = new PortablePath(userDirFile, OUTBOUND_FILENAME);
    }

    // Read properties
    public void get(ApplicationProperties ap)
    {
 		// The key names here must stay identical to those written in put(), or saved settings will
 		// not be read back.
 		saveInbound = ap.get(prefix+"SaveInboundPackets", saveInbound);
 		saveOutbound = ap.get(prefix+"SaveOutboundPackets", saveOutbound);
 		inboundFilename = (PortablePath)ap.get(prefix+"InboundPacketsFilename", inboundFilename);
 		outboundFilename = (PortablePath)ap.get(prefix+"OutboundPacketsFilename", outboundFilename);
    }

    // Write properties
    public void put(ApplicationProperties ap)
    {
 		ap.put(prefix+"SaveInboundPackets", saveInbound);
 		ap.put(prefix+"SaveOutboundPackets", saveOutbound);
 		ap.put(prefix+"InboundPacketsFilename", inboundFilename);
 		ap.put(prefix+"OutboundPacketsFilename", outboundFilename);
    }

    /**
     * Copies the PortablePath references rather than their contents, so a later
     * setInboundFilename() on either object changes both; the streams are not copied.
     */
    public void set(PacketStreamOptions options)
    {
    	prefix = options.prefix;
 		saveInbound = options.saveInbound;
 		saveOutbound = options.saveOutbound;
 		inboundFilename = options.inboundFilename;
 		outboundFilename = options.outboundFilename;
   }

    // Returns a copy with its own filename objects:
    public Object clone()
    {
    	// set() first shares the source's paths, and then each one is replaced with a new
    	// PortablePath that carries the same internal string.
    	PacketStreamOptions result = new PacketStreamOptions();
    	result.set(this);
    	result.inboundFilename = new PortablePath(userDirFile, INBOUND_FILENAME);
    	result.inboundFilename.setInternal(inboundFilename.getInternal());
    	result.outboundFilename = new PortablePath(userDirFile, OUTBOUND_FILENAME);
    	result.outboundFilename.setInternal(outboundFilename.getInternal());
    	return result;
    }

    /**
     * Compares the two flags and the two filenames only; the prefix and the streams are ignored.
     */
    public boolean equals(Object obj)
    {
    	boolean result = false;
    	if ((obj != null) && obj instanceof PacketStreamOptions)
    	{
        	PacketStreamOptions options = (PacketStreamOptions)obj;
        	result =
	 			saveInbound == options.saveInbound &&
	 			saveOutbound == options.saveOutbound &&
	 			inboundFilename.equals(options.inboundFilename) &&
	 			outboundFilename.equals(options.outboundFilename);
    	}
 		return result;
    }

    public boolean getSaveInboundEnabled()
    {
        return saveInbound;
    }
    
    public void setSaveInboundEnabled(boolean value)
    {
        saveInbound = value;
    }

    public boolean getSaveOutboundEnabled()
    {
        return saveOutbound;
    }
    
    public void setSaveOutboundEnabled(boolean value)
    {
        saveOutbound = value;
    }

 	public String getInboundFilename()
 	{
 		return inboundFilename.getInternal();
 	}
 	
 	public void setInboundFilename(String value)
 	{
 		// Mutates this object's PortablePath in place; clone() gives a copy its own.
 		inboundFilename.setInternal(value);
 	}

 	public String getOutboundFilename()
 	{
 		return outboundFilename.getInternal();
 	}
 	
 	public void setOutboundFilename(String value)
 	{
 		outboundFilename.setInternal(value);
 	}
 	
 	public void openInbound() throws IOException
 	{
 		// Closing first means a second open never leaves the earlier stream behind;
 		// FileOutputStream without the append flag truncates an existing file.
 		closeInbound();
 		inboundStream = new BufferedOutputStream(new FileOutputStream(inboundFilename.getInternal()));
 	}
 	
 	/**
 	 * A close failure is only printed, and the field is nulled anyway, so the next open always
 	 * starts from a fresh stream.
 	 */
 	public void closeInbound()
 	{
 		if (inboundStream != null)
 		{
 			try
 			{
 				inboundStream.close();
 			}
 			catch (IOException ex)
 			{
 				Console.printThreadStackTrace(ex);
 			}
			inboundStream = null;
 		}
 	}

 	/**
 	 * Throws NullPointerException if the inbound stream was never opened or has been closed.
 	 */
 	public void writeInbound(byte b) throws IOException
 	{
 		inboundStream.write(b);
 	}

 	/**
 	 * Writes bytes 0 to len-1 of b; the bytes stay in the buffer until the stream is closed or the
 	 * buffer fills.
 	 */
 	public void writeInbound(byte[] b, int len) throws IOException
 	{
 		inboundStream.write(b, 0, len);
 	}
 
 	public void openOutbound() throws IOException
 	{
 		closeOutbound();
 		outboundStream = new BufferedOutputStream(new FileOutputStream(outboundFilename.getInternal()));
 	}
 	
 	public void closeOutbound()
 	{
 		if (outboundStream != null)
 		{
 			try
 			{
 				outboundStream.close();
 			}
 			catch (IOException ex)
 			{
 				Console.printThreadStackTrace(ex);
 			}
			outboundStream = null;
 		}
 	}

 	public void writeOutbound(byte b) throws IOException
 	{
 		outboundStream.write(b);
 	}

 	public void writeOutbound(byte[] b, int len) throws IOException
 	{
 		outboundStream.write(b, 0, len);
 	}
 
 	/**
 	 * If opening the inbound file throws, the exception propagates and the outbound stream is not
 	 * opened.
 	 */
 	public void initStreams() throws IOException
 	{
 		synchronized(this.inboundLock)
 		{
 			if (saveInbound)
 			{
 				openInbound();
 			}
 		}
 		synchronized(this.outboundLock)
 		{
 			if (saveOutbound)
 			{
		 		openOutbound();
 			}
 		}
 	}
 	
}
