package edu.zenvero.lgdc.sftpjsch;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.project.Console;

import java.io.File;
import java.util.Objects;
import java.util.Vector;

/** Contains a bit of SFTP-commands to be performed on the remote side */
public class Tx {
    
    
    
    /**
     * Known hosts file (.jsch/known_hosts) in the home folder. If opening it
     * fails, then the file is deleted and created anew.
     */
    private static final File KNOWN_HOSTS_FILE;



    
    //SSH-related
    private final String host;
    /**
     * Read when a session is opened. A port set after construction cannot reach the host-key
     * caching done in the constructor, which always uses 22.
     */
    private int port = 22;
    private final String user;
    private final NotInteractiveUserInfo userInfo;
    /**
     * "." and empty or null mean no remote cd.
     */
    private String dir = ".";
    /**
     * Zero until setTimeout is called. It is applied only in connect, never while caching the host
     * key.
     */
    private int socketTimeout;

    //buffering an outgoing date
    private final String outgoingBufferDir;
    
    //intermediate extension
    private String intermediateExt = "part";

    //SFTP-related
    private Session session;
    /**
     * Set to null after a failed read of the known-hosts file, to mark that the rebuild below is
     * needed.
     */
    private JSch jsch;
    private ChannelSftp channelSftp;

    //transaction results
    private String errMsg;



    
    
    
    static{
        
        KNOWN_HOSTS_FILE = new File(System.getProperty("user.home"), ".jsch/known_hosts");

    }




    
    
    /**
     * On the remote side user have to have enough priviledges to perform
     * put/rename/remove commands
     * 
     * @param host
     * @param user
     * @param passwd
     * @param bufferDir - local buffer directory, shown in log messages.
     */
    public Tx(String host, String user, char[] passwd, String bufferDir){
        
        this.host = Objects.requireNonNull(host);
        this.user = Objects.requireNonNull(user);
        this.userInfo = new NotInteractiveUserInfo(passwd);
        this.outgoingBufferDir = bufferDir;
        
        //add key to jsch
        jsch = new JSch();

        try{
            
            //specifing the List of known hosts. When using jsch.getSession(),
            //host is checked with this known host.
            jsch.setKnownHosts(KNOWN_HOSTS_FILE.getPath());

        } catch (JSchException ex){
            
            jsch = null;
            Console.showError("Error reading/decoding file " + KNOWN_HOSTS_FILE);
            ex.printStackTrace();
            Console.showWarn("File " + KNOWN_HOSTS_FILE + " will be deleted and created from scratch");
            
        }
        
        if (jsch == null){
            
            // Deletes only an existing file. If deletion fails, construction fails.
            if (KNOWN_HOSTS_FILE.isFile() && !FileUtils.fileDelete(KNOWN_HOSTS_FILE))
                    throw new RuntimeException("Cannot delete file " + KNOWN_HOSTS_FILE);
            
            jsch = new JSch();

            try{
                
                jsch.setKnownHosts(KNOWN_HOSTS_FILE.getPath());
                // Needs host, user and userInfo, all assigned above. A connection failure here
                // makes the constructor throw.
                cacheHostKey();
                
            } catch (JSchException ex){
                
                throw new RuntimeException("Unexpected error", ex);
                
            }
            
        }
        
    }
    
    
    
    
    /**
     * Sets timeout for the session
     * 
     * @param timeout   socket timeout value in milliseconds or 0 for disabling timeout
     */
    public void setTimeout(int timeout){
        
        socketTimeout = timeout;
        
    }
    
    
    
    
    /**
     * Connects to remote via SFTP protocol.
     * 
     * @throws JSchException 
     */
    public void connect() throws JSchException{
                
        Console.showMsg("Tx:" + outgoingBufferDir + ": Connecting to " + host);
        
        // Host keys are checked against the known-hosts file set in the constructor.
        session = jsch.getSession(user, host, port);
        session.setUserInfo(userInfo);
        session.setTimeout(socketTimeout);
        session.connect();

        //trasfer a local file to a remote host
        channelSftp = (ChannelSftp)session.openChannel("sftp");
        channelSftp.connect();        
        
        Console.showMsg("Tx:" + outgoingBufferDir + ": Connected to " + host);
        
    }    
    
    
    
    
    public void disconnect(){
        
        if (session != null){
        
            // The channel reference is dropped along with the session. A second call only logs.
            session.disconnect();
            Console.showMsg("Tx:" + outgoingBufferDir + ": Disconnected.");
            session = null;
            channelSftp = null;
            
        }else
            Console.showMsg("Tx:" + outgoingBufferDir + ": Session is already null!");
        
    }
    
    
    
    
    /**
     * Connects and then transfers file via SFTP protocol.
     * 
     * Remote file is removed before rewriting.
     * 
     * The error message of a failed transfer is available via getErrMsg().
     * 
     * @param file
     * @return true if transfer was successful
     */
    public boolean transfer (File file) throws JSchException{
        
        return transfer(file, true);
        
    }
    
    
    
    /**
     * Connects and then transfers file via SFTP protocol.
     * 
     * Remote file is removed before rewriting.
     * 
     * The error message of a failed transfer is available via getErrMsg().
     * 
     * @param file
     * @param allowRmErr    if true, a file removal error aborts the transfer;
     *                      otherwise the error is only shown
     * @return true if transfer was successful
     */
    public boolean transfer (File file, Boolean allowRmErr) throws JSchException{
                
        // disconnect runs even if connect throws. A JSchException from connect propagates and does
        // not set errMsg.
        try{
            
            connect();
            return transferOneFile(file, allowRmErr);
            
        } finally {
            
            disconnect();
            
        }
        
    }
    
    
    
    
    /**
     * Transfers file via SFTP protocol. Session have to be connected beforehand.
     * 
     * Remote file is removed before rewriting.
     * 
     * The error message of a failed transfer is available via getErrMsg().
     * 
     * @param file
     * @return true if transfer was successful
     */
    public boolean transferOneFile (File file){
        
        return transferOneFile(file, true);
        
    }
    
    
    
    
    /**
     * Transfers file via SFTP protocol. Session have to be connected beforehand.
     * 
     * Remote file is removed before rewriting.
     * 
     * The error message of a failed transfer is available via getErrMsg().
     * 
     * @param file
     * @param allowRmErr    if true, a file removal error aborts the transfer;
     *                      otherwise the error is only shown
     * @return true if transfer was successful
     */
    public boolean transferOneFile (File file, Boolean allowRmErr){
        
        // Cleared so a stale message is not reported. It stays null on success unless a tolerated
        // rm error set it.
        errMsg = null;
        
        //check if source file exists
        if (!file.isFile()){
            
            errMsg = "Tx: Source \"" + file + "\" is not a file";
            return false;
            
        }
        
        //change a remote directory
        //note: on Windows OS absolute destination directory may look like D:/dir/subdir
        //(with slashes '/', not backslashes '\')
        if (dir != null && !dir.isEmpty() && !dir.equals(".") && !cd(channelSftp, dir))
            return false;
        
        //remove a remote file before rewriting 
        if (!rm(channelSftp, file.getName())){
         
            // When false, the rm message is only shown and stays in errMsg even if the transfer
            // then succeeds.
            if (allowRmErr)
                return false;
            else
                Console.showMsg(errMsg);
            
        }

        //put a local file to remote intermediate file
        File intermediateFile = new File(file.getPath() + "." + intermediateExt);
        // OVERWRITE replaces an intermediate file left over from an earlier failed transfer.
        if (!put (channelSftp, file.getPath(), intermediateFile.getName(), ChannelSftp.OVERWRITE))
            return false;

        //check the remote file size
        if (!checkFileSize(channelSftp, intermediateFile.getName(), file.length()))
            return false;

        //remote rename
        if (!rename(channelSftp, intermediateFile.getName(), file.getName()))
            return false;
        
        return true;
        
    }
    
    
    
    
    /** Changes a remote directory. */
    private boolean cd(ChannelSftp channelSftp, String dir){
        
        if (dir == null || dir.isEmpty() || dir.equals("."))
            return true;
        
        try{

            channelSftp.cd(dir);
            
        } catch (SftpException ex){
            
            errMsg = "Tx: SFTP-command cd: unknown remote directory, \"" + dir + "\"";
            return false;
            
        }
        
        return true;
        
    }
    
    
    
    
    /** Removes a remote file before rewriting */
    private boolean rm(ChannelSftp channelSftp, String remoteFilename){
        
        try{
            
            Console.showMsg("Tx:" + outgoingBufferDir + ": "
                    + "Remove remote file " + remoteFilename + " before transfer");

            channelSftp.rm(remoteFilename);
            
        } catch (SftpException ex){
            
            String message = ex.getMessage();
            
            //a missing remote file is not an error
            if (message.toLowerCase().contains("no such file")){
                
                Console.showMsg("Tx:" + outgoingBufferDir + ": "
                        + "Remove remote file failed "
                        + remoteFilename + ": " + message);
                
            }else{
                
                errMsg = "Tx:" + outgoingBufferDir + ": "
                        + "Remove remote file failed "
                        + remoteFilename + ": " + message;
                return false;
                
            }
            
        }
        
        return true;
        
    }
    
    
    
    
    /** Puts a local file to a remote file */
    private boolean put(ChannelSftp channelSftp, String localFile, String remoteFile, int mode){
        
        try{

            Console.showMsg("Tx:" + outgoingBufferDir + ": "
                    + "Putting local file " + localFile + " to remote file " + remoteFile);

            channelSftp.put(localFile, remoteFile, mode);
            
        } catch (SftpException ex){
            
            errMsg = "Tx: SFTP-command put \"" + localFile + "\" \"" + remoteFile + "\": "
                    + ex.getMessage();
            return false;
            
        }
        
        return true;
        
    }
    
    
    
    
    /** Renames a file on a remote side */
    private boolean rename(ChannelSftp channelSftp, String oldFilename, String newFilename){
        
        try{

            channelSftp.rename(oldFilename, newFilename);
            
        } catch (SftpException ex){
            
            errMsg = "Tx: SFTP-command rename \"" + oldFilename + "\" \"" + newFilename + "\": "
                    + ex.getMessage();
            return false;
            
        }
        
        return true;
        
    }
    
    
    
    
    /** Checks transfered file size */
    private boolean checkFileSize(ChannelSftp channelSftp, String filename, long size){
        
        try{

            @SuppressWarnings("unchecked")
            Vector<ChannelSftp.LsEntry> list = (Vector<ChannelSftp.LsEntry>)channelSftp.ls(filename);
            
            // ls on a file name may list entries. Only a regular file with exactly that name is
            // compared.
            for (ChannelSftp.LsEntry entry : list)
                if (entry.getAttrs().isReg()
                        && entry.getFilename().equals(filename)){

                    if (entry.getAttrs().getSize() == size)
                        return true;
                    
                    errMsg = "Tx: source file size, " + size + ", does not equal target file size, "
                            + entry.getAttrs().getSize();
                    return false;
                    
                }

            errMsg = "Tx: SFTP-command ls " + filename + ": file "
                    + filename + " not found";
            return false;
            
        } catch (SftpException ex) {
            
            errMsg = ex.getMessage();
            return false;
            
        }
        
    }
    
    
    
    
    public void cacheHostKey() throws JSchException{
        
        Session session = null;
        
        try {

          // Unknown host keys are accepted only for this one connection, so the key gets stored in
          // the known-hosts file.
          userInfo.setAcceptUnknownHost(true);

          session = jsch.getSession(user, host, port);
          session.setUserInfo(userInfo);
          session.connect();

        } finally {

            // Reset in finally so that later connects reject unknown hosts again, even if this
            // connect failed.
            userInfo.setAcceptUnknownHost(false);

            // The session exists only to store the key, so it is closed at once.
            if (session != null)
                session.disconnect();
            
        }
        
    }


    
    
    public String getErrMsg(){
        
        return errMsg;
        
    }




    public int getPort(){
        
        return port;
        
    }




    public void setPort(int port){
        
        this.port = port;
        
    }




    public String getDir(){
        
        return dir;
        
    }




    public void setDir(String dir){
        
        this.dir = dir;
        
    }




    public String getIntermediateExt(){
        
        return intermediateExt;
        
    }




    public void setIntermediateExt(String intermediateExt){
        
        this.intermediateExt = intermediateExt;
        
    }




}
