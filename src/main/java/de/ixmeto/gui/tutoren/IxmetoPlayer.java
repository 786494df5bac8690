package de.ixmeto.gui.tutoren;

import de.ixmeto.ki.GameStatus;
import de.ixmeto.server.Board;
import de.ixmeto.server.ServerConfig;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

 /**
 * Der IxmetoPlayer zeigt an einem board einen Spielverlauf an.
 * Diese Anzeige wird mit Daten gefüttert, die über einen Socket
 * reinkommen.
 * Ein IxmetoPlayer hat die Befehle PLAN, AKTION, NACHRICHT und STATUS,
 * sowie den Fehlercode ERROR. Diese Botschaften werden im board
 * nachvollzogen.
 *@see Board
 */
public class IxmetoPlayer {
  public static Logger log = Logger.getLogger(IxmetoPlayer.class);

  /** Das Hauptfenster dieses Programms */
  GameFrame window;

  /** Der aktuelle Spielzustand, wird nach jedem Zug geupdated */
  Board board = new Board();

  /** Der aktuelle Zustand der Spielflussinformationen (z.B. Rundenanzeige) */
  GameStatus status = new GameStatus();

  /** Der Protokollkontroller, der sich um den Spielverlauf im Protokoll kümmert */
  GameHistory history;

  /** Wenn das Spiel zuende ist, wird dieses boolsche Flag gesetzt */
  boolean done = false;

  /** Der Socket, auf dem der IxmetoPlayer horcht */
  private PrintWriter out;
  private BufferedReader in;

  /**
  * Extrahiere das Kommando, der erste Befehl in der Zeile
  * z.B. aus "STATUS name" wird "STATUS"
   */
  private String getCommand(String line) {
    // Lines without a space give "", so one-word commands such as SPIEL_BEENDET, PLAN and
    // RUNDE_BEENDET are matched against the whole line instead.
    if(line.indexOf(' ') < 0) { return ""; }
    else { return line.substring(0, line.indexOf(' ')); }

  }

  /**
  * Extrahiere eine Spielfeldposition aus der Zeile.
  * Es wird angenommen, daß der erste Befehl ignoriert werden kann und daß die zwei
  * Tokens, die dann folgen, auf eine Feldposition in Koordinaten hinweisen.
  * Rückgabewert ist kein Objekt, sondern ein Tupel von zwei ints
   */
  private int[] parsePosition(String line) {
    // Drops the command and expects two numbers after it, e.g. "X 3 5" gives {3, 5}. Fewer than
    // two tokens throws StringIndexOutOfBoundsException or NumberFormatException.
    line = line.substring(line.indexOf(' ')).trim();
    int first = Integer.parseInt(line.substring(0, line.indexOf(' ')).trim());
    int second = Integer.parseInt(line.substring(line.indexOf(' ')).trim());
    int[] result = new int[2];
    result[0] = first;
    result[1] = second;
    return result;
  }

  /**
  * Extrahiere einen Integerwert aus der Zeile.
  * Es wird angenommen, daß der erste und einzige Befehl ignoriert werden kann
  * und daß danach ein sauberer Integerwert kommt.
   */
  private int parseIntArg(String line) {
    // A line with no space gives 0, e.g. "ROUND" gives 0 and "ROUND 3" gives 3. A null line throws
    // NullPointerException, and a non-number throws NumberFormatException.
    if(line.indexOf(' ') < 0) { return 0; }
    else { return Integer.parseInt(line.substring(line.indexOf(' ')).trim()); }
  }

  /**
  * Extrahiere argument.
  * Das erste Token wird ignoriert und die restlichen werden komplett zurückgegeben.
  */
  private String getArgument(String line) {
    // Everything after the first space, trimmed, e.g. "STATUS a b" gives "a b"; a line with no
    // space gives "".
    if(line.indexOf(' ') < 0) { return ""; }
    else { return line.substring(line.indexOf(' ')).trim(); }
  }


  /**
   * showWindow must run first so that window is set. Each call starts a fresh board and history,
   * then blocks reading lines until done is set.
   */
  public void play(BufferedReader reader) throws IOException {
    in = reader;
    // Erzeuge einen nagelneuen Spielverlauf
    board = new Board();
    // Starte die Ablaufsteuerung
    done = false;
    // Erzeuge den Spielverlauf
    history = new GameHistory(window);
    // The history is shown before any message is read, so each snapshot from pushUpdate appears as
    // it arrives.
    window.showGame(history);

    // Verarbeite Nachrichten, bis das Spiel beendet ist
    while(!done) { processMessage(); }
    log.debug("Bearbeite Nachrichten ist abgeschlossen");
  }

  /**
  * Zeige das Fenster dieses Spielbrettes.
   */
  public void showWindow() {
    window = new GameFrame (this);
    // Zentriere dieses Fenster auf dem Schirm
    Dimension screen = (Toolkit.getDefaultToolkit()).getScreenSize();
    // Centres the window, e.g. a 1280x1024 screen and a 400x300 window give (440, 362).
    Dimension size = window.getSize();
    window.setLocation((screen.width - size.width) / 2, ((screen.height - size.height)/2));
    window.show();
  }

  /**
  * Lese eine Zeile vom Socket
   */
  private String readLine() {
    // Returns null at end of stream or on an IOException. Both cases set done, so the loop in play
    // stops.
    String lineFromSocket;
    try {
      lineFromSocket = in.readLine();
      if(lineFromSocket == null) {
        log.fatal("Der Socket ist weg! Beende mich.");
        done = true;
        return null;
      } else { return lineFromSocket; }
    } catch(IOException e) {
      // If done is already set, the game ended normally and the exception only comes from the
      // socket closing.
      if(done) {
        log.info("Der Socket wurde geschlossen, weil das Spiel zuende ist");
      } else { log.fatal("FATALER Fehler passiert:" + e.toString()); done = true; }
    }
    return null;
  }

  /**
  * Lese Nachricht von Socket.
  * Diese Methode liest ein Paket vom Socket und schreibt es in die
  * Hilfsstrukturen (board und status). Eine Nachricht besteht aus
  * mehreren Befehlen. Ein paar Befehle setzen weitere Zeilen voraus,
  * die direkt danach gelesen werden.
   */
  private void processMessage() {
    // Every branch reads exactly the follow-up lines its command carries. Reading one line too
    // many or too few puts all later commands out of step.
    String line = readLine();
    if(line == null) { return; }

    // The follow-up lines come in a fixed order: round, step, turn, the name of the player to
    // move, bonus, then a line whose second number is the row count, then one row per entry.
    if(getCommand(line).equals("STATUS")) {
      // Es ist ein Statusbericht, trage ihn in den Spielstatus ein
      String name = getArgument(line);
      int round = parseIntArg(readLine());
      int step = parseIntArg(readLine());
      int turn = parseIntArg(readLine());
      String turnName = getArgument(readLine());
      int bonus = parseIntArg(readLine());
      // Index 1 is the second number, e.g. "N 5 3" gives 3 rows.
      int length = parsePosition(readLine())[1];
      // size is set from the row count, so copy() covers every row.
      status = new GameStatus(length);
      status.label = name;
      status.round = round;
      status.step = step;
      status.turn = turn;
      status.turnName = turnName;
      status.bonus = bonus;
      status.names = new String[length];
      status.values = new int[length];
      status.extras = new int[length];
      status.kinds = new int[length];
      status.counts = new int[length];
      for(int i = 0; i < length; i++) {
        // Each row holds "kind name value extra count". Fewer than five tokens throws
        // NoSuchElementException.
        StringTokenizer tokens = new StringTokenizer(readLine());
        status.kinds[i] = Integer.parseInt(tokens.nextToken());
        status.names[i] = tokens.nextToken();
        status.values[i] = Integer.parseInt(tokens.nextToken());
        status.extras[i] = Integer.parseInt(tokens.nextToken());
        status.counts[i] = Integer.parseInt(tokens.nextToken());
      }
      // Aktualisiere die Benutzerschnittstelle....
      pushUpdate();
    }
    else if(line.equals("SPIEL_BEENDET")) {
      done = true;
    }
    else if(getCommand(line).equals("AKTION")) {

      // The names are distinct, so at most one of these branches runs. ZIEHE_RITTER has no player
      // line; the other moves read one first.
      if(getArgument(line).equals("ZIEHE_RITTER")) {
        processMove(false);
      }
      if(getArgument(line).equals("VERSETZE_RITTER")) {
        processMove(true);
      }

      if(getArgument(line).equals("ZIEHE_ZWEIEBENEN")) {
        processMove(true);
      }

      if(getArgument(line).equals("ZIEHE_UEBER_RITTER")) {
        processMove(true);
      }

      if(getArgument(line).equals("ZIEHE_DURCHTOR")) {
        processMove(true);
      }

      if(getArgument(line).equals("ZIEHE_DIAGONAL")) {
        processMove(true);
      }



      // Six lines follow: id, player, from x, from y, to x, to y. The piece is removed before it
      // is placed again.
      if(getArgument(line).equals("VERSETZE_BAUSTEIN")) {
        // Die id
        parseIntArg(readLine());
        // Player
        parseIntArg(readLine());
        // Alte Zellenposition
        int fromx = parseIntArg(readLine());
        int fromy = parseIntArg(readLine());
        // Neue Zellenposition
        int tox = parseIntArg(readLine());
        int toy = parseIntArg(readLine());
        board.removePiece(fromx, fromy);
        board.placePiece(tox, toy);
        pushUpdate();
      }

      // Unlike the ALLGEMEIN variant, only three lines follow, with no id: player, column, row.
      if(getArgument(line).equals("SETZE_BAUSTEIN")) {
        // Player
        readLine();
        // Nun die Zellenposition
        int column = parseIntArg(readLine());
        int row = parseIntArg(readLine());
        board.placePiece(column, row);
        pushUpdate();
      }

      if(getArgument(line).equals("SETZE_BAUSTEIN_ALLGEMEIN")) {
        // Die id
        parseIntArg(readLine());
        // Player
        parseIntArg(readLine());
        // Nun die Zellenposition
        int column = parseIntArg(readLine());
        int row = parseIntArg(readLine());
        board.placePiece(column, row);
        pushUpdate();
      }

      if(getArgument(line).equals("UNTERSCHIEBE_BAUSTEIN")) {
        // Die id
        parseIntArg(readLine());
        // Player
        parseIntArg(readLine());
        // Nun die Zellenposition
        int column = parseIntArg(readLine());
        int row = parseIntArg(readLine());
        board.placePiece(column, row);
        pushUpdate();
      }

      if(getArgument(line).equals("SETZE_RITTER")) {
        // Der Typ des Rittersteins
        int type = parseIntArg(readLine());
        // Zellenposition
        int column = parseIntArg(readLine());
        int row = parseIntArg(readLine());
        board.setCell(column, row, type);
        pushUpdate();
      }

      if(getArgument(line).equals("SETZE_RITTER_ERSTESMAL")) {
        // Der Typ des Rittersteins
        int type = parseIntArg(readLine());
        // Zellenposition
        int column = parseIntArg(readLine());
        int row = parseIntArg(readLine());
        board.setCell(column, row, type);
        pushUpdate();
      }

      // Three lines follow: player, column, row.
      if(getArgument(line).equals("SETZE_KOENIG")) {
        // Player
        parseIntArg(readLine());
        // Dannach die Koordinaten!
        int column = parseIntArg(readLine());
        int row = parseIntArg(readLine());
        // Runs before setCell so that the cell just set to 0 is not the one cleared.
        board.clearKingCell();
        board.setCell(column, row, 0);
        pushUpdate();
      }

      // The two lines are read and discarded only to keep the stream in step.
      if(getArgument(line).equals("SECHS_AKTIONSPUNKTE")) {
        parseIntArg(readLine());
        parseIntArg(readLine());
      }

      if(getArgument(line).equals("SIEBEN_AKTIONSPUNKTE")) {
        parseIntArg(readLine());
        parseIntArg(readLine());
      }

    }
    // Es ist die Übermittlung eines Zugplanes
    else if(line.equals("PLAN")) { }

    // Ein Spielchat ist eingetroffen.
    else if(line.startsWith("NACHRICHT")) {
      // startsWith also matches a line that has no argument.
      log.info(getArgument(line));
      deliverMessage(line);
    }
    // Es ist ein Fehlercode
    else if(getCommand(line).equals("ERROR")) {
      log.debug(getArgument(line));
    }
    // Naechste Runde
    else if(line.equals("RUNDE_BEENDET")) {
      // A STATUS must have arrived first, since advanceStep reads names.length.
      status.advanceStep();
    }
    // Das Spiel ist vorbei, verabschiede Dich.
    else if(line.equals("SPIEL_BEENDET")) {
      done = true;
    }
    // Alle anderen Zeilen werden ignoriert
    else if(line.length() > 0) { }
  }

  private void deliverMessage(String line) {
    // "NACHRICHT " is 10 characters, so "NACHRICHT hallo" gives "hallo". A bare "NACHRICHT" throws
    // StringIndexOutOfBoundsException.
    String message = line.substring(10);
    history.last().addMessage(message);
  }

  /**
  * Verarbeite einen normalen Zug.
  * Gelesen werden gegebenenfalls der Spieler, dann der Typ des Rittersteins,
  * die alte und die neue Position.
   */
  private void processMove(boolean includePlayer) {
    // Lines are read in this order: optional player, stone type, from x, from y, to x, to y.
    if(includePlayer) { parseIntArg(readLine()); }
    int type = parseIntArg(readLine());
    int fromx = parseIntArg(readLine());
    int fromy = parseIntArg(readLine());
    int x = parseIntArg(readLine());
    int y = parseIntArg(readLine());
    // Clearing before setting keeps the type when from and to are the same cell.
    board.clearCell(fromx, fromy);
    board.setCell(x, y, type);
    pushUpdate();
  }


  /**
  * Initialisiere das Spiel und stelle den Spielbrett an.
   */
  public static void main(String[] args) {
    // Versuche System Look and Feel zu setzen
    try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) { System.err.println("Sorry, couldn't change Look&Feel."); }
    // Configures log4j before any log output is written.
    ServerConfig.initialize();
    // Stelle Spielbrett an und aktiviere es...
    IxmetoPlayer player = new IxmetoPlayer();
    player.showWindow();
    // Only exactly four arguments (host, port, channel, name) connect. Otherwise the window is
    // shown without a connection.
    if(args != null && args.length == 4) {
      String host = "";
      String name = "";
      String channel = "";
      // args[1] always replaces this value. A non-numeric port throws NumberFormatException.
      int port = 14195;
      try {
        host = args[0];
        port = Integer.parseInt(args[1]);
        channel = args[2];
        name = args[3];
      } catch(ArrayIndexOutOfBoundsException e) { log.warn("Konnte mich nicht anmelden."); }
      player.connect(host, port, channel, name);
    }
  }

  /**
  * Aktualisiere die Benutzeroberfläche. Ein Schnappschuss von Spielfeld und
  * Status wird im Spielverlauf abgelegt.
   */
  private void pushUpdate() {
    // Each change is stored as its own snapshot. history must have been set by play.
    GameSnapshot game = new GameSnapshot(board, status);
    history.add(game);
  }

  /**
  * Verbinde mit dem Torfuserver. Versuche über einen neuen Socket Verbindung mit
  * dem Torfuserver aufzunehmen. Wenn das klappt, erzeuge den InputStream und
  * den BufferedReader. Wenn ein Fehler auftritt, wird dieser protokolliert.
   */
  private void connect(String host, int port, String channel, String name) {
    log.info("Melde mich als Ausgabe an.");
    try {
      // If the socket cannot be opened, out stays null and no login is sent.
      Socket socket = new Socket (host, port);
      out = new PrintWriter(socket.getOutputStream(), true);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    } catch (UnknownHostException e) {
      log.error(e);
    } catch (IOException e) {
      log.error(e);
    }
    // Ohne Verbindung kann nicht angemeldet werden
    if(out == null) { return; }
    // The channel goes out before the name. The writer autoflushes, so each println is sent
    // immediately.
    out.println("WATCH " + channel);
    out.println("NAME " + name);
    log.info("Erfolgreich als Ausgabe angemeldet.");
    // Die Zeilen des Servers laufen wie die einer Spieldatei durch play
    try { play(in); } catch(IOException e) { log.error(e); }
  }
}
