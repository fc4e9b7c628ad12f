package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.project.Console;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Do all Look&Feel management only through this class,
 * so that registered listeners receive the LookAndFeelEvent.
 */
public class LookAndFeelMgr {
    /**
     * Access is guarded by the class lock through the synchronized methods.
     */
    private static List<LookAndFeelEventListener> listeners =
    		new ArrayList<LookAndFeelEventListener>();
    
    /**
     * Installs the Look&Feel with the given name and updates all windows.
     * 
     * @param name
     * @param silent
     * @return true if a Look&Feel with the given name is installed on the system
     */
    public static boolean install(String name,boolean silent){
    	String msg;
        boolean found=false;
        
        LookAndFeel prevLookAndFeel=UIManager.getLookAndFeel();
    	UIManager.LookAndFeelInfo[] installedLookAndFeel=UIManager.getInstalledLookAndFeels();
    	
        try{
        	for (UIManager.LookAndFeelInfo info:installedLookAndFeel){
				if (name.equals(info.getName())){
					found=true;
					UIManager.setLookAndFeel(info.getClassName());
					
                    // The Nimbus table defaults are set after setLookAndFeel, because installing
                    // the L&F replaces its defaults.
                    if (name.equals("Nimbus")){
                	    UIDefaults defaults = UIManager.getLookAndFeelDefaults();
                	    defaults.put("Table.gridColor",new Color(214,217,223));
                	    defaults.put("Table.disabled",false);
                	    defaults.put("Table.showGrid",true);
                	    defaults.put("Table.intercellSpacing",new Dimension(1,1));
                    }
					if (!silent) Console.showMsg(name+" Look and Feel is your current L&F");
                    
					//to install LF immediately
					for (Window w:Window.getWindows()){
						SwingUtilities.updateComponentTreeUI(w);
						w.pack();
					}
					// prevLookAndFeel was captured before the loop, so the event pairs the old and
					// new L&F.
					LookAndFeelEvent ev=new LookAndFeelEvent(LookAndFeelMgr.class,
							prevLookAndFeel,UIManager.getLookAndFeel());
					fire(ev);
				}
			}
		}catch(ClassNotFoundException
            |UnsupportedLookAndFeelException
            |IllegalAccessException
            |InstantiationException ex){
        	Console.printThreadStackTrace(ex);
        }
        // Lists the installed names to help pick a valid one.
        if (!found && !silent) {
        	Console.showWarn(name+" Look and Feel is not installed");
        	msg="You have the following Look&Feel installed on your system:";
        	for (UIManager.LookAndFeelInfo info:installedLookAndFeel){
				msg+="\n  "+info.getName();
			}
        	Console.showMsg(msg);
            Console.showMsg("your current L&F is "
            		+UIManager.getLookAndFeel().getName());
        }
		return found;
    }
    
    public static synchronized void addListener(LookAndFeelEventListener l){
    	listeners.add(l);
    }
    
    public static synchronized void removeListener(LookAndFeelEventListener l){
    	listeners.remove(l);
    }
    
    /**
     * Fires LookAndFeelEvent to all registered listeners.
     * Method is synchronized to prevent listeners being added or removed
     * at the same time when it is notified. So it guarantees consistency
     * between registered listeners and listeners that respond to event.<br/>
     * Listeners are notified with the new LookAndFeel already installed.<br/>
     * @param ev
     */
	private static synchronized void fire(LookAndFeelEvent ev){
		// Listeners run while the class lock is held. A listener that adds or removes listeners
		// from installed() changes the list mid-iteration, and the ArrayList iterator throws
		// ConcurrentModificationException.
		for(LookAndFeelEventListener l : listeners){
			l.installed(ev);
		}
	}
}
