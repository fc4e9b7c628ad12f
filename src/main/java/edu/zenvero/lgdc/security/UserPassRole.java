package edu.zenvero.lgdc.security;

import edu.zenvero.lgdc.project.Console;

/** Represents user info: user name, password, and role */
public class UserPassRole extends UserPass{
    
    
    
    
    /**
     * The single empty object; isEmpty compares by identity, so only this instance counts as
     * empty, even against another instance with the same fields.
     */
    private static final UserPassRole EMPTY = new UserPassRole();
    
    
    
    
    private static final String ERR_MSG_ILLEGAL_SYMBOLS_IN_ROLE = "Only alphanumeric or underscore (_) characters are allowed in user name";

    
    
    
    
    /** Role could be null or empty */
    private final String role;

    
    
    
    
    public UserPassRole (String username, char[] pass, String role){
        
        super(username, pass);
        
        // A role is rejected if it holds any character outside letters, digits and underscore, so
        // a space rejects it too; null and empty roles pass.
        if (role != null && role.matches(".*[^\\w].*"))
            throw new IllegalArgumentException(ERR_MSG_ILLEGAL_SYMBOLS_IN_ROLE);
        
        this.role = role;
        
    }
    
    
    
    
    /**
     * Used only to build EMPTY, with a null role.
     */
    private UserPassRole(){
        
        super();
        role = null;
        
    }
    
    
    
    
    public String getRole() {
        
        return role;
        
    }
    
    
    
    
    /**
     * Return true if this object is {@link UserPassRole#EMPTY}.
     * 
     * @return 
     */
    @Override
    public boolean isEmpty(){
        
        // This is reference identity, not field equality.
        if (this == EMPTY)
            return true;
        
        return false;
        
    }
    
    
    
    
    @Override
    public String toString(){
        
        String result = super.toString();
        
        if (role != null){
            
            // A null password still gets an empty delimiter pair ahead of the role, so the role
            // stays in the third field.
            if (getPass() == null)
                result += "" + DELIMITER + DELIMITER;
            result += DELIMITER + role + DELIMITER;
            
        }
        
        return result;
        
    }
    
    
    
    
    /**
     * Format (with quotes): <user name>"<password>"[DELIMITER]"[role]". Quotes
     * for password are required, even if password is empty (unless abs password
     * is null). If there is no quoted password, then it is set to null. If there
     * is no quoted role, that if is set to null. Trailing quotes for role are
     * plaased, even if if role is empty (unless the role is null).
     * 
     * For example: johndoe"XxX1337pw""moderator"
     *              johndoe""""
     *              johndoe"""Office Manager"
     *              johndoe
     * 
     * 
     * 
     * @param userPassRoleString
     * @return 
     */
    public static UserPassRole parse(String userPassRoleString){
        
        if (userPassRoleString != null && !userPassRoleString.isEmpty()){
            
            String role = null;
            String up = userPassRoleString;
  
            // Example: johndoe"pw""mod" gives role "mod" and johndoe"pw"; johndoe"""" gives role
            // ""; johndoe"pw" has no third field, so the role is null.
            int pos = userPassRoleString.indexOf(DELIMITER);
            if (pos >= 0){
         
                // Once any delimiter is present, the string must end with one and the first must
                // not be the last character.
                if (pos == userPassRoleString.length()-1 ||
                        userPassRoleString.charAt(userPassRoleString.length()-1) != DELIMITER){

                    Console.showError(ERR_MSG_ILLEGAL_USERPASS);
                    return getEmptyInstance();
                }

                // The search starts before the closing delimiter, so it finds the one that opens
                // the role.
                int pos1 = userPassRoleString.lastIndexOf(DELIMITER,
                        userPassRoleString.length()-2);

                if (pos1 > pos){
                    role = userPassRoleString.substring(pos1+1, userPassRoleString.length()-1);
                    up = userPassRoleString.substring(0, pos1);
                    
                }
                
            }
                
            UserPass userPass = UserPass.parse(up);
            
            if (!userPass.isEmpty())            
                try {
                    return new UserPassRole(userPass.getUser(), userPass.getPass(), role);
                } catch (IllegalArgumentException e) {
                    // Any IllegalArgumentException from the constructor is reported as a role
                    // error.
                    Console.showError(ERR_MSG_ILLEGAL_SYMBOLS_IN_ROLE);
                    return getEmptyInstance();
                }
            else
                return getEmptyInstance();
            
        }
        
        return getEmptyInstance();
        
    }
    
    
    
    
    /**
     * Returns an immutable singleton for the unique Empty-Object representing
     * an invalid instance of this class.
     * 
     * @return 
     */
    public static UserPassRole getEmptyInstance(){
        
        return EMPTY;
        
    }
    
}
