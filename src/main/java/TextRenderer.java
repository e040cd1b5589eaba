import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    GameCanvas game;
    /**
     * Holds the resource path most recently built by loadText.
     */
    public String textPath;
    public int lineCount;
    public Graphics graphics;
    /**
     * Last decoded text and the value loadText returns. If reading throws before the decode step,
     * the previous load's text is returned unchanged.
     */
    String text;

    public TextRenderer(GameCanvas game) {
        this.game = game;
    }

    public void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public String loadText(String fileName) {
        InputStream is = null;

        // Example: "talk3_0" becomes "txt/talk3_0.txt".
        this.textPath = "txt/" + fileName + ".txt";
        System.out.println("m_cTextTemp==" + this.textPath);

        try {
            is = getClass().getResourceAsStream(this.textPath);
            byte[] data = GraphicsUtil.readAll(is);
            int size = data.length;

            byte[] textData = new byte[size + 1];
            System.arraycopy(data, 0, textData, 0, size);
            textData[size] = 0;

            this.text = null;
            this.text = new String(textData, "UTF-8");

            // Closes the stream on success and nulls it so finally does not close it twice; on an
            // exception the stream stays set and finally closes it.
            is.close();
            is = null;
        } catch (Exception e) {
            // Exceptions are printed, not rethrown, so the caller receives whatever text holds at
            // that point.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return this.text;
    }

    /**
     * Returns how many screen rows the text needs at the given pixel width, using the same
     * breaking rule as drawWrappedText. A null text throws inside the try and yields 0.
     */
    public int countWrappedLines(String text, int width) {
        int lineCount = 0;
        String line = null;

        try {
            int width1 = width;
            int newlinePos = 0;

            while (true) {
                // 上一行处理完后才取下一行
                if (line == null) {
                    // Takes the part before the next '\n' and keeps the rest in text; when no
                    // newline is left, the whole remainder becomes the last line.
                    newlinePos = text.indexOf("\n", 0);

                    if (newlinePos == -1) {
                        line = text;
                    } else {
                        line = text.substring(0, newlinePos);
                        text = text.substring(newlinePos + 1, text.length());
                    }
                }

                // Example at width 100 with 12-pixel characters: "ABCDEFGHIJ" (120 px) is too
                // wide. At i=9 the prefix first reaches 108 ≥ 100, so one row is counted for the
                // first 8 characters and "IJ" carries on.
                if (this.game.font.stringWidth(line) > width1) {
                    int lineWidth = 0;
                    int temp = line.length();

                    for (int i = 1; i <= temp; ++i) {
                        lineWidth = this.game.font.substringWidth(line, 0, i);

                        if (lineWidth >= width1) {
                            ++lineCount;
                            // Restarts at index i-1 so the character that overflowed begins the
                            // next row, matching the piece drawWrappedText cuts off.
                            line = line.substring(i - 1, temp);
                            break;
                        }
                    }

                    // Loops without fetching a new line, so the remainder is measured again and
                    // can wrap again.
                    continue;
                }

                // Example: "a\n" counts 2. After "a" the remainder is empty, indexOf returns -1,
                // and that empty last line is counted before the loop stops.
                ++lineCount;
                line = null;

                // Stops after the line taken when no newline was found (-1); an empty line
                // (newline at position 0) is counted and the count goes on.
                if (newlinePos < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lineCount;
    }

    /**
     * Draws one trimmed string at (x,y), mapping the game's own anchor codes to Graphics anchors,
     * with an optional one-pixel outline.
     */
    public void drawShadowedText(int x, int y, String text, int anchor, int r,
                                 int g, int b, boolean shadow, int shadowR, int shadowG,
                                 int shadowB) {
        int offset = 0;
        int pos = 0;

        if (text == null) {
            return;
        }
        text = text.trim();
        // Combined with the +4 from fontHeight>>1 below (offset is 0), y ends where it came in,
        // except for the extra +9 on codes 3 and 6.
        y -= 4;

        // Every mapped code becomes a BOTTOM anchor: 3 and 17 become HCENTER|BOTTOM (33), 6, 0 and
        // 1 become LEFT|BOTTOM (36), and -1 becomes RIGHT|BOTTOM (40). Any other value reaches
        // drawString unchanged. Worked: anchor 3 with y=100 draws at 100-4+9+4 = 109 with anchor
        // 33.
        if (anchor == 3) {
            anchor = 33;
            y += 9;
        } else if (anchor == 17) {
            anchor = 33;
        } else if (anchor == 6) {
            anchor = 36;
            y += 9;
        } else if (anchor == 0) {
            anchor = 36;
        } else if (anchor == 1) {
            anchor = 36;
        } else if (anchor == -1) {
            anchor = 40;
        }

        int fontHeight = 8;

        // Shadow copies shifted one pixel left, right, up and down are drawn first, then the main
        // colour on top, giving the text an outline.
        if (shadow) {
            this.graphics.setColor(shadowR, shadowG, shadowB);
            this.graphics.drawString(text, x - 1, y - offset + (fontHeight >> 1), anchor);
            this.graphics.drawString(text, x + 1, y - offset + (fontHeight >> 1), anchor);
            this.graphics.drawString(text, x, y - offset + (fontHeight >> 1) - 1, anchor);
            this.graphics.drawString(text, x, y - offset + (fontHeight >> 1) + 1, anchor);
            this.graphics.setColor(r, g, b);
            this.graphics.drawString(text, x, y - offset + (fontHeight >> 1), anchor);
        } else {
            this.graphics.setColor(r, g, b);
            this.graphics.drawString(text, x, y - offset + (fontHeight >> 1), anchor);
        }
    }

    /**
     * Splits text at '\n' and at maxWidth exactly as countWrappedLines does, but draws only rows
     * numbered startLine through startLine+endLine, which is endLine+1 rows, lineHeight apart.
     * StoryScene passes firstLine and 1 to show two rows, and its key handler advances firstLine
     * by 2.
     */
    public void drawWrappedText(int x, int y, String text, int lineHeight,
                                int maxWidth, int startLine, int endLine, int anchor,
                                int r, int g, int b, boolean shadow, int shadowR,
                                int shadowG, int shadowB, int centerMode) {
        int lineWidth = 0;
        String line = null;
        int colCount = 0;
        int newlinePos = 0;

        if (text == null) {
            return;
        }

        try {
            int width = maxWidth;

            while (true) {
                if (line == null) {
                    newlinePos = text.indexOf("\n", 0);

                    if (newlinePos == -1) {
                        line = text;                // newlinePos=-1
                    } else {
                        line = text.substring(0, newlinePos);
                        text = text.substring(newlinePos + 1, text.length());    // text变剩余部分
                    }
                }

                // 超出宽度时自动换行
                if (this.game.font.stringWidth(line) > width) {
                    int len = line.length();

                    for (int i = 1; i <= len; ++i) {
                        lineWidth = this.game.font.substringWidth(line, 0, i);
                        if (lineWidth >= width) {
                            String part = line.substring(0, i - 1);
                            // Rows before startLine are still split and counted, so the window
                            // starts at the right row.
                            if (colCount >= startLine && colCount <= startLine + endLine) {
                                drawShadowedText(x, y, part, anchor, r, g, b,
                                        shadow, shadowR, shadowG, shadowB);
                                // y advances only for drawn rows, so the first visible row lands
                                // at the given y whatever startLine is.
                                y += lineHeight;
                            }
                            ++colCount;
                            // The remainder keeps looping from the overflowing character. The
                            // centerMode and end-of-text checks are reached only after a row that
                            // fits.
                            line = line.substring(i - 1, len);

                            break;
                        }
                    }
                } else {
                    if (colCount >= startLine && colCount <= startLine + endLine) {
                        drawShadowedText(x, y, line, anchor, r, g, b, shadow,
                                shadowR, shadowG, shadowB);
                        y += lineHeight;
                    }

                    ++colCount;
                    line = null;

                    // centerMode为1且已到末行时中断
                    if (centerMode == 1
                            && colCount >= startLine + endLine) {
                        break;
                    }

                    // 没有剩余行时绘制完毕
                    if (newlinePos < 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // An exception from the font or from substring ends drawing early; rows already drawn
            // stay on screen.
            e.printStackTrace();
        }
    }

    /**
     * Walks the text like drawWrappedText, with scrollPos as the window size, except that wrapped
     * fragments are allowed one row more than whole lines. Example: with startLine 0 and scrollPos
     * 1, whole lines print at indices 0–1 and wrapped pieces at 0–2.
     */
    public void drawWrappedTextCentered(int x, int y, String text,
                                        int lineHeight, int maxWidth, int startLine, int scrollPos,
                                        int anchor, int r, int g, int b, boolean shadow, int shadowR,
                                        int shadowG, int shadowB, int centerMode) {
        int lineWidth = 0;
        String line = null;
        int colCount = 0;
        int newlinePos = 0;

        if (text == null) {
            return;
        }

        try {
            for (int width = maxWidth; ; ) {
                if (line == null) {
                    newlinePos = text.indexOf("\n", 0);

                    if (newlinePos == -1) {
                        line = text;
                    } else {
                        line = text.substring(0, newlinePos);
                        text = text.substring(newlinePos + 1, text.length());
                    }
                }

                // 超出宽度时自动换行
                if (this.game.font.stringWidth(line) > width) {
                    int len = line.length();

                    for (int i = 1; i <= len; ++i) {
                        lineWidth = this.game.font.substringWidth(line, 0, i);
                        if (lineWidth >= width) {
                            String part = line.substring(0, i - 1);
                            if (colCount >= startLine
                                    && colCount <= startLine + scrollPos + 1) {
                                drawShadowedText(x, y, part, anchor, r, g, b,
                                        shadow, shadowR, shadowG, shadowB);
                                y += lineHeight;
                            }
                            ++colCount;
                            line = line.substring(i - 1, len);

                            break;
                        }
                    }
                } else {
                    if (colCount >= startLine && colCount <= startLine + scrollPos) {
                        drawShadowedText(x, y, line, anchor, r, g, b, shadow,
                                shadowR, shadowG, shadowB);
                        y += lineHeight;
                    }

                    ++colCount;
                    line = null;

                    // With centerMode 1, drawing stops after a whole line once colCount reaches
                    // startLine+scrollPos, even if more text remains.
                    if (centerMode == 1
                            && colCount >= startLine + scrollPos) {
                        break;
                    }

                    if (newlinePos < 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
