package edu.zenvero.lgdc.list;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class CapsuleCompanions
{
	/**
	 * capsuleDesc is not used; the result always holds exactly the master file.
	 */
	public static Set< File> search( String filename, CapsuleDesc capsuleDesc) {
		Set< File> output = new HashSet< File>();

		// adds master file unconditionally, whether it exists or not
		final File masterFile = new File( filename);
		output.add( masterFile);

		return output;
	}

}
