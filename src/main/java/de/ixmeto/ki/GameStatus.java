package de.ixmeto.ki;

/**
 * names, values, extras, kinds and counts are parallel arrays of length size.
 */
public class GameStatus {
  public String label = "Leer";
  public int step;
  public int round;
  public int turn;
  public int bonus;
  public String turnName;
  public String[] names;
  public int[] values;
  public int[] extras;
  public int[] kinds;
  public int[] counts;
  public int size;
  /** Wie viele Schritte es in einer Runde gibt. */
  public int phaseLength = 3;

  public GameStatus() {}
  /**
   * Sets only size. The arrays stay null until the caller assigns them.
   */
  public GameStatus(int size) {
    this.size = size;
  }

  /** Gehe zum nächsten Schritt. Nach dem letzten Schritt einer Runde
      beginnt die nächste Runde wieder mit Schritt 1. */
  public void advanceStep() {
    step++;
    // In der ersten Runde oder bei zwei Spielern gibt es vier Schritte.
    if(round == 1 || names.length == 2) { phaseLength = 4; } else { phaseLength = 3; }
    if(step > phaseLength) { step = 1; round++;}
  }

  /** Erzeuge eine Kopie dieses GameStatus */
  public GameStatus copy() {
    GameStatus result = new GameStatus();
    result.label = label;
    result.step = step;
    result.round = round;
    result.turn = turn;
    result.bonus = bonus;
    result.turnName = turnName;
    result.size = size;
    result.phaseLength = phaseLength;
    // Copies only the first size entries, so every array must hold at least size elements. Strings
    // are shared, int values copied.
    String[] resNames = new String[size];
    int[] resValues = new int[size];
    int[] resKinds = new int[size];
    int[] resCounts = new int[size];
    int[] resExtras = new int[size];
    for(int i = 0; i < size; i++) {
      resNames[i] = this.names[i];
      resValues[i] = this.values[i];
      resKinds[i] = this.kinds[i];
      resCounts[i] = this.counts[i];
      resExtras[i] = this.extras[i];
    }
    result.names = resNames;
    result.kinds = resKinds;
    result.values = resValues;
    result.counts = resCounts;
    result.extras = resExtras;
    return result;
  }
}
