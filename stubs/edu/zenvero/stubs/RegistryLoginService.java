package edu.zenvero.stubs;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.ConnectionRequisites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * STAND-IN for the LGDC registry login service (the sign-in web service that
 * LgdcRegistry.buildDatabaseFarmsByUrl calls). It is a plain HTTP server on localhost.
 * <p>
 * A request carries app, n and w (user name and password) or e and a (guest e-mail and
 * affiliation), v and o. The user is signed in through the project's own
 * LgdcRegistry.userLogin (or guestLogin) against the registry database. The reply holds one line
 * per Permission row of the user (or the application's guest row, UserId NULL) for the
 * application, with the database access point (DbCredential) it names, in the form that
 * LgdcRegistry.buildDatabaseFarms parses:
 * <pre>userId = contents = role = realtime(0/1) = DbCredential ident = connection requisites</pre>
 * A refused sign-in gets a reply with only a comment line (the reason), so no farm is built.
 * <p>
 * Start: java ... edu.zenvero.stubs.RegistryLoginService PORT REGISTRY_INI
 * (the registry ini is read as setupRegistryAsRegistrar reads utils.ini); then run the programs
 * with -Dlgdc.registry.url=http://localhost:PORT/DbUserAuth/login
 */
public class RegistryLoginService
{
   public static final String PATH = "/DbUserAuth/login";

   private final HttpServer server;

   public RegistryLoginService(int port, String registryIni) throws Exception
   {  LgdcRegistry.setupRegistryAsRegistrar(registryIni);
      server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext(PATH, this::handle);
      server.start();
   }

   /** @return the URL of the service, for the lgdc.registry.url setting */
   public String getUrl()
   {  return "http://localhost:" + server.getAddress().getPort() + PATH;
   }

   public void stop()
   {  server.stop(0);
   }

   private void handle(HttpExchange exchange) throws IOException
   {  Map<String, String> q = FileFolderServer.query(exchange);
      StringBuilder reply = new StringBuilder();
      try
      {  reply.append(signIn(q, exchange.getRemoteAddress().getAddress().getHostAddress()));
      }
      catch (SQLException | RuntimeException e)
      {  reply.append("# ").append(String.valueOf(e.getMessage()).replace('\n', ' ')).append('\n');
      }
      FileFolderServer.send(exchange, "text/plain; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
   }

   private String signIn(Map<String, String> q, String ip) throws SQLException
   {  Application application = Application.get(String.valueOf(q.get("app")));
      if (application == null)
         throw new SQLException("application " + q.get("app") + " is unknown");
      int userId;
      String who;
      if (q.containsKey("n"))
      {  userId = LgdcRegistry.userLogin(q.get("n"), String.valueOf(q.get("w")).toCharArray(), ip,
               application, q.get("v"), q.get("o"));
         who = "UserId=?";
      }
      else
      {  userId = LgdcRegistry.guestLogin(q.get("e"), q.get("a"), ip, application, q.get("v"), q.get("o"));
         who = "UserId IS NULL";
      }
      String sql = "SELECT p.UserRoleId, p.RealTimeOK, d.Ident, d.Contents, d.Title, d.Protocol, d.Host,"
                 + " d.Filename, d.Username, d.Pass, d.SqlRole, d.Driver"
                 + " FROM Permission p JOIN DbCredential d ON d.Ident=p.DbCredId WHERE p.AppId=? AND p." + who;
      StringBuilder lines = new StringBuilder();
      try (Connection c = LgdcRegistry.getRegistrarConnection();
           PreparedStatement st = c.prepareStatement(sql))
      {  st.setInt(1, application.getId());
         if (q.containsKey("n"))
            st.setInt(2, userId);
         try (ResultSet rs = st.executeQuery())
         {  while (rs.next())
            {  ConnectionRequisites requisites = new ConnectionRequisites(rs.getString(5), rs.getString(6),
                     rs.getString(7), rs.getString(8), rs.getString(9), nonNull(rs.getString(10)),
                     nonNull(rs.getString(11)), rs.getString(12));
               lines.append(userId).append(" = ").append(rs.getLong(4)).append(" = ")
                    .append(UserRole.get(rs.getInt(1)).getName()).append(" = ").append(rs.getInt(2))
                    .append(" = ").append(rs.getInt(3)).append(" = ").append(requisites).append('\n');
            }
         }
      }
      if (lines.length() == 0)
         throw new SQLException("no permission for " + application.getName());
      return lines.toString();
   }

   private static String nonNull(String s)
   {  return s == null ? "" : s;
   }

   public static void main(String[] args) throws Exception
   {  RegistryLoginService service = new RegistryLoginService(Integer.parseInt(args[0]), args[1]);
      System.out.println("Registry login stand-in at " + service.getUrl());
   }
}
