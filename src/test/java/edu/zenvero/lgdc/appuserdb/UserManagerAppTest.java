package edu.zenvero.lgdc.appuserdb;

import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.SAMPLES;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.count;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.dropServerUser;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.folderWith;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.registry;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.removeUsers;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.ConnectionRequisites;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UserManagerApp window built against the local Firebird server (registry, DIDBase,
 * DriftBase): fields filled, Add pressed, the registry read back. The window runs in a child JVM
 * (main below) in a folder holding the sample UserManagerApp.ini; it needs a display (Xvfb).
 */
public class UserManagerAppTest {

	/**
	 * Two connections are kept because DriftBase keeps its own database users while DIDBase shares
	 * the server's users with the registry.
	 */
	private static Connection registry, driftbase;

	@BeforeClass
	public static void setUp() throws Exception {
		registry = registry();
		ConnectionRequisites req = new UserManagerAppSettings(SAMPLES + "UserManagerApp.ini")
				.getDatabaseConnectionSettings().getConnectionRequisites("DriftBase");
		driftbase = DriverManager.getConnection(req.getURL(), req.getUsername(), req.getPass());
		// Leftovers from an earlier run are cleared first, or the first Add would already report
		// that the user exists.
		removeUsers(registry, "umtest_std", "9umtest");
		dropServerUser(driftbase, "umtest_std");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		removeUsers(registry, "umtest_std", "9umtest");
		dropServerUser(driftbase, "umtest_std");
		registry.close();
		driftbase.close();
	}

	@Test
	public void addWithStandardPermissions() throws Exception {
		Path folder = folderWith("UserManagerApp.ini");
		// A one-slot holder: run writes the child's output into out[0], which the later asserts
		// show as their message.
		String[] out = new String[1];
		assertEquals(out[0], 0, run(folder, out, UserManagerAppTest.class, "umtest_std", "standard"));

		assertEquals(out[0], 1, count(registry, "SELECT COUNT(*) FROM AppUser WHERE Name=? AND Organization=?", "umtest_std", "Sample Org"));
		// Standard gives four rows, all with role 2 and RealTimeOK 0, over only three credential
		// ids, so one id appears twice.
		assertEquals(4, count(registry, "SELECT COUNT(*) FROM Permission p JOIN AppUser u ON u.Ident=p.UserId "
				+ "WHERE u.Name=? AND p.UserRoleId=? AND p.RealTimeOK=? AND p.DbCredId IN (?, ?, ?)", "umtest_std", 2, 0, 2, 8, 15));
		// database users: DIDBase shares the server's users, DriftBase keeps its own
		assertEquals(1, count(registry, "SELECT COUNT(*) FROM SEC$USERS WHERE SEC$USER_NAME=?", "UMTEST_STD"));
		// Firebird keeps user names upper-case, so the login umtest_std is looked up as
		// UMTEST_STD; privilege M is membership, here of COMMON.
		assertEquals(1, count(driftbase, "SELECT COUNT(*) FROM RDB$USER_PRIVILEGES "
				+ "WHERE RDB$USER=? AND RDB$RELATION_NAME=? AND RDB$PRIVILEGE=?", "UMTEST_STD", "COMMON", "M"));
		// The list file holds each user's name and password on lines of their own.
		assertTrue(Files.readString(folder.resolve("LGDC-Registry_Users.list")).contains("umtest_std\nSample-Pass\n"));

		// a second Add of the same user: the database user exists already
		assertEquals(out[0], 0, run(folder, out, UserManagerAppTest.class, "umtest_std", "standard"));
		// The second Add still exits with 0; the existing database user only shows in the output.
		assertTrue(out[0], out[0].contains("User umtest_std exists already"));
	}

	@Test
	public void nonIdentifierNameGetsNoDatabaseUser() throws Exception {
		Path folder = folderWith("UserManagerApp.ini");
		String[] out = new String[1];
		// A login starting with a digit makes the database user step fail, yet the child still
		// exits with 0.
		assertEquals(out[0], 0, run(folder, out, UserManagerAppTest.class, "9umtest", "writer"));

		assertTrue(out[0], out[0].contains("Adding DIDBase user failed"));
		assertEquals(0, count(registry, "SELECT COUNT(*) FROM SEC$USERS WHERE SEC$USER_NAME=?", "9UMTEST"));
		// the registry still gets the user and the permission chosen with the buttons
		assertEquals(1, count(registry, "SELECT COUNT(*) FROM Permission p JOIN AppUser u ON u.Ident=p.UserId "
				+ "WHERE u.Name=? AND p.AppId=? AND p.UserRoleId=? AND p.RealTimeOK=? AND p.DbCredId=?", "9umtest", 3, 3, 0, 8));
	}

	/**
	 * Child JVM: builds the window, fills the fields with args[0] as login, ticks Standard
	 * (args[1] "standard") or chooses W and the first access point of GambitExplorer_UserApp
	 * ("writer"), presses Add.
	 */
	public static void main(String[] args) throws Exception {
		// Everything runs on the event thread. invokeAndWait blocks until Add has finished, so
		// System.exit below cannot cut it short.
		SwingUtilities.invokeAndWait(() -> {
			UserManagerApp app = new UserManagerApp();
			List<Component> all = new ArrayList<>();
			collect(app.getContentPane(), all);
			List<JTextField> fields = new ArrayList<>();
			List<JCheckBox> checkBoxes = new ArrayList<>();
			JButton add = null;
			// Components come in container order, so the field and check box indices below follow
			// the window's layout.
			for (Component c : all) {
				if (c instanceof JTextField) fields.add((JTextField) c);
				if (c instanceof JCheckBox) checkBoxes.add((JCheckBox) c);
				// The Add button is found only by its label prefix; renaming the button leaves add
				// null.
				if (c instanceof JButton && ((JButton) c).getText().startsWith("Add user")) add = (JButton) c;
			}
			// contact person, login, password, e-mail, organization
			fields.get(0).setText("Sample Person");
			fields.get(1).setText(args[0]);
			fields.get(2).setText("Sample-Pass");
			fields.get(3).setText("sample@example.org");
			fields.get(4).setText("Sample Org");
			if (args[1].equals("standard")) {
				// The third check box is taken to be Standard.
				checkBoxes.get(2).doClick();
			} else {
				// The application's start line indexes the static btnWriter and boxDbAccessPoints
				// arrays.
				int index = Application.GAMBIT_EXPLORER_USERAPP.getStartLineNumberInAppContentList();
				UserManagerApp.btnWriter[index].doClick();
				((AbstractButton) UserManagerApp.boxDbAccessPoints[index].getComponent(0)).doClick();
			}
			add.doClick();
			app.dispose();
		});
		// Exits explicitly so the child ends even if Swing threads stay alive; run reads this exit
		// code.
		System.exit(0);
	}

	/**
	 * Depth first, each container before its children.
	 */
	private static void collect(Container container, List<Component> all) {
		for (Component c : container.getComponents()) {
			all.add(c);
			if (c instanceof Container) collect((Container) c, all);
		}
	}
}
