package edu.zenvero.lgdc.project.commandlineparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Command-line parameters parsed and checked the way the GAMBIT readers' main methods do it.
 */
public class CommandLineParamTest {

	/** GambitReader_OneLocation's own parameters pass the check, and its range and place are read. */
	@Test
	public void readerParametersPassAndAreRead() throws Exception {
		File dir = Files.createTempDirectory("shared").toFile();
		// "-sd:" uses a colon, while the other tests use "--key=value". The range mixes a dashed
		// start holding only the hour with a dotted end.
		CommandLineParam clp = new CommandLineParam(new String[] {
				"-sd:" + dir, "-tr:2015-03-17T00..2015.03.17.02.30", "-loc:42.6,-71.3" });
		// null means no error. Otherwise the message comes back, as in checkParamsRejects.
		assertNull(clp.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true));

		assertTrue(SharedResourcesDir.readAndSet(clp));
		// The stored directory equals the canonical path of the folder.
		assertEquals(dir.getCanonicalPath(), CommonConst.getShareResourcesDir());

		TimeScale[] range = CommandLineParam.getTimeRange(clp.getKeyValue("tr"));
		assertEquals("2015-03-17T00:00", range[0].toFormatUT("yyyy-MM-dd'T'HH:mm"));
		assertEquals("2015-03-17T02:30", range[1].toFormatUT("yyyy-MM-dd'T'HH:mm"));
		assertEquals("42.6,-71.3", clp.getKeyValue("loc"));
		// delete removes a folder only when it is empty. Nothing is written into it here.
		dir.delete();
	}

	/** checkParams refuses an unknown key and a value key given without value. */
	@Test
	public void checkParamsRejects() {
		// The message names the key without its dashes.
		CommandLineParam unknown = new CommandLineParam(new String[] { "--sd=x", "--user=me" });
		assertEquals("illegal key user",
				unknown.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true));

		CommandLineParam noValue = new CommandLineParam(new String[] { "-tr" });
		assertEquals("key tr has to be accompanied with value",
				noValue.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true));
	}

	/** A shared folder that does not exist: the String form the 002 programs test is the message. */
	@Test
	public void missingSharedFolderGivesMessage() {
		CommandLineParam clp = new CommandLineParam(new String[] { "--share-dir=/no/such/folder" });
		String result = SharedResourcesDir.readAndSet(clp) ? null : SharedResourcesDir.getErrMsg();
		assertEquals("Illegal directory /no/such/folder does not exist", result);

		CommandLineParam keyOnly = new CommandLineParam(new String[] { "--sd" });
		assertFalse(SharedResourcesDir.readAndSet(keyOnly));
		// assertSame needs the NOT_SET instance itself, not just equal text.
		assertSame(SharedResourcesDir.NOT_SET, SharedResourcesDir.getErrMsg());
	}

	@Test(expected = IllegalArgumentException.class)
	public void timeRangeWithoutEndIsRefused() {
		// A range with no ".." end throws rather than returning null.
		CommandLineParam.getTimeRange("2015-03-17T00");
	}
}
