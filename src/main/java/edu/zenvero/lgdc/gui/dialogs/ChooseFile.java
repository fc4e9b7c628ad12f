/*
 * Wraps a single-selection Swing JFileChooser that picks an existing file or directory, or a file
 * to save to, and remembers the last directory and file between calls. Constructor arguments fix
 * the parent frame, the extension filter and the text used in default titles. The setters switch
 * to directory mode, preset the start path and file, or replace the default title. choose and
 * saveTo both run chooseIt, which loops until CommonDialogs accepts the selection or the user
 * cancels, then stores and returns the full path; null means cancelled.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.fileio.ExtFilter;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Shows file or directory chooser and returns name of 
 * file/path selected by user. Modal.
 */
public class ChooseFile {
    /**
     * Extensions without the dot, used both for the chooser's ExtFilter and for the title text;
     * null means no filter.
     */
    private String[] ext;
    private String extList;
    private String whereToAddText = "";
    private String extListText = "";
    private Frame parent;
    private String directory;
    private String filename;
    private boolean directoryMode;
    private String title;
    private boolean customTitle;

    public ChooseFile() { this(null); }
    public ChooseFile(Frame parent) { this(parent, null); }

    public ChooseFile(Frame parent, String[] ext) { this(parent, ext, null); }
    /**
     * A blank whereToAdd is ignored; "package" gives " to the package" in the titles of add
     * dialogs.
     */
    public ChooseFile(Frame parent, String[] ext, String whereToAdd) {
        this.parent = parent;
        this.ext = ext;
        if (whereToAdd != null && whereToAdd.trim().length() != 0) 
            whereToAddText = " to the " + whereToAdd;
        this.extList = getExtList(ext);
        if (!this.extList.equals("")) this.extListText = " (" + extList + ")";
    }

    public void setDirectoryMode() { directoryMode = true; }
    public void setPath(String directory) { this.directory = directory; }
    public String getPath() { return directory; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }

    /** by default title should be something like 'Add file (*.ext) to the package' */
    public void setTitle(String title) { this.title = title; customTitle = true; }

    /** shows dialog to choose existing file/directory */
    public String choose(boolean add) { return chooseIt(false, add); }

    /** shows dialog to save to some file */
    public String saveTo(boolean deleteExisted) { return chooseIt(true, deleteExisted); }

    
    /**
     * @param add means open for adding (when saving: delete existing file 
     * before overwriting)
     */
    private String chooseIt(boolean save, boolean add) {
        // When saving, add is passed on as the delete flag, so an existing file the user agrees to
        // overwrite is deleted first.
        String currentTitle = title;
        boolean deleteExisted = add;
        if (!save) {
            if (!customTitle) {
                if (!directoryMode) {
                    // With ext {"txt","csv"} and whereToAdd "package" this gives "Add file
                    // (*.txt,*.csv) to the package".
                    if (add) currentTitle = "Add file" + extListText + whereToAddText;
                    else currentTitle = "Open file" + extListText;
                } else {
                    if (add) currentTitle = "Add directory";
                    else currentTitle = "Choose directory";
                }
            }
        } else { // saving
            if (!customTitle) currentTitle = "Choose file to save to";
        }
        JFileChooser cf = new JFileChooser();
        cf.setDialogTitle(currentTitle);

        // Directory mode applies only when opening; saving always picks a file.
        if (directoryMode && !save) {
            cf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        } else cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        cf.setMultiSelectionEnabled(false);
        // open or save?
        if (!save) cf.setDialogType(JFileChooser.OPEN_DIALOG);
            else cf.setDialogType(JFileChooser.SAVE_DIALOG);
            
        // An explicit path wins; otherwise the start directory is the parent of the remembered
        // file.
        if (directory != null) {  
            cf.setCurrentDirectory(new File(directory));
        } else if (filename != null) {
            File file = new File(filename).getParentFile();
            cf.setCurrentDirectory(file);
        }
        if (filename != null) {
            // Only the bare name is preselected, so it is resolved against the current directory
            // set above.
            File file = new File(new File(filename).getName());
            cf.setSelectedFile(file);
        }
        if (ext != null) cf.setFileFilter(new ExtFilter(ext));
        
        if (!save) { // choose file/path - exist check
            int answer;
            // Cancelling the chooser returns null; a missing file triggers a prompt whose Try
            // another answer reopens the chooser.
            do {
                if (cf.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) 
                    return null;
                answer = CommonDialogs.askOpenFile(cf.getSelectedFile().getPath());
                if (answer == CommonDialogs.FILE_DOES_NOT_EXIST_CANCEL) return null;
                // ask again until the file exists or is accepted anyway
            } while (answer != CommonDialogs.FILE_EXISTS
                    && answer != CommonDialogs.FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY);
        } else { // save to ... - check overwriting
            do {
                if (cf.showDialog(parent, "Save to") != JFileChooser.APPROVE_OPTION) 
                    return null;
                // wants to save to non-existent file
                if (!new File(cf.getSelectedFile().getPath()).exists()) break;
                // file exists - ask to overwrite?
                int answer = CommonDialogs.askFileOverwrite(
                        cf.getSelectedFile().getPath(), deleteExisted);
                // Try another, including a delete that failed inside askFileOverwrite, falls
                // through and reopens the chooser.
                if (answer == CommonDialogs.FILE_EXISTS_OVERWRITE) break;
                if (answer == CommonDialogs.FILE_EXISTS_CANCEL) return null;
                // try another file
            } while (true);
        }
        
        // Remembered so the next call starts in the same directory with the same file preselected.
        directory = cf.getCurrentDirectory().getPath();
        filename = cf.getSelectedFile().getPath();
        return filename;
    }

    /**
     * Builds the filter text, e.g. {"txt","csv"} gives "*.txt,*.csv"; null or empty gives "",
     * which also drops the bracketed part of the titles.
     */
    private static String getExtList(String[] ext) {
        String extList = "";
        if (ext == null || ext.length <= 0) return extList; // no extensions defined
        extList = "*." + ext[0];
        for (int i = 1; i < ext.length; i++)
            extList += ",*." + ext[i];
        return extList;
    }
}
