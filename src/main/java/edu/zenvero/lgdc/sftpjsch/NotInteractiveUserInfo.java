/*
 * Answers JSch's authentication callbacks without asking anyone: password and keyboard-interactive
 * prompts get the stored password, and host-key yes/no questions are answered by the
 * acceptUnknownHost flag, which the caller sets before connecting.
 */
package edu.zenvero.lgdc.sftpjsch;

import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import edu.zenvero.lgdc.project.Console;

import java.util.Objects;

/**
 * UserInfo interface implementation to be used if you are not interested in
 * interactive information.
 * 
 */
class NotInteractiveUserInfo implements UserInfo, UIKeyboardInteractive{



    
    private final char[] passwd;
    
    /**
     * Defaults to false, so yes/no host-key prompts are refused unless this is set first.
     */
    private boolean acceptUnknownHost;
    
    
    
    
    NotInteractiveUserInfo(char[] passwd){
        
        this.passwd = Objects.requireNonNull(passwd);
        
    }
    
    
    
    
    public void setAcceptUnknownHost(boolean acceptUnknownHost){
        
        this.acceptUnknownHost = acceptUnknownHost;
        
    }
    
    
    
    
    @Override
    public String getPassword(){
        
        return new String(passwd);
        
    }


    
    
    @Override
    public String getPassphrase(){
        
        return null;
        
    }




    @Override
    public boolean promptPassphrase(String message){
        
        // Returning true makes JSch go on and read the answer from getPassphrase.
        return true;
        
    }




    @Override
    public boolean promptPassword(String message){
        
        // Returning true makes JSch go on and read the password from getPassword.
        return true;
        
    }




    @Override
    public boolean promptYesNo(String message){
        
        // The prompt and the chosen answer are both logged as a warning.
        if (!acceptUnknownHost){
        
            Console.showWarn(message + "\nNo");
            return false;
            
        }else{
            
            Console.showWarn(message + "\nYes");
            return true;
            
        }
        
    }




    @Override
    public void showMessage(String message){
        
        Console.showMsg(message);
        
    }

    
    
    
    @Override
    public String[] promptKeyboardInteractive(String destination,
            String name,
            String instruction,
            String[] prompt,
            boolean[] echo){
        
        // Gives exactly one answer, the password, whatever prompts are passed in.
        return new String[] { getPassword() };
        
    }



    
}
