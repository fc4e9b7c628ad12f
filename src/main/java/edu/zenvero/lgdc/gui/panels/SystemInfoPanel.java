/*
 * Shows a scrollable column of label/value lines describing the operating system, the JVM, its
 * threads and its memory. Values that stay fixed during a run are read once while the fields
 * initialise. Thread counts and heap and non-heap figures start as empty labels and are filled by
 * refresh, which the constructor calls once and callers can call again for fresh numbers. Display
 * order is the order of the lines array, which jbInit walks to style each line and stack it in
 * pnlMain. pnlMain sits at the top of a BorderLayout root inside the scroll pane.
 */
package edu.zenvero.lgdc.gui.panels;

import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.gui.InfoLine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class SystemInfoPanel extends EventEnabledPanel {

    // CONSTANTS **************************************************************

    private static final int H_GAP = 5;

    private static final int V_GAP = 0;  // No vertical line gap

    // Runtime environment conatiner.
    private static final Runtime RUNTIME = Runtime.getRuntime();

    /**
     * Platform MXBeans are fetched once per class and shared by every instance; every JVM figure
     * in this panel is read through them.
     */
    private static final RuntimeMXBean RUNTIME_MX =
            ManagementFactory.getRuntimeMXBean();

    private static final MemoryMXBean MEMORY_MX =
            ManagementFactory.getMemoryMXBean();

    private static final ThreadMXBean THREAD_MX =
            ManagementFactory.getThreadMXBean();

    // VARIABLES **************************************************************

    // Base container diretly inserted into this panel.
    private JScrollPane scrPane =
            new JScrollPane();

    /**
     * Column holding every InfoLine, stacked top to bottom by boxLayout.
     */
    private JPanel pnlMain =
            new JPanel();

    /**
     * A BoxLayout is bound to the container it was created with, so only pnlMain may use it, as
     * jbInit does.
     */
    private BoxLayout boxLayout =
            new BoxLayout(pnlMain, BoxLayout.Y_AXIS);

    // Internal frame border used for the system parameter lines.
    private Border border =
            BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                    BorderFactory.createEmptyBorder(1, H_GAP, 0, H_GAP));

    // SYSTEM PARAMETERS ******************************************************

    // OS NAME:
    private JLabel lblOSName = new JLabel("OS name:");

    /**
     * Fixed values like this one are read once from system properties when the panel is built;
     * refresh never changes them.
     */
    private JLabel lblOSNameVal = new JLabel(System.getProperty("os.name"));

    private InfoLine lineOSName = new InfoLine(lblOSName, lblOSNameVal);

    // OS VERSION
    private JLabel lblOSVer = new JLabel("OS version:");

    private JLabel lblOSVerVal = new JLabel(System.getProperty("os.version"));

    private InfoLine lineOSVer = new InfoLine(lblOSVer, lblOSVerVal);

    // OS ARCH
    private JLabel lblOSArch = new JLabel("OS architecture");

    private JLabel lblOSArchVal = new JLabel(System.getProperty("os.arch"));

    private InfoLine lineOSArch = new InfoLine(lblOSArch, lblOSArchVal);

    // AVAILABLE PROCESSORS
    private JLabel lblNumberOfProcessors =
            new JLabel("Number of processors:");

    /**
     * The processor count becomes text by concatenation with an empty string. It is read once at
     * construction and not re-read by refresh.
     */
    private JLabel lblNumberOfProcessorsVal =
            new JLabel(RUNTIME.availableProcessors() + "");

    private InfoLine lineNumberOfProcessors =
            new InfoLine(lblNumberOfProcessors, lblNumberOfProcessorsVal);

    // PROCESS/JVM NAME
    private JLabel lblRunningJVMName = new JLabel("Running JVM name:");

    private JLabel lblRunningJVMNameVal = new JLabel(RUNTIME_MX.getName());

    private InfoLine lineRunningJVMName =
            new InfoLine(lblRunningJVMName, lblRunningJVMNameVal);

    // JVM SPEC NAME
    private JLabel lblJVMSpecName = new JLabel("JVM specification name:");

    private JLabel lblJVMSpecNameVal =
            new JLabel(RUNTIME_MX.getSpecName());

    private InfoLine lineJVMSpecName =
            new InfoLine(lblJVMSpecName, lblJVMSpecNameVal);

    // JVM SPEC VENDOR
    private JLabel lblJVMSpecVendor =
            new JLabel("JVM specification vendor:");

    private JLabel lblJVMSpecVendorVal =
            new JLabel(RUNTIME_MX.getSpecVendor());

    private InfoLine lineJVMSpecVendor =
            new InfoLine(lblJVMSpecVendor, lblJVMSpecVendorVal);

    // JVM SPEC VERSION
    private JLabel lblJVMSpecVersion =
            new JLabel("JVM specification version:");

    private JLabel lblJVMSpecVersionVal =
            new JLabel(RUNTIME_MX.getSpecVersion());

    private InfoLine lineJVMSpecVersion =
            new InfoLine(lblJVMSpecVersion, lblJVMSpecVersionVal);

    // JAVA RUNTIME NAME
    private JLabel lblJavaRuntimeName =
            new JLabel("Java Runtime name:");

    private JLabel lblJavaRuntimeNameVal =
            new JLabel(System.getProperty("java.runtime.name"));

    private InfoLine lineJavaRuntimeName =
            new InfoLine(lblJavaRuntimeName, lblJavaRuntimeNameVal);

    // JAVA RUNTIME VERSION
    private JLabel lblJavaRuntimeVersion =
            new JLabel("Java Runtime version:");

    private JLabel lblJavaRuntimeVersionVal =
            new JLabel(System.getProperty("java.runtime.version"));

    private InfoLine lineJavaRuntimeVersion =
            new InfoLine(lblJavaRuntimeVersion, lblJavaRuntimeVersionVal);

    // JVM IMPL NAME
    private JLabel lblJVMImplName = new JLabel("JVM implemention name:");

    private JLabel lblJVMImplNameVal = new JLabel(RUNTIME_MX.getVmName());

    private InfoLine lineJVMImplName =
            new InfoLine(lblJVMImplName, lblJVMImplNameVal);

    // JVM IMPL VENDOR
    private JLabel lblJVMImplVendor = new JLabel("JVM implemention vendor:");

    private JLabel lblJVMImplVendorVal = new JLabel(RUNTIME_MX.getVmVendor());

    private InfoLine lineJVMImplVendor =
            new InfoLine(lblJVMImplVendor, lblJVMImplVendorVal);

    // JVM IMPLE VERSION
    private JLabel lblJVMImplVersion = new JLabel("JVM implemention version:");

    private JLabel lblJVMImplVersionVal =
            new JLabel(RUNTIME_MX.getVmVersion());

    private InfoLine lineJVMImplVersion =
            new InfoLine(lblJVMImplVersion, lblJVMImplVersionVal);

    // REALTIME
    // JVM THREAD PARAMETERS

    // CURRENT THREAD COUNT
    private JLabel lblThreadCount = new JLabel("Current thread count:");

    /**
     * Left empty here; refresh writes the count, so these labels are blank only before refresh has
     * run.
     */
    private JLabel lblThreadCountVal = new JLabel("");

    private InfoLine lineThreadCount =
            new InfoLine(lblThreadCount, lblThreadCountVal);


    // PEAK THREAD COUNT
    private JLabel lblPeakThreadCount =
            new JLabel("Peak thread count:");

    private JLabel lblPeakThreadCountVal =
            new JLabel("");

    private InfoLine linePeakThreadCount =
            new InfoLine(lblPeakThreadCount, lblPeakThreadCountVal);


    // TOTAL STARTED THREADS
    private JLabel lblTotalStartedThreadCount =
            new JLabel("Total started thread count:");

    private JLabel lblTotalStartedThreadCountVal =
            new JLabel("");

    private InfoLine lineTotalStartedThreadCount =
            new InfoLine(lblTotalStartedThreadCount,
                    lblTotalStartedThreadCountVal);

    // MX THREAD CPU TIME SUPPORTED
    private JLabel lblThreadCPUTimeSupported =
            new JLabel("MX thread CPU time:");

    /**
     * Whether the JVM supports measuring thread CPU time. It is fixed at construction and not
     * re-read by refresh.
     */
    private JLabel lblThreadCPUTimeSupportedVal =
            new JLabel(THREAD_MX.isThreadCpuTimeSupported() ?
                    "Supported" : "Not supported");

    private InfoLine lineThreadCPUTimeSupported =
            new InfoLine(lblThreadCPUTimeSupported, lblThreadCPUTimeSupportedVal);

    // MX THREAD CONTENTION MONITOR
    private JLabel lblThreadContentionMonitor =
            new JLabel("MX thread contention monitor:");

    private JLabel lblThreadContentionMonitorVal =
            new JLabel(THREAD_MX.isThreadContentionMonitoringSupported() ?
                    "Supported" : "Not supported");

    private InfoLine lineThreadContentionMonitor =
            new InfoLine(lblThreadContentionMonitor, lblThreadContentionMonitorVal);

    // MEMORY/REALTIME
    // JVM MEMORY PARAMETERS

    // HEAP MEMORY INIT
    private JLabel lblHeapMemInit = new JLabel("Heap memory init:");

    /**
     * Empty until refresh writes either the formatted byte count or "Undefined".
     */
    private JLabel lblHeapMemInitVal = new JLabel("");

    private InfoLine lineHeapMemInit =
            new InfoLine(lblHeapMemInit, lblHeapMemInitVal);

    // HEAP MEMORY USED
    private JLabel lblHeapMemUsed = new JLabel("Heap memory used:");

    private JLabel lblHeapMemUsedVal = new JLabel("");

    private InfoLine lineHeapMemUsed =
            new InfoLine(lblHeapMemUsed, lblHeapMemUsedVal);

    // HEAP MEMORY COMMITED
    private JLabel lblHeapMemCommitted =
            new JLabel("Heap memory committed:");

    private JLabel lblHeapMemCommittedVal =
            new JLabel("");

    private InfoLine lineHeapMemCommitted =
            new InfoLine(lblHeapMemCommitted, lblHeapMemCommittedVal);

    // HEAP MEMORY MAX
    private JLabel lblHeapMemMax = new JLabel("Heap memory max:");

    private JLabel lblHeapMemMaxVal = new JLabel("");

    private InfoLine lineHeapMemMax =
            new InfoLine(lblHeapMemMax, lblHeapMemMaxVal);

    // NON-HEAP MEMORY INIT
    private JLabel lblNonHeapMemInit = new JLabel("Non-heap memory init:");

    private JLabel lblNonHeapMemInitVal = new JLabel("");

    private InfoLine lineNonHeapMemInit =
            new InfoLine(lblNonHeapMemInit, lblNonHeapMemInitVal);

    // NON-HEAP MEMORY USED
    private JLabel lblNonHeapMemUsed =
            new JLabel("Non-heap memory used:");

    private JLabel lblNonHeapMemUsedVal =
            new JLabel("");

    private InfoLine lineNonHeapMemUsed =
            new InfoLine(lblNonHeapMemUsed, lblNonHeapMemUsedVal);

    // NON-HEAP COMIITTED
    private JLabel lblNonHeapMemCommitted =
            new JLabel("Non-heap memory committed:");

    private JLabel lblNonHeapMemCommittedVal =
            new JLabel("");

    private InfoLine lineNonHeapMemCommitted =
            new InfoLine(lblNonHeapMemCommitted, lblNonHeapMemCommittedVal);

    // NON-HEAP MEM MAX
    private JLabel lblNonHeapMemMax =
            new JLabel("NonHeap memory max:");

    private JLabel lblNonHeapMemMaxVal =
            new JLabel("");

    private InfoLine lineNonHeapMemMax =
            new InfoLine(lblNonHeapMemMax, lblNonHeapMemMaxVal);

    /**
     * Instance fields initialise in textual order, so this array must stay after every InfoLine
     * field it lists; placed earlier, its entries would be null. The order here is also the
     * on-screen order of the lines.
     */
    private InfoLine[] lines = {

        // SYSTEM INFO
        lineOSName,
        lineOSVer,
        lineOSArch,
        lineNumberOfProcessors,

        // JVM INFO
        lineRunningJVMName,
        lineJVMSpecName,
        lineJVMSpecVendor,
        lineJVMSpecVersion,
        lineJavaRuntimeName,
        lineJavaRuntimeVersion,
        lineJVMImplName,
        lineJVMImplVendor,
        lineJVMImplVersion,

        // THREAD PARAMETES
        lineThreadCount,
        linePeakThreadCount,
        lineTotalStartedThreadCount,
        lineThreadCPUTimeSupported,
        lineThreadContentionMonitor,

        // HEAP MEM PARAMETERS
        lineHeapMemInit,
        lineHeapMemUsed,
        lineHeapMemCommitted,
        lineHeapMemMax,
        lineNonHeapMemInit,
        lineNonHeapMemUsed,
        lineNonHeapMemCommitted,
        lineNonHeapMemMax
    };

    /**
     * jbInit builds the component tree, then refresh fills the dynamic labels so the first display
     * is not blank. The preferred size is fixed at 440 by 520 pixels, and content taller than that
     * scrolls.
     */
    public SystemInfoPanel() {
        jbInit();
        refresh();
        setPreferredSize(new Dimension(440, 520));
    }

    /**
     * Builds the nesting scrPane, pnlRoot, pnlMain and then each InfoLine.
     */
    private void jbInit() {

        // pnlMain goes in NORTH of this root. When the viewport is taller than the lines, the
        // extra height goes to pnlRoot, and the lines stay packed at the top instead of spreading
        // out.
        JPanel pnlRoot = new JPanel(new BorderLayout());

        // Adds a 10 px margin on every side of the lines, inside the scrolled area.
        pnlMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        pnlMain.setLayout(boxLayout);

        // Every line gets the same border object and the same gaps. A new line only needs to be
        // listed in lines; this loop needs no change.
        for (InfoLine line : lines) {
            line.setBorder(border);
            line.setGaps(H_GAP, V_GAP);
            pnlMain.add(line);
        }

        pnlRoot.add(pnlMain, BorderLayout.NORTH);

        scrPane.setViewportView(pnlRoot);

        this.setLayout(new BorderLayout());

        this.add(scrPane, BorderLayout.CENTER);
    }

    /**
     * Refreshes the dynamic system environment properties.
     */
    public void refresh() {

        // Update the thread parameters.
        lblThreadCountVal.setText(THREAD_MX.getThreadCount() + "");

        // Peak count covers the JVM's run since start or since the last peak reset, and the total
        // started count only grows. The current count can drop between calls.
        lblPeakThreadCountVal.setText(THREAD_MX.getPeakThreadCount() + "");

        // Because refresh sets label text, Swing's threading rule places its calls on the event
        // dispatch thread.
        lblTotalStartedThreadCountVal.setText(
                THREAD_MX.getTotalStartedThreadCount() + "");

        // Update memory parameters.
        MemoryUsage memUsage = MEMORY_MX.getHeapMemoryUsage();

        // One MemoryUsage snapshot supplies all four heap figures, so they come from the same
        // moment. getInit and getMax return -1 when undefined, which is why only those two are
        // tested. For example, a max of -1 shows "Undefined", while 268435456 is passed to
        // StrUtil.toTriplets.
        long bytes = memUsage.getInit();
        lblHeapMemInitVal.setText(bytes >= 0 ?
                StrUtil.toTriplets(bytes) : "Undefined");

        // Used and committed are always defined for a MemoryUsage, so they go straight to
        // StrUtil.toTriplets without the sign check.
        lblHeapMemUsedVal.setText(
                StrUtil.toTriplets(memUsage.getUsed()));

        lblHeapMemCommittedVal.setText(
                StrUtil.toTriplets(memUsage.getCommitted()));

        bytes = memUsage.getMax();
        lblHeapMemMaxVal.setText(bytes >= 0 ?
                StrUtil.toTriplets(bytes) : "Undefined");

        // The same bytes variable is reused here, so the non-heap init is read again before its
        // check.
        memUsage = MEMORY_MX.getNonHeapMemoryUsage();

        // The same -1 rule as for the heap applies to this non-heap snapshot's init value.
        bytes = memUsage.getInit();
        lblNonHeapMemInitVal.setText(bytes >= 0 ?
                StrUtil.toTriplets(bytes) : "Undefined");

        lblNonHeapMemUsedVal.setText(
                StrUtil.toTriplets(memUsage.getUsed()));

        lblNonHeapMemCommittedVal.setText(
                StrUtil.toTriplets(memUsage.getCommitted()));

        // A negative non-heap max shows "Undefined", as the heap max does.
        bytes = memUsage.getMax();
        lblNonHeapMemMaxVal.setText(bytes >= 0 ?
                StrUtil.toTriplets(bytes) : "Undefined");
    }
}
