package edu.zenvero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the VTEC data server that the IONEX getters (IGSAverageVTECGetter,
 * IGSRealTimeVTECGetter, UPCRapidVTECGetter, UWMRapidVTECGetter) download from. It is a plain
 * HTTP server on localhost that serves the files of a local folder: GET PREFIX/relative/path
 * answers the file FOLDER/relative/path with its length, or 404 when there is no such file.
 * <p>
 * Start: java ... edu.zenvero.stubs.FileFolderServer PORT FOLDER
 * (the URL prefix for the lgdc.vtec.url setting is then http://localhost:PORT/data/gambit/).
 */
public class FileFolderServer
{
   public static final String PREFIX = "/data/gambit/";

   private final HttpServer server;
   private final File folder;

   public FileFolderServer(int port, File folder) throws IOException
   {  this.folder = folder.getCanonicalFile();
      server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext(PREFIX, this::handle);
      server.start();
   }

   /** @return the URL prefix of the served folder */
   public String getUrl()
   {  return "http://localhost:" + server.getAddress().getPort() + PREFIX;
   }

   public void stop()
   {  server.stop(0);
   }

   private void handle(HttpExchange exchange) throws IOException
   {  String relative = exchange.getRequestURI().getPath().substring(PREFIX.length());
      File file = new File(folder, relative).getCanonicalFile();
      if (!file.getPath().startsWith(folder.getPath()) || !file.isFile())
      {  exchange.sendResponseHeaders(404, -1);
         exchange.close();
         return;
      }
      send(exchange, "application/octet-stream", Files.readAllBytes(file.toPath()));
   }

   /** Answers 200 with the body (shared by the stand-ins of this folder). */
   static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException
   {  exchange.getResponseHeaders().set("Content-Type", contentType);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream os = exchange.getResponseBody())
      {  os.write(body);
      }
   }

   /** @return the decoded parameters of the request's query */
   static Map<String, String> query(HttpExchange exchange)
   {  Map<String, String> map = new HashMap<>();
      String query = exchange.getRequestURI().getRawQuery();
      if (query != null)
         for (String pair : query.split("&"))
         {  int eq = pair.indexOf('=');
            if (eq > 0)
               map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
         }
      return map;
   }

   public static void main(String[] args) throws IOException
   {  FileFolderServer server = new FileFolderServer(Integer.parseInt(args[0]), new File(args[1]));
      System.out.println("VTEC file server stand-in at " + server.getUrl());
   }
}
