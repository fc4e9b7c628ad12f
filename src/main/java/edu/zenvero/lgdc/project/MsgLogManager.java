/*
 * Counts how many times each distinct message is added and can later print every message with its
 * count. A HashMap keyed by the message holds one mutable counter per entry, so messages equal
 * under Msg's equals and hashCode share a count. Output goes to the given Console when one is set,
 * otherwise to standard output.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.datatype.MutableInteger;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Usage: <ul>
    <li> create an object: obj = new MsgLogManager();
    <li> call obj.init();
    <li> obj.add(msg);
    <li> obj.add(msg);
    <li> ....
    <li> obj.add(msg);
    <li> call obj.printStat();
    </ul>
*/
public class MsgLogManager {
	private Console console=	null;
	private boolean printFirstOccurrenceImmediately;
	private Map<Msg,MutableInteger>msg2cnt=		new HashMap<>();	// key=message; the value is an occurrence count
	public MsgLogManager() {
		this((Console)null);
	}
	public MsgLogManager(Console console) {
		this(console,false);
	}
	public MsgLogManager(final Console console, final boolean printFirstOccurrenceImmediately) {
		this.console=				console;
		this.printFirstOccurrenceImmediately= printFirstOccurrenceImmediately;
	}
	public void init() {
		msg2cnt.clear(); }
	/**
	 * Returns the count after this call, e.g. 1 the first time a message is seen and 3 the third
	 * time; only a first occurrence can trigger an immediate print.
	 */
	public int add(final Msg msg) {
		MutableInteger count= msg2cnt.get(msg);
		if(count==null) {
			count=			new MutableInteger(1);
			msg2cnt.put(msg,count);
			if(printFirstOccurrenceImmediately)printMes(msg);
		}
		else count.inc();
		return count.get();
	}
	public int getQtyOfMes() {
		return msg2cnt.size(); }
	public void printStat() {
		printStat(false);
	}
	/**
	 * Messages print in HashMap iteration order, which is not insertion order; with ifMoreThanOnce
	 * set, messages seen once are skipped.
	 */
	public void printStat(final boolean ifMoreThanOnce) {
		Set<Map.Entry<Msg,MutableInteger>>es=	msg2cnt.entrySet();
		int cnt;
		for(Map.Entry<Msg,MutableInteger>e:es) {
			cnt=(e.getValue()).get();
			if(ifMoreThanOnce&&cnt<=1)continue;
			printMesWithCount(e.getKey(),cnt);
		}
	}
	private void printMesWithCount(final Msg msg, final int count) {
		printMes(msg); printCount(count); }
	private void printCount(final int count) {
		// The count line is printed without a time prefix, so it reads as a continuation of the
		// message line above it.
		printMes(new StringBuilder("   was encountered ").append(count).append(" time(s)").toString(),false); }
	private void printMes(final Msg msg) {
		printMes(msg,true);
	}
	private void printMes(final Msg msg, final boolean embedTime) {
		printMes(msg.get(),embedTime); }
	/**
	 * With a console the embedTime flag is passed through; without one the local-time prefix is
	 * added here, joined by two spaces.
	 */
	private void printMes(String s, final boolean embedTime) {
		if(console!=null) console.logIt(s,embedTime);
		else {
			if(embedTime)s=TimeScale.prefixWithLocalTime(s,"  ");
			System.out.println(s);
		}
	}
}
