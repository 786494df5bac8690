/*
 * Holds one replay step: board and status as returned by Board.copy and GameStatus.copy, plus
 * messages attached with addMessage. GameFrame reads the public fields directly.
 */
package de.ixmeto.gui.tutoren;

import de.ixmeto.ki.GameStatus;
import de.ixmeto.server.Board;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A copy of the board state in a given moment of time
 *
 */
public class GameSnapshot {
  
  public Board board;
  public GameStatus info;
  private LinkedList messages;

  /**
   * Leaves messages null, so messageIterator and addMessage work only on snapshots built with the
   * two-argument constructor.
   */
  public GameSnapshot() {
  }
  
  public GameSnapshot(Board board, GameStatus status) {
    this.board = board.copy();
    this.info = status.copy();
    this.messages = new LinkedList();
  }
    
  public Iterator messageIterator() {
    return new Iterator() {
      Iterator iterator = messages.iterator();

      public boolean hasNext() {
        return iterator.hasNext();
      }

      public String next() {
        return (String) iterator.next();
      }
    };
  }

  public void addMessage(String message) {
    messages.add(message);
  }
}
