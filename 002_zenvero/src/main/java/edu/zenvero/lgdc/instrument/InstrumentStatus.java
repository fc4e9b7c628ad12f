package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.dashboard.ByteBufferUtil;
import edu.zenvero.lgdc.time.TimeScale;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Status snapshot that can be turned into bytes; the int status fields are plain ints, not
 * ConnectStatus values.
 */
public class InstrumentStatus
{
    // connection status
    private int connectStatus;
    // last scheduled program
    private int currentSched;
    // last op state
    private int opState;
    // how many packet errors have occurred since restart
    private long badPktCounter;
    // last time connection was established
    private String lastConnectedTime;
    // last time program sched was updated
    private String progschedUpdatedTime;
    // commands for dac1 & dac2
    private int dac1Cmd;
    private int dac2Cmd;


    /**
     * Constructor takes a status.
     * 
     * @param connectStatus connected, connecting, or disconnected
     * @param currentSched last scheduled program
     * @param opState last operating state
     * @param badPktCounter how many packet errors have occurred since restart
     * @param lastConnectedTime last time connection was established as a string
     * @param progUpTime last time program sched was updated as a string
     * @param dac1Cmd command for dac1
     * @param dac2Cmd command for dac2
     */
    public InstrumentStatus (int connectStatus, int currentSched, int opState, long badPktCounter,
        String lastConnectedTime, String progUpTime, int dac1Cmd, int dac2Cmd)
    {
        this.connectStatus = connectStatus;
        this.currentSched = currentSched;
        this.opState = opState;
        this.badPktCounter = badPktCounter;
        this.lastConnectedTime = lastConnectedTime;
        this.progschedUpdatedTime = progUpTime;
        this.dac1Cmd = dac1Cmd;
        this.dac2Cmd = dac2Cmd;
   }

    
    /**
     * Alternate constructor
     * @param data serialized status, as produced by getBytes()
     */
    public InstrumentStatus(byte[] data)
    {
        ByteBufferUtil bUtil = new ByteBufferUtil();
        ByteBuffer byteBuf = ByteBuffer.wrap(data);

        this.connectStatus = bUtil.removeIntFromBuffer(byteBuf);
        this.currentSched = bUtil.removeIntFromBuffer(byteBuf);
        this.opState = bUtil.removeIntFromBuffer(byteBuf);
        this.badPktCounter = bUtil.removeLongFromBuffer(byteBuf);
        this.lastConnectedTime = bUtil.removeStringFromBuffer(byteBuf);
        this.progschedUpdatedTime = bUtil.removeStringFromBuffer(byteBuf);
        this.dac1Cmd = bUtil.removeIntFromBuffer(byteBuf);
        this.dac2Cmd = bUtil.removeIntFromBuffer(byteBuf);
    }
    
    
    public byte[] getBytes()
    {
        ByteBufferUtil bUtil = new ByteBufferUtil();
        // Starts empty; each add returns a new buffer, so the result of every call must be
        // reassigned.
        ByteBuffer byteBuff = ByteBuffer.allocate(0);
        
        byteBuff = bUtil.addToByteBuffer(this.connectStatus, byteBuff); 
        byteBuff = bUtil.addToByteBuffer(this.currentSched, byteBuff); 
        byteBuff = bUtil.addToByteBuffer(this.opState, byteBuff); 
        byteBuff = bUtil.addToByteBuffer(this.badPktCounter, byteBuff); 
        // Strings are encoded with the platform default charset, so both ends must share it to
        // decode them the same way.
        byteBuff = bUtil.addToByteBuffer(this.lastConnectedTime, Charset.defaultCharset(), byteBuff ); 
        byteBuff = bUtil.addToByteBuffer(this.progschedUpdatedTime, Charset.defaultCharset(), byteBuff); 
        byteBuff = bUtil.addToByteBuffer(this.dac1Cmd, byteBuff); 
        byteBuff = bUtil.addToByteBuffer(this.dac2Cmd, byteBuff); 
        
        return byteBuff.array();
    }
    
    
    public void setConnectStatus (int connectedStatus)
    {
        this.connectStatus = connectedStatus;
    }


    /**
     * Stores the time as text and drops the TimeScale; a null time throws NullPointerException.
     */
    public void setLastConnectedTime (TimeScale time)
    {
        this.lastConnectedTime = time.getAsString();
    }
    

    public void setBadPktCounter (long num)
    {
        this.badPktCounter = num;
    }
    
    
    public void setCurrentSched(int sched)
    {
        this.currentSched = sched;
    }


    public void setProgschedUpdatedTime (TimeScale time)
    {
        this.progschedUpdatedTime = time.getAsString();
    }
    
    
    public void setOpState (int opstate)
    {
        this.opState = opstate;
    }
    
    
    public int getOpState ()
    {
        return this.opState;
    }
    
    
    public int getDac1Cmd()
    {
        return this.dac1Cmd;
    }
    
    
    public int getDac2Cmd()
    {
        return this.dac2Cmd;
    }
}
