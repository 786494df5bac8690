// Stand-in for the game server ("Torfuserver"), which is not part of this project: it serves one
// recorded game to one watcher, for tries and for the README. Start: java stubs/Torfuserver.java PORT GAMEFILE
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

public class Torfuserver {
  public static void main(String[] args) throws Exception {
    // Nur auf diesem Rechner horchen
    try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
         Socket watcher = server.accept()) {
      BufferedReader in = new BufferedReader(new InputStreamReader(watcher.getInputStream()));
      // Die Anmeldung: WATCH channel, dann NAME name
      System.out.println(in.readLine());
      System.out.println(in.readLine());
      PrintWriter out = new PrintWriter(watcher.getOutputStream(), true);
      for (String line : Files.readAllLines(Path.of(args[1]))) { out.println(line); }
    }
  }
}
