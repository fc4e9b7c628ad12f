package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.fileio.FileRW;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

/**
 * Shows browse file dialog and returns name of file selected by user.
 */
public class BrowseFile {
    /**
     * Shows browse file dialog using provided <code>filename</code> (which 
     * can be null),
     * owned by <code>owner</code> (which is parent window, must be a Frame
     * or a Dialog)
     * in a mode defined by 
     * <code>mode</code> (can be <code>FileDialog.SAVE</code> or 
     * <code>FileDialog.LOAD</code>).
     * <code>filename</code> will be used as a starting point. If it is 
     * null, then then working directory is used as a starting point. 
     * @param mode can be <code>FileDialog.SAVE</code> or
     * <code>FileDialog.LOAD</code>
     * @return name of file selected by user or null, if user closed/cancelled dialog
     */
    public static String browseFile(Window owner, String filename, int mode) {
        return browseFile(owner, filename, mode, null);
    }
    /**
     * Shows browse file dialog using provided <code>filename</code> (which 
     * can be null),
     * owned by <code>owner</code> (which is parent window, must be a Frame
     * or a Dialog)
     * in a mode defined by 
     * <code>mode</code> (can be <code>FileDialog.SAVE</code> or 
     * <code>FileDialog.LOAD</code>).
     * <code>filename</code> will be used as a starting point. If it is 
     * null, then then working directory is used as a starting point. 
     * @param mode can be <code>FileDialog.SAVE</code> or
     * <code>FileDialog.LOAD</code>
     * @return name of file selected by user or null, if user closed/cancelled dialog
     */
    public static String browseFile(Window owner, String filename, int mode, String title) {
        // A null owner also fails here, since instanceof is false for null; FileDialog can only be
        // owned by a Frame or a Dialog.
        if (owner instanceof Frame || owner instanceof Dialog) {
        } else throw new IllegalArgumentException(
                "owner should be Frame or Dialog type");
        // With no filename the dialog starts in an empty directory with a "*.*" pattern, and ext
        // "*" selects the generic title.
        String directory="";
        String name="*.*";
        String ext="*";
        if (filename!=null) {
            directory=FileRW.getPath(filename);
            name=new File(filename).getName();
            ext=FileRW.getExt(filename);
        }
        // An explicit title always wins; otherwise any extension other than "*" is named in the
        // title.
        if (title == null) {
            if(!ext.equals("*"))
                title="Choose "+ext+"-file";
            else title="Choose file";
        }
        FileDialog fd;
        if (owner instanceof Frame)
            fd=new FileDialog((Frame)owner, title ,mode);
        else fd=new FileDialog((Dialog)owner, title ,mode);
        fd.setDirectory(directory);
        fd.setFile(name);
        // FileDialog is modal, so this blocks until the user closes it.
        fd.setVisible(true);
        // A cancelled dialog leaves getFile null, which is reported as null.
        if (fd.getDirectory()!=null && fd.getFile()!=null) {
            return new File(fd.getDirectory(),fd.getFile()).getPath();
        }
        return null;
    }

}
