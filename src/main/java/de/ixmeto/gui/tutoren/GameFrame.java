/*
 * Replays a recorded game step by step in a Swing window. loadGame passes the chosen file to
 * IxmetoPlayer.play, and showGame takes a GameHistory whose snapshots are then browsed with the
 * buttons, the slider or a one-second timer. Each move pulls a GameSnapshot and pushes its board,
 * status and messages into BoardPanel and StatusPanel before a repaint. currentIndex must stay
 * equal to the history's own cursor, because stepForward and stepBack call next and previous
 * instead of seeking.
 */
package de.ixmeto.gui.tutoren;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * This class provides a gui for viewing games. 
 *
 */
public class GameFrame extends JFrame {

  public static Logger logger = Logger.getLogger(GameFrame.class);
  /**
   * Empty, so moveLabel reads as plain "current/max", for example "3/41".
   */
  private static String labelPrefix = ""; //$NON-NLS-1$
  private static String title = "Ixmeto Player";
  private int delay = 1000; //timer delay in mSecs
  JPanel contentPane;
  JPanel sidePanel;
  JPanel rightPanel;
  JMenuBar menuBar = new JMenuBar();
  JMenu gameMenu = new JMenu();
  JMenuItem exitItem = new JMenuItem();
  JMenuItem loadItem = new JMenuItem();
  BoardPanel boardPanel;
  StatusPanel statusPanel;
  JLabel moveLabel = new JLabel(labelPrefix + "0/0");

  JButton nextButton = new JButton(">");
  JButton prevButton = new JButton("<");
  JButton playButton = new JButton("=>");
  JButton pauseButton = new JButton("||");
  JButton stopButton = new JButton("[]");
  
  JSlider slider = new JSlider();
  /**
   * currentIndex is the shown snapshot; maxIndex is the last valid index, count - 1, and after
   * showGame never below 0.
   */
  private int currentIndex = 0;
  private int maxIndex = 0;
  private Timer timer;

  GameHistory history;
  IxmetoPlayer player;
  private JMenuItem saveItem = new JMenuItem();
  private JMenuItem viewItem = new JMenuItem();

  public GameFrame(IxmetoPlayer player) {
    this.player = player;
    // Without this mask processWindowEvent would not receive the close event that ends the
    // program.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Failures while building the UI are only printed. The timer is still created afterwards, so
    // stopPlayback and reset keep working.
    try {
      initUi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Each tick of the 1000 ms timer runs playbackAction, one step forward.
    timer = new Timer(delay, playbackAction());

  }

  /**
   * Component initialization.
   */
  private void initUi() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    this.setSize(new Dimension(730, 610));

    contentPane.setPreferredSize(new Dimension(730, 610));
    this.setTitle(title);
    Image img =
      getToolkit().getImage(GameFrame.class.getResource("iconImage.jpg"));
    // Blocks until the icon image has loaded; an interrupt only prints the trace, and the image is
    // set anyway.
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(img, 0);
    try {
      mt.waitForAll();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    this.setIconImage(img);
    gameMenu.setText("Spiel");

    viewItem.setText("Spiel ansehen...");
    viewItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        onView(event);
      }
    });
    loadItem.setText("Spiel laden");
    loadItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        loadGame(event);
      }
    });
    saveItem.setText("Spiel speichern");
    saveItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        onSave(event);
      }
    });
    exitItem.setText("Beenden");
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exit(e);
      }
    });

    nextButton.setToolTipText("Einen Schritt vor.");
    prevButton.setToolTipText("Einen Schritt zurueck.");
    playButton.setToolTipText("Play");
    pauseButton.setToolTipText("Pause");
    stopButton.setToolTipText("Stop");

    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stepForward();
      }
    });

    prevButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stepBack();
      }
    });

    playButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        startPlayback();
      }
    });

    pauseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopPlayback();
      }
    });

    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reset();
      }
    });

    gameMenu.add(loadItem);
    gameMenu.addSeparator();
    gameMenu.add(exitItem);
    menuBar.add(gameMenu);
    this.setJMenuBar(menuBar);
    boardPanel = new BoardPanel();
    statusPanel = new StatusPanel();

    rightPanel = new JPanel(new BorderLayout());
    rightPanel.setMaximumSize(new Dimension(150, 500));
    rightPanel.setPreferredSize(new Dimension(150, 500));
    sidePanel = new JPanel();
    sidePanel.setPreferredSize(new Dimension(50, 550));

    sidePanel.add(moveLabel);
    sidePanel.add(prevButton);
    sidePanel.add(nextButton);
    sidePanel.add(playButton);
    sidePanel.add(pauseButton);
    sidePanel.add(stopButton);
    rightPanel.add(statusPanel, BorderLayout.CENTER);

    contentPane.add(sidePanel, BorderLayout.WEST);
    contentPane.add(boardPanel, BorderLayout.CENTER);
    contentPane.add(rightPanel, BorderLayout.EAST);
    contentPane.add(slider, BorderLayout.SOUTH);
    // Board, controls and slider stay hidden until showGame has a history to show.
    sidePanel.setVisible(false);
    rightPanel.setVisible(false);
    boardPanel.setVisible(false);
    slider.setVisible(false);

  }
  private void onSave(ActionEvent event) {
  }

  private void onView(ActionEvent event) {
  }

  //Ende beenden
  public void exit(ActionEvent e) {
    System.exit(0);
  }

  //Load a known game format
  public void loadGame(ActionEvent e) {
    JFileChooser chooser = new JFileChooser(".");
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        // The name match ignores case, so both "x.TOR" and "x.tor" pass. Folders stay visible so
        // the chooser can enter them.
        if (f.isDirectory() || f.getName().toUpperCase().endsWith("TOR")) {
          return true;
        }
        return false;
      }
      public String getDescription() {
        return ("TOR-File");
      }
    });
    // Only an IOException is caught and printed, and the dialog closes with no message to the
    // user.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      try {
        FileReader fr = new FileReader(file);
        player.play(new BufferedReader(fr));
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Does not load a snapshot into the panels, which keep their previous board and status until a
   * step, seek or reset. maxIndex is clamped to 0 for an empty history, and the slider is rebuilt
   * for 0..maxIndex.
   */
  public void showGame(GameHistory history) {
    this.history = history;
    currentIndex = 0;
    maxIndex = history.count() - 1;
    if (maxIndex < 0) {
      maxIndex = 0;
    }
    sidePanel.setVisible(true);
    rightPanel.setVisible(true);
    boardPanel.setVisible(true);
    resetSlider(maxIndex);
    slider.setVisible(true);
  }

  /**
   * Needs showGame first, since history is dereferenced. seek(0) also rewinds the history cursor.
   * The message list is cleared, and unlike goTo the first snapshot's messages are not added.
   */
  public void reset() {
    GameSnapshot state = history.seek(0);
    boardPanel.board = state.board;
    statusPanel.playerInfo = state.info;
    boardPanel.clearMessages();
    this.setTitle(title + " - " + statusPanel.playerInfo.label);
    timer.stop();
    currentIndex = 0;
    updateControls();
    repaint();
  }

  public void goTo(int index) {
    // Out-of-range indices are ignored without any effect.
    if ((index >= 0) && (index <= maxIndex)) {
      currentIndex = index;
      GameSnapshot state = history.seek(index);
      boardPanel.board = state.board;
      // Messages are replaced rather than appended, so only this snapshot's lines show.
      boardPanel.clearMessages();
      boardPanel.addMessages(state.messageIterator());
      statusPanel.playerInfo = state.info;
      // Reaching the last index ends automatic playback.
      if (index == maxIndex) {
        stopPlayback();
      }
      updateControls();
      repaint();
    }
  }
  
  /**
   * Messages are appended to those already shown, so forward play keeps a rolling window of the
   * last five lines across steps. At the last index the else branch stops the timer, which is how
   * automatic playback ends.
   */
  public void stepForward() {
    if (currentIndex < maxIndex) {
      currentIndex++;
      GameSnapshot state = history.next();
      boardPanel.board = state.board;
      boardPanel.addMessages(state.messageIterator());
      statusPanel.playerInfo = state.info;
      updateControls();
      repaint();
    } else {
      stopPlayback();
    }
  }

  /**
   * Going back clears the messages first, so only the earlier snapshot's lines show.
   */
  public void stepBack() {
    if (currentIndex > 0) {
      currentIndex--;
      GameSnapshot state = history.previous();
      boardPanel.board = state.board;
      boardPanel.clearMessages();
      boardPanel.addMessages(state.messageIterator());
      statusPanel.playerInfo = state.info;
      updateControls();
      repaint();
    } else {
      stopPlayback();
    }
  }

  public void startPlayback() {
    timer.start();
  }

  public void stopPlayback() {
    timer.stop();
  }

  /**
   * Setting the slider fires its listener, but the value equals currentIndex, so goTo is not
   * called again.
   */
  public Action playbackAction() {
    return new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        stepForward();
        slider.setValue(currentIndex);
      }
    };
  }

  /**
   * At currentIndex 0 the first branch wins even when maxIndex is also 0, so next stays enabled;
   * pressing it then only stops the timer.
   */
  private void updateControls() {
    slider.setValue(currentIndex);
    moveLabel.setText(labelPrefix + currentIndex + "/" + maxIndex);
    if (currentIndex == 0) {
      prevButton.setEnabled(false);
      nextButton.setEnabled(true);
    } else if (currentIndex == maxIndex) {
      prevButton.setEnabled(true);
      nextButton.setEnabled(false);
    } else {
      prevButton.setEnabled(true);
      nextButton.setEnabled(true);
    }
  }
  
  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // exit ignores its argument, so null is enough.
      exit(null);
    }
  }

  private void resetSlider(int max) {
    // The new slider spans 0..max, and the listener exists only on this new instance.
    contentPane.remove(slider);
    slider = new JSlider(JSlider.HORIZONTAL, 0, max, 0);
    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        // Seeking waits until the knob is released, so dragging does not load every intermediate
        // snapshot.
        if (!source.getValueIsAdjusting()) {
          int sliderValue = source.getValue();
          // The equality check stops a second goTo when updateControls or playback set the value
          // in code.
          if (sliderValue != currentIndex) {
            goTo(sliderValue);
          }
        }
      }
    });

    slider.setMajorTickSpacing(10);
    slider.setMinorTickSpacing(1);
    slider.setPaintTicks(true);
    slider.setPaintLabels(false);
    slider.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
    contentPane.add(slider, BorderLayout.SOUTH);
  }

  /**
   * Takes a count, not an index: GameHistory.add passes count(), so after 5 snapshots maxIndex is
   * 4. It adjusts the current slider instance, which resetSlider replaces in showGame.
   */
  public void setMaxIndex(int i) {
    this.maxIndex = i - 1;
    slider.setMaximum(i - 1);
  }

}
