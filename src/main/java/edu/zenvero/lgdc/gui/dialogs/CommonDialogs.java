package edu.zenvero.lgdc.gui.dialogs;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Some common dialogs (file overwrite, open file)
 */
public class CommonDialogs {
    /**
     * The two code sets overlap in value (0 means both overwrite and exists), so compare a result
     * only with the set its method documents.
     */
    public static final int FILE_EXISTS_OVERWRITE = 0;
    public static final int FILE_EXISTS_TRY_ANOTHER = 1;
    public static final int FILE_EXISTS_CANCEL = 2;

    public static final int FILE_EXISTS = 0;
    public static final int FILE_DOES_NOT_EXIST_TRY_ANOTHER = 1;
    public static final int FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY = 2;
    public static final int FILE_DOES_NOT_EXIST_CANCEL = 3;

    /**
     * Asks whether to overwrite existing file 
     * @param filename name of the file to be overwritten
     * @param deleteIfOverwrite should it be deleted?
     * @return FILE_EXISTS_TRY_ANOTHER, FILE_EXISTS_CANCEL or 
     * FILE_EXISTS_OVERWRITE
     */
    public static int askFileOverwrite(String filename, boolean deleteIfOverwrite) {
        // 0 - OK, 1 - not OK, 2 - cancelled
        File file = new File(filename);
        // A missing file counts as overwrite so callers proceed without a prompt.
        if (!file.exists()) return FILE_EXISTS_OVERWRITE; // file does not exist 
        // file exists
        int answer = FILE_EXISTS_TRY_ANOTHER;
        {
            ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window",
                       true, "File "+filename+" already exists");
            mesW.setYesButtonText("Overwrite");
            mesW.setNoButtonText("Try another");
            mesW.setVisible(true);
            // Yes means overwrite and Cancel means cancel; any other exit code keeps "try
            // another".
            if (mesW.getExitCode()==JOptionPane.YES_OPTION) 
                answer = FILE_EXISTS_OVERWRITE;
            else if (mesW.getExitCode()==JOptionPane.CANCEL_OPTION) 
                answer = FILE_EXISTS_CANCEL;
        }
        // Deletion happens here, before the caller writes; if it fails the user is warned and the
        // answer falls back to "try another".
        if (answer == FILE_EXISTS_OVERWRITE && deleteIfOverwrite) {
            if (!file.delete()) {
                new WarningMsg("Can not delete file " + filename, 4);
                answer = FILE_EXISTS_TRY_ANOTHER;
            }
        }
        return answer;
    }

    /**
     * Asks whether to open existing file 
     * @param filename name of the file to be opened
     * @return FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY, FILE_EXISTS, 
     * FILE_DOES_NOT_EXIST_TRY_ANOTHER or FILE_DOES_NOT_EXIST_CANCEL
     */
    public static int askOpenFile(String filename) {
        File file = new File(filename);
        if (file.exists()) return FILE_EXISTS; // file exists 

        // file does not exist
        int answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;
        {
            ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window",
                       true, "File "+filename+" does not exist");
            // Button order differs from askFileOverwrite: Yes is "Try another", No is "Accept
            // anyway", and any other exit code cancels.
            mesW.setYesButtonText("Try another");
            mesW.setNoButtonText("Accept anyway");
            mesW.setCancelButtonText("Cancel");
            mesW.setVisible(true);
            if (mesW.getExitCode() == JOptionPane.YES_OPTION) 
                answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;
            else if (mesW.getExitCode() == JOptionPane.NO_OPTION) 
                answer = FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY;
            else 
                answer = FILE_DOES_NOT_EXIST_CANCEL;
        }
        
        return answer;
    }
}
