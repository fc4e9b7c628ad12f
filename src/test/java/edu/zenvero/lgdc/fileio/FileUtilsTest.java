package edu.zenvero.lgdc.fileio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.zenvero.lgdc.fileio.constants.FileDeleteResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The copy, move and delete paths that the programs take: downloads written over older files,
 * animations moved into place, report folders cleaned, files deleted.
 */
public class FileUtilsTest {

	/**
	 * Writes exactly these bytes and replaces any earlier content.
	 */
	private static File write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A download (copyURLToFile) and a stream written over a longer older file leave only the new content. */
	@Test
	public void downloadAndStreamReplaceFile() throws Exception {
		File dir = Files.createTempDirectory("fu").toFile();
		File source = write(new File(dir, "served.h5"), "new\nmap");
		// The old content is longer, so a copy that did not truncate would leave its tail behind.
		File file = write(new File(dir, "map.ionex"), "an older and longer content\nsecond line");
		assertTrue(FileUtils.copyURLToFile(source.toURI().toString(), file));
		assertEquals("new\nmap", FileUtils.fileToString(file));
		// A missing source gives false rather than an exception.
		assertFalse(FileUtils.copyURLToFile(new File(dir, "missing.h5").toURI().toString(), new File(dir, "x")));

		write(file, "an older and longer content\nsecond line");
		FileUtils.streamToFile(new ByteArrayInputStream("new\nmap".getBytes(StandardCharsets.UTF_8)), file);
		assertEquals("new\nmap", FileUtils.fileToString(file));
		// "new\nmap" has no final newline and still counts as 2 lines.
		assertEquals(2, FileUtils.countLines(file));
		FileUtils.removeDir(dir);
	}

	/** A temporary file is moved to its final name, and a folder is emptied but kept. */
	@Test
	public void moveAndCleanDirectory() throws Exception {
		File dir = Files.createTempDirectory("fu").toFile();
		File temp = write(new File(dir, "anim_temp.gif"), "GIF89a");
		File gif = new File(dir, "anim.gif");
		// Afterwards the temporary name must no longer exist.
		FileUtils.moveFile(temp, gif);
		assertFalse(temp.exists());
		assertEquals("GIF89a", FileUtils.fileToString(gif));

		File sub = new File(dir, "sub");
		sub.mkdir();
		write(new File(sub, "a.txt"), "a");
		// The sub folder goes together with its file, while dir itself stays.
		FileUtils.cleanDirectory(dir);
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
		dir.delete();
	}

	/** fileDelete: a file goes, a missing file fails unless asked not to, a full folder stays. */
	@Test
	public void deleteResults() throws Exception {
		File dir = Files.createTempDirectory("fu").toFile();
		File file = write(new File(dir, "known_hosts"), "x");
		assertTrue(FileUtils.fileDelete(file));
		// Deleting a file that is already gone gives false; with true, a missing file counts as
		// success.
		assertFalse(FileUtils.fileDelete(file));
		assertTrue(FileUtils.fileDelete(file, true));

		write(new File(dir, "keep.txt"), "x");
		// A folder that still holds a file is not deleted.
		assertEquals(FileDeleteResult.NOT_DELETED_DIR, FileUtils.fileDel(dir, true));
		FileUtils.removeDir(dir);
	}
}
