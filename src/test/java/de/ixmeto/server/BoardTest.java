/*
 * Checks the Board rules that replay depends on: pieces join neighbouring groups, counts per cell,
 * clearing the king cell, and independent copies.
 */
package de.ixmeto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Die Regeln des Spielfelds, auf denen das Nachspielen aufbaut. */
public class BoardTest {

  @Test
  public void piecesJoinNeighbourGroupsAndFreeTheirCell() {
    Board board = new Board(true);
    // (4,3) touches (3,3) and joins its group; (6,6) touches neither and gets a group of its own.
    board.placePiece(3, 3);
    Group group = board.getGroup(3, 3);
    assertNotNull(group);
    board.placePiece(4, 3);
    assertSame(group, board.getGroup(4, 3));
    board.placePiece(6, 6);
    assertNotNull(board.getGroup(6, 6));
    assertNotSame(group, board.getGroup(6, 6));
    // A second piece raises the count at (4,3) to 2; removing one keeps the cell in the group, and
    // removing the last empties it and drops the group.
    board.placePiece(4, 3);
    board.removePiece(4, 3);
    assertEquals(1, board.getCount(4, 3));
    assertSame(group, board.getGroup(4, 3));
    board.removePiece(4, 3);
    assertEquals(0, board.getCount(4, 3));
    assertNull(board.getGroup(4, 3));
  }

  @Test
  public void aSecondKingClearsTheFirst() {
    Board board = new Board();
    board.clearKingCell();
    board.setCell(2, 2, 0);
    board.setCell(5, 5, 1);
    // clearKingCell resets the cell holding 0 at (2,2) back to -1, while (5,5) with state 1 stays.
    board.clearKingCell();
    board.setCell(7, 3, 0);
    assertEquals(-1, board.getState(2, 2));
    assertEquals(1, board.getState(5, 5));
    assertEquals(0, board.getState(7, 3));
  }

  @Test
  public void aCopyStaysAsItWas() {
    Board board = new Board();
    Board copy = board.copy();
    assertEquals(board.groupCount, copy.groupCount);
    // The fresh board already has one piece each at (0,4) and (2,2), so the copy keeps count 1,
    // state -1 and its group there after the original changes.
    board.placePiece(0, 4);
    board.setCell(0, 4, 1);
    board.removePiece(2, 2);
    assertEquals(1, copy.getCount(0, 4));
    assertEquals(-1, copy.getState(0, 4));
    assertEquals(1, copy.getCount(2, 2));
    assertNotNull(copy.getGroup(2, 2));
  }
}
