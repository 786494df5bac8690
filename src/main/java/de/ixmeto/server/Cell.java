package de.ixmeto.server;

import java.util.Vector;

/**
* Eine Zelle auf dem Spielfeld von 8x8.
* Eine Zelle speichert die Anzahl der Bausteine, die auf ihr aufgebaut sind,
* den Status (Koenig, Ritter oder -1 für leer) und ihre Gruppe.
*@see Group
 */
public class Cell {

  /** Die Anzahl der aufgebauten Steine */
  public int count;

  /** Welche Art von Building haben wir uns eingefangen. anfangs -1*/
  public int state;

  /** Wenn die Zelle zu einer Gruppe gehört, steht das hier */
  public Group group;

  /** In welcher Reihe befindet sich diese Zelle? */
  public int row;

  /** In welcher Spalte befindet sich diese Zelle ? */
  public int column;

  /** Das Spielfeld, zu dem diese Zelle gehört */
  private Board board;

  private Vector links;

  private boolean visited;

  /** Eine neue Zelle besteht per se aus Anzahl, Position und Spielfeld */
  public Cell(int count, int row, int column, Board board) {
    // Initialisiere die Variablen auf Default-Werte
    links = new Vector(4);
    visited = false;
    // -1 means no stone. Board passes x as row and y as column.
    state = -1;
    // Setze die gegebenen Werte
    this.count = count;
    this.board = board;
    this.row = row;
    this.column = column;
  }

  /**
  * Setze den Status der Zelle.
  * Die Gruppe merkt sich, ob auf ihr ein Koenigstein (Status 0) liegt.
   */
  public void setState(int rank) {
    // Der Koenigstein verlaesst die Zelle
    if(state == 0 && group != null) { group.hasKing = false; }
    // hasKing is cleared when a state-0 stone leaves and set when one arrives, but only while the
    // cell has a group.
    state = rank;
    // Ein Koenigstein kommt auf die Zelle
    if(rank == 0 && group != null) { group.hasKing = true; }
  }

  /** Erzeuge Ausgabestring der Zelle. */
  public String toString() {
    // Any state without a symbol, including -1, prints as a blank.
    String symb = " ";
    if(state == 0) { symb = "K"; }
    if(state == 3) { symb = "G"; }
    if(state == 1) { symb = "B"; }
    if(state == 4) { symb = "S"; }
    if(state == 2) { symb = "O"; }
    return "" + count + symb;
  }

  /** Erzeuge eine Kopie der Zelle. Aber nicht auf der Gruppenebene. */
  public Cell copy() {
    // group stays null here. Group.copy sets it on the new board's cells.
    Cell ret = new Cell(count, row, column, board);
    ret.state = state;
    // Die Gruppe wird eine Ebene weiter oben gesetzt!!
    return ret;
  }
}
