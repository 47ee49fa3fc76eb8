/*
 * Parses a subtitle Format line into the column positions of its start, end, style and text
 * fields, plus the total number of columns.
 */
package subtitle.ass;

import android.text.TextUtils;

import util.Assertions;

public final class AssFormat {

  private static final String FORMAT_LINE_PREFIX = "Format:";
  
  public final int fieldCount;
  public final int start;
  public final int end;
  public final int text;
  public final int style;

  public AssFormat(int start, int end, int style, int text, int fieldCount) {
    this.start = start;
    this.end = end;
    this.style = style;
    this.text = text;
    this.fieldCount = fieldCount;
  }

  /**
   * Parses the format. Returns null if the input is not a valid subtitle format start/end/
   * text(/field)*.
   *
   * @param formatLine The input line.
   */
  public static AssFormat parse(String formatLine) {
    // Callers must pass a line that begins with "Format:", or the assertion fails.
    Assertions.checkArgument(formatLine.startsWith(FORMAT_LINE_PREFIX));
    String[] fields = TextUtils.split(formatLine.substring(FORMAT_LINE_PREFIX.length()), ",");
    int formatStart = -1;
    int formatEnd = -1;
    int formatStyle = -1;
    int formatText = -1;
    for (int i = 0; i < fields.length; i++) {
      // Names are matched after trimming and ignoring case. A repeated name keeps its last index,
      // and unknown names only count toward fieldCount.
      switch (textutil.CaseUtils.toLowerCase(fields[i].trim())) {
        case "start":
          formatStart = i;
          break;
        case "end":
          formatEnd = i;
          break;
        case "style":
          formatStyle = i;
          break;
        case "text":
          formatText = i;
          break;
        default:
          break;
      }
    }
    // Style is optional and stays -1 if absent. For example, "Format: Start, End, Text" gives
    // start 0, end 1, style -1, text 2 and fieldCount 3.
    if (formatStart == -1 || formatEnd == -1 || formatText == -1) {
      return null;
    } else {
      return new AssFormat(formatStart, formatEnd, formatStyle, formatText, fields.length);
    }
  }
}
