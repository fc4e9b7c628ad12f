/*
 * Carries a snapshot of an instrument's connect status, schedule, op state, bad-packet count, two
 * timestamps, dac1Cmd, dac2Cmd and card version strings, and turns it to and from bytes through
 * ByteBufferUtil. The byte constructor reads the fields in exactly the order getBytes writes them,
 * with the card count written just before the card strings. Changing either side therefore
 * requires changing the other in step.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.dashboard.ByteBufferUtil;
import edu.zenvero.lgdc.time.TimeScale;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class InstrumentStatus {

	private int connectStatus;

	private int currentSched;

	private int opState;

	private long badPktCounter;

	private String lastConnectedTime;

	private String progschedUpdatedTime;

	private int dac1Cmd;

	private int dac2Cmd;

	private List<String> cardVersions;

	public InstrumentStatus(int connectStatus, int currentSched, int opState,
			long badPktCounter, String lastConnectedTime,
			String progschedUpdatedTime, int dac1Cmd, int dac2Cmd,
			List<String> cardVersions) {
		this.connectStatus = connectStatus;
		this.currentSched = currentSched;
		this.opState = opState;
		this.badPktCounter = badPktCounter;
		this.lastConnectedTime = lastConnectedTime;
		this.progschedUpdatedTime = progschedUpdatedTime;
		this.dac1Cmd = dac1Cmd;
		this.dac2Cmd = dac2Cmd;
		// The list is stored as given, not copied, so later changes by the caller show up here and
		// in getBytes.
		this.cardVersions = cardVersions;
	}

	public InstrumentStatus(byte[] data) {
		ByteBufferUtil bUtil = new ByteBufferUtil();

		ByteBuffer buffer = ByteBuffer.wrap(data);

		connectStatus = bUtil.popIntFromBuffer(buffer);
		currentSched = bUtil.popIntFromBuffer(buffer);
		opState = bUtil.popIntFromBuffer(buffer);
		badPktCounter = bUtil.popLongFromBuffer(buffer);
		lastConnectedTime = bUtil.popStringFromBuffer(buffer);
		progschedUpdatedTime = bUtil.popStringFromBuffer(buffer);
		dac1Cmd = bUtil.popIntFromBuffer(buffer);
		dac2Cmd = bUtil.popIntFromBuffer(buffer);
		// The count tells how many strings follow; zero or a negative value leaves the list empty.
		int numCards = bUtil.popIntFromBuffer(buffer);

		cardVersions = new ArrayList<String>();

		for (int i = 0; i < numCards; i++) {
			cardVersions.add(bUtil.popStringFromBuffer(buffer));
		}
	}

	public byte[] getBytes() {
		ByteBufferUtil bUtil = new ByteBufferUtil();
		// Each push returns the buffer to keep using, which is why every result is reassigned.
		ByteBuffer buffer = ByteBuffer.allocate(0);

		buffer = bUtil.pushOntoByteBuffer(connectStatus, buffer);
		buffer = bUtil.pushOntoByteBuffer(currentSched, buffer);
		buffer = bUtil.pushOntoByteBuffer(opState, buffer);
		buffer = bUtil.pushOntoByteBuffer(badPktCounter, buffer);
		// Strings are encoded with the JVM's default charset.
		buffer = bUtil.pushOntoByteBuffer(lastConnectedTime,
				Charset.defaultCharset(), buffer);
		buffer = bUtil.pushOntoByteBuffer(progschedUpdatedTime,
				Charset.defaultCharset(), buffer);
		buffer = bUtil.pushOntoByteBuffer(dac1Cmd, buffer);
		buffer = bUtil.pushOntoByteBuffer(dac2Cmd, buffer);
		buffer = bUtil.pushOntoByteBuffer(cardVersions.size(), buffer);

		for (String cardVersion : cardVersions) {
			buffer = bUtil.pushOntoByteBuffer(cardVersion,
					Charset.defaultCharset(), buffer);
		}

		return buffer.array();
	}

	public void setConnectStatus(int connectedStatus) {
		this.connectStatus = connectedStatus;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public void setLastConnectedTime(TimeScale time) {
		// Times are kept as the text from TimeScale.getAsString, and that text is what gets
		// serialized.
		this.lastConnectedTime = time.getAsString();
	}

	public String getLastConnectedTime() {
		return lastConnectedTime;
	}

	public void setBadPktCounter(long num) {
		badPktCounter = num;
	}

	public void setCurrentSched(int sched) {
		currentSched = sched;
	}

	public void setProgschedUpdatedTime(TimeScale time) {
		progschedUpdatedTime = time.getAsString();
	}

	public void setOpState(int opstate) {
		opState = opstate;
	}

	public int getOpState() {
		return opState;
	}

	public int getDac1Cmd() {
		return dac1Cmd;
	}

	public int getDac2Cmd() {
		return dac2Cmd;
	}

	public List<String> getCardVersions() {
		// Returns the live list, so edits by the caller change what getBytes writes.
		return cardVersions;
	}
}
