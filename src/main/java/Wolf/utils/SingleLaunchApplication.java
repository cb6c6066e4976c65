/*
 * Decides at start-up whether another instance run by the same user already owns a local port, and
 * passes file-open requests to it over localhost sockets. Ports come in blocks of six from a base
 * port remembered in a per-user file; startServer binds the mode's main port, or if it is taken
 * probes the owner over the handshake port and, without a reply, moves to the next block. A daemon
 * thread in run accepts connections and handles three two-line commands. running, done and the
 * response flag are shared between startServer and that thread.
 */
package Wolf.utils;

import Wolf.WolfBase;
import Wolf.Wolf_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFileChooser;

/**
 * A simple class which is used to ensure that only one instance
 * of the application runs at a time.
 */
public class SingleLaunchApplication implements Runnable {
  /**
   * Number of ports in each block built by initPorts; a retry moves the base by a whole block.
   */
  private static final int PORT_INCREMENT = 6;
  private static final String PROJECT = "PROJECT";

  private static int START_BASE_PORT = 51000;
  private static int basePort = START_BASE_PORT;
  private int devPort = basePort;
  private int devHandshakePort;
  private int playerPort;
  private int playerHandshakePort;
  private int playerAppletPort;
  private int playerAppletHandshakePort;
  /**
   * Probe command; the constructor appends the user name, so only an instance run by the same user
   * recognises it.
   */
  private String RUMB = "RUMB";
  private static final String IAMMB = "IAMMB";
  /**
   * done is true while no listener thread runs; running tells the listener loop to keep accepting.
   */
  private volatile boolean done = true;
  private volatile boolean running = false;
  /**
   * Set by the listener when a probe answer arrives; startServer polls it.
   */
  private volatile boolean responseFromMediaBlender = false;
  private ServerSocket server;
  /**
   * True when this process bound the main port, gave up searching, or could not bind the handshake
   * port; stays false when another instance answered the probe.
   */
  private boolean serverStarted = false;
  private volatile WolfBase wolf;

  public SingleLaunchApplication() {
    RUMB += System.getProperty("user.name");
    basePort = getBasePort();
    initPorts();
  }

  /**
   * Reads the leading digits of the port file; -1 at end of file is not a digit and stops the
   * loop. A missing or empty file, or any other failure, leaves the default 51000.
   */
  private int getBasePort() {
    int basePort = START_BASE_PORT;
    try {
      File f = getBasePortFile();
      InputStream in = new FileInputStream(f);
      StringBuffer portName = new StringBuffer();
      int ch = in.read();
      while (Character.isDigit((char)ch)) {
        portName.append((char)ch);
        ch = in.read();
      }
      basePort = Integer.parseInt(portName.toString());
      in.close();
    } catch (Throwable e) {
      ;
    }
    return basePort;
  }

  private File getBasePortFile() {
    File f = null;
    // Platform codes 1 and 3 use the temporary directory; any other code uses the file chooser's
    // default directory.
    if (Platform.getOS() != 1 && Platform.getOS() != 3) {
      JFileChooser fc = new JFileChooser();
      f = fc.getCurrentDirectory();
    }
    else {
      String tempPath = System.getProperty("java.io.tmpdir");
      f = new File(tempPath);
    }
    String userName = System.getProperty("user.name");
    if (userName != null && userName.length() > 0) {
      f = new File(f, "mbport_" + userName);
    }
    else {
      f = new File(f, "mbport_default");
    }
    return f;
  }

  public int getHandshakePort() {
    if (Wolf_2.isPlayer()) {
      if (Wolf_2.isApplet())
        return playerAppletHandshakePort;
      else
        return playerHandshakePort;
    } else
      return devHandshakePort;
  }

  public int getPort() {
    if (Wolf_2.isPlayer()) {
      if (Wolf_2.isApplet())
        return playerAppletPort;
      else
        return playerPort;
    } else
      return devPort;
  }

  private void initPorts() {
    // With base 51000: dev 51000 and 51001, player 51002 and 51003, applet player 51004 and 51005,
    // each main port followed by its handshake port.
    devPort = basePort;
    devHandshakePort = basePort + 1;
    playerPort = basePort + 2;
    playerHandshakePort = basePort + 3;
    playerAppletPort = basePort + 4;
    playerAppletHandshakePort = basePort + 5;
  }

  /**
   * Stores the base port that bound, so the next launch starts its search there.
   */
  private void recordBasePort() {
    try {
      File f = getBasePortFile();
      f.delete();
      PrintStream out = new PrintStream(
                                          new FileOutputStream(f));
      out.println(basePort);
      out.close();
    } catch (Throwable e) {
      ;
    }
  }

  /**
   * Sends command and message as two lines; closing the writer closes the socket, giving the
   * receiver the end of stream its read loop waits for. Returns false if nothing accepts on the
   * port.
   */
  private boolean sendCommand(int port, String command, String msg) {

    try {
      Socket socket = new Socket("localhost", port);
      OutputStreamWriter out = new OutputStreamWriter(
                                             socket.getOutputStream());
      out.write(command + "\n");
      out.write(msg + "\n");
      out.flush();
      out.close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public void sendFile(String name) {
    sendCommand(getPort(), PROJECT, name);
  }

  public boolean serverRunning() {
    return serverStarted;
  }

  public void setApplication(WolfBase wolf) {
    this.wolf = wolf;
  }

  /**
   * Binding the main port succeeds only for the first process in this block; that process listens
   * and records the base port.
   */
  public void startServer() {
    try {
      server = new ServerSocket(getPort(), 50,
                                InetAddress.getByName("localhost"));
      running = true;
      startThread();
      serverStarted = true;
      recordBasePort();
    } catch (IOException io) {
      // the handshake socket only; a retry may have replaced server
      ServerSocket handshakeServer = null;
      try {
        // The main port is taken: listen on the handshake port and probe the owner, sending the
        // handshake port as the reply address.
        handshakeServer = server = new ServerSocket(getHandshakePort(), 50,
                                InetAddress.getByName("localhost"));
        running = true;
        startThread();
        sendCommand(getPort(), RUMB,
                    "" + getHandshakePort());
        try {
          // Waits up to 2 s, checking every 100 ms, for the listener to set the response flag.
          long time = System.currentTimeMillis() + 2000;
          while (!responseFromMediaBlender
                 && System.currentTimeMillis() < time) {
            Thread.sleep(100);
          }
        } catch (InterruptedException e) {;
        }

        // No answer means the port belongs to something else: stop the listener, close its socket
        // so accept fails, wait until run has ended, then move to the next block.
        if (!responseFromMediaBlender) {
          running = false;
          try {
            server.close();
          } catch (Throwable e) {
            ;
          }
          while (!done) {
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {;
            }
          }
          basePort += PORT_INCREMENT;
          initPorts();
          // Stops once the base passes 51030, e.g. starting from 51000 after six taken blocks, and
          // sets serverStarted to true.
          if (basePort > START_BASE_PORT + 5 * PORT_INCREMENT) {
            serverStarted = true;
          }
          else {
            startServer();
          }
        }
        else {
          running = false;  // another instance answered: the listener ends with the handshake socket
        }
      } catch (IOException io2) {
        serverStarted = true;
      } finally {
        if (handshakeServer != null) {
          try {
            handshakeServer.close();
          } catch (IOException e) {;
          }
        }
      }
    }
  }

  /** The listener only serves a running player: it must not keep the process alive. */
  private void startThread() {
    Thread thread = new Thread(this);
    thread.setDaemon(true);
    done = false;  // before it runs, so a wait for done waits for this thread
    thread.start();
  }

  public void run() {
    // An IOException from accept, including the one raised by closing the socket, is swallowed and
    // the loop rechecks running.
    while (running) {
      try (Socket socket = server.accept();
           InputStreamReader in = new InputStreamReader(
                              socket.getInputStream())) {
              StringBuffer buffer = new StringBuffer();
              char [] buff = new char[256];
              int length = 0;
        // Reads until the sender closes its end, then splits the text into lines; the first line
        // is the command.
        while ((length = in.read(buff)) >= 0) {
          buffer.append(buff, 0, length);
        }
        String[] results = buffer.toString().split("\\n");
        if (PROJECT.equals(results[0])) {
          // the server starts before the player it hands files to exists
          while (wolf == null)
            try { Thread.sleep(50); } catch (InterruptedException ie) {;}
          try {
            // A missing or empty second line only brings the player to the front.
            if (results.length >= 2 && results[1].length() != 0) {
              wolf.open(new File(results[1]), true);
            }
            else {
              wolf.toFront();
            }
          } catch (MyException me) {
            me.reportError(wolf.getRootPane());
          }
        }
        else if (RUMB.equals(results[0])) {
          try {
            // Answers a probe by sending the reply command to the handshake port named on the
            // second line; a malformed port is ignored.
            sendCommand(Integer.parseInt(results[1]), IAMMB,
                        "MediaBlender");
          } catch (Exception e) {;
          }
        }
        else if (IAMMB.equals(results[0])) {
          responseFromMediaBlender = true;
        }
      } catch (IOException e) {;
      }
    }
    done = true;
  }
}
