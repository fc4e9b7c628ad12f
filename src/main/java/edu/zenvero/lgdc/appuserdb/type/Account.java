/*
 * Holds one user account of username, password characters, email, contact person and organization,
 * checked on construction so no instance has a blank field, a username UserPass rejects, or an
 * email failing syntax checks. Equality and hashing use only the username ignoring case, so a Set
 * keeps one account per name, while isIdentical compares every field. The static read parses a
 * text file of five-line blocks into such a set through the constructor, so the same checks apply.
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

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class Account {
 // formal parameters
 private final String username;
 private final char[] pass;
 private final String email, contactPerson, organization;
 // constructor
 public Account(String username, char[] pass, String email, String contactPerson, String organization) {
	 // Fields are null-checked and trimmed before the checks below, so a value of only spaces
	 // counts as empty; the password array is not trimmed here.
	 this.username = Objects.requireNonNull(username).trim();
	 this.pass = Objects.requireNonNull(pass);
	 this.email = Objects.requireNonNull(email).trim(); this.contactPerson = Objects.requireNonNull(contactPerson).trim();
	 this.organization = Objects.requireNonNull(organization).trim();
	 // verifications
	 if (this.username.isEmpty()) throw new IllegalArgumentException("Username is empty");
	 if (UserPass.isUsernameContainsIllegalSymbols(this.username)) {
		 throw new IllegalArgumentException("Username contains illegal characters");
	 }
	 if (this.pass.length == 0) throw new IllegalArgumentException("Password is empty");
	 if (this.email.isEmpty()) throw new IllegalArgumentException("Email address is empty");
	 InternetAddress iAddress = null;
	 // Both the InternetAddress constructor and validate can throw AddressException; either
	 // becomes IllegalArgumentException, so every bad field gives one exception type.
	 try {
		 iAddress = new InternetAddress(this.email);
		 iAddress.validate(); // syntax validation
	 } catch (AddressException ex) {
		 throw new IllegalArgumentException("Email address does not pass syntax validation");
	 }
	 if (this.contactPerson.isEmpty()) throw new IllegalArgumentException("ContactPerson is empty");
	 if (this.organization.isEmpty()) throw new IllegalArgumentException("Organization is empty");
 }

 // public getters for unmodifiable features 
 public String getUsername() {return username;}
 public char[] getPass() {return pass;}
 public String getEmail() {return email;}
 public String getContactPerson() {return contactPerson;}
 public String getOrganization() {return organization;}
 
 @Override public boolean equals(Object object) {
	 if (this == object) return true;
	 if (object == null || object.getClass() != this.getClass()) return false;
	 return this.username.equalsIgnoreCase( ((Account) object).username );
 }
 @Override public int hashCode() {return username.toLowerCase().hashCode();}
 /**
  * The password must match character for character, while the other fields match ignoring case.
  */
 public boolean isIdentical(Account acc) {
	 if (this == acc) return true;
	 if (acc == null || acc.getClass() != this.getClass()) return false;
	 return username.equalsIgnoreCase(acc.username) && Arrays.equals(pass, acc.pass)
		  && email.equalsIgnoreCase(acc.email)
		  && contactPerson.equalsIgnoreCase(acc.contactPerson)
		  && organization.equalsIgnoreCase(acc.organization);
 }

 //  static method reading Account content from a file. Syntax of file content:
 //
 //  ====================================
 //  <username>
 //  <password>
 //  <email>
 //  <contactPerson>
 //  <organization>
 //  ------------------------------------
 //  ... as many blocks as necessary
 //  ====================================
 public static Set<Account> read(final String filename) throws IOException {
	 final File file = new File(filename);
	 if (!file.isFile()) throw new RuntimeException("cannot find file "+file);
	 try (final BufferedReader br = new BufferedReader(new FileReader(filename))) {
		 final Set<Account> accounts = new HashSet<>(256);
		 int addCount = 0, accLineCount = 0; String line;
		 String username = null, email = null, contactPerson = null, organization = null; char[] pass = null;
		 boolean searchStart = true; int lineCount = 0;
		 // lineCount counts every physical line, skipped ones included, so error messages name the
		 // real file line.
		 while ( (line=br.readLine()) != null ) {
			 lineCount++;
			 // The # test uses the untrimmed line, so an indented # is not treated as a comment.
			 if (line.startsWith("#") || line.trim().isEmpty()) continue;
			 // Lines are skipped until one starts with =; after each complete account the reader
			 // returns here, so the next account starts only after another = line.
			 if (searchStart) { // if =-line is found, then we can start parsing the following account details
				 if (line.startsWith("=")) searchStart = false;
				 continue;
			 } else {
				 if (line.startsWith("=")) {
					 // if = found in between the block, it means the bloc is broken.
					 if (accLineCount != 0) {
						 throw new RuntimeException("line #"+lineCount+": account separation line (starts with =) at unexpected place");
					 }
					 continue;
				 } 
			 }
			 // Values are trimmed, so leading and trailing spaces of a password are dropped.
			 line = line.trim();
			 // accLineCount is the position in the current block, 0 to 4, reset on reaching 5, so
			 // the default branch is not reached.
			 switch (accLineCount) {
			 case 0:
				 username = line;
				 if (UserPass.isUsernameContainsIllegalSymbols(username)) {
					 throw new RuntimeException("line #"+lineCount+": user name contains illegal symbol(s), only "
					                            +UserPass.allowedCharactersForUsername()+" are allowed");
				 }
				 break;
			 case 1:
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
			 default: throw new RuntimeException("design error");
			 }
			 if (++accLineCount == 5) {
				 // A bad field throws IllegalArgumentException from the constructor; a username
				 // already in the set, ignoring case, is not replaced, so the first occurrence
				 // wins.
				 accounts.add( new Account(username, pass, email, contactPerson, organization) );
				 addCount++;
				 accLineCount = 0; searchStart = true;
			 }
		 }
		 if (accLineCount != 0) throw new RuntimeException("incomplete information for last account in the list");
		 if (accounts.size() == 0) { Console.showWarn("no accounts found in file "+file); }
		 else if (accounts.size() < addCount) {
			 Console.showWarn((addCount - accounts.size())+" duplication(s) of account(s) in file "+file);
		 }
		 return accounts;
	 }
 }
}
