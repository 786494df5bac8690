/*
 * Draws an 8x8 board as an isometric diamond grid with stacked tiles, pieces and up to five recent
 * text messages. paint first lays every base tile and finds the tallest stack. drawTiles and
 * drawCell then draw each cell's stack and piece from the Board that GameFrame assigns to the
 * board field. The static maxHeight found in the first pass scales the tile colours, so stacks
 * must be drawn after it.
 */
package de.ixmeto.gui.tutoren;

import de.ixmeto.server.Board;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * GUI-component BoardPanel. This panel is responsible for drawing the game
 * board.
 * 
 */
public class BoardPanel extends JPanel {

  public static Logger logger = Logger.getLogger(BoardPanel.class);

  Board board;
  /**
   * Tallest stack on the board, reset to 1 on each paint; starting at 1 keeps the divisions in
   * drawElevatedTile from dividing by zero.
   */
  private static int maxHeight = 1;

  final Color baseColor = new Color(224, 128, 10);
  public static final GradientPaint backgroundPaint =
    new GradientPaint(0, 0, Color.darkGray, 192, 512, Color.gray, true);

  int originX;
  int originY;

  int tileWidth = 30;
  int tileHeight = 30;

  private static Color[] playerColors =
    { Color.white, Color.blue, Color.orange, Color.green, Color.black };

  /**
   * Diamond corners relative to the cell's top apex: with 30 px tiles they are (0,1), (-29,30),
   * (1,59) and (29,30), about 58 px wide and tall, which fits the 32 px offsets between
   * neighbouring cells.
   */
  private int[] polyX = { 0, -tileWidth + 1, 1, tileWidth - 1 };

  private int[] polyY = { 1, tileHeight, 2 * tileHeight - 1, tileHeight };
  private Polygon tile;
  private LinkedList messages = new LinkedList();

  /**
   * BoardPanel constructor
   */
  public BoardPanel() {
    this.setSize(512, 512);
  }

  /**
   * paint
   * 
   * Render the GUI-component.
   * 
   * @param g
   *          Graphics object
   */
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(Color.darkGray);
    g2d.fillRect(0, 0, 512, 512);
    maxHeight = 1;
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 8; j++) {
        g2d.setPaint(backgroundPaint);
        drawBaseTile(g2d, i, j);
        if (board != null) {
          maxHeight = Math.max(maxHeight, board.getCount(i, j));
        }
      }
    }
    drawTiles(g2d);
    drawMessages(g2d);
    g2d.dispose();
  }

  private void drawMessages(Graphics2D g2d) {
    int y = 20;
    for (Iterator i = messages.iterator(); i.hasNext();) {
      String message = (String) i.next();
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f));
      g2d.setPaint(Color.green.brighter());
      g2d.drawString(message, 20, y);
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
      y += 12;
    }
  }

  /**
   * Each cell is drawn after its neighbours at (i-1, j) and (i, j-1), which lie higher on screen,
   * so nearer stacks overlap those behind them.
   */
  public void drawTiles(Graphics2D g2d) {
    for (int x = 0; x < 8; x++) {
      for (int y = 0; y < 8; y++) {
        drawCell(g2d, x, y);
      }
    }
  }

  public void drawCell(Graphics2D g2d, int i, int j) {
    originX = i * 64;
    originY = j * 64;
    if (board != null) {
      int height = board.getCount(i, j);
      drawTileStack(g2d, i, j, height);
      drawPiece(g2d, i, j, height);
    }
  }

  public void drawBaseTile(Graphics2D g2d, int i, int j) {
    tile = new Polygon(polyX, polyY, 4);
    // Cell (i, j) has its apex at x = 256 + 32i - 32j, y = 32i + 32j, so (0,0) is at (256, 0) top
    // centre and (7,7) at (256, 448).
    tile.translate(256 + 32 * i - 32 * j, 32 * i + 32 * j);
    g2d.fillPolygon(tile);
  }

  public void drawElevatedTile(Graphics2D g2d, int i, int j, int h) {
    // Colours brighten with height relative to maxHeight, using integer division: with maxHeight 3
    // the first layer is (155, 121, 95) and the third is (255, 253, 255), each channel capped at
    // 255.
    int r = Math.min(105 + h * (150 / maxHeight), 255);
    int gr = Math.min(55 + h * (200 / maxHeight), 255);
    int b = Math.min(15 + h * (240 / maxHeight), 255);
    g2d.setPaint(new Color(r, gr, b));
    tile = new Polygon(polyX, polyY, 4);
    // Each layer is lifted 4 px, so a stack of h tiles rises 4h px above its base tile.
    tile.translate(256 + 32 * i - 32 * j, 32 * i + 32 * j - 4 * h);
    g2d.fillPolygon(tile);
    g2d.setPaint(Color.orange);
    g2d.drawPolygon(tile);
  }

  public void drawTileStack(Graphics2D g2d, int i, int j, int height) {
    if (height == 0) {
      return;
    }
    maxHeight = Math.max(maxHeight, height);
    for (int h = 1; h <= height; h++) {
      this.drawElevatedTile(g2d, i, j, h);
    }
    if (height > 0) {
      g2d.setColor(Color.black);
    }
  }

  public void drawPiece(Graphics2D g2d, int i, int j, int height) {
    // A negative state means no piece; any other value indexes playerColors, so it must be 0..4.
    // This is reached only from drawCell after its null check on board.
    int state = board.getState(i, j);
    if (state >= 0) {
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .4f));
      g2d.setColor(Color.black);
      // A 40% translucent 30x20 shadow goes under the 20 px disc at the same top-left, lifted 4 px
      // per level so the piece sits on the top tile.
      g2d.fillRoundRect(
        256 + 32 * i - 32 * j - 12,
        32 * i + 32 * j - 4 * height + 22,
        30,
        20,
        20,
        20);
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
      g2d.setColor(playerColors[state]);
      g2d.fillOval(
        256 + 32 * i - 32 * j - 12,
        32 * i + 32 * j - 4 * height + 22,
        20,
        20);
      g2d.setPaint(Color.gray);
      g2d.drawOval(
        256 + 32 * i - 32 * j - 12,
        32 * i + 32 * j - 4 * height + 22,
        20,
        20);
    }
  }

  /**
   * Drops the oldest entry once there are more than five, so only the five newest strings remain;
   * every element must be a String.
   */
  public void addMessages(Iterator i) {
    while (i.hasNext()) {
      String message = (String) i.next();
      messages.addLast(message);
      if (messages.size() > 5) {
        messages.removeFirst();
      }
    }
  }

  public void clearMessages() {
    messages.clear();
  }
}
