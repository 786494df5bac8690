/*
 * Checks that advanceStep counts steps up to a phase length that depends on the number of players,
 * then starts the next round at step 1.
 */
package de.ixmeto.ki;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameStatusTest {

  private static GameStatus status(int players, int round, int step) {
    GameStatus status = new GameStatus();
    status.names = new String[players];
    status.round = round;
    status.step = step;
    return status;
  }

  private static void assertAt(int round, int step, GameStatus status) {
    assertEquals(round, status.round);
    assertEquals(step, status.step);
  }

  @Test
  public void stepsRunToThePhaseLengthThenTheNextRoundBegins() {
    // With two players the phase has four steps: 3 to 4, then round 3, step 1.
    GameStatus two = status(2, 2, 3);
    two.advanceStep();
    assertAt(2, 4, two);
    two.advanceStep();
    assertAt(3, 1, two);

    // With three players the phase has three steps; a step already past it (4) moves straight on
    // to round 2, step 1.
    GameStatus three = status(3, 1, 4);
    three.advanceStep();
    assertAt(2, 1, three);
    three.advanceStep();
    three.advanceStep();
    assertAt(2, 3, three);
    three.advanceStep();
    assertAt(3, 1, three);
  }
}
