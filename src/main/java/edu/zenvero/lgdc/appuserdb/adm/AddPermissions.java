/*
 * Command-line tool that sets up registry access with the registrar credentials from utils.ini,
 * reads permission records from permissions.txt and adds each one through
 * LgdcRegistry.addPermission.
 */
package edu.zenvero.lgdc.appuserdb.adm;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.type.Permission;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Set;

public class AddPermissions {

    private static final String INI_FILE_NAME = "utils.ini";
    private static final String PERMISSIONS_FILE_NAME = "permissions.txt";
    
    /**
     * The records are held in a Set, so any that compare equal are added once.
     */
    private static Set<Permission> newPermissions;
    
    public AddPermissions() {
    }
    
    public static void main(String[] args) {
        
        try {
            
            // get registrar DB creds and do setup
            LgdcRegistry.setupRegistryAsRegistrar(INI_FILE_NAME);

            newPermissions = Permission.read(PERMISSIONS_FILE_NAME);
            for (Permission permission : newPermissions) {
                LgdcRegistry.addPermission(permission.getUsername(), permission.getApplication(), 
                        permission.getUserRole(), permission.getRealtimeOK(), permission.getDbCredentialsId());
            }
            
        } catch (SQLException | IOException | ParseException ex) {
            // Checked failures become unchecked, so a failure partway through the loop stops the
            // remaining additions.
            throw new RuntimeException(ex);
        }
    }
}
