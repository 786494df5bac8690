package de.ixmeto.server;

/**
* Eine Position auf dem Spielfeld, wie Board.findKingCell sie liefert.
* Wie bei Cell ist row die x- und column die y-Koordinate.
*@see Board#findKingCell
 */
public class CellPosition {

  /** In welcher Reihe liegt die Position? */
  public int row;

  /** In welcher Spalte liegt die Position? */
  public int column;

  public CellPosition(int row, int column) {
    this.row = row;
    this.column = column;
  }
}
