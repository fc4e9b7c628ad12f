/*
 * Command-line tool that sets up registry access with the registrar credentials from utils.ini,
 * reads account records from addusers.txt and registers each one through LgdcRegistry.addUser.
 */
package edu.zenvero.lgdc.appuserdb.adm;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.type.Account;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Set;

public class AddUsers {

    private static final String INI_FILE_NAME = "utils.ini";
    private static final String ADD_USERS_FILE_NAME = "addusers.txt";
    
    /**
     * The accounts are held in a Set, so any that compare equal are added once.
     */
    private static Set<Account> newAccounts;
    
    public AddUsers() {
    }
    
    public static void main(String[] args) {
        
        try {
            
            // get registrar DB creds and do setup
            LgdcRegistry.setupRegistryAsRegistrar(INI_FILE_NAME);

            newAccounts = Account.read(ADD_USERS_FILE_NAME);
            for (Account acc : newAccounts) {
                LgdcRegistry.addUser(acc.getUsername(), 
                        acc.getPass(), acc.getEmail(), 
                        acc.getContactPerson(), 
                        acc.getOrganization());
            }
            
        } catch (SQLException | IOException | ParseException ex) {
            // Checked SQL, I/O and parse failures are rethrown unchecked, which ends the run at
            // the first failure.
            throw new RuntimeException(ex);
        }
    }
}
