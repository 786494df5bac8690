/*
 * Loads a recorded game through IxmetoPlayer as the program does, then checks the resulting
 * GameHistory snapshots, the GameFrame replay controls, the game file chooser, a file cut short
 * before its end marker, and watching a game from a server. The watching tests start a throwaway
 * loopback server thread that records the two login lines and sends the sample game. Every test
 * opens real windows, so closeWindows disposes all frames afterwards, and openFrame relies on that
 * to find only the current test's window.
 */
package de.ixmeto.gui.tutoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Laden, Abspielen und Zuschauen, wie das Programm selbst es tut. Braucht einen Bildschirm (Xvfb). */
public class IxmetoPlayerTest {

  private static String sample() throws IOException {
    try (InputStream in = IxmetoPlayerTest.class.getResourceAsStream("/beispiel.tor")) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Wie GameFrame.loadGame: Fenster zeigen, dann die Zeilen durch play. */
  private static IxmetoPlayer load(String game) throws IOException {
    IxmetoPlayer player = new IxmetoPlayer();
    player.showWindow();
    player.play(new BufferedReader(new StringReader(game)));
    return player;
  }

  /**
   * Disposed frames from earlier tests still appear in Frame.getFrames() but are not displayable,
   * so only the live GameFrame is returned; null if there is none.
   */
  private static GameFrame openFrame() {
    for (Frame frame : Frame.getFrames()) {
      if (frame instanceof GameFrame && frame.isDisplayable()) { return (GameFrame) frame; }
    }
    return null;
  }

  @After
  public void closeWindows() {
    for (Frame frame : Frame.getFrames()) { frame.dispose(); }
  }

  @Test
  public void loadingMakesASnapshotForEachChange() throws IOException {
    // The sample gives seven snapshots, from index 0 (the starting info, anna to move) to index 6
    // after the end marker.
    GameHistory history = load(sample()).history;
    assertEquals(7, history.count());
    assertEquals("anna", history.seek(0).info.turnName);
    assertEquals(0, history.seek(1).board.getState(2, 2));
    assertEquals("hallo bert", history.seek(2).messageIterator().next());
    // Snapshot 2 carries the chat line, but snapshot 3 has none, so a message belongs to one
    // snapshot and is not carried forward.
    assertFalse(history.seek(3).messageIterator().hasNext());
    assertEquals(2, history.seek(5).board.getCount(2, 2));
    assertEquals(0, history.seek(5).board.getCount(3, 2));
    // In the last snapshot (2,2) is back to -1 and (7,3) holds 0, the same result as clearKingCell
    // followed by setCell in BoardTest.
    assertEquals(-1, history.seek(6).board.getState(2, 2));
    assertEquals(0, history.seek(6).board.getState(7, 3));
  }

  @Test
  public void replayShowsTheChosenSnapshot() throws IOException {
    GameFrame frame = load(sample()).window;
    // The label shows the current index over count minus one: seven snapshots give "/6", and
    // stepForward from 0 shows "1/6".
    frame.stepForward();
    assertEquals(0, frame.boardPanel.board.getState(2, 2));
    assertEquals("1/6", frame.moveLabel.getText());
    frame.goTo(5);
    assertEquals(2, frame.boardPanel.board.getCount(2, 2));
    assertEquals("5/6", frame.moveLabel.getText());
    // Stepping back from 5 to 4 brings back the count of 1 at (3,2) that snapshot 5 had cleared.
    frame.stepBack();
    assertEquals(1, frame.boardPanel.board.getState(5, 2));
    assertEquals(1, frame.boardPanel.board.getCount(3, 2));
    assertEquals("4/6", frame.moveLabel.getText());
    frame.goTo(6);
    assertEquals(2, frame.statusPanel.playerInfo.step);
    // Reset returns to snapshot 0: step 1, (2,2) at -1 and label "0/6".
    frame.reset();
    assertEquals(1, frame.statusPanel.playerInfo.step);
    assertEquals(-1, frame.boardPanel.board.getState(2, 2));
    assertEquals("0/6", frame.moveLabel.getText());
    assertEquals("Ixmeto Player - Beispielspiel", frame.getTitle());
  }

  @Test(timeout = 20000)
  public void theChooserShowsGamesAndFolders() throws Exception {
    // loadGame(null) runs through invokeLater so the test thread stays free while the chooser is
    // open; it polls every 50 ms for a showing JDialog whose first content component is the
    // chooser, bounded by the timeout.
    GameFrame frame = load("").window;
    SwingUtilities.invokeLater(() -> frame.loadGame(null));
    JFileChooser chooser = null;
    while (chooser == null) {
      Thread.sleep(50);
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()) {
          chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
        }
      }
    }
    File folder = Files.createTempDirectory("spiele").toFile();
    // The filter accepts folders, so the user can move through them, and .tor files, but rejects
    // other files.
    assertTrue(chooser.getFileFilter().accept(folder));
    assertTrue(chooser.getFileFilter().accept(new File(folder, "partie.tor")));
    assertFalse(chooser.getFileFilter().accept(new File(folder, "notiz.txt")));
    // Cancelling on the event thread closes the dialog; the folder is still empty, so delete can
    // remove it.
    SwingUtilities.invokeAndWait(chooser::cancelSelection);
    folder.delete();
  }

  @Test(timeout = 20000)
  public void aFileWithoutEndStopsWithWhatWasRead() throws IOException {
    String game = sample();
    // Without RUNDE_BEENDET the reader ends early, and play keeps the six snapshots it read
    // instead of seven.
    assertEquals(6, load(game.substring(0, game.indexOf("RUNDE_BEENDET"))).history.count());
  }

  @Test(timeout = 20000)
  public void watchingLogsInAndShowsTheServersGame() throws Exception {
    String game = sample();
    String[] login = new String[2];
    // Port 0 lets the system pick a free loopback port; the thread reads the two login lines,
    // sends the whole sample, then closes. join makes its writes to login visible before the
    // asserts.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Thread torfuserver = new Thread(() -> {
        try (Socket socket = server.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          login[0] = in.readLine();
          login[1] = in.readLine();
          OutputStream out = socket.getOutputStream();
          out.write(game.getBytes(StandardCharsets.UTF_8));
          out.flush();
        } catch (IOException e) { e.printStackTrace(); }
      });
      torfuserver.start();
      // Arguments are host, port, channel and name, which become "WATCH demo" and "NAME
      // zuschauer".
      IxmetoPlayer.main(new String[] {"localhost", "" + server.getLocalPort(), "demo", "zuschauer"});
      torfuserver.join();
    }
    assertEquals("WATCH demo", login[0]);
    assertEquals("NAME zuschauer", login[1]);
    assertEquals(7, openFrame().history.count());
  }

  @Test(timeout = 20000)
  public void anUnreachableServerLeavesTheWindowWithoutGame() throws IOException {
    int port;
    // Opening and closing a server socket yields a port on which nothing listens, so main's
    // connection fails.
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = closed.getLocalPort();
    }
    IxmetoPlayer.main(new String[] {"localhost", "" + port, "demo", "zuschauer"});
    // Even then, main leaves a visible frame with no history.
    assertTrue(openFrame().isVisible());
    assertNull(openFrame().history);
  }
}
