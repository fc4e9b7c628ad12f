/*
 * Keeps one boolean outcome and an ordered list of formatted message strings. Each add method
 * first splits its text with StrUtil.textToLines and hands the lines to a Console formatter for
 * plain, warning or error style; the addAndShow variants also pass the raw text to Console for
 * display.
 */
package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.project.Console;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents boolean result and list of messages.
 */
public class ResultAndMsg {
	private boolean result;
	private List<String> messages;

	public ResultAndMsg(final boolean result) {
		this.result = result;
		this.messages = new ArrayList<String>();
	}

	public void setResult(final boolean result) {
		this.result = result;	
	}

	public boolean getResult() {
		return this.result;
	}

	/**
	 * Replaces the result instead of combining it, so merging a false object and then a true one
	 * leaves true; the messages are appended after the existing ones.
	 */
	public void addResult(final ResultAndMsg other) {
		this.result = other.getResult();
		this.messages.addAll( other.getMsgAsList() );
	}

	public void addMsg   (final String msg)   {this.messages.add( Console.getMsgAsString  (StrUtil.textToLines(msg))  );}
	public void addWarn  (final String warn)  {this.messages.add( Console.getWarnAsString (StrUtil.textToLines(warn)) );}
	public void addError (final String error) {this.messages.add( Console.getErrorAsString(StrUtil.textToLines(error)));}

	public void addAndShowMsg(final String msg) {
		this.addMsg(msg);
		Console.showMsg(msg);
	}

	public void addAndShowWarn(final String warn) {
		this.addWarn(warn);
		Console.showWarn(warn);
	}

	public void addAndShowError(final String error) {
		this.addError(error);
		Console.showError(error);
	}

	/**
	@return All messages as a string of text delimited by newline character.
	*/
	public String getAllMsgAsString() {
		// An empty list gives an empty string, and every message, the last included, ends with a
		// newline.
		String allMessages = "";
		for (final String msg : this.messages)
			allMessages += msg+"\n";
		return allMessages;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it changes this object's
	 * messages.
	 */
	public List<String> getMsgAsList() {
		return this.messages;
	}

	public int getMsgNum() {
		return this.messages.size();
	}

}
