/*
 * Runs as a thread that repeatedly asks a BasicParser to fill a fresh Payload, trims its data to
 * the received length, and has IdentifiesPayloads turn it into a specific payload. Payloads
 * flagged as outgoing are posted to the response queue; the others handle themselves with that
 * queue. The loop ends on end of stream, on an IOException other than a bad packet length, or on
 * any other Throwable. It then posts the optional terminated semaphore so that a waiting thread
 * learns the parser has stopped.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.dashboard.ByteBufferUtil;
import edu.zenvero.lgdc.multithread.MSQueue;
import edu.zenvero.lgdc.multithread.Semaphore;
import edu.zenvero.lgdc.project.Console;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PayloadParser extends Thread {

	private String className;

	private IdentifiesPayloads payloadIdentifier;

	private BasicParser parser;

	private MSQueue responseQueue;

	private Semaphore terminated;

	private boolean eos = false;
	
	public PayloadParser(IdentifiesPayloads payloadIdentifier, BasicParser parser, MSQueue responseQueue, Semaphore terminated) {
		super("PayloadParser");
		this.payloadIdentifier = payloadIdentifier;
		this.className = getClass().getSimpleName();
		// Parser and queue are required. payloadIdentifier is not checked here, and terminated may
		// be null.
		if (parser == null)
			throw new IllegalArgumentException(className + ": parser is null");
		if (responseQueue == null)
			throw new IllegalArgumentException(className + ": responseQueue is null.");
		this.parser = parser;
		this.responseQueue = responseQueue;
		this.terminated = terminated;
	}

	public PayloadParser(String payloadParserName, IdentifiesPayloads payloadIdentifier, BasicParser parser, MSQueue responseQueue, Semaphore terminated) {
		super(payloadParserName);
		this.payloadIdentifier = payloadIdentifier;
		this.className = getClass().getSimpleName();
		if (parser == null)
			throw new IllegalArgumentException(className + ": parser is null");
		if (responseQueue == null)
			throw new IllegalArgumentException(className + ": responseQueue is null.");
		this.parser = parser;
		this.responseQueue = responseQueue;
		this.terminated = terminated;
	}

	@Override
	public void run() {
		Payload payload = null;
		boolean ok = true;
		Throwable err = null;
		eos = false;
		while (ok) {
			try {
				// Because a new Payload is made on each pass, a payload already posted to the
				// queue is not reused by the next receive.
				payload = new Payload();
				if (parser.receive(payload)) {
					resizePayloadData(payload);
					identifyAndHandle(payload);
				} else {
					eos = true;
					break;
				}
			} catch (IOException e) {
				// A BadPacketLengthException drops just that packet and the loop keeps reading.
				// Any other IOException clears ok, so the loop stops after this pass.
				if (!(e instanceof BadPacketLengthException)) {
					ok = false;
					Console.showError(className + ": ended because of " + e);
				}				
			} catch (Throwable e) {
				Console.printThreadStackTrace(e);
				ok = false;
				err = e;
				break;
			}
		}
		// End of stream is expected when reading a file, so the warning is shown only for other
		// input streams.
		if (eos && !(parser.getInputStream() instanceof FileInputStream))
			Console.showWarn(className + ": End Of Stream received");
		// This is posted on every way out of the loop, before any ThreadDeath is rethrown.
		if (terminated != null)
			terminated.post();
		if (err != null) {
			Console.showMsg(className + ": " + err.getMessage() + " error");
			if (err instanceof ThreadDeath)
				throw new ThreadDeath();
		}
	}

	private void resizePayloadData(Payload payload) {
		// An empty payload keeps its data untouched; otherwise the data is rebuilt from its first
		// length bytes.
		if (payload.length > 0) {
			ByteBufferUtil bUtil = new ByteBufferUtil();
			ByteBuffer buffer = ByteBuffer.allocate(0);
			buffer = bUtil.pushOntoByteBuffer(payload.data, payload.length, buffer);
			payload.setPayload(payload.type, payload.length, buffer.array(), payload.out);
		}
	}

	private void identifyAndHandle(Payload genericPayload) throws InterruptedException {
		Payload specificPayload = identifyAndCreateSpecificPayload(genericPayload);
		if (specificPayload != null) {
			if (ifToBeSent(specificPayload))
				responseQueue.post(specificPayload);
			else
				specificPayload.handle(responseQueue);
		} else {
			// An unidentified payload is logged and skipped, and the loop continues.
			Console.showError(className + ": Unable to identify payload");
		}
	}

	private boolean ifToBeSent(Payload specificPayload) {
		return specificPayload.getOut();
	}

	private Payload identifyAndCreateSpecificPayload(Payload genericPayload) {		
		int type = genericPayload.getType();
		byte[] data = genericPayload.getData();
		int length = genericPayload.getLength();
		return payloadIdentifier.identifyAndCreatePayload(type, data, length);
	}

	public void setParserName(String name) {
		// Replaces the prefix used in this thread's log messages.
		className = name;
	}
}
