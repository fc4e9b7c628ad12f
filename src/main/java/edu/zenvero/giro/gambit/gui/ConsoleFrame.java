/*
 * Acts as an OutputStream that shows the text written to it in a Swing text area capped at a fixed
 * number of lines. Writers on any thread decode their bytes as UTF-8 and queue the strings. The
 * first queued string schedules run on the event thread, and the queue flag stops further
 * scheduling until run has drained the list. run appends each string and trims whole lines from
 * the top once the cap is reached.
 */
package edu.zenvero.giro.gambit.gui;

import java.awt.EventQueue;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTextArea;

public class ConsoleFrame extends OutputStream implements Runnable {
    private static final String EOL1 = "\n";
    private static final String EOL2 = System.getProperty("line.separator", EOL1);

    private final JTextArea textArea;
    private final int maxNumLines;
    /**
     * Character counts of the completed lines still shown, oldest first; these are the lengths run
     * cuts from the top of the text area.
     */
    private final LinkedList<Integer> lineLengths;
    private final List<String> lines;
    /**
     * Characters of the line still being built, carried across chunks that lack a line end.
     */
    private int curLength;
    private boolean queue;

    public ConsoleFrame(JTextArea txtArea, int maxLines) {
        curLength = 0;
        queue = true;
        if (maxLines < 1) {
            throw new IllegalArgumentException("TextAreaOutputStream maximum lines must be positive (value=" + maxLines + ")");
        }
        textArea = txtArea;
        maxNumLines = maxLines;
        lineLengths = new LinkedList<>();
        lines = new ArrayList<>();
    }

    public synchronized void clear() {
        if (lines != null) {
            curLength = 0;
            lineLengths.clear();
            lines.clear();
            // Scheduling run with an empty list makes it blank the text area.
            if (queue) {
                queue = false;
                EventQueue.invokeLater(this);
            }
        }
    }

    @Override
    public synchronized void close() {
        clear();
    }

    @Override
    public synchronized void flush() {
    }

    private byte[] oneByte = new byte[1];

    @Override
    public synchronized void write(int val) {
        oneByte[0] = (byte) val;
        write(oneByte, 0, 1);
    }

    @Override
    public synchronized void write(byte[] bytes, int offset, int len) {
        if (lineLengths != null && lines != null) {
            String str = "";
            try {
                str = new String(bytes, offset, len, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                str = new String(bytes, offset, len);
            }
            append(str);
        }
    }

    synchronized void append(String val) {
        lines.add(val);
        if (queue) {
            queue = false;
            EventQueue.invokeLater(this);
        }
    }

    @Override
    public synchronized void run() {
        if (lines.size() == 0) {
            textArea.setText("");
        }
        for (String val : lines) {
            curLength += val.length();
            // With a cap of 2 and the chunks "a\n", "bb\n" and "c\n", the third chunk finds two
            // recorded lines. It deletes the first 2 characters, records 2 and appends, which
            // leaves "bb\nc\n".
            if (val.endsWith(EOL1) || val.endsWith(EOL2)) {
                if (lineLengths.size() >= maxNumLines) {
                    textArea.replaceRange("", 0, lineLengths.removeFirst().intValue());
                }
                lineLengths.addLast(curLength);
                curLength = 0;
            }
            textArea.append(val);
        }
        lines.clear();
        queue = true;
    }
}
