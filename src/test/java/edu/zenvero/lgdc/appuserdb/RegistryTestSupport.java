package edu.zenvero.lgdc.appuserdb;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * For the tests against the registry on the local Firebird server (bash scripts/firebird.sh createdb):
 * the programs read their files from the working folder, so they run as a child JVM in a folder
 * holding copies of the samples/registry files.
 */
public class RegistryTestSupport {

	public static final String SAMPLES = "samples/registry/";

	/** a new folder holding copies of the named sample files */
	public static Path folderWith(String... sampleFiles) throws IOException {
		// Every call makes a new folder, and nothing here removes it.
		Path folder = Files.createTempDirectory("registry-test");
		for (String name : sampleFiles) {
			// A sample file that does not exist makes the copy throw.
			Files.copy(new File(SAMPLES + name).toPath(), folder.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		return folder;
	}

	/** runs the main class in the folder; returns its exit code, its output (stdout + stderr) in out[0] */
	public static int run(Path folder, String[] out, Class<?> mainClass, String... args)
			throws IOException, InterruptedException {
		// java, -cp, the class path and the main class, followed by the arguments.
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		// The child runs in another working folder, so relative class path entries would no longer
		// resolve there.
		command[2] = absoluteClassPath();
		command[3] = mainClass.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
		// All the output is read before waitFor, so the child cannot stall on a full pipe. stderr
		// is merged into it.
		out[0] = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor();
	}

	private static String absoluteClassPath() {
		StringBuilder sb = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (sb.length() > 0) sb.append(File.pathSeparator);
			sb.append(entry.endsWith("*") ? new File(entry.substring(0, entry.length() - 1)).getAbsolutePath() + "/*"
					: new File(entry).getAbsolutePath());
		}
		return sb.toString();
	}

	/** the registrar connection set up from the sample utils.ini */
	public static Connection registry() throws Exception {
		LgdcRegistry.setupRegistryAsRegistrar(SAMPLES + "utils.ini");
		return LgdcRegistry.getRegistrarConnection();
	}

	/** removes the users (and their permissions) from the registry and from the server's users */
	public static void removeUsers(Connection registry, String... names) throws SQLException {
		for (String name : names) {
			// These rows are found through AppUser by name, so they must go before the AppUser
			// row. If AppUser were deleted first, the subquery would match nothing and these rows
			// would be left behind.
			update(registry, "DELETE FROM Permission WHERE UserId IN (SELECT Ident FROM AppUser WHERE Name=?)", name);
			update(registry, "DELETE FROM LogActivity WHERE UserId IN (SELECT Ident FROM AppUser WHERE Name=?)", name);
			update(registry, "DELETE FROM AppUser WHERE Name=?", name);
			dropServerUser(registry, name);
		}
	}

	/** drops the user from the users of the connection's database, if there */
	public static void dropServerUser(Connection connection, String name) throws SQLException {
		// Compared against the upper-case name, the form in which the server keeps unquoted user
		// names.
		if (count(connection, "SELECT COUNT(*) FROM SEC$USERS WHERE SEC$USER_NAME=UPPER(?)", name) > 0) {
			try (Statement statement = connection.createStatement()) {
				// a quoted identifier, as the server keeps it (an unquoted name is stored in upper case)
				statement.execute("DROP USER \"" + name.toUpperCase(Locale.ROOT).replace("\"", "\"\"") + "\"");
			}
		}
	}

	/**
	 * The values are bound in order to parameters 1, 2 and so on.
	 */
	public static void update(Connection connection, String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
			statement.executeUpdate();
		}
	}

	public static int count(Connection connection, String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
			try (ResultSet rs = statement.executeQuery()) {
				// Reads only the first column of the first row, so the query must return at least
				// one row.
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
