package de.ixmeto.gui.tutoren;

import java.util.LinkedList;

/**
 * Saves states of the GameBoard. in a List. Used for viewing a game at moves
 * forwards or backwards.
 * 
 * 
 */
public class GameHistory {
  private LinkedList states;
  /**
   * A cursor shared by next, previous and seek. None of them check bounds, so stepping past either
   * end throws from LinkedList.get after index has already changed.
   */
  private int index;
  private GameFrame frame;

  public GameHistory() {
    this.states = new LinkedList();
    this.index = 0;
  }

  public GameHistory(GameFrame frame) {
    this.states = new LinkedList();
    this.index = 0;
    this.frame = frame;
  }

  public GameSnapshot next() {
    index++;
    return seek(index);
  }

  public GameSnapshot previous() {
    index--;
    return seek(index);
  }

  public GameSnapshot seek(int i) {
    index = i;
    return (GameSnapshot) states.get(index);
  }

  public void add(GameSnapshot state) {
    // Needs the constructor that takes a frame; every add pushes the new count to it.
    states.add(state);
    frame.setMaxIndex(count());
  }

  public int count() {
    return states.size();
  }

  
  public GameSnapshot last() {
    return (GameSnapshot) states.getLast();
  }

}
