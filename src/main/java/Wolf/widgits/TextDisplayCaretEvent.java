/*
 * Caret event that reads dot and mark from the given TextDisplay each time they are asked for, not
 * when it is created.
 */
package Wolf.widgits;

import javax.swing.event.CaretEvent;

final class TextDisplayCaretEvent extends CaretEvent {

  private static final long serialVersionUID = 42L;

  final TextDisplay display;

  TextDisplayCaretEvent(TextDisplay display, Object source) {
    super(source);
    this.display = display;
  }

  public int getDot() {
    return display.dot;
  }

  public int getMark() {
    return display.mark;
  }
}
