/*
 * Finds a bundled IONEX resource through the class loader and passes its file path to
 * IonexMap.read, which fills the recordSet field; a missing resource is reported and the test
 * returns early.
 */
package edu.zenvero.lgdc.format.test;

import edu.zenvero.lgdc.format.IonexMap;
import edu.zenvero.lgdc.format.IonexRecordSet;
import edu.zenvero.lgdc.project.Console;

import java.net.URL;

import org.junit.Test;

public class TestIonexReader {
	
	IonexRecordSet recordSet = new IonexRecordSet();
	
	
	@Test
	public void testReadIonex1() {
		final String fullname = "edu/zenvero/lgdc/format/test/resources/uq013040.10i";
		final ClassLoader classLoader = getClass().getClassLoader();
		final URL url = classLoader.getResource(fullname);
		if (url == null) {
			Console.showError("File not found: " + fullname);
			return;
		}
		// getFile yields the URL's path, usable as a file name when the resource lies on disk.
		final String filename = url.getFile();
		IonexMap.read(recordSet, filename);
	}

}
