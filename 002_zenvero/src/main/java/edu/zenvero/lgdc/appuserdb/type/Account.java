/*
 * Holds one user account (username, password, email, contact person, organization) and reads a set
 * of such accounts from a text file. The constructor validates every field, so any Account that
 * exists has non-empty, trimmed text fields. Identity in sets rests on the username alone,
 * ignoring case, while isIdentical compares all fields.
 */
package edu.zenvero.lgdc.appuserdb.type;

import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.security.UserPass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class Account 
{	
	private final String username;
	/**
	 * The caller's array is stored by reference, and getPass returns that same array, so changes
	 * to it through either path are visible in this object.
	 */
	private final char[] pass;
	private final String email;
	private final String contactPerson;
	private final String organization;

	
	public Account(String username, char[] pass, String email, String contactPerson, String organization) 
	{
		// Text fields are trimmed before the emptiness checks, so an input of "  " is rejected as
		// empty. The password is not trimmed.
		this.username      = Objects.requireNonNull(username).trim();
		this.pass          = Objects.requireNonNull(pass);
		this.email         = Objects.requireNonNull(email).trim();
		this.contactPerson = Objects.requireNonNull(contactPerson).trim();
		this.organization  = Objects.requireNonNull(organization).trim();
		
		if (this.username.isEmpty()) throw new IllegalArgumentException("username is empty");
		if (UserPass.isUsernameContainsIllegalSymbols(this.username))
				throw new IllegalArgumentException("username contains illegal characters");
		
		if (this.pass.length == 0) throw new IllegalArgumentException("password is empty");
		
		if (this.email.isEmpty()) throw new IllegalArgumentException("email is empty");
		if (this.contactPerson.isEmpty()) throw new IllegalArgumentException("contactPerson is empty");
		if (this.organization.isEmpty()) throw new IllegalArgumentException("organization is empty");
	}

	
	public String getUsername() 
	{
		return username;
	}

	
	public char[] getPass() 
	{
		return pass;
	}

	
	public String getEmail() 
	{
		return email;
	}


	public String getContactPerson() 
	{
		return contactPerson;
	}

	
	public String getOrganization() 
	{
		return organization;
	}

	
	/**
	 * Two accounts are equal when their usernames match ignoring case. For example, "User1" equals
	 * "user1" even if their passwords differ.
	 */
	@Override
	public boolean equals(Object object) 
	{
		if (this == object) return true;
		if (object == null || object.getClass() != this.getClass()) return false;
		return this.username.equalsIgnoreCase(((Account)object).username);
	}
	
	
	@Override
	public int hashCode()
	{
		// Hashing the lowercased username keeps hashCode consistent with the case-insensitive
		// equals.
		return this.username.toLowerCase().hashCode();
	}
	
	// Compare all fields, not only unique username
	public boolean isIdentical(Account acc)
	{
		if (this == acc) return true;
		if (acc == null || acc.getClass() != this.getClass()) return false;
		// The password is compared exactly with Arrays.equals. Email, contact person and
		// organization ignore case.
		if (this.username.equalsIgnoreCase(acc.username)
				&& Arrays.equals(this.pass,acc.pass)
				&& this.email.equalsIgnoreCase(acc.email)
				&& this.contactPerson.equalsIgnoreCase(acc.contactPerson)
				&& this.organization.equalsIgnoreCase(acc.organization))
				return true;
		else
			return false;
	}
	
	
	/**
	 * 
	 * @param filename
	 * @return set of accounts read from the file, empty if none was detected
	 * @throws IOException 
	 */
	public static Set<Account> read(String filename) throws IOException 
	{
	
		File file = new File(filename);
		if (!file.isFile()) throw new RuntimeException("cannot find file " + file);
		
		try (BufferedReader br = new BufferedReader(new FileReader(filename))) 
		{
			Set<Account> accounts = new HashSet<>(256);
			int addCount = 0;
		
			int accLineCount = 0;
			String username = null;
			char[] pass = null;
			String email = null;
			String contactPerson = null;
			String organization = null;
		  
			// True while scanning for the "=" line that opens a record. Lines before the first
			// separator, and lines between a finished record and the next separator, are skipped
			// without notice.
			boolean searchStart = true;
			int lineCount = 0;
			String line;
			while ((line = br.readLine()) != null) 
			{
				lineCount++;
				// The "#" check runs on the untrimmed line, so an indented "#" line counts as
				// data. Blank lines never count toward a record.
				if (line.startsWith("#") || line.trim().isEmpty()) continue;
				
				if (searchStart)
				{
					if (line.startsWith("="))
					{
						searchStart = false;
						// next line belongs to account record		
					}
					continue;
				}
				else // not at the start of block
				{
					if (line.startsWith("="))
					{
						// accLineCount is 0 only right after the opening separator, so repeated
						// "=" lines before a record's first data line are tolerated.
						if (accLineCount == 0) // next after account
							continue;
						else 
						{
							String message = "line #" + lineCount 
									+ ": account separation line (starts with =) at unexpected place";
							throw new RuntimeException(message);
						}
					}
				}
				
				// Trimming happens after the separator checks, so a line such as " =" is read as
				// data, not as a separator.
				line = line.trim();
			
				// accLineCount is this line's position within the record, in the order username,
				// password, email, contact person, organization.
				switch(accLineCount) 
				{
					case 0:
						username = line;
						if (UserPass.isUsernameContainsIllegalSymbols(username))
						{
							String message = "line #" + lineCount 
									+ ": user name contains illegal symbol(s), only "
									+ UserPass.allowedCharactersForUsername() + " are allowed";
							
							throw new RuntimeException(message);
						}
	
						break;
				
					case 1: 
						// The password line was already trimmed, so leading and trailing spaces in
						// a password are lost.
						pass = line.toCharArray();
						break;
	
					case 2:
						email = line;
						break;
						
					case 3:
						contactPerson = line;
						break;
	
					case 4:
						organization = line;
						break;
													
					default:
						throw new RuntimeException("design error");
				}
	
				// On the fifth line the record is built, and the Account constructor validates it
				// again. HashSet.add keeps the first of two accounts whose usernames differ only
				// in case. addCount still counts both, and the warning below reports that
				// difference.
				if (++accLineCount == 5) // all five lines of the account record are read
				{
					accounts.add(new Account(username,pass,email,contactPerson,organization));
					addCount++;
					accLineCount = 0;
					searchStart = true;
				}	
			}
			
			// A file that ends partway through a record, for example after three data lines, is
			// rejected rather than silently dropping that record.
			if (accLineCount != 0)
			{	
				throw new RuntimeException("incomplete information for last account in the list");
			}
			else 
			{
				if (accounts.size() == 0)
				{
					Console.showWarn("no accounts found in file " + file);
				}
				else if (accounts.size() < addCount)
				{
					// Example: three complete records where two usernames are "user1" and "USER1"
					// give addCount 3 and a set of size 2, so the warning reports 1 duplication.
					Console.showWarn((addCount - accounts.size()) + " duplication(s) of account(s) in file " + file);
				}
			}
		
			return accounts;
		}
	}
}
