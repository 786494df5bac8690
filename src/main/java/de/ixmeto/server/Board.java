package de.ixmeto.server;

import java.util.Vector;

/**
* Das Spielfeld mit Hilfsobjekten und Informationen.
* Ein Board besteht aus 8 mal 8 Zellen. Zellen mit Bausteinen werden
* in Gruppen zusammengefasst.
*@see Cell
*@see Group
 */
public class Board {

  /** Ein Array von Feldern, jedes Feld hält Informationen. 8 mal 8 groß */
  public Cell[][] cells;


  /** Eine Liste der freien Steine */
  private Vector freePieces;


  /** Zähler, der beim Anlegen einer Gruppe erhöht und beim Auflösen verringert wird */
  public int groupCount;

  /** Alle Gruppen verwalten */
  private Vector groups;

  private final Vector spareSlots;

  /** Erzeuge ein Spielfeld mit den Startbausteinen */
  public Board() {
    // Indexed cells[x][y]. Every cell starts with count 0 and state -1.
    cells = new Cell[8][8];
    freePieces = new Vector();
    groupCount = 0;
    groups = new Vector(8);
    spareSlots = new Vector(4);
    for(int i = 0; i < 8; i++) {
      for(int j = 0; j < 8; j++) {
        cells[i][j] = new Cell(0, i, j, this);
      }
    }
    // Setze die Startbausteine
    placePiece(0, 4);
    placePiece(2, 2);
    placePiece(5, 5);
    placePiece(3, 0);
    placePiece(4, 7);
    placePiece(5, 2);
    placePiece(7, 3);
    placePiece(2, 5);
    // Nun noch alle Steine herzaehlen
    for(int i = 0; i < 39; i++) {
      // Pieces 0 to 38 are listed whether or not start pieces were placed.
      freePieces.addElement(new Integer(i));
    }
  }

  /** Erzeuge ein neues Spielfeld, auf Wunsch ohne Startbausteine */
  public Board(boolean noPieces) {
    int i, j;
    cells = new Cell[8][8];
    freePieces = new Vector();
    groupCount = 0;
    groups = new Vector(8);
    spareSlots = new Vector(4);
    for(i = 0; i < 8; i++) {
      for(j = 0; j < 8; j++) {
        cells[i][j] = new Cell(0, i, j, this);
      }
    }
    // true gives an empty board. Its free-piece list is the same either way.
    if(!noPieces) {
      // Setze die Startbausteine
      placePiece(0, 4);
      placePiece(2, 2);
      placePiece(5, 5);
      placePiece(3, 0);
      placePiece(4, 7);
      placePiece(5, 2);
      placePiece(7, 3);
      placePiece(2, 5);
    }
    for(i = 0; i < 39; i++) {
      freePieces.addElement(new Integer(i));
    }
  }

  /**
  * Wie viele Bausteine liegen auf der angegebenen Zelle/Position?
   */
  public int getCount(int x, int y) {
    return cells[x][y].count;
  }

  /**
  * Lege einen Baustein auf Zelle (x,y).
  * Die Zelle übernimmt ihre eigene Gruppe oder die eines Nachbarn,
  * sonst wird eine neue Gruppe erzeugt.
  *@see Group
   */
  public void placePiece(int x, int y) {
    Group aGroup = null;
    // For an empty cell, the neighbours are tried left, above, right, below. The first group found
    // is taken, and groups of other neighbours are not merged.
    if(getCount(x, y) == 0) {
      // Leere Zelle: suche eine Gruppe bei den Nachbarn
      if (x > 0) aGroup = getGroup(x - 1, y);
      if (aGroup == null && y > 0) aGroup = getGroup(x, y - 1);
      if (aGroup == null && x < 7) aGroup = getGroup(x + 1, y);
      if (aGroup == null && y < 7) aGroup = getGroup(x, y + 1);
    } else { aGroup = cells[x][y].group; }
    // No neighbouring group means a new group, which registers itself with this board.
    if (aGroup == null) { aGroup = new Group(this); }
    // Stellt sicher, daß es eine Gruppe gibt, speichere den Baustein dorthin
    cells[x][y].group = aGroup;
    // Must run before the count is raised, because addCell treats count 0 as a new cell.
    aGroup.addCell(x, y);
    // Jetzt sollte der Baustein hinzugefügt werden
    cells[x][y].count = cells[x][y].count + 1;
  }

  /**
  * Welche Gruppe gehört zu Koordinate (x,y)?
  * Wenn es ein Feld ganz ohne Bausteine ist, kommt null zurück.
  *@see Group
   */
  public Group getGroup(int x, int y) {
    return cells[x][y].group;
  }

  /**
  * Welcher Status liegt auf Zelle (x,y) vor?
  *@see #setCell
  *@see Cell
   */
  public int getState(int x, int y) {
    return cells[x][y].state;
  }

  /**
  * Setze den Status der Zelle (x,y): Koenig(0) oder Ritter(1,2,3..).
  *@param x die Spalte des Rittersteins in 0...7
  *@param y die Reihe des Rittersteins in 0...7
  *@param rank Rang des Ritters oder -1 für leeren Ritterstein
   */
  public void setCell(int x, int y, int rank) {
    cells[x][y].setState(rank);
  }

  /**
  * Entferne den Ritterstein von Zelle (x,y), der Status wird -1.
   */
  public void clearCell(int x, int y) {
    cells[x][y].setState(-1);
  }

  /**
  * Suche eine Zelle mit Koenigstein (Status 0).
  * Ohne Treffer wird die Position (-1,-1) zurückgegeben.
   */
  public CellPosition findKingCell() {
    int x = -1;
    int y = -1;
    // break leaves only the inner loop, so the result comes from the highest i that has a state-0
    // cell, at the lowest j within it.
    for(int i = 0; i < 8; i++) {
      for(int j = 0; j < 8; j++) {
        if(cells[i][j].state == 0) {
          x = i;
          y = j;
          break;
        }
      }
    }
    return new CellPosition(x, y);
  }

  /**
  * Setze den Status der von findKingCell() gefundenen Zelle auf -1.
  *@see #findKingCell
   */
  public void clearKingCell() {
    CellPosition p = findKingCell();
    // Does nothing when no state-0 cell exists.
    if(p.row >= 0 && p.column >= 0) { cells[p.row][p.column].setState(-1); }
  }

  /**
  * Entferne einen Baustein aus Zelle (x,y).
  * Das Lösen einer Gruppe kann dabei passieren.
  *@see Group#removeCell
   */
  public void removePiece(int x, int y) {
    // The cell must hold a piece, or group is null. removeCell runs before the decrement because
    // it tests count == 1.
    cells[x][y].group.removeCell(x, y);
    cells[x][y].count = cells[x][y].count - 1;
  }

  /** Erzeuge einen Snapshot, eine Kopie aller 64 Zellen */
  public Board copy() {
    Board ret = new Board(true);
    int x, y;
    // Erzeuge alle Zellen und kopiere Count und Status
    for(x = 0; x < cells.length; x++) {
      // cells.length serves both dimensions because the board is square.
      for(y = 0; y < cells.length; y++) {
        ret.cells[x][y] = cells[x][y].copy();
      }
    }
    // Erzeuge alle Gruppen; das setzt die Zellenreferenzen auf die neuen Gruppen.
    for(x = 0; x < groups.size(); x++) {
      // Must follow the cell copy: Group.copy looks up the new cells by row and column and sets
      // their group.
      Group g = (Group)groups.elementAt(x);
      ret.groups.addElement(g.copy(ret));
    }
    return ret;
  }

  /**
  * Erhöhe den Gruppenzähler.
   */
  public void increaseGroupCount() {
    // Raised by every Group constructor, including copies.
    groupCount++;
  }

  /**
  * Verringere den Gruppenzähler.
  *@see #increaseGroupCount
   */
  public void decreaseGroupCount() {
    // Lowered when a group loses its last cell.
    groupCount--;
  }

  /**
  * Füge der Liste der Gruppen eine Gruppe hinzu.
  *@see #removeGroup
  *@see Group
   */
  public void addGroup(Group grp) {
    groups.add(grp);
  }

  /**
  * Entferne eine Gruppe aus der Liste der Gruppen.
  *@see #addGroup
  *@see Group
   */
  public void removeGroup(Group grp) {
    groups.remove(grp);
  }

  /** Textdarstellung des Spielfeldes als Tabelle */
  public String toString() {
    // Rows are y, columns x. Each entry is count plus symbol, e.g. "2K" or "0 ".
    StringBuffer ret = new StringBuffer();
    int count = 0;
    int x, y;
    ret.append("\n    ");
    for(x = 1; x <= cells.length; x++) {
      ret.append(count + "   ");
      count++;
    }
    ret.append("\n");
    for(y = 0; y < cells.length; y++) {
      for(x = 0; x < cells.length; x++) {
        if(x == 0) { ret.append(y + "  "); }
        ret.append(cells[x][y] + "  ");
      }
      ret.append("\n");
    }
    return ret.toString();
  }

}
