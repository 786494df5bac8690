/*
 * Paints the current GameStatus as text: label, phase, round and turn with the mover's colour, and
 * one block per player. While playerInfo is null it shows "Kein Status". GameFrame sets playerInfo
 * before repainting.
 */
package de.ixmeto.gui.tutoren;

import de.ixmeto.ki.GameStatus;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * GUI-component StatusPanel. This panel displays game information.
 *
 */
public class StatusPanel extends JPanel {

  public static Logger logger = Logger.getLogger(StatusPanel.class);
  public GameStatus playerInfo;

  private static Color[] playerColors =
    { Color.white, Color.blue, Color.orange, Color.green, Color.black };

  /**
   * Constructor
   */
  public StatusPanel() {
    this.setSize(150, 550);
  }

  public void paint(Graphics g) {
    if (playerInfo != null) {
      g.setColor(Color.black);
      g.setFont(new Font("SansSerif", Font.BOLD, 12));
      g.drawString(playerInfo.label, 30, 30);
      g.setFont(new Font("SansSerif", Font.PLAIN, 12));
      g.drawString("Phase: " + playerInfo.round, 30, 45);
      g.drawString("Runde: " + playerInfo.step, 30, 60);
      g.drawString("Zug: " + playerInfo.turn, 30, 75);
      // turn indexes playerColors, so it must be 0..4.
      g.setColor(playerColors[playerInfo.turn]);
      g.fillOval(10, 65, 10, 10);

      if (playerInfo.turnName != null) {
        g.drawString(playerInfo.turnName + " ist am Zug", 30, 90);
      }

      // names, extras, values and counts are read as parallel arrays, so each must be at least
      // names.length long. Player i gets colour index i + 1, the same palette BoardPanel uses, so
      // at most four names fit; blocks are 30 px apart from y 130.
      for (int i = 0; i < playerInfo.names.length; i++) {
        g.setColor(Color.black);
        g.drawString("N:" + playerInfo.names[i], 30, 130 + i * 30);
        g.drawString(
          "A:" + playerInfo.extras[i]
            + " P:" + playerInfo.values[i]
            + " B:" + playerInfo.counts[i],
          30,
          145 + i * 30);
        g.setColor(playerColors[i + 1]);
        g.fillOval(10, 125 + i * 30, 10, 10);
      }
    } else {
      g.setColor(Color.black);
      g.drawString("Kein Status", 50, 100);
    }
  }

}
