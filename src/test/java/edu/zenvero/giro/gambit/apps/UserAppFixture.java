package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.project.commandlineparams.CommandLineParam;
import edu.zenvero.lgdc.project.commandlineparams.SharedResourcesDir;
import edu.zenvero.stubs.FileFolderServer;
import edu.zenvero.stubs.MadrigalService;
import edu.zenvero.stubs.RegistryLoginService;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;

/**
 * Starts, once per test JVM, what GambitUserApp's tests need besides the Firebird server (the
 * registry and GAMBIT databases of src/main/sql) and the X display (Xvfb, DISPLAY set): the
 * registry login stand-in and the two data-server stand-ins on the localhost ports that the
 * settings lgdc.registry.url, lgdc.vtec.url and gambit.madrigal.url name (set here when not
 * given), the sample user folder in user/, and the sample user of the registry with its
 * permission for the user application.
 */
public final class UserAppFixture
{
   static final String USER = "sampleuser1";
   static final String PASSWORD = "Sample-Pass-1";
   static final int GAMBIT_DB_CREDENTIAL = 8;

   private static boolean started = false;

   /**
    * Runs once per JVM; synchronized so that test classes calling it at the same time start the
    * services only once. started is set only after every step succeeds, so a call after a failure
    * runs all the steps again.
    */
   public static synchronized void start() throws Exception
   {  if (started)
         return;
      // A value given on the command line wins; otherwise ports 18180, 18181 and 18182 on
      // localhost. The ports used below are read back from these URLs, so the two always agree.
      System.setProperty("lgdc.registry.url", System.getProperty("lgdc.registry.url", "http://localhost:18180/DbUserAuth/login"));
      System.setProperty("lgdc.vtec.url", System.getProperty("lgdc.vtec.url", "http://localhost:18181/data/gambit/"));
      System.setProperty("gambit.madrigal.url", System.getProperty("gambit.madrigal.url", "http://localhost:18182/"));
      System.setProperty("gov.nasa.worldwind.config.file", "samples/worldwind.properties");
      // downloaded files are cached in the input folder: start without them, so they come from the stand-ins
      for (String cache : new String[] {GambitConstants.AVTEC_FOLDER, GambitConstants.UQRGTEC_FOLDER, GambitConstants.GPS_TEC_FOLDER})
      {  deleteFolder(new File(cache));
         new File(cache).mkdirs();
      }
      SharedResourcesDir.readAndSet(new CommandLineParam(new String[] {"-sd:samples/shared"}));
      File userFolder = new File("user");
      userFolder.mkdirs();
      for (String name : new String[] {"gambit_info.txt", "guest_info.txt", "Gambit_UserApp.ini"})
         Files.copy(new File("samples/user", name).toPath(), new File(userFolder, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
      // The login service runs in a JVM of its own, as the real service does on its host (the
      // registry's sign-in and the client's farm building lock the same class).
      int loginPort = URI.create(System.getProperty("lgdc.registry.url")).getPort();
      // Same Java binary and class path as this JVM. The arguments are the port and the utils.ini
      // the child reads.
      Process login = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), RegistryLoginService.class.getName(),
            String.valueOf(loginPort), "samples/registry/utils.ini").inheritIO().start();
      // Without this hook the child JVM would outlive the test run and keep holding the port.
      Runtime.getRuntime().addShutdownHook(new Thread(login::destroy));
      // Blocks until the child accepts connections, so the steps below find it listening.
      waitForPort(loginPort, login);
      LgdcRegistry.setupRegistryAsRegistrar("samples/registry/utils.ini");
      new FileFolderServer(URI.create(System.getProperty("lgdc.vtec.url")).getPort(), new File("samples/dataservers/vtec"));
      new MadrigalService(URI.create(System.getProperty("gambit.madrigal.url")).getPort(), new File("samples/dataservers/madrigal"));
      try
      {  LgdcRegistry.addUser(USER, PASSWORD.toCharArray(), USER + "@example.org", "Sample Person", "Sample Organization");
         // Skipped when addUser throws, so an existing user keeps whatever permission it already
         // has.
         LgdcRegistry.addPermission(USER, Application.GAMBIT_EXPLORER_USERAPP, UserRole.BROWSER, false, GAMBIT_DB_CREDENTIAL);
      }
      catch (SQLException alreadyThere)
      {  // the sample user was added by the registry's own samples
      }
      started = true;
   }

   /**
    * Tries up to 300 times, 100 ms apart (about 30 s), and gives up early once the process has
    * died. Both failure cases end in the IOException below.
    */
   private static void waitForPort(int port, Process process) throws Exception
   {  for (int i = 0; i < 300 && process.isAlive(); i++)
      {  try (Socket socket = new Socket("localhost", port))
         {  return;
         }
         catch (IOException notYet)
         {  Thread.sleep(100);
         }
      }
      throw new IOException("registry login stand-in did not start on port " + port);
   }

   /**
    * Deletes depth first, because a folder must be empty before it can be removed. A path that
    * does not exist is left alone without error.
    */
   static void deleteFolder(File folder) throws IOException
   {  if (folder.isDirectory())
         for (File f : folder.listFiles())
            deleteFolder(f);
      Files.deleteIfExists(folder.toPath());
   }

   private UserAppFixture()
   {
   }
}
