package edu.zenvero.lgdc.security;

import edu.zenvero.lgdc.project.Console;

import java.util.Objects;
import java.util.Scanner;

/** Represents user info: user name and password */
public class UserPass {

    
    /** Designed for copy & paste to secrets.properties */
    protected static final char DELIMITER = '"';
    
    /** Indicates that the instance has illegal data */
    private static final UserPass EMPTY = new UserPass();
    
    private static final String ERR_MSG_ILLEGAL_SYMBOLS_IN_NAME = "Only alphanumeric or underscore (_) characters are allowed in user name";

    protected static final String ERR_MSG_ILLEGAL_USERPASS = "illegal user/pass string";
    
    /** User name could but usually not null */
    private final String username;
    
    /** Char array is mutable and it is best suitable to store a password */
    private final char[] pass;
    
    
    
    
    /**
     * Initializes the class with given user and password.
     * 
     * If password is not null, then it is cloned. If it's null, then stored 'as is'.
     *  
     * @param username  Must not be null.
     * @param pass      May be null
     */
    public UserPass (String username, char[] pass){
        
        // A null name throws NullPointerException here, before the symbol check.
        this.username = Objects.requireNonNull(username);
        
        // An empty name contains no illegal symbol, so it is accepted.
        if (isUsernameContainsIllegalSymbols(username))
            throw new IllegalArgumentException(ERR_MSG_ILLEGAL_SYMBOLS_IN_NAME);
        
        // The copy lets the caller wipe its own array. An empty array stays an empty array, not
        // null.
        if (pass != null)           this.pass = pass.clone();
        else                        this.pass = null;
        
    }
    
    
    
    
    /** For EMPTY instance only */
    protected UserPass(){
        
        // EMPTY is built through this constructor, which skips the name check.
        this.username = "";
        this.pass = null;
        
    }
    
    
    
    
    /**
     * Returns user name.
     * @return 
     */
    public String getUser() {
        
        return username;
        
    }
    
    
    
    
    /**
     * Returns actual instance of array of chars, not its clone.
     * @return 
     */
    public char[] getPass() {
        
        // The caller and wipePass act on the same chars.
        return pass;
        
    }
    
    
    
    
    /** Replaces all chars in password with '\0'. */
    public void wipePass(){
        
        // The length is kept, so toString afterwards emits that many '\0' characters.
        if (pass != null)
            for (int i = 0; i < pass.length; ++i)
                pass[i] = '\0';
        
    }
    
    
    
    
    /**
     * Return true if this object is {@link UserPass#EMPTY}.
     * 
     * @return 
     */
    public boolean isEmpty(){
        
        // This is an identity check. A separately built UserPass with an empty name and null
        // password is not empty.
        if (this == EMPTY)
            return true;
        
        return false;
        
    }
    
    
    
    
    /**
     * Returns a string representation of this abstract pair of user name and password.
     * 
     * Format d=<user name>. If password is not null, then password is added
     * through DELIMITER: ["<password>"].
     * 
     * For example: johndoe"XxX1337pw"
     * 
     * @return 
     */
    @Override
    public String toString(){
        
        if (isEmpty())
            return "";
        
        StringBuilder sb = new StringBuilder(128);
        
        sb.append(username);
        
        if (pass != null){
            
            // An empty, non-null password prints as name"" and parses back with a null password.
            // Quotes inside the password survive a round trip, because parse splits at the first
            // quote and the last character.
            sb.append(DELIMITER);
            for (int i = 0; i < pass.length; i++)
                sb.append(pass[i]);
            sb.append(DELIMITER);
            
        }
        
        return sb.toString();
        
    }
    
    
    
    
    /**
     * Returns instance of UserPass parsed from specified string
     * 
     * Format: <user name>"<password>". Quotes for password are required, even if password is empty (unless abs password is null).
     * If there is no quoted password, then it is set to null.
     * 
     * For example: johndoe"XxX1337pw"
     *              johndoe""
     *              johndoe
     * 
     * If the string is malformed or the user name contains something other
     * than alphanumeric or underscore (_) characters, an error is shown and
     * the empty instance is returned.
     * 
     * @param userPassString
     * @return 
     */
    public static UserPass parse(String userPassString){
        
        // A null or empty string returns EMPTY without showing an error.
        if (userPassString != null && !userPassString.isEmpty()){
            
            String username;
            char[] pass;
            
            //try to find DELIMITER
            int pos = userPassString.indexOf(DELIMITER);
            
            if (pos < 0){
                
                username = userPassString;                
                pass = null;
                
            } else {
                
                // Rejects a lone trailing quote such as jd" and an unclosed one such as jd"pw.
                if (pos == userPassString.length()-1 || userPassString.charAt(userPassString.length()-1) != DELIMITER){
                    
                    Console.showError(ERR_MSG_ILLEGAL_USERPASS);
                    return getEmptyInstance();
                    
                }
                
                // A leading quote, as in "pw", gives an empty user name, which passes the symbol
                // check.
                username = userPassString.substring(0, pos);
                // For jd"pw" the length is 6 and pos is 2, so 6 - 1 - 2 - 1 = 2 characters.
                int passLength = userPassString.length()-1 - pos -1;
                
                // Empty quotes, as in jd"", give a null password, the same as no quotes.
                if (passLength > 0){
                    pass = new char[passLength];
                    for (int i = 0, j = pos+1; i < passLength; i++, j++)
                        pass[i] = userPassString.charAt(j);
                    
                } else
                    pass = null;
                
            }
            
            // The constructor repeats this check. Doing it here lets parse show an error and
            // return EMPTY instead of throwing.
            if (isUsernameContainsIllegalSymbols(username)){
                Console.showError(ERR_MSG_ILLEGAL_SYMBOLS_IN_NAME);
                return getEmptyInstance();
            }
            
            return new UserPass(username, pass);
        }
        
        return getEmptyInstance();
        
    }
    
    
    
    
    /**
     * Returns an immutable singleton for the unique Empty-Object representing
     * an invalid instance of this class
     * 
     * @return 
     */
    public static UserPass getEmptyInstance(){
        
        return EMPTY;
        
    }
    
    
    
    
    /** 
     * Asks for user name and for password from the console.
     * If the console is null, then asks user for user/pass in the input stream.
     * 
     * If console is null, then the password must be visible on the screen!!!
     * 
     * If user entered empty user name, the null is returned.
     * 
     * Does not use {@link UserPass#DELIMITER} when asks from Standard input
     * stream System.in (useful for IDE debugger console)
     * 
     * @param title
     * @return null if user name is empty.
     */
    public static UserPass ask (String title){
        
        return ask(title, false);
        
    }
    
    
    
    
    /** 
     * Asks for user name and for password from the console.
     * If the console is null, then asks user for user/pass in the input stream.
     * 
     * If console is null, then the password must be visible on the screen!!!
     * 
     * If user entered empty user name, the null is returned.
     * 
     * Does not use {@link UserPass#DELIMITER} when asks from Standard input
     * stream System.in (useful for IDE debugger console)
     * 
     * If user did not mask password in the console, then doNotMaskPassword
     * parameter may force to ask from the Standard input stream.
     * 
     * @param title
     * @param doNotMaskPassword
     * @return null if user name is empty.
     */    
    public static UserPass ask (String title, boolean doNotMaskPassword){
        
        System.out.println(title);
        java.io.Console console = System.console();
        
        if (doNotMaskPassword == false && console != null){
            
            // readLine returns null at end of stream, which is treated like an empty name.
            String username = console.readLine("Username: ");

            if (username == null || username.isEmpty())
                return null;
            
            // readPassword gives an empty array for an empty line and null at end of stream. Both
            // are accepted.
            char[] chPass = console.readPassword("Password: ");
            
            return new UserPass(username, chPass);
            
        } else {
            
            {
                // System.in stays open so it can be read again later
                Scanner scanner = new Scanner(System.in);
                
                System.out.println("Username: ");
                // nextLine throws NoSuchElementException on exhausted input rather than returning
                // null.
                String username = scanner.nextLine();
                
                if (username == null || username.isEmpty())
                    return null;
                
                System.out.println("Password: ");
                String password = scanner.nextLine();                
                // An empty line gives a null password here, while the console path gives an empty
                // array.
                char[] chPass = (!password.isEmpty()) ? password.toCharArray() : null;
                
                // A name with illegal symbols throws IllegalArgumentException from the
                // constructor. Unlike parse, ask passes the exception on to its caller.
                return new UserPass(username, chPass);
                
            }
            
        }
        
    }
    
    
    
    
    /**
     * Returns true if the parameter {@link UserPass#username} contains
     * some symbols than alphanumeric or underscore (_) characters.
     * 
     * @param username
     * @return 
     */
    public static boolean isUsernameContainsIllegalSymbols(String username){
        
        // \w here matches only ASCII letters, digits and underscore, so accented letters count as
        // illegal. An empty string gives false.
        return username.matches(".*[^\\w].*");
        
    }
    
    
    
    
    /**
     * Returns description of allowed for constructor characters.
     * 
     * Description is used for thrown exception.
     * @see UserPass#UserPass(java.lang.String, char[]) UserPass constructor
     * 
     * @return 
     */
    public static String allowedCharactersForUsername(){
        
        return "a-z, A-Z, 1-9, or _ (underscore)";
        
    }
    
}
