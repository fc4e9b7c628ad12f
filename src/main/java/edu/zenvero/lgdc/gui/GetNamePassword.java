/*
 * Gets a user name and password for a database, taking them from a ControlPar when it holds both
 * and otherwise asking on the console or in a PasswordDB dialog. Every path returns a two-element
 * array of trimmed strings, or null.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.gui.dialogs.PasswordDB;
import edu.zenvero.lgdc.project.ControlPar;

import java.util.Scanner;

public class GetNamePassword {
	
	public GetNamePassword(){
	}

	public String[] getNamePassword(){
		return getNamePassword(null);
	}
	
	public String[] getNamePassword(ControlPar cp){
		String user=null,password=null; //null when not assigned yet or cancelled
		
		if (cp!=null){
			user=cp.user;
			password=cp.password;
		}
		
		// A stored password without a user name is dropped, so the prompt runs rather than pairing
		// it with a name typed later.
		if (user==null) password=null;
		
		if (password==null && cp!=null){
			// Asks only when a ControlPar exists; with a null cp, as from the no-argument
			// overload, user stays null and the method returns null.
			String s[]=getNamePassword(cp.databaseURL,user,cp.isConsoleMode());
			if (s!=null){
				user=s[0];
				password=s[1];
			}
		}
		
        if (user==null || user.trim().length()==0 || password==null) return null;
            
		return new String[]{user.trim(),password.trim()};
	}
	
	public static String[] getNamePassword(String databaseURL,boolean console){
		return getNamePassword(databaseURL,null,console);
	}
	
	public static String[] getNamePassword(String databaseURL,String user,
			boolean console){
		String password=null;
		if (console){
			// The Scanner is left open, since closing it would also close System.in and later
			// console reads in this process would get no input.
			{
				@SuppressWarnings("resource")
				Scanner in=new Scanner(System.in);
				System.out.println("Database: "+databaseURL);
				System.out.println("Login dialog:");
				// A known user name is only shown; a null one is read from the next input line
				// before the password.
				if (user==null){
					System.out.print("User name: ");
					user=in.nextLine();
				}else{
					System.out.println("User name: "+user);
				}
				System.out.print("Password: ");
				password=in.nextLine();
			}
		}else{
			PasswordDB pdb=new PasswordDB(databaseURL,user);
			pdb.setVisible(true);
			pdb.dispose();
			user=pdb.getUser();
			password=pdb.getPassword();
		}
		
        if (user==null || user.trim().length()==0 || password==null) return null;
        
		return new String[]{user.trim(),password.trim()};
	}
}
