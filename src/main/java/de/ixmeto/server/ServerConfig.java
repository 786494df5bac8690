package de.ixmeto.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ServerConfig {
  /** Das Log4J Protokoll zum Mitschneiden von Fehlerausgaben */
  private static Logger log;

  /** Hat die Initialisierung stattgefunden? */
  private static boolean initialized = false;

  /** Ein Mutex zum Synchronisieren der Initialisierung */
  private static Object lock = new Object();

  /** Speichere alle globalen Einstellungen */
  private static Properties settings;

  /**
  * Lade Konfigurationsinformationen.
  * Das hier sind z.B. Einstellungen fuer Log4J-Protokoll und globale Einstellungen.
   */
  public static void initialize() {
    // The flag is checked under the lock, so the setup runs once even when several threads call
    // in.
    synchronized(lock) {
      if (initialized) { return; }
      // Fuellen des Logging-Toolkites
      URL resource = ServerConfig.class.getResource("log4j.config");
      // The resource is looked up next to this class. Without it, BasicConfigurator logs to the
      // console.
      if(resource != null) {  PropertyConfigurator.configure( resource ); }
      else { BasicConfigurator.configure(); }
      // The logger is fetched only after log4j is configured.
      log = Logger.getLogger(ServerConfig.class);
      // System properties act as defaults. Values from the file override them.
      settings = new Properties(System.getProperties());
      try (InputStream istream = ServerConfig.class.getResourceAsStream("torfuserver.properties")) {
        if(istream == null) { log.warn("Could not find global properties file."); }
        else { settings.load(istream); }
      } catch(IOException e) { log.warn("Could not load global properties file.");}
      // Set even when the properties file is missing or unreadable, so loading is never retried.
      initialized = true;
    }
  }
}
