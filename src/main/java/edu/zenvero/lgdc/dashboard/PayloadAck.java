/*
 * Represents a one-byte acknowledgement packet of type ACK_RCV, built either from an ack code or
 * from received data. Both constructors pick a readable name from the code and pass the single
 * byte to the base class through setPayload. handle runs check, then process, which reports only
 * when check has set an error, and then posts the packet to the queue if one is given.
 */
package edu.zenvero.lgdc.dashboard;

import edu.zenvero.lgdc.instrument.Payload;
import edu.zenvero.lgdc.multithread.MSQueue;
import edu.zenvero.lgdc.project.Console;

public class PayloadAck extends Payload {
	
	private final int TYPE = DashboardPayloadType.ACK_RCV;
	private final int LENGTH = 1;
	private byte ackType;
	private String className = this.getClass().getSimpleName();
	
	public PayloadAck(byte ack) {
		setPayloadAckType(ack);
	    Boolean toBeSent = false;
	    setPayload(TYPE, LENGTH, new byte[] {ackType}, toBeSent);
	    setSpecificPacketTypeParam(this.name, 1, 1);
	}
	
	public PayloadAck(byte[] data, int dataLen) {
		// When dataLen is not 1, ackType keeps its default 0, the UNKNOWN code, and the packet
		// still carries one byte.
		if (dataLen == LENGTH)
			ackType = data[0];
		setPayloadAckType(ackType);
	    Boolean toBeSent = false;
	    setPayload(TYPE, LENGTH, new byte[] {ackType}, toBeSent);
	    setSpecificPacketTypeParam(this.name, 1, 1);
	}
	
	private void setPayloadAckType(byte typeOfAck) {
		// Codes with no case here, UNKNOWN included, leave the inherited name unchanged.
		switch(typeOfAck) {
		case DashboardPayloadAckType.ACK_RCV_GET_STATUS:
			name = "AckRcvGetStatus";
			break;
		case DashboardPayloadAckType.ACK_RCV_STATE_DIAG:
			name = "AckRcvStateDiag";
			break;
		case DashboardPayloadAckType.ACK_RCV_STATE_AUTO:
			name = "AckRcvStateAuto";
			break;
		case DashboardPayloadAckType.ACK_RCV_STOP:
			name = "AckRcvStop";
			break;
		case DashboardPayloadAckType.ACK_RCV_RUN_PROG:
			name = "AckRcvRunProg";
			break;
		
		}
		ackType = typeOfAck;
	}
	
	public byte getAckType() {
		return ackType;
	}
	
	@Override
	public void handle(MSQueue dashboardCoreQueue) throws InterruptedException {
		check();
		process();
	    // With a null queue the packet is checked and any error is reported, but it is not
	    // forwarded.
	    if (dashboardCoreQueue != null) {
	      dashboardCoreQueue.post(this);
	    }
	}
	
	@Override
	public int check() {
		error = 0;
	    errMsg = null;
	    	    
	    // General length check
	    if ((length < minTypeLength) ||
	        ((maxTypeLength != -1) && (length > maxTypeLength))) {
	      error = 2;
	      errMsg = ERR_MES[error];
	      if (maxTypeLength == -1) {
	        errMsg += ", should be >= " + minTypeLength +
	                  ", but is " + length;
	      } else {
	        errMsg += ", should be between " + minTypeLength + " and " + maxTypeLength +
	                  ", but is " + length;
	      }
	      return error;
	    }
	  		    
	    return error;
	}
	
	@Override
	public void process() {
		// A clean packet needs no work here; only a nonzero error from check leads to a report.
		if (error == 0) return;
		// Otherwise, analyze error.	
	    showError();
	}
	
	protected void showError() {
	    Console.showError(getInfoStart() + "bad " + name + " packet, " +
	                      "\n" + 
	                      "Error: " + getErrText());
	  }
	
}
