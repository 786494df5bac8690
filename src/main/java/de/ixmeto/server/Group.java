package de.ixmeto.server;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
* Eine Gruppe zusammenhängender Zellen mit Bausteinen.
* Die Zellen erfassen sich nicht selbst, sondern das Spielfeld weist ihnen Gruppen zu.
* Verliert die Gruppe ihre letzte Zelle, wird sie vom Spielfeld entfernt.
*@see Cell
*@see Board
 */
public class Group {

  /** Anzahl der Zellen in dieser Gruppe */
  private int cellCount;

  /** Protokoll und Logging für interne Dinge */
  private static Logger log = Logger.getLogger(Group.class);

  /** Speichert die maximale Gruppenhöhe */
  private int highest;

  /** Zeigt an, ob in dieser Gruppe ein Koenigstein liegt */
  public boolean hasKing;

  /** Das Board verwaltet die Kerndaten des Spielfelds */
  private Board board;

  /** Jede Gruppe hat eine Zellliste. */
  private Vector cells;

  /** Stand des Gruppenzählers des Spielfelds beim Erstellen der Gruppe */
  private int stamp;

  /** Eine neue Gruppe von Zellen wird in einem Vector gespeichert */
  public Group(Board board) {
    // Setze die primären Variablen auf Initialwerte
    cellCount = 0;
    cells = new Vector(12);
    stamp = 0;
    // Setze die eigenen Attribute
    this.board = board;
    // Records groupCount before this group raises it.
    stamp = board.groupCount;
    // Gruppenzähler des Spielfelds erhöhen
    board.increaseGroupCount();
    // Jetzt in die Liste, was neues
    board.addGroup(this);
  }

  /**
  * Füge der Gruppe einen Baustein auf Zelle (x,y) hinzu.
  * Eine bisher leere Zelle wird in die Zellliste aufgenommen.
  *@see Board#placePiece
  *@see Group
   */
  public void addCell(int x, int y) {
    // Nur eine bisher leere Zelle kommt neu in die Liste
    if(board.getCount(x, y) == 0) {
      // Called before Board raises the count, so count 0 means the cell is new to the group.
      cellCount++;
      // A new cell goes into the list only when it was empty.
      cells.add(board.cells[x][y]);
    }
    // Jetzt den highest einen hochzählen
    highest = Math.max(highest, board.getCount(x, y) + 1);
  }

  /**
  * Entferne einen Baustein aus der Gruppe.
  * Liegt auf der Zelle nur noch dieser Baustein, verlässt sie die Gruppe;
  * eine Gruppe ohne Zellen wird entfernt.
  *@see Group
  *@see Board#removePiece
   */
  public void removeCell(int x, int y) {
    Cell cell = board.cells[x][y];
    // Called before Board lowers the count, so count 1 means the last piece is leaving the cell.
    if(cell.count == 1) {
      cell.group = null;
      cells.remove(cell);
      // Removing the last cell lowers groupCount and takes the group off the board.
      if (--cellCount == 0) {
        board.decreaseGroupCount();
        board.removeGroup(this);
      }
    }
    // Muss ich highest reduzieren? Dann muß die ganze Liste durchpulst werden.
    if(cell.count == highest) { recomputeHighest(cell); }
  }

  /** Berechne den höchsten Wert in den ganzen Zellen der Gruppe! */
  private void recomputeHighest(Cell lowered) {
    // An empty group gives 0. The count of lowered drops by one only after removeCell.
    highest = 0;
    for(int i = 0; i < cells.size(); i++) {
      Cell cell = (Cell)cells.elementAt(i);
      highest = Math.max(highest, cell == lowered ? cell.count - 1 : cell.count);
    }
  }

  /** Erzeuge einen Snapshot dieser Gruppe */
  public Group copy(Board host) {
    // The new group registers itself with host and raises its groupCount.
    Group ret = new Group(host);
    for(int i = 0; i < cells.size(); i++) {
      Cell cell = (Cell)cells.elementAt(i);
      // host must already hold the copied cells at the same positions.
      Cell cpy = host.cells[cell.row][cell.column];
      cpy.group = ret;
      ret.cells.add(cpy);
    }
    ret.hasKing = hasKing;
    ret.stamp = stamp;
    ret.highest = highest;
    ret.cellCount = cellCount;
    return ret;
  }
}
